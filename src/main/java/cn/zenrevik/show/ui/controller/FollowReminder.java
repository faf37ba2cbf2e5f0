/*
 * Decides, when a viewer is about to leave a room, whether to show a dialog asking them to follow
 * the room owner. It shows the dialog only for a logged-in viewer who has watched someone else's
 * room for at least three minutes without following its owner. The dialog is built once and
 * reused, and its show and dismiss overrides attach and detach the observer, so a room-left event
 * closes it only while it is showing. Both buttons close the top fragment, and the OK button also
 * sends a follow request first.
 */
package cn.zenrevik.show.ui.controller;

import android.view.View;

import cn.zenrevik.res.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;

/**
 * 关注提醒
 */
public class FollowReminder {

    /**
     * Built on the first prompt and then reused. Title and buttons are set only at that first
     * build; the message is refreshed with the current duration on every prompt.
     */
    private CommonDialog dialog;
    /**
     * 收到 QTLIVE 通知时关闭dialog
     */
    public SingerFightAdapter observer = new SingerFightAdapter(){
        // Receives events only while the dialog is showing, because the dialog's show and dismiss
        // overrides attach and detach this observer.
        @Override
        public void onRoomLeft() {
            if (dialog != null){
                dialog.dismiss();
            }
        }
    };

	/**
	 * 退出之前判断是否需要提醒用户去关注本房间主播
	 *
	 * @param enterRoomTime 用户进入房间的时间，用户计算用户观看的时长
	 * @return 是否弹出了提示关注的Dialog
	 */
	public boolean promptFollow(long enterRoomTime) {
		// 1. 判断是否已经登录
		if (!RoomManager.getUserInfoMgr().isLogin()) {
			return false;
		}

		// 2. 判断当前房间房主是否已关注
		RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
		// Returns false with no prompt when there is no current room or its owner is already
		// followed; the owner id is turned into a string to query the follow manager.
		if (roomInfo != null && !RoomManager.getFollowMgr().isFollowed("" + roomInfo.getOwnerInfo().getId())) {

			// 2.1判断当前房间是否是自己的房间
			if (String.valueOf(roomInfo.getOwnerInfo().getId()).equals(RoomManager.getUserInfoMgr().getCurrentUserId())) {
				ToastUtils.show("亲，自己就不用关注了吧！");
				return false;
			}
			long timeWatch = System.currentTimeMillis() - enterRoomTime;
			// The limit is 1000 * 60 * 3 = 180000 ms, so a viewer who entered 200000 ms ago is
			// prompted and one who entered 179999 ms ago is not.
			if (timeWatch >= 1000 * 60 * 3) {// 当用户观看时长大于等于3分钟
				String message1 = "你已观看了" + formatDuration(timeWatch) + "，走之前关注，以后开播会通知你哦";
				try {
					// Title and buttons are set only here, so the click handlers read the current
					// room at click time rather than the roomInfo captured on the first prompt.
					if (dialog == null) {
						dialog = new CommonDialog(MainActivity.getInstance(),-1){
							@Override
							public void show() {
								ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, observer);
								super.show();
							}
							@Override
							public void dismiss() {
								ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, observer);
								super.dismiss();
							}
						};
						dialog.setTitle(R.string.kwjx_alert_title);
						dialog.setMessage(message1);
						dialog.setCancelButton("现在退出", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FragmentControl.getInstance().closeTopFragment();
							}
						});
						dialog.setOkButton("退出并关注", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (RoomManager.getRoomMgr() != null) {
									// Action code "1" follows the owner; PkLiveController sends
									// "2" through the same call to unfollow.
									RoomManager.getFollowMgr().follow(RoomManager.getUserInfoMgr().getSessionId(), RoomManager.getUserInfoMgr().getCurrentUserId(),
											RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo().getId().toString(), "1");
								}
								FragmentControl.getInstance().closeTopFragment();
							}
						});
					}
					dialog.setMessage(message1);
					dialog.show();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 格式化(毫秒)时间显示格式
	 */
	public static String formatDuration(Long millis) {
		Integer second = 1000;
		Integer minute = second * 60;
		Integer hour = minute * 60;
		Integer day = hour * 24;
		// Splits the value by repeated subtraction: 3725000 ms gives 0 days, 1 hour, 2 minutes, 5
		// seconds, rendered "1小时2分5秒". Zero parts are omitted, so 3600000 gives "1小时" and anything
		// under a second gives an empty string. A null argument throws on unboxing.
		Long day1 = millis / day;
		Long hour1 = (millis - day1 * day) / hour;
		Long minute1 = (millis - (day1 * day) - (hour1 * hour)) / minute;
		Long second1 = (millis - (day1 * day) - (hour1 * hour) - (minute1 * minute)) / second;
		StringBuffer sb = new StringBuffer();
		if (day1 > 0) {
			sb.append(day1 + "天");
		}
		if (hour1 > 0) {
			sb.append(hour1 + "小时");
		}
		if (minute1 > 0) {
			sb.append(minute1 + "分");
		}
		if (second1 > 0) {
			sb.append(second1 + "秒");
		}
		return sb.toString();
	}
}
