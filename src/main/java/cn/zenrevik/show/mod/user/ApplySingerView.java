package cn.zenrevik.show.mod.user;

import android.graphics.Bitmap;

import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.applysinger.BankDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Methods a screen implements to be driven by its presenter. Through AccompanyDownloader it must
 * also provide registerObserver and unregisterObserver.
 */
public interface ApplySingerView extends AccompanyDownloader {

    void addItem(String tag, String hint, String cmd);
    void addRecord(String id, String name, String des, String time);
    void closeItem(String id);
    void hideItem(String tag);
    void openItem(String id);
    void removeItem(String id);
    void setEnabled(boolean showcount);
    void setFlag(String id, boolean focused);
    void setLabel(String id, String item, String status);
    void setText(String id, String text);
    void setTag(String id, String item, String value, String file);
    /**
     * The regexp is passed together with the error text, so a view can show the rule the input
     * failed.
     */
    void showError(String id, String item, String errorString,String regexp);
    void showOutcome(boolean result, String status, String msg, String notice);
    void showState(boolean result, String title, String subtitle, int status, int expand);
    void updateItem(String tag, String value);
    void updatePage(String id, String tag, int expand, int status);
    boolean hasItem(String id);
    void onLoadComplete();
    void showRoomInfo(int level, String remark, String mark, int anchorType, String name, int isChecked, int verifyStatus, boolean isUpdate);
    void showBindResult(String msg, String lastAddedItem);
    void setAddress(String province, String city, String town, String street);
    void showStatus(boolean result, String mark, String remark, int expand, int anchorType);
    void showResult(int applyResult, String msg, String userID);
    String[] getNames();
    ArrayList<String> getItems();
    void showTime(long interval);
    void showCover(String mark, String title, String note, Bitmap bitmap, int type);
    boolean isCached(String id);
    void showMessage(String msg);
    void showShareInfo(String url, String icon, String save, String msg, String response);
    void showPage(String tag, String note, int downloadType, int cost);
    void setUserData(String id, HashMap<String, String> items);
    boolean isRunning();
    /**
     * Lifecycle hooks are declared here, so every implementer must handle each one, even with an
     * empty body.
     */
    void onReady();
    void onPause();
    void onResume();
    void onDestroy();
    void onRefresh();
    void showDetail(String item, String id, String descript);

    List<BankDataBean> getBankList();
}
