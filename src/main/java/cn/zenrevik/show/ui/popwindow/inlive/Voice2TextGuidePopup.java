/*
 * Small, fixed 138 by 40 dp guide bubble with a transparent background, inflated from its own
 * layout. Touches are not accepted. Showing and dismissing inherit the base class's notifications
 * and room-leave handling.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.zenrevik.config.R;
import cn.zenrevik.show.base.utils.DisplayUtils;

public class Voice2TextGuidePopup extends BasePopupWindowInLive {

    public static final String showStatusKey = "Voice2TextGuidePopShowStatus";

    public Voice2TextGuidePopup(Context context) {
        super(context);
        // Not touchable, so taps are not handled by the bubble's own views.
        setTouchable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setHeight(DisplayUtils.dip2px(40.0F));
        setWidth(DisplayUtils.dip2px(138.0F));
        setContentView(View.inflate(context, R.layout.kwqt_voice2text_guide_pop, null));
    }
}
