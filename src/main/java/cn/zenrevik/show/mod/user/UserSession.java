package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.core.manager.AccompanyDownloader;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.user.VideoPlayInfo;

import java.util.HashMap;

/**
 * Holds the logged-in user's state. Through AccompanyDownloader, implementers also provide
 * registerObserver and unregisterObserver.
 */
public interface UserSession extends AccompanyDownloader {

    void clearSession();
    void clearLogin();
    void clearHistory();
    void clearUserData();

    void setUserId(long userId);
    void setNickname(String name);

    void setAvatar(String color, String tag, String icon);
    void setAutoLogin(boolean flag);
    void setSignature(String tag, String sign, String des, String location);
    void setLocation(String country, String city, String region, String street);
    void setPhone(String phone);
    void setGender(String sex);
    void setSecret(String token);
    void setAddress(String province, String city, String address, String code,String phone);
    void setBirthday(String time);
    void setCity(String city);
    void setLevel(String type, int level);

    void setMode(int mode);
    void setToken(String type, String token);
    void setNotify(boolean notify);
    void setLoggedIn(boolean b);
    void setRecording(boolean b);
    void setVisible(boolean b);
    void putText(int key,String value);

    void setMuteAll(boolean b);
    void setOnline(boolean b);
    void login(String appPkg, String appVer, LoginInfo.TYPE loginType, String loginPath,String loginData);
    void onLogout();
    void saveUserData();
    boolean isReady();
    boolean isHost();
    boolean isRegistered();
    boolean isVip();
    boolean isMuted();
    boolean isFrozen();
    boolean isFollowed();
    boolean isBlocked();
    long getCounter(int mode);
    String getUserId();

    String getText(int type,int index);
    String getRegion();
    String getSessionId();
    String getDeviceId();
    String getLabel(int index);
    HashMap<String, String> getExtras();
    VideoPlayInfo getPlayInfo();
    LoginInfo getLoginInfo();
    /**
     * saveLoginInfo and updateLoginInfo are separate operations; callers choose which one applies.
     */
    void saveLoginInfo(LoginInfo loginInfo);
    void updateLoginInfo(LoginInfo loginInfo);
    int getRank();
    int getLevelCount();
    /**
     * Receives the login outcome. loginInfo belongs to that attempt and is passed along with the
     * flag, whether or not the login succeeded.
     */
    void onLoginResult(boolean ret, LoginInfo loginInfo);

    long getDuration(int index);
    long getSeconds(int index);
    long getTimestamp(int index);

    long getLastActive();
    void resetState();
    void onStart();
    void onStop();
    void onFinish();
    void onSessionExpired();
    void onTokenRefresh();

    /**
     * Still abstract, so every implementer must keep providing it while it stays declared.
     */
    @Deprecated
    int getLegacyCode();
}
