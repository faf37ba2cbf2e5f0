/*
 * Helpers for screens: a dialog that asks before using a mobile network, and factories that
 * inflate the shared title bar, loading and tip layouts without attaching them to the container.
 * Each factory returns null when a required argument is null.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;

public class ViewUtils {
    /**
     * 非wifi网络提示框确认回调接口
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * 先判断当前执行的Activity，然后弹出非wifi网络提示
     */
    public static void checkWifiOnly(final Context context, final OnConfirmListener listener) {
        if (context == null) {
            return;
        }
        // No dialog is shown for a null context or an Activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        UiUtils.showMobileNetworkDialog(context, new UiUtils.OnNetworkChoiceListener() {

            @Override
            public void onChoice(int choice) {
                // Only choice 0 acts. The key is written false before the listener runs and
                // written false again, with the last argument true, after it; with no listener
                // only the first write happens.
                if (choice == 0) {
                    ConfigMgr.setBoolean("", "audition_use_only_wifi_enable", false, false);
                    if (listener != null) {
                        listener.onConfirm();
                        ConfigMgr.setBoolean("", "audition_use_only_wifi_enable", false, true);
                    }
                }

            }
        });
    }

    /**
     * 创建通用的标题栏
     */
    public static View createTitleBar(LayoutInflater inflater, ViewGroup container, String titleName) {
        if(inflater == null || container == null || titleName == null){
            return null;
        }
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // must add the returned view itself.
        View title = inflater.inflate(R.layout.kw_titlebar_v2, container,false);
        KwTitleBar ktb_title = (KwTitleBar) title.findViewById(R.id.ktb_header);
        ktb_title.setTitle(titleName).setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // The back button closes the topmost fragment through FragmentControl.
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        return title;
    }

    /**
     * 创建通用的加载view
     */
    public static View createLoadingView(LayoutInflater inflater, ViewGroup container, Context context) {
        // Returns null if any of the three arguments is null.
        if(inflater == null || container == null || context == null){
            return null;
        }
        return inflater.inflate(R.layout.online_loading, container, false);
    }

    /**
     * 创建通用的tip view
     */
    public static View createTipView(LayoutInflater inflater, ViewGroup container) {
        if(inflater == null || container == null){
            return null;
        }
        return inflater.inflate(R.layout.online_tip_view, container, false);
    }
}
