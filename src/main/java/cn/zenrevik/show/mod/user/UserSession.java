/*
 * Declares the session and account operations of the user module: password, third-party and
 * anonymous login, logout and account cancellation, verification-code, registration and
 * password-reset flows. It also holds setter and getter pairs for flags such as first login,
 * policy agreement, private chat and fans-only chat, plus lookups for level tables, token, session
 * id and server time. Extending AccompanyDownloader adds registerObserver and unregisterObserver.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.user.VideoPlayInfo;

import java.util.HashMap;

public interface UserSession extends AccompanyDownloader {

    void cancelAccount();
    void clearLogin();
    void clearHistory();
    void anonyLogin();

    void setServerTime(long time);
    /**
     * One of two login overloads: this one takes only name and password, while the longer one adds
     * a LoginInfo.TYPE plus uid and sid.
     */
    void login(String name, String pwd);

    void setFansChatFlag(boolean on);
    void updatePassword(String uid, String sid, String oldPwd, String newPwd);
    void checkXiaomiUnionId(String unionId);
    void onWxAuthCode(String code);
    void requestSingerRecords(String tm);
    void resetPassword(String mobile, String code, String password, String tm);
    void exchangeShell(String shell);
    void bindUnionId(String unionId);
    void requestVerifyCode(String mobile, int type);

    void requestExchangeList(int page);
    void setUserToken(String token);
    void setFansOnlyChat(boolean fansOnly);
    void setUnionIdLoginPending(boolean b);
    void setFirstLogin(boolean b);
    void setPolicyAgreed(boolean b);

    void setPrivateChat(boolean b);
    void setChatFlag(boolean on);
    void login(String name, String pwd, LoginInfo.TYPE loginType, String uid,String sid);
    void onLogout();
    void register(String mobile, String code, String password, String nickname, String tm);
    void requestFirstPayGift(String userId, String sessionId, String giftBagId);
    void setTeenagerPassword(int op, String pwd);
    void requestTeenagerModeStatus();
    boolean isDenyMessageOn();
    boolean isTeenagerModeOn();
    boolean isOnline();
    boolean isFansOnlyChat();
    boolean isFirstLogin();
    boolean isPolicyAgreed();
    boolean isPrivateChat();
    boolean isLogin();
    /**
     * Rich-level data is looked up by index: start and end experience come from
     * getRichLevelStartExp and getRichLevelEndExp and the label from getRichLevelName, alongside
     * getMaxRichLevel.
     */
    long getRichLevelStartExp(int index);
    String getUserToken();

    /**
     * Singer level names depend on sex as well as level, unlike getRichLevelName, which takes only
     * an index.
     */
    String getSingerLevelName(int level,int sex);
    String getSavedLoginUid();
    String getCurrentUserId();
    String getSessionId();
    String getRichLevelName(int index);
    HashMap<String, String> getExtras();
    VideoPlayInfo getVideoPlayInfo();
    LoginInfo getLoginInfo();
    /**
     * saveLoginInfo only keeps the info; thirdPartyLogin logs in with its QQ or Weibo access token.
     */
    void saveLoginInfo(LoginInfo loginInfo);
    void thirdPartyLogin(LoginInfo loginInfo);
    int getMaxSingerLevel();
    int getMaxRichLevel();
    /**
     * onLoginResult takes the outcome and a LoginInfo as arguments, so it is an entry point for
     * reporting a finished login rather than a request.
     */
    void onLoginResult(boolean ret, LoginInfo loginInfo);

    long getRichLevelEndExp(int index);
    /**
     * Singer experience bounds are also looked up by index, paired with getMaxSingerLevel.
     */
    long getSingerExpUpperBound(int index);
    long getSingerExpLowerBound(int index);

    long getServerTime();
    void requestLiveRecordSummary();
    void onPaySuccess();
    void toggleDenyMessage();
    void initUserConfig();
    void requestLogout();
    void refreshUserInfo();

    /**
     * Deprecated, unlike the boolean queries isLogin and isOnline.
     */
    @Deprecated
    int getLoginStatus();
}
