package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that takes part in nested scrolling, so that a scrolling parent (the hall's
 * collapsing header) moves together with the list.
 */
public class NestedRefreshListView extends ListView {

    public NestedRefreshListView(Context context) {
        this(context, null);
    }

    public NestedRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
