/*
 * Shows followed users in swipe-to-reveal rows. Tapping the row content opens the live room when
 * the user is live, and the user's info page otherwise; the revealed delete action passes the
 * follow to an OnFollowActionListener. Each row's SlideStateListener closes other open rows when
 * one row opens or starts swiping, using currentLayout and the openLayouts set that all rows
 * share. The list is held by reference, and a null list counts as empty.
 */
package cn.zenrevik.show.ui.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.SlideLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FollowListAdapter extends BaseAdapter {

	private static final String TAG = "QTFollowListAdapter";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 关注列表
	 */
	private ArrayList<QTFollowBean> follows;

	public FollowListAdapter(Context context) {
		this.context = context;
	}

	private OnFollowActionListener listener;

	public interface OnFollowActionListener {
		public void onDeleteClick(QTFollowBean follow);
	}

	public void setOnFollowActionListener(OnFollowActionListener listener) {
		this.listener = listener;
	}

	public void setFollows(ArrayList<QTFollowBean> follows) {
		this.follows = follows;
	}

	/**
	 * The row most recently opened; it is reset to null when that row closes, and it is public, so
	 * code outside the adapter can read it.
	 */
	public SlideLayout currentLayout = null;

	/*
	 * 缓存SlideLayout的集合
	 */
	private Set<SlideLayout> openLayouts = new HashSet<SlideLayout>();

	@Override
	public int getCount() {
		if (follows != null) {
			return follows.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (follows != null) {
			return follows.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View view;

		// New rows look up their child views once into a ViewHolder stored as the tag; recycled
		// rows read it back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.kwqt_my_follow_item, null);

			viewHolder.layout = (SlideLayout) view
					.findViewById(R.id.qt_my_follow_slid);
			viewHolder.avatar = (SimpleDraweeView) view
					.findViewById(R.id.qt_my_follow_item_image);
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.qt_my_follow_item_name);
			viewHolder.sexView = (SimpleDraweeView) view
					.findViewById(R.id.qt_my_follow_item_sex);
			viewHolder.levelView = (SimpleDraweeView) view
					.findViewById(R.id.qt_my_follow_item_level);
			viewHolder.uidView = (TextView) view
					.findViewById(R.id.qt_my_follow_item_uid);
			viewHolder.deleteView = view
					.findViewById(R.id.true_voice_delete);
			viewHolder.followView = view
					.findViewById(R.id.true_voice_follow_rel);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// Rows are bound only for a non-empty list and a non-null entry; otherwise a recycled row
		// keeps whatever it showed before.
		if (follows != null && follows.size() > 0) {
			final QTFollowBean follow = follows.get(position);
			if (follow != null) {
				ImageLoader.loadImage(viewHolder.avatar,
						follows.get(position).getPic(),
						R.drawable.kwqt_def_user_icon);
				viewHolder.nameView.setText(follow.getNickname());
				String sex = UserInfoUtil.getGenderIconUrl(follow.getSex());
				ImageLoader.loadImage(viewHolder.sexView, sex,
						R.drawable.kwqt_hall_my_sex_unknow);
				ImageLoader.loadImage(viewHolder.levelView,
						UserInfoUtil.getRichLevelIconUrl(follow.getRichlevel()));
				// The signature goes into the uid view, and an empty one is replaced with
				// placeholder text.
				if (TextUtils.isEmpty(follow.getPersonsignature())) {
					viewHolder.uidView
							.setText("主人很懒，没有设置个性签名");
				} else {
					viewHolder.uidView.setText(follow.getPersonsignature());
				}

				viewHolder.followView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onFollowClick(follow, v);
					}
				});

				viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When UiUtils.isThrottled(1500) returns true, the tap is dropped before
						// the listener or the close runs.
						if ((UiUtils.isThrottled(1500))) {
							return;
						}
						if (listener != null) {
							listener.onDeleteClick(follow);
						}
						// The delete view's parent is cast to SlideLayout, so the layout must keep
						// the delete view as a direct child of the slide layout.
						SlideLayout l = (SlideLayout) v.getParent();
						l.close();
					}
				});

			}
		}

		// A new SlideStateListener is set on every bind, but all of them share the adapter's
		// currentLayout and openLayouts, so the coordination spans every row.
		viewHolder.layout.setOnStateChangeListener(new SlideStateListener());

		return view;

	}

	private void onFollowClick(QTFollowBean follow, View v) {
		SlideLayout l = (SlideLayout) v.getParent();
		l.close();
		// The status is turned into its string form and compared with "2"; only status 2 together
		// with live status 1 opens the room. For example, status 2 with live status 0 opens the
		// info page instead.
		if ("2".equals(String.valueOf(follow.getStatus()))
				&& (1 == follow.getLivestatus()))
		{
			Long uid = follow.getUid();
			if(uid != null){
				enterLiveRoom(String.valueOf(uid));
			}
		} else {
			Long uid = follow.getUid();
			if(uid != null){
				// 进入 个人中心
				JumpUtils.showAnchorInfo(String.valueOf(uid), 2);
			}
			
		}
	}

	private void enterLiveRoom(String roomUid) {
		// Without a network, the user sees an alert and no jump happens; an empty uid is skipped
		// without notice.
		if (!NetworkStateUtil.isAvailable()) {
			showAlertDialog(R.string.alert_no_network);
			return;
		}

		if (!TextUtils.isEmpty(roomUid)) {
			AppLogger.info(TAG, "进入直播间 当前主播的情天号uid： " + roomUid);
			JumpUtils.jumpToRoom(roomUid, true);
		}
	}

	private void showAlertDialog(int resId) {
		// The dialog is built on MainActivity's current activity rather than on the adapter's
		// context.
		CommonDialog dialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
		dialog.setTitleOnly(resId);
		dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static class ViewHolder {
		SlideLayout layout;
		SimpleDraweeView avatar;
		TextView nameView;
		SimpleDraweeView sexView;
		SimpleDraweeView levelView;
		TextView uidView;
		View deleteView;
		View followView;
	}

	// 用来展开的集合的去除和添加
	class SlideStateListener implements SlideLayout.OnStateChangeListener {
		@Override
		public void onOpened(SlideLayout openLayout) {
			// 记录当前打开的布局
			currentLayout = openLayout;
			// 集合中已有打开的布局时,逐个关闭并剔除
			if (openLayouts.size() > 0) {
				Iterator<SlideLayout> iterator = openLayouts.iterator();
				while (iterator.hasNext()) {
					SlideLayout layout = iterator.next();
					layout.close();
					openLayouts.remove(layout);
				}
			}
			// 把当前打开的布局放入集合中
			openLayouts.add(openLayout);
		}

		@Override
		public void onSwiping(SlideLayout slideLayout) {
			// 当有布局在滑动时,关闭另一个已打开的布局
			if (currentLayout != null) {
				// Swiping the row that is already open leaves it alone; only a different open row
				// is closed.
				if (currentLayout != slideLayout) {
					currentLayout.close();
				}
			}
		}

		@Override
		public void onClosed(SlideLayout closeLayout) {
			// 关闭后,如果集合中有,就将其剔除
			if (openLayouts.size() > 0) {
				openLayouts.remove(closeLayout);
			}
			// currentLayout is cleared only when it matches the closed row, so a newer open row
			// stays tracked if an older one closes later.
			if (currentLayout == closeLayout) {
				currentLayout = null;
			}
		}
	}

}
