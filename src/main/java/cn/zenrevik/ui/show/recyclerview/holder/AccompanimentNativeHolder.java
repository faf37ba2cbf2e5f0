/*
 * Row holder for accompaniment tracks already in AccompanyMusic form. bindItem fills name, artist
 * and an mm:ss duration and makes the holder the play button's listener. A click by a logged-in
 * user stops any current accompaniment and plays the bound item itself, with no download check.
 * The view fields are public.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description：伴奏列表holder
 */
public class AccompanimentNativeHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<AccompanyMusic> implements View.OnClickListener {
	public TextView nameText = null;
	public TextView artistText = null;
	public TextView durationText = null;
    public Button playButton = null;
	private Context context;
	private AccompanyMusic accompanyMusic;
	private int position;
	private SimpleDateFormat dateFormat;

	/**
	 * Shares the acompaniment_song_list layout with AccompanimentListHolder but looks up no
	 * progress bar.
	 */
	public AccompanimentNativeHolder(ViewGroup parent, Context context) {
		super(parent, R.layout.acompaniment_song_list);
		this.context=context;
		nameText = (TextView) findView(R.id.muis_tv_nickname);
		artistText = (TextView) findView(R.id.muis_tv_author_name);
		durationText = (TextView) findView(R.id.muis_tv_size);
        playButton = (Button) findView(R.id.acompaniment_result_paly);

		// GMT keeps the offset out, so seconds format as plain minutes and seconds; for example,
		// 90 s shows 01:30.
		dateFormat = new SimpleDateFormat("mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	@Override
	public void bindItem(AccompanyMusic data, int pos) {
		try {
			this.accompanyMusic = data;
			this.position = pos;
			String songName = data.getName();
			if (!TextUtils.isEmpty(songName)) {
				nameText.setText(songName);
			} else {
				nameText.setText("");
			}
			String singerName = data.getArtist();
			if (!TextUtils.isEmpty(singerName)) {
				artistText.setText(singerName);
			} else {
				artistText.setText("");
			}
			// A zero duration leaves the duration text empty for that row.
			Long size = data.getDuration();
			// A null duration throws on unboxing, and the catch leaves the play button without a
			// listener.
			if (size > 0) {
				durationText.setText("时长 " + formatDuration(size));
			} else {
				durationText.setText("");
			}
            playButton.setOnClickListener(this);

		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
        switch (view.getId()){
            case R.id.acompaniment_result_paly:
                if (!RoomManager.getUserInfoMgr().isLogin()) {
                    LiveDialogs.logout();
                    return;
                }
                // Any playing accompaniment is stopped before this one starts.
                if (RoomManager.getAccompanyMgr().isPlaying()) {
                    RoomManager.getAccompanyMgr().stop();
                }
				RoomManager.getAccompanyMgr().play(accompanyMusic);
                break;
        }
	}

	/**
	 * Converts seconds to milliseconds as a long, which avoids int overflow.
	 */
	private String formatDuration(long duration) {
		return dateFormat.format(new Date(duration * 1000));
	}
}
