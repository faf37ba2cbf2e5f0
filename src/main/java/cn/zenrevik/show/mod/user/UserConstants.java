/*
 * Holds constant values for the user module: endpoint addresses named for login, sign-up, SMS,
 * password recovery and head upload, plus a version string and two share-source tags.
 */
package cn.zenrevik.show.mod.user;

public class UserConstants {
	private static final String TAG = "UserInfoConstants";
	
	public final static String VERSION = "2.a";
	
	/**
	 * Every endpoint from here through FIND_PWD_MOBILE_URL shares one host and path prefix, so
	 * moving that server means editing each of them.
	 */
	public static final String AUTO_LOGIN_URL = "https://i.userapi.example/US/2014/api/auto_login.jsp";
	public static final String LOGIN_KW_URL = "https://i.userapi.example/US/2014/api/login_kw_2014.jsp";
	public static final String LOGIN_QQ_URL = "https://i.userapi.example/US/2014/api/login_by_qq.jsp";
	public static final String LOGIN_WEIBO_URL = "https://i.userapi.example/US/2014/api/login_by_weibo.jsp";
	public static final String LOGOUT_URL = "https://i.userapi.example/US/2014/api/logout.jsp";
	
	public static final String SIGN_MOBILE_URL = "https://i.userapi.example/US/2014/api/sign_mobile.jsp";
	public static final String SIGN_UNAME_URL = "https://i.userapi.example/US/2014/api/sign_uname.jsp";
	public static final String SIGN_EMAIL_URL = "https://i.userapi.example/US/2014/api/sign_email.jsp";
	
	public static final String SEND_SMS_URL = "https://i.userapi.example/US/2014/api/send_sms.jsp";
	public static final String SIGN_MOBILE_SMS_URL = "https://i.userapi.example/US/2014/api/sign_mobile_sms.jsp";
	
	public static final String FIND_PWD_EMAIL_URL = "https://i.userapi.example/US/2014/api/find_pwd_email.jsp";
	public static final String FIND_PWD_SMS_URL = "https://i.userapi.example/US/2014/api/find_pwd_sms.jsp";
	public static final String FIND_PWD_MOBILE_URL = "https://i.userapi.example/US/2014/api/find_pwd_mobile.jsp";
	
	/**
	 * This endpoint sits on a different host and path from the others.
	 */
	public static final String UPDATE_HEAD_URL = "https://zone.userapi.example/mlog/mobile/android/updatehead";
	
	/**
	 * These two values are tags, not addresses.
	 */
	public static final String SHARE_FROM_DEFAULT = "share_action_from_default";
	public static final String SHARE_FROM_HSY = "share_action_from_hsy";
	
}
