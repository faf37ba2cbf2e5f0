package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;

import java.util.List;

/**
 * 咖啡听歌数据接口
 *
 */
public interface CoffeeSongsView {
    /**
     * 打开登录页
     */
    void openLogin(boolean fromVisitor);

    /**
     * 出错/提示
     */
    void showMessage(String message);

    /**
     * 设置列表
     */
    void showSongs(List<CoffeeSongs> datas,
                   int curIdx, int Prerpos);

    /**
     * Navigation commands and value setters. The int arguments are passed through as given, and
     * this interface fixes no units or ranges for them.
     */
    void openSetting();

    void setProgress(int pos);

    void setStatus(int status);

    void setPosition(int pos);

    void startOneKeyLogin();

    void openGiftSetting();

    void refresh();

    void openMvActivity(Context context, Bundle bundle);

    void showLoginPopup(Context context, View view);

    void returnToHall();

    void openBeautySetting();
}
