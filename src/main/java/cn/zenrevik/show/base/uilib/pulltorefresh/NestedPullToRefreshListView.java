package cn.zenrevik.show.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.zenrevik.show.ui.view.NestedRefreshListView;

/**
 * Pull-to-refresh list for lists placed inside a scrolling parent (the hall tabs): the wrapped
 * list is a {@link NestedRefreshListView}.
 */
public class NestedPullToRefreshListView extends PullToRefreshListView {

    public NestedPullToRefreshListView(Context context) {
        super(context);
    }

    public NestedPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        NestedRefreshListView listView = new NestedRefreshListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }
}
