/*
 * Prepares a host activity for swipe-back. It clears the window and decor view backgrounds,
 * inflates a SwipeBackLayout from a layout resource, and hands that layout the activity when
 * asked. initSwipeBackLayout must run before attachToActivity, because the layout field stays null
 * until it does.
 */
package cn.zenrevik.show.ui.view.swipebacklayout.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.view.swipebacklayout.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private MainActivity activity;
    private SwipeBackLayout swipeBackLayout;


    public SwipeBackActivityHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void initSwipeBackLayout() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除默认的Background背景（主要是绘制透明背景间的透明背景）
        activity.getWindow().getDecorView().setBackgroundDrawable(null);//去除
        // Inflated with a null parent, so the layout is not yet part of any view tree; joining the
        // activity is left to attachToActivity.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.kwjx_swipeback_layout, null);
    }

    public void attachToActivity() {
        // Throws NullPointerException if initSwipeBackLayout has not run yet.
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
