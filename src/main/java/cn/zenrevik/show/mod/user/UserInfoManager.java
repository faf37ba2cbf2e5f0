/*
 * Keeps the app's signed-in session and the requests that change it. Every login route (saved uid
 * and sid, account and password, mobile register and password reset, third-party tokens, WeChat
 * code, union id, anonymous) builds a request, and most encode their query string with ByteCodec
 * and hand a RequestThread to HttpClient. onLoginResult merges each outcome into the shared
 * loginInfo, persists account credentials in ConfigMgr for autoLogin, and then asks for the
 * profile and teenager-mode status; failures fall back to an anonymous session. The RequestThread
 * fields act as in-flight guards, and some are cleared only inside userInfoObserver, so
 * registerObserver must run first. Level lookups read the table that initUserConfig loads and
 * reload it lazily while it is missing.
 */
package cn.zenrevik.show.mod.user;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.CallbackDispatcher;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.DrillExchangeRecordInfo;
import cn.zenrevik.show.base.bean.GetSysNoticeInfo;
import cn.zenrevik.show.base.bean.LastSendGift;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.LoginInfo.TYPE;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.MountInfo;
import cn.zenrevik.show.base.bean.Plume.Plume;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.Result.UseGiftBagResult;
import cn.zenrevik.show.base.bean.RoomLevelInfo;
import cn.zenrevik.show.base.bean.RoomSingerLevel;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.base.bean.user.VideoPlayInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.cache.BackListCache;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.base.utils.codec.Md5Helper;
import cn.zenrevik.show.callback2.CommonResultAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.share.ShareConstants;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.user.payxc.PayDetailFragment;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;
import cn.zenrevik.show.ui.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoManager implements UserSession {
   /**
    * The session object that nearly every method reads. It is null until the first login result,
    * and refreshUserInfo, resetLoginState and onLoginResult's first adoption replace it outright,
    * so a reference taken earlier may no longer be the live one.
    */
   LoginInfo loginInfo = null;
   /**
    * Written only by onMapLoaded and cleared by resetLoginState; getExtras hands it out as is, so
    * it can be null.
    */
   private HashMap<String, String> userExtraMap = null;
   private String unusedText;
   private boolean unusedToggle;
   private String unusedKey;
   private String unusedData;
   /**
    * Created lazily from the current activity by the deny-message methods and then kept; the key
    * it is read with includes the user id, so one store serves every account.
    */
   private PrefCache denyMsgStore;
   private boolean fansOnlyFlag = false;
   private boolean privateChatFlag = false;
   /**
    * Set by bindUnionId when a union-id login starts; while it is true, a further bindUnionId only
    * reports that a login is under way. It is cleared there on an empty id, or through
    * setUnionIdLoginPending.
    */
   private boolean unionIdLoginPending;
   private boolean unusedFlag = false;
   /**
    * Recomputed after every successful login from whether the policypopagree config key holds any
    * text.
    */
   private boolean policyAgreed = false;
   /**
    * Replaced on every updatePassword call; no code here reads it before sending.
    */
   RequestThread pwdChangeTask = null;
   /**
    * Raised when a non-anonymous login merges into an existing session, and lowered only through
    * setFirstLogin.
    */
   private boolean firstLoginFlag = false;
   /**
    * Starts as "0" and changes only through setUserToken; nothing else here derives it.
    */
   private String userToken = "0";
   private static final String LOG_TAG = "UserinfoMgrSdkImplSdk";
   /**
    * Rich and singer level tables from initUserConfig. It stays null until a successful reply, and
    * the lookups below then return fallback values.
    */
   private RoomLevelInfo levelInfo;
   /**
    * A non-null RequestThread field makes its entry point return without sending. quickLoginTask
    * and accountLoginTask are cleared in onLoginResult for ACCOUNT results, thirdLoginTask for
    * THIRD_QQ and THIRD_SINA results, and smsCodeTask, mobileRegisterTask, mobileLoginTask and
    * extraInfoTask inside userInfoObserver.
    */
   RequestThread quickLoginTask = null;
   RequestThread anonyLoginTask = null;
   /**
    * Counts failed anonymous logins that onLoginResult retries. It stops retrying at 3 and resets
    * to 0 on an anonymous success.
    */
   int anonyRetryCount = 0;
   RequestThread accountLoginTask = null;
   RequestThread smsCodeTask = null;
   /**
    * Reset to 0 whenever a profile result succeeds in userInfoObserver.
    */
   int loginRetryCount = 0;
   RequestThread mobileRegisterTask = null;
   RequestThread mobileLoginTask = null;
   RequestThread thirdLoginTask = null;
   RequestThread extraInfoTask = null;


   /**
    * Server clock at the last setServerTime call; syncBaseTime holds the local clock at that same
    * moment, and getServerTime adds the local time elapsed since then.
    */
   private long serverTime;
   private long syncBaseTime;

   @Override
   public void setUserToken(String token) {
      this.userToken = token;
   }

   @Override
   public String getUserToken() {
      return this.userToken;
   }

   @Override
   public void registerObserver() {
      ObserverManager.attach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
      ObserverManager.attach(ObserverType.OBSERVER_BACK_LIST, this.backListObserver);
   }

   @Override
   public void unregisterObserver() {
      ObserverManager.detach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
      ObserverManager.detach(ObserverType.OBSERVER_BACK_LIST, this.backListObserver);
   }

   @Override
   public void login(String identifier, String secret, TYPE type, String userId, String token) {
      // Blocks repeats while a quick login is pending. Within this class the field is cleared only
      // by onLoginResult for an ACCOUNT result, so a reply of another type leaves it set.
      if(this.quickLoginTask == null) {
         LoginInfo info = new LoginInfo(type);
         info.setName(identifier);
         info.setPwd(secret);
         info.setId(userId);
         info.setSid(token);
         // Device model with spaces removed, or "arr" when the model is empty; for example, "Pixel
         // 7" becomes "Pixel7".
         String model = Build.MODEL.contains(" ")?Build.MODEL.replaceAll(" ", ""):(TextUtils.isEmpty(Build.MODEL)?"arr":Build.MODEL);
         String uid = info.getId();
         String sid = info.getSid();
         String src = "&src=" + AppInfo.apkFileName;
         String res = "&devResolution=" + ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight;
         String rand = "&sx=" + AppInfo.randomId;
         String version = "&version=" + AppInfo.versionName;
         String flag = "&from=android";
         String ump = UserInfoUtil.buildDeviceParams();
         // Parts are joined in a fixed order and then turned to bytes and encoded by ByteCodec;
         // the URL builder receives only that encoded form, never the plain query.
         String p = "uid=" + uid + "&sid=" + sid + "&dev_id=" + "show_mobile_qt" + "&dev_name=qt" + src + "&urlencode=1" + res + "&from=android" + "&devType=" + model + rand + flag + version + ump;
         String encode = ByteCodec.encode(StringUtils.toBytes(p));
         AppLogger.error("UserinfoMgrSdkImplSdk", "url:" + LiveUrls.buildAutoLoginArUrl(encode));
         this.quickLoginTask = new RequestThread(new LoginCallback(info), LiveUrls.buildAutoLoginArUrl(encode));
         HttpClient.execute(this.quickLoginTask);
      }
   }

   @Override
   public synchronized HashMap<String, String> getExtras() {
      return this.userExtraMap;
   }

   @Override
   public long getServerTime() {
      long value = System.currentTimeMillis() - this.syncBaseTime;
      DateUtil now = new DateUtil(this.serverTime + value);
      AppLogger.error("systm", "get systm=" + now.formatDateTime());
      return this.serverTime + value;
   }

   @Override
   public void setServerTime(long time) {
      // Both clocks are captured together so that later reads measure elapsed time from this
      // instant; each call resynchronises.
      this.syncBaseTime = System.currentTimeMillis();
      DateUtil now = new DateUtil(time);
      AppLogger.error("systm", "set systm=" + now.formatDateTime());
      this.serverTime = time;
   }

   @Override
   public synchronized LoginInfo getLoginInfo() {
      return this.loginInfo;
   }

   @Override
   public void saveLoginInfo(LoginInfo info) {
      this.loginInfo = info;
   }

   @Override
   public void anonyLogin() {
      if(this.anonyLoginTask == null) {
         LoginInfo anonymousInfo = new LoginInfo(TYPE.ANONY);
         this.onLoginResult(true, anonymousInfo);
         UserInfoNotifier.notifyLoginInfo(true, anonymousInfo);
      }
   }

   @Override
   public void login(String name, String pwd) {
      if(this.accountLoginTask == null) {
         LoginInfo info = new LoginInfo(TYPE.ACCOUNT);
         info.setName(name);
         info.setPwd(pwd);
         String nameEncoded = "username=" + StringUtils.encode(name);
         String pwdBase64 = Base64Helper.encode(pwd);
         String pwdEncoded = "&password=" + StringUtils.encode(pwdBase64);
         String params = UserInfoUtil.buildDeviceParams();
         String raw = nameEncoded + pwdEncoded + params;
         String encodedData = ByteCodec.encode(StringUtils.toBytes(raw));
         this.accountLoginTask = new RequestThread(new AccountLoginCallback(info), LiveUrls.buildLoginKwArUrl(encodedData));
         this.showLoginToast = true;
         HttpClient.execute(this.accountLoginTask);
      }
   }

   /**
    * mdkey ties the request to the uid by hashing the uid followed by a fixed salt. Unlike the
    * login entry points this has no in-flight check, so each call sends a request and replaces
    * pwdChangeTask.
    */
   @Override
   public void updatePassword(String uid, String sid, String oldPwd, String newPwd) {
      String uidPart = "uid=" + uid;
      String sidPart = "&sid=" + sid;
      String oldPwdEnc = "&oldpwd=" + URLEncoder.encode(Base64Helper.encode(oldPwd));
      String newPwdEnc = "&newpwd=" + URLEncoder.encode(Base64Helper.encode(newPwd));
      String secretKey = "YOUR_CHANGE_PWD_SALT";
      String secretPart = "&mdkey=" + Md5Helper.md5(uid + secretKey);
      String queryParams = UserInfoUtil.buildDeviceParams();
      String payload = uidPart + sidPart + oldPwdEnc + newPwdEnc + secretPart + queryParams + "&isThirdAcc=0";
      String encodedPayload = ByteCodec.encode(StringUtils.toBytes(payload));
      String requestUrl = LiveUrls.buildChangePasswordArUrl(encodedPayload);
      this.pwdChangeTask = new RequestThread(new ModifyPasswordCallback(), requestUrl);
      HttpClient.execute(this.pwdChangeTask);
   }

   @Override
   public void requestVerifyCode(String mobile, int type) {
      if(this.smsCodeTask == null) {
         String phonePart = "mobile=" + mobile;
         String typePart = "&type=" + type;
         long now = System.currentTimeMillis();
         String tmPart = "&tm=" + now;
         String phoneUpper = "YOUR_SIGN_SALT";
         // The secret is the upper-cased MD5 of two upper-cased MD5 values joined: the salt's
         // hash, then the hash of mobile, type and time concatenated. For mobile M, type 2 and
         // time T, the second input is the string "M2T".
         String preHash = Md5Helper.md5(phoneUpper).toUpperCase();
         String midHash = Md5Helper.md5("" + mobile + type + now).toUpperCase();
         String secret = preHash + midHash;
         String finalHash = Md5Helper.md5(secret).toUpperCase();
         String secretPart = "&secret=" + finalHash;
         String params = UserInfoUtil.buildDeviceParams();
         String queryString = phonePart + typePart + tmPart + secretPart + params;
         String encoded = ByteCodec.encode(StringUtils.toBytes(queryString));
         String url = LiveUrls.buildSendSmsArUrl(encoded);
         // The reply goes to BindPhoneHandler; the guard stays set until userInfoObserver sees
         // onSmsCodeSent.
         this.smsCodeTask = new RequestThread(new BindPhoneHandler(), url);
         HttpClient.execute(this.smsCodeTask);
      }
   }

   @Override
   public VideoPlayInfo getVideoPlayInfo() {
      if(this.videoPlayInfo == null) {
         this.videoPlayInfo = new VideoPlayInfo();
      }
      return this.videoPlayInfo;
   }

   @Override
   public boolean isTeenagerModeOn() {
      return this.loginInfo != null && StringUtils.isEqual("1", this.loginInfo.getIsopen());
   }

   @Override
   public void onWxAuthCode(String code) {
      if(!UiUtils.isThrottled(1000)) {
         String appId = MainActivity.getCurrentActivity().getResources().getString(R.string.cafb2485);
         String secret = MainActivity.getCurrentActivity().getResources().getString(R.string.bca08510);
         // Standard OAuth 2.0 authorization-code exchange with WeChat: the code is traded for an
         // access token. The address goes through LiveUrls.backend first, and the reply is handled
         // by WxLoginCallback.
         String url = LiveUrls.backend("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code");
         RequestThread task = new RequestThread(new WxLoginCallback(), url);
         HttpClient.execute(task);
      }
   }

   @Override
   public String getSavedLoginUid() {
      return ConfigMgr.getString("", "login_uid", "");
   }

   @Override
   public void checkXiaomiUnionId(String unionId) {
      if(TextUtils.isEmpty(unionId)) {
         ToastUtils.show("加载失败");
      } else {
         HttpClient.execute(new UnionIdCheckThread(TYPE.THIRD_XIAOMI, unionId));
      }
   }

   @Override
   public void bindUnionId(String unionId) {
      if(this.unionIdLoginPending) {
         UserInfoNotifier.notifyOAuthLogging();
      } else {
         this.unionIdLoginPending = true;
         boolean autoLoginSelect = ConfigMgr.getBoolean("", "login_auto_login_select", false);
         // A login starts only when auto login is off and the id is present. With auto login on
         // and an id present, nothing is sent and unionIdLoginPending stays true until
         // setUnionIdLoginPending clears it.
         if (!autoLoginSelect && StringUtils.isNotEmpty(unionId)) {
            UserInfoNotifier.notifyLoginStart();
            HttpClient.execute(new ThirdPartyLoginTask(TYPE.THIRD_XIAOMI, unionId));
         } else if (TextUtils.isEmpty(unionId)) {
            this.unionIdLoginPending = false;
            ToastUtils.show("加载失败");
            AppLogger.error("UserinfoMgrSdkImplSdk", "The unionId used to login is null.....");
         }
      }
   }

   @Override
   public void onLogout() {
      ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
      ConfigMgr.setString("", "login_uid", "", false);
      ConfigMgr.setString("", "login_sid", "", false);
      ConfigMgr.setString("", "login_username_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
      ConfigMgr.setString("", "login_password_secret", Base64Helper.encode("", "UTF-8", "YOUR_KEY"), false);
      ConfigMgr.setString("", "login_unionid", "", false);
      this.requestLogout();
   }

   @Override
   public void requestLogout() {
      if(this.loginInfo == null) {
         return;
      }
      String uid = this.loginInfo.getId();
      String sid = this.loginInfo.getSid();
      String url = LiveUrls.buildLogoutUrl(uid, sid);
      RequestThread logoutTask = new RequestThread(new LoginVerifyCallback(this.loginInfo), url);
      HttpClient.execute(logoutTask);
      CallbackDispatcher.getInstance().openPage(this.loginInfo.getId());
   }

   @Override
   public void refreshUserInfo() {
      AppLogger.info("UserinfoMgrSdkImplSdk", "getMyInfo --> ");
      if(loginInfo != null && loginInfo.getType() != null) {
         String requestType;
         String nickName;
         // Login-type codes: ACCOUNT maps to "1", THIRD_QQ to "5", THIRD_SINA to "6", THIRD_WX to
         // "7" and THIRD_XIAOMI to "14".
         if("ACCOUNT".equals(this.loginInfo.getType().name())) {
            requestType = "1";
         } else if("THIRD_QQ".equals(this.loginInfo.getType().name())) {
            requestType = "5";
         } else if("THIRD_SINA".equals(this.loginInfo.getType().name())) {
            requestType = "6";
         } else if(TYPE.THIRD_WX.name().equals(this.loginInfo.getType().name())) {
            requestType = "7";
         } else {
            if(!TYPE.THIRD_XIAOMI.name().equals(this.loginInfo.getType().name())) {
               return;
            }

            requestType = "14";
         }

         // The nickname stays empty when it is blank or when encoding throws; either way the
         // request still goes out.
         nickName = "";

         try {
            if(!TextUtils.isEmpty(this.loginInfo.getNickName())) {
               nickName = StringUtils.encode(this.loginInfo.getNickName(), "UTF-8");
            }
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         HashMap<String, String> params = new HashMap<String, String>();
         params.put("userid", String.valueOf(this.loginInfo.getId()));
         params.put("nickname", nickName);
         params.put("logintype", requestType);

         try {
            // The picture is always encoded; if encoding throws, the "pic" key is simply left out
            // of the parameters.
            params.put("pic", StringUtils.encode(this.loginInfo.getHeadPic(), "UTF-8"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         params.put("channelId", AppInfo.getCachedId());
         String url = LiveUrls.buildMyInfoUrl(params);
         AppLogger.info("UserinfoMgrSdkImplSdk", "url:" + url);
         // The parameter map goes into the URL, and the session id is added to the task separately
         // below.
         NetRequestTask<JsonDataParser> task = new NetRequestTask<JsonDataParser>(url, HttpMethod.GET, JsonDataParser.class) {
            @Override
            public void onFailure(String error, Throwable throwable) {
               AppLogger.info("UserinfoMgrSdkImplSdk", "onRequestFailed!!!");
               UserInfoNotifier.notifyLoginInfoResult(false, null, error);
            }

            @Override
            public void onSuccess(JsonDataParser result) {
               AppLogger.info("UserinfoMgrSdkImplSdk", "onRequestSuccess!!!");
               // The result of fromQTJS, built from the reply data and the current session,
               // replaces loginInfo before observers are told. saveAccount then persists it, and
               // lastRefreshTime records when this happened.
               if(result != null && result.data != null) {
                  UserInfoManager.this.loginInfo = LoginInfo.fromQTJS(result.data, UserInfoManager.this.loginInfo);
                  UserInfoNotifier.notifyLoginInfoResult(result.isSuccess(), UserInfoManager.this.loginInfo, result.getStrMsg());
                  UserInfoManager.this.saveAccount();
                  UserInfoManager.this.lastRefreshTime = System.currentTimeMillis();
               } else {
                  // A reply without data counts as a failure, reported with null info and an empty
                  // message.
                  UserInfoNotifier.notifyLoginInfoResult(false, null, "");
               }

            }
         };
         task.addParam("websid", this.loginInfo.getSid());
         HttpClient.execute(task);
      }
   }

   @Override
   public void register(String mobile, String code, String password, String nickname, String tm) {
      if(this.mobileRegisterTask != null) {
         return;
      }
      try {
         LoginInfo info = new LoginInfo(TYPE.ACCOUNT);
         info.setName(mobile);
         info.setNickName(nickname);
         info.setPwd(password);
         String mobilePart = "mobile=" + mobile;
         String codePart = "&code=" + code;
         String passwordPart = "&password=" + URLEncoder.encode(Base64Helper.encode(password));
         // Nickname encoding is the one step here that can throw; if it does, nothing is sent and
         // mobileRegisterTask stays null, so the user can try again.
         String nickPart = "&nick=" + StringUtils.encode(nickname, "utf-8");
         String tmPart = "&tm=" + tm;
         String encodedData = ByteCodec.encode(StringUtils.toBytes(mobilePart + codePart + passwordPart + nickPart + tmPart + UserInfoUtil.buildDeviceParams()));
         this.mobileRegisterTask = new RequestThread(new RegisterCallback(info), LiveUrls.buildRegisterMobileArUrl(encodedData));
         HttpClient.execute(this.mobileRegisterTask);
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void resetPassword(String mobile, String code, String password, String tm) {
      if(this.mobileLoginTask != null) {
         return;
      }
      LoginInfo info = new LoginInfo(TYPE.ACCOUNT);
      info.setName(mobile);
      info.setPwd(password);
      String mobilePart = "mobile=" + mobile;
      String codePart = "&code=" + code;
      String passwordBase64 = Base64Helper.encode(password);
      String passwordEncoded = "&password=" + URLEncoder.encode(passwordBase64);
      String tmPart = "&tm=" + tm;
      String params = UserInfoUtil.buildDeviceParams();
      String raw = mobilePart + codePart + passwordEncoded + tmPart + params;
      String encodedData = ByteCodec.encode(StringUtils.toBytes(raw));
      this.mobileLoginTask = new RequestThread(new PasswordRetrieveHandler(), LiveUrls.buildFindPwdArUrl(encodedData));
      HttpClient.execute(this.mobileLoginTask);
   }

   @Override
   public void thirdPartyLogin(LoginInfo loginInfo) {
      if(loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccessToken()) && !TextUtils.isEmpty(loginInfo.getExpiresIn())) {
         if(!UiUtils.isThrottled(1000)) {
            if(this.thirdLoginTask != null) {
               return;
            }

            String params;
            // The THIRD_QQ request takes its app id from ShareConstants, while the THIRD_SINA
            // branch reads it from a string resource.
            if(loginInfo.getType() == TYPE.THIRD_QQ) {
               params = "access_token=" + loginInfo.getAccessToken() + "&expires_in=" + loginInfo.getExpiresIn() + "&app_id=" + ShareConstants.getQzoneAppId() + UserInfoUtil.buildDeviceParams();
               params = LiveUrls.buildQqLoginArUrl(ByteCodec.encode(StringUtils.toBytes(params)));
               AppLogger.error("UserinfoMgrSdkImplSdk", "LOGIN_QQ_URL:" + params);
            } else {
               // Only THIRD_QQ and THIRD_SINA are handled; any other type, THIRD_WX included,
               // returns without sending.
               if(loginInfo.getType() != TYPE.THIRD_SINA) {
                  return;
               }

               String nickName = loginInfo.getNickName();
               String uname = "";
               String pic = "";

               // Encoding failures are swallowed and leave uname or pic empty, so the login still
               // proceeds.
               try {
                  uname = StringUtils.encode(nickName, "utf-8");
               } catch (Exception e) {
               }

               try {
                  pic = StringUtils.encode(loginInfo.getHeadPic(), "utf-8");
               } catch (Exception e) {
               }

               String appId = MainActivity.getCurrentActivity().getResources().getString(R.string.cbba40ca);
               params = "access_token=" + loginInfo.getAccessToken() + "&expires_in=" + loginInfo.getExpiresIn() + "&app_id=" + appId + "&type=" + "weibo" + "&uname=" + uname + "&pic=" + pic + UserInfoUtil.buildDeviceParams();
               params = LiveUrls.buildWeiboLoginArUrl(ByteCodec.encode(StringUtils.toBytes(params)));
               AppLogger.error("UserinfoMgrSdkImplSdk", "LOGIN_SINA_URL:" + params);
            }

            // Set before sending and cleared by onLoginResult when a THIRD_QQ or THIRD_SINA result
            // arrives.
            this.thirdLoginTask = new RequestThread(new ThirdPartyLoginCallback(loginInfo), params);
            HttpClient.execute(this.thirdLoginTask);
         }
      }
   }

   private boolean checkLoginPrecondition() {
      // Network is checked before the session, so the offline toast wins when both checks fail.
      if(!NetworkStateUtil.isAvailable()) {
         ToastUtils.show("没有联网，暂时不能使用哦");
         return false;
      } else if(this.loginInfo == null) {
         ToastUtils.show("系统初始化错误,请稍后再试!");
         return false;
      } else {
         return true;
      }
   }

   @Override
   public boolean isLogin() {
      return this.loginInfo != null && this.loginInfo.getType() != TYPE.ANONY;
   }

   private void resetLoginState() {
      // Runs when a logout finishes successfully. It either drops to the anonymous credentials
      // kept on the session or starts a fresh anonymous login.
      if(this.loginInfo != null) {
         // When the logged-in session still carries anonymous credentials, a fresh ANONY LoginInfo
         // keeps only those two values and drops every profile field.
         if(!TextUtils.isEmpty(this.loginInfo.getAnonyUid()) && !TextUtils.isEmpty(this.loginInfo.getAnonySid())) {
            ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
            String tempUid = this.loginInfo.getAnonyUid();
            String tempSid = this.loginInfo.getAnonySid();
            this.loginInfo = new LoginInfo();
            this.loginInfo.setType(TYPE.ANONY);
            this.loginInfo.setAnonyUid(tempUid);
            this.loginInfo.setAnonySid(tempSid);
         } else {
            // With no anonymous credentials the session is dropped before anonyLogin runs; since
            // loginInfo is null at that point, onLoginResult adopts the new anonymous object
            // outright.
            this.loginInfo = null;
            ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
            this.anonyLogin();
         }

         if(this.userExtraMap != null) {
            this.userExtraMap = null;
         }
      } else {
         this.anonyLogin();
      }

      // These two appconfig flags are lowered on every path, including the one where there was no
      // session.
      ConfigMgr.setBoolean("appconfig", "isuserlogin", false, false);
      ConfigMgr.setBoolean("appconfig", "isphonesinger", false, false);
   }

   @Override
   public int getLoginStatus() {
      if(this.loginInfo == null) {
         return 0;
      } else {
         return this.loginInfo.getLoginStatus();
      }
   }

   /**
    * Empty hook; userInfoObserver calls it after each successful profile result.
    */
   public void onSessionReset() {}

   @Override
   public String getCurrentUserId() {
      return this.loginInfo == null?null:this.loginInfo.getId();
   }

   @Override
   public String getSessionId() {
      return this.loginInfo == null?null:this.loginInfo.getSid();
   }

   @Override
   public void requestFirstPayGift(String userId, String sessionId, String giftBagId) {
      String url = LiveUrls.buildUseGiftBagUrl(userId, sessionId, giftBagId);
      HttpClient.execute(new NetRequestTask<UseGiftBagResult>(url, HttpMethod.GET, UseGiftBagResult.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
            UserInfoNotifier.notifyGiftBagUsed(false, error);
         }

         @Override
         public void onSuccess(UseGiftBagResult result) {
            if(result.isSuccess()) {
               UserInfoNotifier.notifyGiftBagUsed(true, "");
               // The config key uses the uid that is current when the reply arrives, read through
               // RoomManager, not the userId argument.
               ConfigMgr.setString("appconfig", "firstpaytype" + RoomManager.getUserInfoMgr().getCurrentUserId(), "-2", false);
            }
         }
      });
   }

   @Override
   public void setUnionIdLoginPending(boolean value) {
      this.unionIdLoginPending = value;
   }

   @Override
   public void clearLogin() {}

   @Override
   public void clearHistory() {}

   @Override
   public void onPaySuccess() {
      FragmentControl.getInstance().closeFragmentsAbove(PayDetailFragment.class.getName());
      RoomManager.getUserInfoMgr().refreshUserInfo();
      UserInfoNotifier.notifyPayResult(true, "", "");
   }

   @Override
   public void setPolicyAgreed(boolean agreed) {
      this.policyAgreed = agreed;
   }

   @Override
   public boolean isPolicyAgreed() {
      return this.policyAgreed;
   }

   @Override
   public void onLoginResult(boolean isSuccess, LoginInfo loginInfo) {
      boolean thirdLogin = false;
      // Clears the guard that matches the result type. THIRD_WX and THIRD_XIAOMI results clear
      // none, because their entry points set none of these fields.
      if(loginInfo.getType() == TYPE.ACCOUNT) {
         this.accountLoginTask = null;
         if(this.quickLoginTask != null) {
            this.quickLoginTask = null;
         }

         StatReporter.logPageView("login_signin_success");
      } else if(loginInfo.getType() == TYPE.ANONY) {
         this.anonyLoginTask = null;
      } else if(loginInfo.getType() == TYPE.THIRD_QQ || loginInfo.getType() == TYPE.THIRD_SINA) {
         this.thirdLoginTask = null;
         StatReporter.logPageView("login_signin_success");
      }

      if(isSuccess) {
         // With no session yet, the result object itself becomes the session.
         if(this.loginInfo == null) {
            this.loginInfo = loginInfo;
         } else if(loginInfo.getType() != TYPE.ANONY) {
            this.loginInfo.setType(loginInfo.getType());
            this.loginInfo.setId(loginInfo.getId());
            this.loginInfo.setSid(loginInfo.getSid());
            this.loginInfo.setName(loginInfo.getName());
            this.loginInfo.setHeadPic(loginInfo.getHeadPic());
            this.loginInfo.setNickName(loginInfo.getNickName());
            this.loginInfo.setUnionId(loginInfo.getUnionId());
            // Marks that the app has had a real login, and raises firstLoginFlag for this run.
            ConfigMgr.setBoolean("", "app_first_login", false, false);
            this.firstLoginFlag = true;
         } else {
            this.loginInfo.setAnonySid(loginInfo.getAnonySid());
            this.loginInfo.setAnonyUid(loginInfo.getAnonyUid());
         }

         // Only account logins persist credentials and switch auto login on. The name and password
         // are stored encoded with the same key that autoLogin later decodes with.
         if(loginInfo.getType() == TYPE.ACCOUNT) {
            ConfigMgr.setString("", "login_username_secret", Base64Helper.encode(loginInfo.getName(), "UTF-8", "YOUR_KEY"), false);
            ConfigMgr.setString("", "login_password_secret", Base64Helper.encode(loginInfo.getPwd(), "UTF-8", "YOUR_KEY"), false);
            ConfigMgr.setString("", "login_uid", loginInfo.getId(), false);
            ConfigMgr.setString("", "login_sid", loginInfo.getSid(), false);
            ConfigMgr.setString("", "login_nickname", loginInfo.getNickName(), false);
            ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
            // The flag also covers ACCOUNT, so account logins trigger the profile refresh below as
            // well.
            thirdLogin = true;
         } else if(loginInfo.getType() == TYPE.THIRD_QQ || loginInfo.getType() == TYPE.THIRD_SINA || loginInfo.getType() == TYPE.THIRD_WX || loginInfo.getType() == TYPE.THIRD_XIAOMI) {
            thirdLogin = true;
         } else if(loginInfo.getType() == TYPE.ANONY) {
            this.anonyRetryCount = 0;
         }

         // Non-anonymous logins with a non-empty id are passed to CallbackDispatcher.handleScheme.
         if(loginInfo.getType() != TYPE.ANONY && loginInfo.getId().length() > 0) {
            CallbackDispatcher.getInstance().handleScheme(loginInfo.getId());
         }

         // Teenager-mode status is fetched after every non-anonymous success.
         if(loginInfo.getType() != TYPE.ANONY) {
            this.requestTeenagerModeStatus();
         }

         if(thirdLogin) {
            this.refreshUserInfo();
         }

         // clearHistory is empty in this class, so whether this does anything depends on what
         // RoomManager returns.
         if(RoomManager.getUserInfoMgr().isLogin()) {
            RoomManager.getUserInfoMgr().clearHistory();
         }

         this.policyAgreed = !TextUtils.isEmpty(ConfigMgr.getString("", "policypopagree", ""));
      } else if(loginInfo.getType() == TYPE.ANONY) {
         if(this.anonyRetryCount >= 3 || !NetworkStateUtil.isAvailable()) {
            return;
         }

         ++this.anonyRetryCount;
         this.anonyLogin();
      } else {
         ConfigMgr.setBoolean("", "login_auto_login_select", false, false);
         this.anonyLogin();
      }
   }

   @Override
   public void setChatFlag(boolean on) {
      String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
      String websid = RoomManager.getUserInfoMgr().getSessionId();
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("userid", uid);
      params.put("chatflag", on ? "1" : "0");
      this.postChatFlag(websid, params);
   }

   @Override
   public void setFansChatFlag(boolean on) {
      String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
      String websid = RoomManager.getUserInfoMgr().getSessionId();
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("userid", uid);
      params.put("fanschatflag", on ? "1" : "0");
      this.postChatFlag(websid, params);
   }

   @Override
   public void toggleDenyMessage() {
      if(this.denyMsgStore == null) {
         this.denyMsgStore = new PrefCache(MainActivity.getCurrentActivity());
      }

      // Sends the inverted deny-message flag, then stores the new value locally on success.
      final boolean flag = this.denyMsgStore.getBoolean("denyMsg" + RoomManager.getUserInfoMgr().getCurrentUserId(), false);
      HashMap<String, String> param = new HashMap<String, String>();
      // For example, if the stored flag is false, the request sends 1; if it is true, it sends 0.
      param.put("flag", "" + (flag?0:1));
      param.put("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
      param.put("websid", RoomManager.getUserInfoMgr().getSessionId());
      String url = LiveUrls.buildModifyFocusChatFlagUrl(param);
      NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
            UserInfoNotifier.notifyDenyMessageFlag(false, false);
         }

         @Override
         public void onSuccess(SimpleNetResult result) {
            if(result.isSuccess()) {
               boolean state = false;
               // After success, if saving the new value works, the reported state is the new
               // value, true when the old flag was false; if saving fails, the old value is
               // reported. Starting from false with a working store, observers get (true, true).
               if(UserInfoManager.this.denyMsgStore.putBoolean("denyMsg" + RoomManager.getUserInfoMgr().getCurrentUserId(), !flag)) {
                  if(!flag) {
                     state = true;
                  }
               } else {
                  state = flag;
               }

               UserInfoNotifier.notifyDenyMessageFlag(true, state);
            } else {
               UserInfoNotifier.notifyDenyMessageFlag(false, false);
            }

         }
      };
      task.addHeader("Content-Type", "application/x-www-form-urlencoded");
      HttpClient.execute(task);
   }

   @Override
   public boolean isDenyMessageOn() {
      if(this.denyMsgStore == null) {
         this.denyMsgStore = new PrefCache(MainActivity.getCurrentActivity());
      }

      return this.denyMsgStore.getBoolean("denyMsg" + RoomManager.getUserInfoMgr().getCurrentUserId(), false);
   }

   @Override
   public void initUserConfig() {
      String url = LiveUrls.buildLevelConfigUrl();
      NetRequestTask<RoomLevelInfo> task = new NetRequestTask<RoomLevelInfo>(url, HttpMethod.GET, RoomLevelInfo.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
         }

         @Override
         public void onSuccess(RoomLevelInfo result) {
            if(result.isSuccess()) {
               levelInfo = result;
            }

         }
      };
      HttpClient.execute(task);
   }

   @Override
   public long getRichLevelStartExp(int value) {
      if(this.levelInfo != null) {
         if(value >= 0 && value < this.levelInfo.richmap.size()) {
            RoomSingerLevel roomSingerLevel = this.levelInfo.richmap.get(value);
            return roomSingerLevel != null?roomSingerLevel.minexp:Long.MIN_VALUE;
         } else {
            return Long.MIN_VALUE;
         }
      } else {
         this.initUserConfig();
         return Long.MIN_VALUE;
      }
   }

   @Override
   public long getRichLevelEndExp(int value) {
      if(this.levelInfo != null) {
         if(value < 0 || value >= this.levelInfo.richmap.size()) {
            return Long.MAX_VALUE;
         }

         RoomSingerLevel singerLevel = this.levelInfo.richmap.get(value);
         if(singerLevel != null) {
            return singerLevel.maxexp;
         }
      }

      return Long.MAX_VALUE;
   }

   @Override
   public long getSingerExpLowerBound(int value) {
      if(this.levelInfo != null) {
         if(value >= 0 && value < this.levelInfo.singermap.size()) {
            RoomSingerLevel singerLevel = this.levelInfo.singermap.get(value);
            return singerLevel != null?singerLevel.minexp:Long.MIN_VALUE;
         } else {
            return Long.MIN_VALUE;
         }
      } else {
         this.initUserConfig();
         return Long.MIN_VALUE;
      }
   }

   @Override
   public long getSingerExpUpperBound(int value) {
      if(this.levelInfo != null) {
         if(value < 0 || value >= this.levelInfo.singermap.size()) {
            return Long.MAX_VALUE;
         }

         RoomSingerLevel singerLevel = this.levelInfo.singermap.get(value);
         if(singerLevel != null) {
            return singerLevel.maxexp;
         }
      }

      return Long.MAX_VALUE;
   }

   @Override
   public int getMaxSingerLevel() {
      return this.levelInfo != null?this.levelInfo.maxsingerlevel:40;
   }

   @Override
   public int getMaxRichLevel() {
      return this.levelInfo != null?this.levelInfo.maxrichlevel:40;
   }

   @Override
   public boolean isFansOnlyChat() {
      return this.fansOnlyFlag;
   }

   @Override
   public void setFansOnlyChat(boolean fansOnly) {
      this.fansOnlyFlag = fansOnly;
   }

   @Override
   public boolean isPrivateChat() {
      return this.privateChatFlag;
   }

   @Override
   public void setPrivateChat(boolean privateChat) {
      this.privateChatFlag = privateChat;
   }

   @Override
   public boolean isFirstLogin() {
      return this.firstLoginFlag;
   }

   @Override
   public void setFirstLogin(boolean value) {
      this.firstLoginFlag = value;
   }

   @Override
   public void cancelAccount() {
      if(this.loginInfo == null) {
         return;
      }

      StringBuilder stringBuilder = new StringBuilder();
      String modelname = Build.MODEL.contains(" ")?Build.MODEL.replaceAll(" ", ""):(TextUtils.isEmpty(Build.MODEL)?"arr":Build.MODEL);
      String flag = "one";
      String xl = "" + ScreenUtils.screenWidth + "*" + ScreenUtils.screenHeight;
      String random = AppInfo.randomId;
      String secret = Md5Helper.md5("YOUR_SIGN_SALT");
      String id = this.loginInfo.getId();
      String encodeid = Md5Helper.md5(id + "one").toUpperCase();
      // The secret is the upper-cased MD5 of two parts joined: the upper-cased MD5 of the salt,
      // then the upper-cased MD5 of the uid followed by "one". For uid U, the second part hashes
      // "Uone".
      secret = Md5Helper.md5(secret.toUpperCase() + encodeid).toUpperCase();
      stringBuilder.append("uid=").append(this.loginInfo.getId());
      stringBuilder.append("&sid=").append(this.loginInfo.getSid());
      stringBuilder.append("&dev_id=").append("show_mobile_qt");
      stringBuilder.append("&dev_name=").append("qt");
      stringBuilder.append("&src=").append(AppInfo.apkFileName);
      stringBuilder.append("&devResolution=" + xl);
      stringBuilder.append("&from=").append("show_ar");
      stringBuilder.append("&devType=").append(modelname);
      stringBuilder.append("&sx=").append(AppInfo.randomId);
      stringBuilder.append("&flag=").append(flag);
      stringBuilder.append("&sx=" + random);
      stringBuilder.append("&secret=" + secret);
      stringBuilder.append("&version=" + AppInfo.versionName);
      String encrypted = ByteCodec.encode(StringUtils.toBytes(stringBuilder.toString()));
      // The current session object is handed to AccountCancelHandler, and the session is not
      // changed here.
      RequestThread requestThread = new RequestThread(new AccountCancelHandler(this.loginInfo), LiveUrls.buildCancelUserArUrl(encrypted));
      HttpClient.execute(requestThread);
   }

   @Override
   public void setTeenagerPassword(final int op, String pwd) {
      if(this.loginInfo == null) {
         return;
      }
      String userid = this.loginInfo.getId();
      String websid = this.loginInfo.getSid();
      if(StringUtils.isNotEmpty(userid) && StringUtils.isNotEmpty(websid)) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("userid", userid);
         params.put("websid", websid);
         params.put("op", "" + op);
         params.put("pwd", pwd);
         String url = LiveUrls.buildChildModelOpUrl(params);
         HttpClient.execute(new NetRequestTask<StatusDataParser>(url, HttpMethod.GET, StatusDataParser.class) {
            @Override
            public void onFailure(String error, Throwable throwable) {
               UserInfoNotifier.notifyTeenagerPasswordSet(false, 0, error);
            }

            @Override
            public void onSuccess(StatusDataParser result) {
               if(result.isSuccess()) {
                  if(UserInfoManager.this.loginInfo != null) {
                     UserInfoManager.this.loginInfo.setIsopen("" + op);
                  }

                  UserInfoNotifier.notifyTeenagerPasswordSet(true, op, null);
               } else {
                  UserInfoNotifier.notifyTeenagerPasswordSet(false, 0, result.getStrMsg());
               }
            }
         });
      }
   }

   @Override
   public void requestTeenagerModeStatus() {
      if(this.loginInfo == null) {
         return;
      }
      String userId = this.loginInfo.getId();
      String webSid = this.loginInfo.getSid();
      if(StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(webSid)) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("userid", userId);
         params.put("websid", webSid);
         String statusUrl = LiveUrls.buildChildModelStatusUrl(params);
         NetRequestTask<StatusDataParser> task = new NetRequestTask<StatusDataParser>(statusUrl, HttpMethod.GET, StatusDataParser.class) {
            @Override
            public void onFailure(String error, Throwable throwable) {
               UserInfoNotifier.notifyTeenagerModeStatus(false, null, error);
            }

            @Override
            public void onSuccess(StatusDataParser result) {
               if(result.isSuccess()) {
                  if(UserInfoManager.this.loginInfo != null) {
                     UserInfoManager.this.loginInfo.setIsopen(result.data);
                  }

                  UserInfoNotifier.notifyTeenagerModeStatus(true, result.data, null);
               } else {
                  UserInfoNotifier.notifyTeenagerModeStatus(false, null, result.getStrMsg());
               }

            }
         };

         HttpClient.execute(task);
      }
   }

   @Override
   public void requestLiveRecordSummary() {
      if(this.loginInfo == null) {
         return;
      }
      String uid = this.loginInfo.getId();
      String sid = this.loginInfo.getSid();
      if(StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(sid)) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("userid", uid);
         params.put("websid", sid);
         String url = LiveUrls.buildLiveRecordSummaryUrl(params);
         NetRequestTask<LiveStatsParser> task = new NetRequestTask<LiveStatsParser>(url, HttpMethod.GET, LiveStatsParser.class) {
            @Override
            public void onFailure(String error, Throwable throwable) {
               UserInfoNotifier.notifyLiveRecordSummary(false, error);
            }

            @Override
            public void onSuccess(LiveStatsParser result) {
               UserInfoNotifier.notifyLiveRecordSummary(result.isSuccess(), result.getStrMsg());
            }
         };
         HttpClient.execute(task);
      }
   }

   @Override
   public boolean isOnline() {
      return this.loginInfo != null && StringUtils.isEqual("0", this.loginInfo.getOnlinestatus());
   }

   @Override
   public void exchangeShell(final String shell) {
      if(this.loginInfo == null) {
         return;
      }

      String userid = this.loginInfo.getId();
      String websid = this.loginInfo.getSid();
      if(!StringUtils.isNotEmpty(userid) || !StringUtils.isNotEmpty(websid)) {
         return;
      }

      String url = LiveUrls.buildShell2CoinUrl();
      NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(url, HttpMethod.POST, SimpleNetResult.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
            UserInfoNotifier.notifyShellExchanged(false, shell, error);
         }

         @Override
         public void onSuccess(SimpleNetResult result) {
            if(result.isSuccess() && UserInfoManager.this.isLogin() && UserInfoManager.this.loginInfo != null) {
               // On success for a logged-in user, the amount is subtracted locally: a remaining
               // balance of "500" and a shell of "120" leave "380".
               Long remain = Long.valueOf(UserInfoManager.this.loginInfo.getRemainshell());
               remain = Long.valueOf(remain.longValue() - Long.valueOf(shell).longValue());
               UserInfoManager.this.loginInfo.setRemainshell(remain.toString());
            }

            UserInfoNotifier.notifyShellExchanged(result.isSuccess(), shell, result.getStrMsg());
         }
      };
      task.addParam("userid", userid);
      task.addParam("websid", websid);
      task.addParam("shell", shell);
      HttpClient.execute(task);
   }

   @Override
   public void requestExchangeList(int page) {
      if(this.loginInfo == null) {
         return;
      }

      String userid = this.loginInfo.getId();
      String websid = this.loginInfo.getSid();
      if(!StringUtils.isNotEmpty(userid) || !StringUtils.isNotEmpty(websid)) {
         return;
      }

      HashMap<String, String> params = new HashMap<String, String>();
      params.put("userid", userid);
      params.put("websid", websid);
      params.put("pageno", String.valueOf(page));
      params.put("pagesize", "10");
      int startTime = 0;
      String endTime = "3000000000";
      params.put("startTm", String.valueOf(startTime));
      params.put("endTm", endTime);
      String url = LiveUrls.buildPayBackRecordUrl(params);
      NetRequestTask<ExchangeListResponse> task = new NetRequestTask<ExchangeListResponse>(url, HttpMethod.GET, ExchangeListResponse.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
            UserInfoNotifier.notifyExchangeList(false, null, error);
         }

         @Override
         public void onSuccess(ExchangeListResponse result) {
            UserInfoNotifier.notifyExchangeList(result.isSuccess(), result.exchangeList, result.getStrMsg());
         }
      };
      HttpClient.execute(task);
   }

   @Override
   public void requestSingerRecords(String tm) {
      if(this.loginInfo == null) {
         return;
      }

      String userid = this.loginInfo.getId();
      String websid = this.loginInfo.getSid();
      if(!StringUtils.isNotEmpty(userid) || !StringUtils.isNotEmpty(websid)) {
         return;
      }

      HashMap<String, String> params = new HashMap<String, String>();
      params.put("userid", userid);
      params.put("websid", websid);
      params.put("tm", tm);
      String url = LiveUrls.buildLiveRecordListUrl(params);
      NetRequestTask<SingerRecordListParser> task = new NetRequestTask<SingerRecordListParser>(url, HttpMethod.GET, SingerRecordListParser.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
            UserInfoNotifier.notifySingerRecords(false, null, error);
         }

         @Override
         public void onSuccess(SingerRecordListParser result) {
            UserInfoNotifier.notifySingerRecords(result.isSuccess(), result.singerRecords, result.getStrMsg());
         }
      };
      HttpClient.execute(task);
   }

   @Override
   public String getSingerLevelName(int level, int sex) {
      if(this.levelInfo != null) {
         RoomSingerLevel roomSingerLevel = this.levelInfo.singermap.get(level);
         if(roomSingerLevel != null) {
            String s = roomSingerLevel.name;
            // For levels 30 to 40 the name holds two forms split by "/": sex 1 picks the second
            // and any other sex the first. For example, "A/B" at level 35 gives "B" for sex 1.
            return level >= 30 && level <= 40?s.split("/")[sex == 1?1:0]:s;
         }
      } else {
         this.initUserConfig();
      }

      return "0星";
   }

   @Override
   public String getRichLevelName(int value) {
      // Level 0 has a fixed name that needs no table; other levels fall back to an empty string.
      if(value == 0) {
         return "新人";
      } else if(this.levelInfo != null) {
         RoomSingerLevel roomSingerLevel = this.levelInfo.richmap.get(value);
         if(roomSingerLevel != null) {
            return roomSingerLevel.name;
         }
      } else {
         this.initUserConfig();
      }

      return "";
   }

   /**
    * Logs in again with the uid and sid that the last login saved, when auto login is selected.
    * Without saved credentials it starts an anonymous session, unless a session already exists.
    */
   public void autoLogin() {
      String uid = ConfigMgr.getString("", "login_uid", "");
      String sid = ConfigMgr.getString("", "login_sid", "");
      // All three checks must pass: auto login selected, plus a stored uid and sid. onLogout
      // clears all three.
      if(ConfigMgr.getBoolean("", "login_auto_login_select", false) && StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(sid)) {
         // The type comes from login_type, which in this class only saveAccount writes.
         TYPE type = UserInfoUtil.parseLoginType(ConfigMgr.getString("", "login_type", ""));
         // Decoded with the same key that onLoginResult used to encode; after onLogout these keys
         // hold an encoded empty string.
         String name = Base64Helper.decode(ConfigMgr.getString("", "login_username_secret", ""), "UTF-8", "YOUR_KEY");
         String pwd = Base64Helper.decode(ConfigMgr.getString("", "login_password_secret", ""), "UTF-8", "YOUR_KEY");
         // Goes through the guarded login, so repeat calls are dropped while quickLoginTask is
         // set.
         this.login(name, pwd, type, uid, sid);
      } else if(this.loginInfo == null) {
         // The anonymous fallback runs only when there is no session at all; an existing session,
         // anonymous or not, is left alone.
         this.anonyLogin();
      }
   }

   /**
    * Keeps the value that the SMS request returned, which the reset-password request sends back.
    */
   public void saveVerifyCode(String code) {
      this.verifyCode = code;
   }

   public String getVerifyCode() {
      return this.verifyCode;
   }

   /**
    * True after an account login was started from the login page, until the page shows its toast.
    */
   public boolean isShowLoginToast() {
      return this.showLoginToast;
   }

   public void setShowLoginToast(boolean show) {
      this.showLoginToast = show;
   }

   /**
    * Register and one-key login open the same carrier page; these flags say which one started it.
    */
   public void setRegister(boolean register) {
      this.registerEntry = register;
   }

   public void setOneKeyLogin(boolean oneKeyLogin) {
      this.oneKeyLoginEntry = oneKeyLogin;
   }

   /**
    * A failed carrier page falls back to registering when registering opened it.
    */
   public boolean shouldJumpToRegist() {
      return this.registerEntry;
   }

   /**
    * The failure toast is shown when one-key login was started from the login page.
    */
   public boolean shouldShowLoginError() {
      return this.oneKeyLoginEntry;
   }

   /**
    * Stores the refreshed account under the keys that the start sequence restores it from.
    */
   private void saveAccount() {
      // Anonymous sessions are never persisted, so the stored account survives a fall back to
      // anonymous.
      if(this.loginInfo == null || this.loginInfo.getType() == TYPE.ANONY) {
         return;
      }
      ConfigMgr.setString("", "login_uid", this.loginInfo.getId(), false);
      ConfigMgr.setString("", "login_sid", this.loginInfo.getSid(), false);
      ConfigMgr.setString("", "login_nickname", this.loginInfo.getNickName(), false);
      ConfigMgr.setString("", "login_headpic", this.loginInfo.getHeadPic(), false);
      ConfigMgr.setString("", "login_type", this.loginInfo.getType().name(), false);
   }

   /**
    * Sends the user's chat flags to the backend.
    */
   private void postChatFlag(String websid, HashMap<String, String> params) {
      // The flags go into the URL, and the session id is added below as a request parameter. The
      // reply is only logged, so observers are not told about success or failure.
      NetRequestTask<SimpleNetResult> task = new NetRequestTask<SimpleNetResult>(LiveUrls.buildModifyFocusChatFlagUrl(params), HttpMethod.POST, SimpleNetResult.class) {
         @Override
         public void onFailure(String error, Throwable throwable) {
            AppLogger.error(LOG_TAG, "postChatFlag failed: " + error);
         }

         @Override
         public void onSuccess(SimpleNetResult result) {
            AppLogger.info(LOG_TAG, "postChatFlag: " + result.isSuccess());
         }
      };
      task.addParam("websid", websid);
      HttpClient.execute(task);
   }

   /**
    * Receives user events once registerObserver attaches it. Some handlers clear in-flight guards,
    * some patch balances and teenager mode on loginInfo, and onLogoutFinished resets the session.
    */
   UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
      @Override
      public void onSmsCodeSent(boolean isSuccess, String errorMsg, String extraInfo) {
         // Reopens requestVerifyCode whether or not the code was sent.
         UserInfoManager.this.smsCodeTask = null;
      }

      @Override
      public void onAssetDoneFlag(boolean isSuccess, boolean statusCode, String message) {
      }

      @Override
      public void onLoginInfoLoaded(boolean b, LoginInfo loginInfo) {
      }

      @Override
      public void onLoginInfoResult(boolean isSuccess, LoginInfo loginInfo, String errorMsg) {
         // A successful profile result resets the retry count. Failures whose message is exactly
         // the login-verification failure text force a full logout through RoomManager, and any
         // other failure is shown as a toast.
         if(isSuccess) {
            UserInfoManager.this.loginRetryCount = 0;
            UserInfoManager.this.onSessionReset();
         } else if(errorMsg.equals("登录验证失败")) {
            RoomManager.getUserInfoMgr().onLogout();
         } else {
            ToastUtils.show(errorMsg);
         }

      }

      @Override
      public void onLoginKickOut() {
         // Reports a forced kick-out as a successful logout.
         UserInfoNotifier.notifyLogoutFinished(true, null);
      }

      @Override
      public void onUserCountLoaded(boolean isSuccess, UserInfoCntInfo userInfoCntInfo, String errorMsg) {
      }

      @Override
      public void onLogoutFinished(boolean isSuccess, LoginInfo loginInfo) {
         // Only a successful logout resets to anonymous; on failure the current session stays as
         // it is.
         if(isSuccess) {
            UserInfoManager.this.resetLoginState();
         }

      }

      @Override
      public void onConsumeLoaded(boolean isSuccess, ConsumeInfo consumeInfo, String errorMsg) {
      }

      @Override
      public void showPlumes(ArrayList<Plume> info) {
         AppLogger.error(this.getClass().getName(), "IUserInfoObserver_Plume");
         // Each count is clamped to the 0 to 99 range: 150 becomes "99", -3 becomes "0", and 0
         // stays "0". Only gid "60" and "91" update the session, and other gids are skipped.
         if(info.size() != 0 && UserInfoManager.this.loginInfo != null) {
            for(int i = 0; i < info.size(); ++i) {
               Plume plume = info.get(i);
               String plumeType = plume.getGid();
               // A count that is not a number makes parseInt throw, which stops the rest of the
               // list.
               int count = Integer.parseInt(plume.getCnt());
               String bumpCount = "0";
               if(count > 0 && count <= 99) {
                  bumpCount = "" + count;
               } else if(count > 99) {
                  bumpCount = "99";
               } else if(count < 0) {
                  bumpCount = "0";
               }

               if("60".equals(plumeType)) {
                  UserInfoManager.this.loginInfo.setFlowercnt(bumpCount);
               } else if("91".equals(plumeType)) {
                  UserInfoManager.this.loginInfo.setGoldflowercnt(bumpCount);
               }
            }

         }
      }

      @Override
      public void onDanmakuSent(boolean isSuccess, String coin, String extraInfo) {
         // Replaces the coin balance with the returned value, but only when that value is numeric.
         if(isSuccess && StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin) && UserInfoManager.this.loginInfo != null) {
            UserInfoManager.this.loginInfo.setCoin(coin);
         }

      }

      @Override
      public void onAssetCountResult(boolean a, int number) {
      }

      @Override
      public void onNoticeLoaded(boolean b, GetSysNoticeInfo getSysNoticeInfo, String s) {
      }

      @Override
      public void onNoticeUpdated(boolean b, GetSysNoticeInfo getSysNoticeInfo, String s) {
      }

      @Override
      public void onAssetClosePair(boolean isSuccess, String coin, String extraInfo) {
         // Adds to the balance instead of replacing it, and only when both the balance and the
         // amount are numeric: "200" plus "50" gives "250".
         if(isSuccess && StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin) && UserInfoManager.this.loginInfo != null && StringUtils.isNumeric(UserInfoManager.this.loginInfo.getCoin())) {
            int add = Integer.parseInt(UserInfoManager.this.loginInfo.getCoin()) + Integer.parseInt(coin);
            UserInfoManager.this.loginInfo.setCoin(String.valueOf(add));
         }

      }

      @Override
      public void onAssetTriple(boolean b, String s, String s1, String s2) {
      }

      @Override
      public void onPresentsLoaded(boolean b, List<PressentInfo> pressList, String s) {
      }

      @Override
      public void onMoneyLoaded(boolean a, List<MoneyInfo> b, String message) {
      }

      @Override
      public void onPhotosLoaded(boolean isSuccess, List<MyPhotoBean> myPhotoBeans, String errorMsg, ClothingSize size) {
      }

      @Override
      public void onAssetFinishPair(boolean isSuccess, String coin, String extraInfo) {
         // Replaces the coin balance, like onDanmakuSent.
         if(isSuccess && StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin) && UserInfoManager.this.loginInfo != null) {
            UserInfoManager.this.loginInfo.setCoin(coin);
         }

      }

      @Override
      public void onRegisterResult(boolean isSuccess, LoginInfo loginInfo, String errorMsg) {
         // Reopens register whatever the result.
         UserInfoManager.this.mobileRegisterTask = null;
      }

      @Override
      public void onNoticeCountLoaded(boolean a, boolean b, String c) {
      }

      @Override
      public void onAssetHeld(boolean b, String s, String s1) {
      }

      @Override
      public void onShellCountLoaded(boolean isSuccess, boolean isSender, int coin, String extraInfo) {
         // Writes the count into whatever session RoomManager returns, and onHasPasswordLoaded
         // below does the same.
         if(isSuccess && RoomManager.getUserInfoMgr().getLoginInfo() != null) {
            RoomManager.getUserInfoMgr().getLoginInfo().setShell(String.valueOf(coin));
         }

      }

      @Override
      public void onMountsLoaded(boolean b, List<MountInfo> mountInfos, String s) {
      }

      @Override
      public void onIdlePresentsLoaded(boolean b, List<PressentInfo> pressList, String s) {
      }

      @Override
      public void onPasswordRetrieved(boolean isSuccess, String errorMsg) {
         // Reopens resetPassword whatever the result.
         UserInfoManager.this.mobileLoginTask = null;
      }

      @Override
      public void onNoticesLoaded(boolean a, List<GetSysNoticeInfo> b, String message) {
      }

      @Override
      public void onAssetIdle(boolean b, String s, String s1) {
      }

      @Override
      public void onAssetCloseFlagResult(boolean b, boolean sendRestricted, int closeRemaining, String s) {
      }

      @Override
      public void onAssetExitPair(boolean b, String s, String s1) {
      }

      @Override
      public void onAssetCloseFlagError(boolean a, boolean flag, String message) {
      }

      @Override
      public void onAssetGonePair(boolean b, String s, String s1) {
      }

      @Override
      public void onHeldPresentsLoaded(boolean b, List<PressentInfo> pressList, String s) {
      }

      @Override
      public void onRoomAdminSet(boolean a, boolean b, String message) {
      }

      @Override
      public void onTeenagerModeStatus(boolean isSuccess, String isLocked, String extraInfo) {
         if(isSuccess && StringUtils.isNotEmpty(isLocked)) {
            if(UserInfoManager.this.loginInfo != null) {
               UserInfoManager.this.loginInfo.setIsopen(isLocked);
            }
         } else if(UserInfoManager.this.loginInfo != null) {
            UserInfoManager.this.loginInfo.setIsopen("0");
         }

      }

      @Override
      public void onAvatarUploaded(boolean a, Bitmap b, String c, String message) {
      }

      @Override
      public void onNoticesRefreshed(boolean b, List<GetSysNoticeInfo> a, String message) {
      }

      @Override
      public void onExchangeRecordsLoaded(boolean a, List<DrillExchangeRecordInfo> b, String message) {
      }

      @Override
      public void onConsumesUpdated(boolean b, List<ConsumeInfo> a, String message) {
      }

      @Override
      public void onAssetFlagError(boolean isSuccess, boolean isSender, String errorMsg) {
      }

      @Override
      public void onAssetExitFlag(boolean isSuccess, boolean flag, String message) {
      }

      @Override
      public void onHasPasswordLoaded(boolean isSuccess, boolean isSender, int coin, String extraInfo) {
         if(isSuccess && RoomManager.getUserInfoMgr().getLoginInfo() != null) {
            RoomManager.getUserInfoMgr().getLoginInfo().setShell(String.valueOf(coin));
         }

      }

      @Override
      public void onMapLoaded(boolean isSuccess, HashMap<String, String> extraInfo, String errorMsg) {
         if(isSuccess) {
            UserInfoManager.this.userExtraMap = extraInfo;
         }

         if(RoomManager.getUserInfoMgr().isLogin() && extraInfo == null) {
            UserInfoManager.this.userExtraMap = new HashMap<String, String>();
         }

         UserInfoManager.this.extraInfoTask = null;
      }

      @Override
      public void onTeenagerPasswordSet(boolean isSuccess, int code, String message) {
         // A successful password change is passed on as a mode status whose value is the op code
         // as text.
         if(isSuccess) {
            UserInfoNotifier.notifyTeenagerModeStatus(true, String.valueOf(code), "");
         }

      }
   };


   private LastSendGift lastSendGift;
   /**
    * Created lazily by getVideoPlayInfo.
    */
   private VideoPlayInfo videoPlayInfo;
   /**
    * Wall-clock time of the last successful profile refresh; it stays 0 before the first one.
    */
   private long lastRefreshTime;
   private String verifyCode;
   /**
    * Raised by the account login; the login page reads and lowers it through isShowLoginToast and
    * setShowLoginToast.
    */
   private boolean showLoginToast;
   private boolean registerEntry;
   private boolean oneKeyLoginEntry;

   /**
    * Stores the black list the server sends, as comma-separated text, in preferences, and fills
    * BackListCache from it when the cache is empty.
    */
   CommonResultAdapter backListObserver = new CommonResultAdapter() {
      @Override
      public void onOperationMessage(boolean isSuccess, String result) {
         super.onOperationMessage(isSuccess, result);
         PrefCache prefCache = new PrefCache(MainActivity.getCurrentActivity());
         AppLogger.error("backlist", "isSuccess=" + isSuccess);
         if(isSuccess) {
            // A non-empty list is saved as is, an empty one as "-1", and a failure stores an empty
            // string, so readers can tell the three cases apart.
            if(!TextUtils.isEmpty(result)) {
               prefCache.putString("backList", result);
               // The cache is filled only while it is empty: "12,34" adds "12" and "34", but a
               // cache that already holds entries is left unchanged even if the new list differs.
               if(BackListCache.get().size() <= 0 && !TextUtils.isEmpty(result)) {
                  String[] split = result.split(",");

                  for(int i = 0; i < split.length; ++i) {
                     BackListCache.get().add(split[i]);
                  }
               }
            } else {
               prefCache.putString("backList", "-1");
            }
         } else {
            prefCache.putString("backList", "");
         }

      }
   };
}
