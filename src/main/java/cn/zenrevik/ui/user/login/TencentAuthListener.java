/*
 * Receives the QQ authorization result. On success it copies the access token, openid and expiry
 * from the JSON response into the stored Tencent OAuthConfig and saves it. Then it either starts a
 * third-party login with a LoginInfo or, in bind mode, only shows a success toast. Any exception
 * while reading the response ends in a failure toast, SDK errors toast and log, and cancel does
 * nothing.
 */
package cn.zenrevik.ui.user.login;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.OAuthConfig;
import cn.zenrevik.mod.share.ThirdPartyStore;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.ToastUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentAuthListener implements IUiListener {

	private static final String TAG = "TencentOAuthUiListener";

	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_BIND = 2;
	
	private int authType = TYPE_LOGIN;

	public TencentAuthListener() {
		this.authType = TYPE_LOGIN;
	}

	public TencentAuthListener(int authType) {
		this.authType = authType;
	}

	@Override
	public void onComplete(Object response) {
		// The cast is outside the try, so a response that is not a JSONObject is not caught by the
		// handler below.
		JSONObject obj = (JSONObject) response;
		try {
			// The value is discarded; getInt throws when "ret" is missing or not numeric, which
			// sends control to the failure toast.
			obj.getInt("ret");
			// A missing key gives an empty string instead of an exception.
			String accessToken = obj.optString("access_token", "");
			String openid = obj.optString("openid", "");
			String expiresIn = obj.optString("expires_in", "");
			// 保存配置
			OAuthConfig config = ThirdPartyStore.getTencentConfig(App.getInstance().getApplicationContext());
			config.setAccessToken(accessToken);
			config.setOpenId(openid);
			config.setRefreshToken(expiresIn);
			ThirdPartyStore.saveTencentConfig(MainActivity.getInstance(), config);
			// Any authType other than TYPE_LOGIN takes the bind branch.
			if (authType == TYPE_LOGIN) {
				// 登录
				LoginInfo loginInfo = new LoginInfo(LoginInfo.TYPE.THIRD_QQ);
				loginInfo.setAccessToken(accessToken);
				loginInfo.setExpiresIn(expiresIn);
				// Called directly from the SDK callback, with no async hand-off.
				RoomManager.getUserInfoMgr().thirdPartyLogin(loginInfo);
			} else {
				// 绑定
				ToastUtils.show("认证成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("授权失败");
		}
	}

	@Override
	public void onError(UiError e) {
		ToastUtils.show("授权失败");
		AppLogger.warn("qauth", e.toString());
	}

	/**
	 * Cancellation is ignored without a toast.
	 */
	@Override
	public void onCancel() {
	}

}
