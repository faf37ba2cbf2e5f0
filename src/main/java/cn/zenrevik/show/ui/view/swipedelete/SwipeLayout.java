package cn.zenrevik.show.ui.view.swipedelete;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.show.ui.view.SlideLayout;

/**
 * A swipe-to-delete row as tracked by SwipeLayoutManager; it is a {@link SlideLayout}.
 */
public class SwipeLayout extends SlideLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
