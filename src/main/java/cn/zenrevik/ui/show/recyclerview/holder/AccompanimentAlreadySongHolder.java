/*
 * Row holder for a list of requested songs. bindItem shows either a section header or the user row
 * depending on type, then shows the two answer buttons or a handled-status label depending on
 * status, and fills song name, singer and time. Both buttons go to onClick, which checks login.
 * Any exception while binding is printed and leaves the rest of the row unbound.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description：伴奏已点歌曲列表holder
 */

public class AccompanimentAlreadySongHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<Song> implements View.OnClickListener{
	private TextView nicknameText = null;
	private TextView authorNameText = null;
	private TextView sizeText = null;
	private Context context;
	private Song song;
	private int position;
	private View titleLayout;
	private View moneyView;
	private TextView titleText;
	private View userLayout;
	private View noButton;
	private View yesButton;
	private TextView handleStatusText;

	public AccompanimentAlreadySongHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.acompaniment_already_list);
		this.context=context;
		nicknameText = (TextView) findView(R.id.muis_tv_nickname);
		authorNameText = (TextView) findView(R.id.muis_tv_author_name);
		sizeText = (TextView) findView(R.id.muis_tv_size);

		titleLayout = findView(R.id.rl_tetle);
		moneyView = findView(R.id.tv_money);
		titleText = (TextView) findView(R.id.tetle_tv);
		userLayout = findView(R.id.lay_user);
		handleStatusText = (TextView) findView(R.id.is_handle_tv_size);
		noButton = findView(R.id.bt_no);
		yesButton = findView(R.id.bt_yes);
	}

	@Override
	public void bindItem(Song data, int pos) {
		try {
			// Type 1 shows the header titled 未处理 together with the money view, and type 2 shows
			// the header titled 已处理 without it. Any other type hides the header and shows the user
			// row instead.
			if (data.type == 1) {
				titleLayout.setVisibility(View.VISIBLE);
				moneyView.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
				titleText.setText("未处理");
			} else if (data.type == 2) {
				moneyView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				userLayout.setVisibility(View.GONE);
				titleText.setText("已处理");
			} else {
				titleLayout.setVisibility(View.GONE);
				userLayout.setVisibility(View.VISIBLE);
			}
			String sta = data.status;
			// A null or empty status touches none of the three status views, so a recycled row
			// keeps what an earlier bind set.
			if (StringUtils.isNotEmpty(sta)) {
				//1未处理 2同意演唱 3 不同意演唱
				if (StringUtils.isEqual("1", sta)) {
					noButton.setVisibility(View.VISIBLE);
					yesButton.setVisibility(View.VISIBLE);
					handleStatusText.setVisibility(View.GONE);
				} else if (StringUtils.isEqual("2", sta) || StringUtils.isEqual("3", sta)) {
					noButton.setVisibility(View.GONE);
					yesButton.setVisibility(View.GONE);
					handleStatusText.setVisibility(View.VISIBLE);
					if (StringUtils.isEqual("2", sta)) {
						handleStatusText.setText("已同意");
						handleStatusText.setTextColor(getContext().getResources().getColor(R.color.rgb897aeb));
					} else if (StringUtils.isEqual("3", sta)) {
						handleStatusText.setTextColor(getContext().getResources().getColor(R.color.rgba6a6a6));
						handleStatusText.setText("未同意");
					}

				}
			}
			this.song = data;
			this.position = pos;
			String songName = data.songName;
			if (!TextUtils.isEmpty(songName)) {
				nicknameText.setText(songName);
			} else {
				nicknameText.setText("");
			}
			String singerName = data.singerName;
			if (!TextUtils.isEmpty(singerName)) {
				authorNameText.setText(singerName);
			} else {
				authorNameText.setText("");
			}
			// tm is read as epoch milliseconds and shown as hour:minute. A missing tm (0) clears
			// the time text.
			Long size = data.tm;
			// A null tm throws on unboxing. The catch prints it, and the rest of the row,
			// including the button listeners, is left unbound.
			if (size > 0) {
				// Formatting uses the device's default time zone, and Locale.CHINA affects only
				// symbols. For example, tm 3600000 on a UTC+8 device shows 09:00.
				SimpleDateFormat sdf =new SimpleDateFormat("HH:mm", Locale.CHINA);
				sizeText.setText(sdf.format(new Date(size)));
			} else {
				sizeText.setText("");
			}
			// Listeners are set on every bind, with the holder itself as the listener.
			noButton.setOnClickListener(this);
			yesButton.setOnClickListener(this);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Both button ids share one branch, in which a logged-out user gets the logout dialog.
		switch (view.getId()) {
			case R.id.bt_no:
			case R.id.bt_yes:
				if (!RoomManager.getUserInfoMgr().isLogin()) {
					LiveDialogs.logout();
					return;
				}
		}

	}
}
