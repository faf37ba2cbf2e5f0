/*
 * Handles the result of a Weibo OAuth authorization. On completion it parses and stores the access
 * token, then, if the uid parses to a non-zero number, requests the user's profile through
 * UsersAPI. In login mode the profile callback builds a LoginInfo from the token, expiry, nickname
 * and avatar and hands it to the user-info manager on an async task. authType is fixed at
 * construction and selects login or bind. Cancel and SDK errors only show a toast.
 */
package cn.zenrevik.ui.user.login;

import android.os.Bundle;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.ThirdPartyStore;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;

import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class SinaAuthListener implements WeiboAuthListener {
	private static final String TAG = "SinaOAuthUiListener";

	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_BIND = 2;
	
	private int authType = TYPE_LOGIN;
	
	/**
	 * Written in onComplete and read later by SinaUserInfoCallback when the profile request
	 * returns.
	 */
	private String token, expiresIn, uid;
	/**
	 * Stays 0 when the uid is not a number, and a zero userId stops the profile request below.
	 */
	private long userId;
	private Oauth2AccessToken accessToken;

	public SinaAuthListener() {
		this.authType = TYPE_LOGIN;
	}

	public SinaAuthListener(int authType) {
		this.authType = authType;
	}

	@Override
	public void onComplete(Bundle values) {
		accessToken = Oauth2AccessToken.parseAccessToken(values);
		ThirdPartyStore.saveSinaToken(MainActivity.getInstance(), accessToken);
		// Read before the token's uid so the bind flow can tell whether the same Weibo account is
		// being bound again.
		String lastBindSinaUid = ThirdPartyStore.getBoundUid(MainActivity.getInstance(), "sina");
		uid = accessToken.getUid();
		try {
			userId = Long.parseLong(uid);
		} catch (NumberFormatException e) {
			AppLogger.warn(TAG, "invalid uid");
		}

		token = accessToken.getToken();
		expiresIn = values.getString("expires_in");
		// 绑定时若与已绑定的账号相同，则不再获取用户信息
		if(userId != 0 && !(authType == TYPE_BIND && lastBindSinaUid.equals(uid))) {
			// For example, binding uid 123 when 123 is already stored skips the request, while
			// logging in fetches the profile whenever the uid parsed to a non-zero number.
			UsersAPI usersAPI = new UsersAPI(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.cbba40ca), accessToken);
			// The reply arrives later in SinaUserInfoCallback, not before onComplete returns.
			usersAPI.show(userId, new SinaUserInfoCallback());
		}
	}

	@Override
	public void onCancel() {
		ToastUtils.show("认证取消");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		AppLogger.info("Tagwebo", e.getMessage());
		ToastUtils.show(R.string.network_fail_unknown);
	}

	/**
	 * A non-static inner class, so it reads the outer token, expiresIn and authType.
	 */
	class SinaUserInfoCallback implements RequestListener {

		@Override
		public void onComplete(String result) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(result);
			} catch (Exception e) {
				AppLogger.errorWithThrowable(TAG, e);
			}

			// Unparseable JSON is only logged, and the result is dropped with no toast.
			if(obj == null) {
				return ;
			}
			
			String nickname = obj.optString("name");
			
			// Only the login flow builds a LoginInfo; in bind mode nothing else happens here.
			if(authType == TYPE_LOGIN) {
				final String headpic = obj.optString("profile_image_url");
				final LoginInfo loginInfo = new LoginInfo(LoginInfo.TYPE.THIRD_SINA);
				loginInfo.setAccessToken(token);
				loginInfo.setExpiresIn(expiresIn);
				loginInfo.setNickName(nickname);
				loginInfo.setHeadPic(headpic);
				// The login is passed to ObserverManager.asyncRun instead of being called directly
				// inside this request callback.
				ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().thirdPartyLogin(loginInfo);
					}
				});
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtils.show(R.string.network_fail_unknown);
		}
	}
}
