/*
 * Drop-down list of preset gift counts. A click stores the chosen count and dismisses the popup,
 * and callers then read getSelectedCount, for example from a dismiss listener. The count is reset
 * to 0 after each three- or four-argument showAsDropDown, so a stale choice is not reported. The
 * one-argument showAsDropDown and showAtLocation are not overridden here and leave the previous
 * value in place.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.config.R;
import cn.zenrevik.show.base.utils.DisplayUtils;

public class GiftCountPopup extends BasePopupWindowInLive implements View.OnClickListener{
    Context context;

    private int giftCount = 0;

    GiftCountPopup(Context context) {
        super(context);
        this.context = context;
        setContentView(View.inflate(context, R.layout.kwqt_gift_special_count_pop, null));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_gift_special_count_pop_bg));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed 120dp width converted to pixels. Height follows the inflated content.
        setWidth(DisplayUtils.dip2px(120.0F));

        getContentView().findViewById(R.id.gift_special_count_99).setOnClickListener(this);
        getContentView().findViewById(R.id.gift_special_count_520).setOnClickListener(this);
        getContentView().findViewById(R.id.gift_special_count_999).setOnClickListener(this);
        getContentView().findViewById(R.id.gift_special_count_1314).setOnClickListener(this);
        getContentView().findViewById(R.id.gift_special_count_9999).setOnClickListener(this);
        getContentView().findViewById(R.id.gift_special_count_self_define).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping the 520 row sets giftCount to 520, and dismiss then fires listeners
        // that read 520. An unknown id leaves the value unchanged but still dismisses.
        int clickedId = v.getId();
        if (clickedId == R.id.gift_special_count_99) {
            giftCount = 99;
        } else if (clickedId == R.id.gift_special_count_520) {
            giftCount = 520;
        } else if (clickedId == R.id.gift_special_count_999) {
            giftCount = 999;
        } else if (clickedId == R.id.gift_special_count_1314) {
            giftCount = 1314;
        } else if (clickedId == R.id.gift_special_count_9999) {
            giftCount = 9999;
        } else if (clickedId == R.id.gift_special_count_self_define) {
            // Tells the caller to ask for a custom amount rather than use a number.
            giftCount = -1;
        }

        // Callers read getSelectedCount() after dismissal, for example from a dismiss listener.
        dismiss();

    }

    // 0表示未选择，-1表示自定义数量
    public int getSelectedCount() {
        return giftCount;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Reset happens after super.showAsDropDown, which has already sent the shown notification
        // and registered the observer.
        giftCount = 0;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        giftCount = 0;
    }
}
