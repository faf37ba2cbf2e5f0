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
     * 隐藏/显示加载
     */
    void setLoading(boolean isLoading);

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
     * Playback commands. The int arguments are passed through as given, and this interface fixes
     * no units or ranges for them.
     */
    void stop();

    void setProgress(int pos);

    void setStatus(int status);

    void setPosition(int pos);

    void play();

    void pause();

    void refresh();

    void initWithBundle(Context context, Bundle bundle);

    void attachView(Context context, View view);

    void next();

    void release();
}
