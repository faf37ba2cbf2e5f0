/*
 * Shows a wrap-content popup holding the loading layout, centred over an anchor view. The
 * constructor inflates the layout before it calls setupWindow, which needs loadingView to exist.
 * The focusable field sets both focus and outside touch, so a tap outside the popup closes it.
 */
package cn.zenrevik.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zenrevik.qingtian.R;

/**
 * 加载正在获取数据的弹窗
 */
public class LoadingPopupWindow extends PopupWindow implements View.OnClickListener {
    View loadingView = null;
    boolean focusable = true;
    private Context context = null;

    public LoadingPopupWindow(Context context) {
        super(context);
        this.context = context;
        loadingView = LayoutInflater.from(this.context).inflate(R.layout.quku_loading, null);
        setupWindow();
    }

    public void setupWindow() {
        setFocusable(focusable);
        setOutsideTouchable(focusable);
        // The empty drawable gives the window a background, which older platform versions require
        // before an outside touch will dismiss a PopupWindow.
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(loadingView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAtCenter(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
