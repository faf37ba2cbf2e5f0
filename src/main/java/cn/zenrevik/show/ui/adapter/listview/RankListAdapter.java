/*
 * Shows a contribution ranking as rows of rank, avatar, nickname, rich-level icon and coin text,
 * and opens a user's info page when the avatar is tapped. setRanks stores the list by reference,
 * and a null list counts as empty. Each getView call rebinds the row through cached ViewHolder
 * fields.
 */
package cn.zenrevik.show.ui.adapter.listview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {

	private ArrayList<QTRankInfo> ranks;
	private Context context;

	public RankListAdapter(Context mContext) {
		this.context = mContext;
	}

	public void setRanks(ArrayList<QTRankInfo> mRanks) {
		this.ranks = mRanks;
	}

	@Override
	public int getCount() {
		if (ranks == null)
			return 0;
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return getRankInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public QTRankInfo getRankInfo(int position) {
		if (ranks == null)
			return null;
		return ranks.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view;

		// New rows look up their child views once into a ViewHolder kept as the tag; recycled rows
		// reuse it.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.kwqt_today_contribution_item, null);

			viewHolder.rankView = (TextView) view
					.findViewById(R.id.qt_contribution_item_number);
			viewHolder.avatarView = (SimpleDraweeView) view
					.findViewById(R.id.qt_contribution_item_image);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.qt_contribution_item_name);
			viewHolder.levelView = (SimpleDraweeView) view
					.findViewById(R.id.qt_contribution_item_level);
			viewHolder.coinView = (TextView) view
					.findViewById(R.id.qt_contribution_item_uid);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// Nothing is bound when the list is null or empty, but getCount is then 0, so a list view
		// does not ask for rows.
		if (ranks != null && ranks.size() > 0) {
			viewHolder.rankView.setText(ranks.get(position).getRank());
			ImageLoader.loadImage(viewHolder.avatarView, ranks.get(position).getPic(),
					R.drawable.kwqt_def_user_icon);
			viewHolder.nameView.setText(ranks.get(position).getNickName());
			// The rich level arrives as a string and is parsed to an int to choose its icon URL,
			// so "12" becomes 12. A null or empty level clears the icon, so a recycled row does
			// not show the previous user's level.
			String level = ranks.get(position).getRichLevel();
			if (!TextUtils.isEmpty(level)) {
				ImageLoader.loadImage(viewHolder.levelView,
						UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(level)));
			} else {
				viewHolder.levelView.setImageURI((Uri) null);
			}

			viewHolder.coinView.setText(ranks.get(position).getCoin());

			// The click reads the list again at position when tapped, so it uses whatever the list
			// holds then; a row with an empty uid does nothing.
			viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					QTRankInfo rank = ranks.get(position);
					if (rank != null && !TextUtils.isEmpty(rank.getUid())) {
						// Passes the same 2 that the follow list uses when it opens an info page.
						JumpUtils.showAnchorInfo(rank.getUid(), 2);
					}

				}
			});
		}

		return view;

	}

	public static class ViewHolder {
		TextView rankView;
		SimpleDraweeView avatarView;
		TextView nameView;
		SimpleDraweeView levelView;
		TextView coinView;
	}

}
