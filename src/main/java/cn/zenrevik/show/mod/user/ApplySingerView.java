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
    void removeItem(String id);
    void setLocationSwitch(boolean enabled);
    void setFlag(String id, boolean focused);
    void setLabel(String id, String item, String status);
    void setText(String id, String text);
    void focusOrCancelFocus(String cookie, String userid, String singerUid, String type);
    void requestBlackList(String userid, String cookie, String pageno, String pagesize);
    void loadPkRank(boolean pkMode, String cookie, String userid, String singerUid);
    void requestGiftRecords(boolean isRefresh, String cookie, String userid, int page, int limit);
    void updateItem(String tag, String value);
    void loadManagedSingers(String userid, String cookie, int page, int limit);
    boolean hasItem(String id);
    void requestAreaData();
    void getBillList(int billType, String cookie, String userid, int type, String tm, int page, int limit, boolean isUp);
    void showBindResult(String msg, String lastAddedItem);
    void writeBindResult(String userid, String cookie, String tid, String type);
    void showStatus(boolean result, String mark, String remark, int expand, int anchorType);
    void getFansRank(int reqFlag, String userId, String type);
    String[] getProvinces();
    ArrayList<String> getFocusUidList();
    void showTime(long interval);
    void uploadImage(String cookie, String userid, String type, Bitmap bitmap, int fromType);
    boolean isCached(String id);
    void getUserInfo(String userId);
    void showShareInfo(String url, String icon, String save, String msg, String response);
    void getMyFansList(String cookie, String userid, int page, int limit);
    void modifyUserInfo(String cookie, HashMap<String, String> params);
    boolean isLocationSwitchOn();
    void refresh();
    void onPause();
    void refreshWallet();
    void requestAfterLogin();
    void refreshUserPage();
    void getRecordContributionList(String cookie, String userid, String singerUid);

    List<BankDataBean> getCities();
}
