/*
 * Shows a small wrap-content loading popup built from one inflated layout, centred over whichever
 * parent view is passed to showAtCenter. The constructor inflates the layout and then calls
 * initWindow, which reads the touchable flag for both focus and outside-touch, so a changed flag
 * only takes effect when initWindow runs again.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zenrevik.qingtian.R;

public class LoadingPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    View loadingView=null;
    boolean touchable=true;
    
    public LoadingPopupWindow(Context context) {
        super(context);

        this.context = context;
        loadingView = LayoutInflater.from(this.context).inflate(R.layout.kwjx_quku_loading, null);
        initWindow();
    }
    
    public void initWindow()
    {
        this.setFocusable(touchable);
        this.setOutsideTouchable(touchable);
        // A non-null background lets touches outside the window reach it, so it can close when
        // tapped outside.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(loadingView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    public void showAtCenter(View parent)
    {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
