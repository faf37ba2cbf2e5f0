/*
 * Routes an external launch intent to a page. It reads PageType from the extras and caches the
 * channel extra in AppInfo.cachedId. When the app type is not 0, it opens a live room by RoomID, a
 * web page by url, or does nothing for UserCentre. Invalid input shows a toast and closes the top
 * fragment.
 */
package cn.zenrevik.show.mod.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;

public class PageRouter {
    public static void route(Activity activity, Intent intent) {
        Bundle args = intent.getExtras();
        // A missing PageType becomes empty, which reaches the final else and is rejected.
        String pageType = args.getString("PageType", "");
        AppInfo.cachedId = (args.getString("channel"));
        // App type 0 is treated as a bad app code and aborts before PageType is checked. The
        // channel has already been cached by then.
        if (AppConfig2.getAppType() == 0) {
            ToastUtils.show("AppCode传入有误");
            FragmentControl.getInstance().closeTopFragment();
        } else {
            if (pageType.equals("LiveRoom")) {
                String roomID = args.getString("RoomID");
                if (StringUtils.isNotEmpty(roomID)) {
                    activity.findViewById(R.id.MainRootView).setBackgroundResource(
                            R.color.black);
                    try {
                        // Any open live room is closed first, so the new room replaces it.
                        FragmentControl.getInstance().closeLiveRoom();
                        Singer singer = new Singer();
                        // A non-numeric RoomID throws NumberFormatException, which is caught
                        // below. For example, "abc" shows the room-number error, while "1234"
                        // becomes singer id 1234.
                        singer.setId(Long.parseLong(roomID));
                        int positionInList = args.getInt("positionInList", -1);
                        // positionInList defaults to -1. List position and homeTabCategoryType are
                        // set only when the caller supplies a position of 0 or more.
                        if (positionInList >= 0) {
                            singer.setPositionInList(positionInList);
                            singer.homeTabCategoryType = args.getInt("homeTabCategoryType", -1);
                        }
                        JumpUtils.jumpToSinger(singer, true);
                    } catch (Exception e) {
                        ToastUtils.show("房间号传入有误");
                        FragmentControl.getInstance().closeTopFragment();
                    }
                } else {
                    ToastUtils.show("房间号传入有误");
                    FragmentControl.getInstance().closeTopFragment();
                }
            } else if (pageType.equals("UserCentre")) {
            } else if (pageType.equals("WebPage")) {
                String url = args.getString("url");
                // An empty url does nothing, with no toast and no fragment closed, unlike the room
                // case.
                if (StringUtils.isNotEmpty(url)) {
                    String title = args.getString("title");
                    // When the extras are absent, isShowTitle defaults to true and isBgTransparent
                    // to false.
                    boolean isShowTitile = args.getBoolean("isShowTitle", true);
                    boolean isBgTransparent = args.getBoolean("isBgTransparent", false);
                    JumpUtils.openWebFragment(url, title, isShowTitile, isBgTransparent);
                }
            } else {

                ToastUtils.show("PageType传入有误");
                FragmentControl.getInstance().closeTopFragment();
            }
        }
    }
}
