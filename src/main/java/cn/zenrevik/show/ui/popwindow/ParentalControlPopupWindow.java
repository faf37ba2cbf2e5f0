/*
 * Shows a parental-control layout as a full-screen popup that closes when its blank-space view is
 * tapped or on an outside touch. Clipping is turned off so the MATCH_PARENT window is not kept
 * within the screen bounds, and showAtCenter places it centred over any parent view.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;

public class ParentalControlPopupWindow extends BasePopupWindowInLive {
    private Context context;
    private View contentView;

    public ParentalControlPopupWindow(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.kwjx_parental_control_view, null);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.findViewById(R.id.live_game_blank_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Calls straight through to the base dismissal, so closing here behaves exactly like the
     * inherited version.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
