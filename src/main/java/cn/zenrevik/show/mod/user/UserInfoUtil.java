/*
 * Holds static helpers for the user module: the device query string, level names and drawables,
 * color and icon lookups, and logging out. The kick handlers read a code from a JSON object, then
 * either force a logout with a repeat-login dialog or log out with a message. A per-day watch
 * count under "appconfig" limits viewing only while teenager mode is on.
 */
package cn.zenrevik.show.mod.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.ResourceUtil;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.CallbackDispatcher;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.show.ui.utils.LiveDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtil {
	private static final String TAG = "UserInfoUtil";
	/**
	 * Daily cap on recorded watch counts. recordWatchTime logs each count as two minutes, so 60
	 * matches its two-hour message.
	 */
	private static int maxWatchTimes = 60;

	public static String buildDeviceParams() {
		// Spaces are stripped from the model name, and an empty model gets a fixed placeholder.
		// Every part starts with "&", so the result fits after an existing query string, e.g.
		// "&devResolution=1080*1920".
		String devType = "&devType=" + (Build.MODEL.contains(" ") ? Build.MODEL.replaceAll(" ", "") : (TextUtils.isEmpty(Build.MODEL) ? "arr" : Build.MODEL));
		String devResolution = "&devResolution=" + ScreenUtils.screenWidth + "*"
				+ ScreenUtils.screenHeight;
        String devVersion = "&version="+AppInfo.versionName;
		String devSsrc = "&src=" + AppInfo.apkFileName;
		String devSx = "&sx=" + AppInfo.randomId;
		return "&from=show_ar&dev_id=show_mobile_qt&dev_name=qt" + devType  + devResolution + devVersion + devSsrc + devSx;
	}

	/**
	 * Upper bounds are exclusive: 149 gives ff0, 150 gives ff1, 1000 gives ff2, and anything from
	 * 8000 up gives ff5. getLevelName uses the same thresholds, so change both together.
	 */
	public static int getLevelResId(long value) {
		if (value < 150) {
			return R.drawable.ff0;
		} else if (value < 900) {
			return R.drawable.ff1;
		} else if (value < 1800) {
			return R.drawable.ff2;
		} else if (value < 5000) {
			return R.drawable.ff3;
		} else if (value < 8000) {
			return R.drawable.ff4;
		} else {
			return R.drawable.ff5;
		}
	}

	public static String getLevelName(long value) {
		if (value < 150) {
			return "路转";
		} else if (value < 900) {
			return "小粉";
		} else if (value < 1800) {
			return "铁杆";
		} else if (value < 5000) {
			return "真爱";
		} else if (value < 8000) {
			return "挚爱";
		} else {
			return "一生";
		}
	}
	
	/**
	 * Genders 1 and 2 get their own file; every other value falls back to 0.png.
	 */
	public static String getGenderIconUrl(int gender) {
		String url = LiveUrls.buildGiftBaseUrl() + "/gender/x3/";
		if (gender == 1) {
			url = url + gender + ".png";
		} else if (gender == 2) {
			url = url + gender + ".png";
		} else {
			url += "0.png";
		}
		return url;
	}
	
	public static String getRichLevelIconUrl(int level) {
		String url = LiveUrls.buildGiftBaseUrl() + "/richlvl2/x3/";
		url += level + ".png";
		return url;
	}
	
	public static String getSingerLevelIconUrl(int level) {
		String url = LiveUrls.buildGiftBaseUrl() + "/singerlvl2/x3/";
		url += level + ".png";
		return url;
	}

	public static int getRankColor(Context context, int rank) {
		if(context == null) {
			return Color.LTGRAY;
		}
		
		// Ranks are rounded up to the top of their band of ten to form the color name. For
		// example, 15 gives "kwqt_r_19", 0 or below gives "kwqt_r_0", and 40 or more is used
		// unchanged.
		if(rank < 1) {
			rank = 0;
		} else if(rank < 10) {
			rank = 9;
		} else if(rank < 20) {
			rank = 19;
		} else if(rank < 30) {
			rank = 29;
		} else if(rank < 40) {
			rank = 39;
		} 

		int id = ResourceUtil.getInstance().getResId("kwqt_r_" + rank, context, R.color.class);
		return context.getResources().getColor(id);
	}
	
	/**
	 * Runs through ObserverManager.asyncRun and does nothing unless a user is logged in at that
	 * moment. The type becomes ANONY before the page reopens, and stored login data is cleared
	 * last.
	 */
	public static void forceLogout() {
		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				if (RoomManager.getUserInfoMgr().isLogin()) {
					RoomManager.getUserInfoMgr().getLoginInfo().setType(LoginInfo.TYPE.ANONY);
					CallbackDispatcher.getInstance().openPage(RoomManager.getUserInfoMgr().getCurrentUserId());
					LiveDialogs.showRepeatLoginDialog();
					UserInfoNotifier.notifyLoginKickOut();					
					clearLoginCache();
				}
			}
		});
	}

	public static void logoutWithMessage(final String message) {

		// Stored data is cleared at once, even if the later task finds nobody logged in.
		clearLoginCache();

		// logoutBlockedAccount calls back here with a non-empty message, so the recursion stops
		// after one step and clearLoginCache runs twice.
		if (TextUtils.isEmpty(message)) {
			logoutBlockedAccount();
			return;
		}

		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				if (RoomManager.getUserInfoMgr().isLogin()) {
					RoomManager.getUserInfoMgr().getLoginInfo().setType(LoginInfo.TYPE.ANONY);
					CallbackDispatcher.getInstance().openPage(RoomManager.getUserInfoMgr().getCurrentUserId());
					JumpUtils.returnToHall();
					ToastUtils.show(message);
					UserInfoNotifier.notifyLoginKickOut();
				}
			}
		});
	}

	public static void logoutBlockedAccount() {
		logoutWithMessage("已被封禁,请联系管理员QQ:800012345解禁.");
	}

	public static void logoutIpBlocked() {
		logoutWithMessage("您的IP已被封禁，请联系客服：800012345");
	}

	public static void handleStatusKick(JSONObject status) {

		if (status == null) {
			return;
		}

		// A missing status reads as -1 and is ignored, as is every code other than 0, 12 and 7101.
		// A 7101 without "statdesc" falls back to the blocked-account text, and codes 0 and 12
		// first write an empty "statusdesc" into the caller's object.
		int code = status.optInt("status", -1);
		String desc = status.optString("statdesc", "");

		if (code == 0 || code == 12) {
			// the login was kicked out
			try {
				status.put("statusdesc", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppLogger.debug(TAG, "SendLoginKickOut  pauseLoginKickOut");
			forceLogout();
		} else if (code == 7101) {
			AppLogger.debug(TAG, "SendUserBlocked  pauseLoginKickOut");
			logoutWithMessage(desc);
		}
	}

	public static void handleWebKick(JSONObject data) {

		if (data == null) {
			return;
		}

		// Code 2 blanks "statdesc" in the caller's object and forces a logout. Code 7101 logs out
		// with the description. Other codes, or a missing field (-1), do nothing.
		int code = data.optInt("stat", -1);
		String desc = data.optString("statdesc", "");

		if (code == 2) {
			try {
				data.put("statdesc", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppLogger.debug(TAG, "SendLoginKickOut  WebLoginKickOut");
			forceLogout();
		} else if (code == 7101) {
			AppLogger.debug(TAG, "SendUserBlocked  pauseLoginKickOut");
			logoutWithMessage(desc);
		}
	}

	/**
	 * Writes empty values, or the encoding of empty strings, under keys that LoginResultHandler
	 * fills on success, and turns auto-login off.
	 */
	public static void clearLoginCache() {

		ConfigMgr.setBoolean("", "login_auto_login_select",
				false, false);
		ConfigMgr.setString("", "login_uid", "", false);
		ConfigMgr.setString("", "login_sid", "", false);
		ConfigMgr.setString("", "login_username_secret",
				Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
		ConfigMgr.setString("", "login_password_secret",
				Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
		ConfigMgr.setString("", "login_unionid", "", false);
		ConfigMgr.setString("", "login_type", "", false);
	}

	/**
	 * Matching is case-sensitive on the enum constant names, and any unknown name yields ANONY.
	 */
	public static LoginInfo.TYPE parseLoginType(String typeName) {
		LoginInfo.TYPE type = LoginInfo.TYPE.ANONY;
		switch (typeName) {
		case "ANONY":
			type = LoginInfo.TYPE.ANONY;
			break;
		case "ACCOUNT":
			type = LoginInfo.TYPE.ACCOUNT;
			break;
		case "THIRD_QQ":
			type = LoginInfo.TYPE.THIRD_QQ;
			break;
		case "THIRD_SINA":
			type = LoginInfo.TYPE.THIRD_SINA;
			break;
		case "THIRD_WX":
			type = LoginInfo.TYPE.THIRD_WX;
			break;
		}
		return type;

	}
	
	/**
	 * A count counts only if it was recorded today; an older date or none means a fresh day. For
	 * example, today with 59 counts returns true and with 60 returns false.
	 */
	public static boolean canWatchMore() {
		if (!RoomManager.getUserInfoMgr().isTeenagerModeOn()) {
			return true;
		}
		String date = ConfigMgr.getString (
				"appconfig",
				"watchlivedate",
				"");

		if (date.equalsIgnoreCase (DateUtil.todayCompact())) {
			int times = ConfigMgr.getInt (
					"appconfig", "watchlivetimes",
					0);

			if (times < maxWatchTimes) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	public static void recordWatchTime() {
		if (!RoomManager.getUserInfoMgr().isTeenagerModeOn()) {
			return;
		}
		String date = ConfigMgr.getString (
				"appconfig",
				"watchlivedate",
				"");

		String today = DateUtil.todayCompact ();
		// On the same day the count rises by one until it reaches maxWatchTimes. On a new day it
		// restarts at 1 and today's date is stored.
		if (date.equalsIgnoreCase (today)) {
			int times = ConfigMgr.getInt (
					"appconfig", "watchlivetimes",
					0);

			if (times < maxWatchTimes) {
				int increatedTime = ++times;
				AppLogger.info (TAG, "Have been watching for "
						+ increatedTime * 2 + " minutes");
				ConfigMgr.setInt (
						"appconfig",
						"watchlivetimes",
						times, false);
				ConfigMgr.setString (
						"appconfig",
						"watchlivedate", today,
						false);
			} else {
				AppLogger.info (TAG, "Have been watching for two hours");
			}
		} else {
			ConfigMgr.setInt ("appconfig",
					"watchlivetimes", 1, false);
			ConfigMgr.setString ("appconfig",
					"watchlivedate", today, false);
		}
	}
}
