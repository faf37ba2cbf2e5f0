package cn.zenrevik.show.ui.controller.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gift panel view named by the gift callbacks (GiftViewCallback, RoomListener.onGiftListLoad).
 */
public class GiftPanelView extends View {
    public GiftPanelView(Context context) {
        super(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
