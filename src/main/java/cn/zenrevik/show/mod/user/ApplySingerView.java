/*
 * Declares the user-centre operations a module implementation must supply: requests keyed by
 * cookie, user id and singer id, paged loads, and a few synchronous reads such as isFocused,
 * isRoomManager and getProvinces. Because it extends AccompanyDownloader, implementations also
 * carry registerObserver and unregisterObserver. Callers can attach observers before issuing the
 * void requests, whose signatures give them no direct result.
 */
package cn.zenrevik.show.mod.user;

import android.graphics.Bitmap;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user-centre requests (profile, follows, fans, bills, contribution lists, uploads, share
 * packets). Through AccompanyDownloader it must also provide registerObserver and unregisterObserver.
 */
public interface ApplySingerView extends AccompanyDownloader {

    void getRoomTodayContributionList(String cookie, String userid, String singerUid);
    void requestUserPageInfo(String cookie, String userid, String uid, String singerUid);
    void requestGiftWall(String singerUid);
    void setOnlineStatus(String status);
    void openSharePacket(String redPackId);
    void loadRoomManagers(String singerUid);
    void setLocationSwitch(boolean enabled);
    void loadHourRank(String singerUid, boolean fromRoomLive);
    void loadRecommendSingers(String uid, String pageno, String pagesize);
    void updateRoomManagers(String uid, String type);
    void focusOrCancelFocus(String cookie, String userid, String singerUid, String type);
    void requestBlackList(String userid, String cookie, String pageno, String pagesize);
    void loadPkRank(boolean pkMode, String cookie, String userid, String singerUid);
    /**
     * Paging here uses int page and limit, while loadRecommendSingers and requestBlackList take
     * page number and size as strings, so callers must convert to match each signature.
     */
    void requestGiftRecords(boolean isRefresh, String cookie, String userid, int page, int limit);
    void updateFocusUid(String type, String singerUid);
    void loadManagedSingers(String userid, String cookie, int page, int limit);
    /**
     * The boolean and list getters return values synchronously, unlike the void requests, and take
     * no cookie or session argument.
     */
    boolean isFocused(String uid);
    void requestAreaData();
    /**
     * getBillList takes two separate int selectors, billType and type, so callers must pass both;
     * tm is a string and isUp a flag beside page and limit.
     */
    void getBillList(int billType, String cookie, String userid, int type, String tm, int page, int limit, boolean isUp);
    void loadFocusUidList(String cookie, String userid);
    void manageAdmin(String userid, String cookie, String tid, String type);
    void getMyFocusList(boolean isRefresh, String cookie, String userid, int page, int limit);
    void getFansRank(int reqFlag, String userId, String type);
    /**
     * getProvinces returns a plain array while getCities returns BankDataBean entries, so the two
     * area lists come in different shapes; requestAreaData is the void call in the same group.
     */
    String[] getProvinces();
    ArrayList<String> getFocusUidList();
    void useCar(long gid);
    /**
     * uploadImage takes an in-memory Bitmap rather than a file path, along with a type string and
     * a fromType int.
     */
    void uploadImage(String cookie, String userid, String type, Bitmap bitmap, int fromType);
    boolean isRoomManager(String uid);
    void getUserInfo(String userId);
    void operateBlackList(String userid, String cookie, String type, String op, String tid);
    void getMyFansList(String cookie, String userid, int page, int limit);
    /**
     * Changed profile fields travel as a map of string keys to string values, with the cookie
     * passed separately.
     */
    void modifyUserInfo(String cookie, HashMap<String, String> params);
    boolean isLocationSwitchOn();
    void loadCarList();
    void clearRoomManagers();
    void loadFamilyEntrance();
    void checkNewUserSharePacket();
    void checkSharePackets();
    void getRecordContributionList(String cookie, String userid, String singerUid);

    List<BankDataBean> getCities();
}
