/*
 * Lists blocked users with avatar, nickname and block time, and lets the user lift a block through
 * a confirmation dialog. The adapter holds the caller's list by reference, so clear() and setUsers
 * act on that shared list, and a null list counts as empty. The OK button of each row's dialog
 * sends the unblock request with the logged-in user's session and id.
 */
package cn.zenrevik.show.ui.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.BlackUserInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class BlackListAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<BlackUserInfo> blackUsers = null;

	public BlackListAdapter(Context context) {
		this.context = context;
	}

	public BlackListAdapter(Context context, ArrayList<BlackUserInfo> users) {
		this.blackUsers = users;
		this.context = context;
	}

	public void clear() {
		// Empties the shared list in place, so the caller's list empties too; with no list set,
		// nothing happens.
		if (blackUsers != null) {
			blackUsers.clear();
		}
	}

	public ArrayList<BlackUserInfo> getUsers() {
		return blackUsers;
	}

	public void setUsers(ArrayList<BlackUserInfo> blackUsers) {
		this.blackUsers = blackUsers;
	}

	@Override
	public int getCount() {
		if (blackUsers !=null) {
			return blackUsers.size();
		} else {
			return 0;
		}		
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public BlackUserInfo getUser(int position) {
		// With no list set, getItem and getView receive null for any position.
		if (blackUsers != null) {
			return blackUsers.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Each view is inflated once and its child views are cached in a ViewHolder tag; recycled
		// rows reuse that holder and are rebound below when the user is non-null.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.kwqt_black_list_item, null);
			holder = new ViewHolder();
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.room_manager_item_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.room_manager_item_name);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel_manager_btn);
			holder.timeView = (TextView) convertView.findViewById(R.id.room_manger_item_appointTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BlackUserInfo user = getUser(position);
		holder.user = user;
		if (user != null) {
			String bigPic = user.getHeaderPic();
			// A missing header pic falls back to the default icon directly, so a recycled row does
			// not keep the previous user's avatar.
			if (bigPic != null) {
				ImageLoader.loadImage(holder.avatar, bigPic,
						R.drawable.kwqt_def_user_icon);
			} else {
				holder.avatar.setImageResource(R.drawable.kwqt_def_user_icon);
			}

			final String nickname = user.getNickName();
			if (StringUtils.isNotEmpty(nickname)) {
				holder.nameView.setText(nickname);
			} else {
				// A null or empty nickname clears the text, so recycled rows don't show an old
				// name.
				holder.nameView.setText("");
			}

			// The stored time is multiplied by 1000 before formatting; for example, a tm of 1500
			// becomes 1500000 passed to formatTime.
			long createTime = user.getTm() * 1000L;
			String time = DateFormatUtil.formatTime(createTime, true);
			holder.timeView.setText(time);
			// Each bind sets a new listener that captures this row's user, so the dialog always
			// acts on the user currently shown.
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {

				/**
				 * 点击后弹出撤销黑名单的确认框
				 */
				@Override
				public void onClick(View v) {
					CommonDialog dialog = new CommonDialog(context, -1);
					dialog.setTitle("提示");
					dialog.setMessage("是否撤销黑名单");
					
					dialog.setOkButton("撤销", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String sid = RoomManager.getUserInfoMgr().getSessionId();
							String rid = RoomManager.getUserInfoMgr().getCurrentUserId();
							String uid = String.valueOf(user.getUid());
							// Sends the unblock with the current user id, the session id, "2", "2"
							// and the blocked user's uid.
							RoomManager.getUserRelations().setBlockStatus(rid, sid, "2", "2", uid);
						}
					});
					dialog.setCancelButton("取消", null);
					dialog.show();
				}

			});

		}

		return convertView;
	}

	protected class ViewHolder {
		public SimpleDraweeView avatar = null;
		public TextView nameView = null;
		public TextView timeView = null;
		public TextView cancelButton = null;
		public BlackUserInfo user = null;
	}
}
