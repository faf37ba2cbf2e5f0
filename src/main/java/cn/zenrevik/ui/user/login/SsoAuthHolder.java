/*
 * Creates the Tencent and Weibo SsoHandler objects on first use and keeps them in static fields
 * shared across the process, building both from the current MainActivity. The clear methods set a
 * field back to null so the next getter builds it again. If creation throws, the error goes to
 * Preconditions.check(false, e), and the getter returns null if that call returns.
 */
package cn.zenrevik.ui.user.login;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.mod.share.ShareConstants;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class SsoAuthHolder {
	
	public static final int SSO_REQUEST_CODE = 32973;
	public static Tencent tencentInstance;
	public static SsoHandler ssoHandler;
	
	public static Tencent getTencent() {
		if(tencentInstance == null) {
			try {
				tencentInstance = Tencent.createInstance(ShareConstants.getQzoneAppId(), MainActivity.getInstance().getApplicationContext());
			} catch (Throwable e) {
				Preconditions.check(false, e);
			}
		}
		return tencentInstance;
	}
	
	public static SsoHandler getSsoHandler() {
		if(ssoHandler == null) {
			try {
				// The scope argument is one comma-separated string built by concatenation.
				AuthInfo mAuthInfo = new AuthInfo(MainActivity.getInstance(),MainActivity.getInstance().getResources().getString(R.string.cbba40ca),
		                "http://auth.example/US/platform/sinaweibo.jsp",
		                "email,direct_messages_read,direct_messages_write,"
		                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
				// Holds the MainActivity instance that is current at the first call, and later
				// calls reuse it until clearSsoHandler runs.
				ssoHandler = new SsoHandler(MainActivity.getInstance(), mAuthInfo);
			} catch (Throwable e) {
				Preconditions.check(false, e);
			}
		}
		return ssoHandler;
	}
	
	/**
	 * The next getTencent call then creates a new instance.
	 */
	public static void clearTencent() {
		tencentInstance = null;
	}
	
	public static void clearSsoHandler() {
		ssoHandler = null;
	}
}
