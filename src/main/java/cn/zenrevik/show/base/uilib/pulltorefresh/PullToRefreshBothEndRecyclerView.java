package cn.zenrevik.show.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that refreshes when pulled down at its top and loads more when scrolled to its
 * end. Its adapter ({@link BothEndRecyclerViewAdapter}) adds a header row for the refresh
 * indicator and a footer row for the load-more indicator around the content rows.
 */
public class PullToRefreshBothEndRecyclerView extends RecyclerView {

    private static final float FRICTION = 2.0f;

    /**
     * Called when a pull-down is released past the threshold.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called when the last row comes into view.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Called when a content row is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float initialY = -1;
    private final int threshold;

    public PullToRefreshBothEndRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshBothEndRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = Math.round(56 * context.getResources().getDisplayMetrics().density);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    /**
     * Turns pull-down refresh on or off; the listener is kept only when enabled.
     */
    public void setRefreshEnabled(boolean enabled, OnRefreshListener listener) {
        refreshEnabled = enabled;
        refreshListener = enabled ? listener : null;
    }

    /**
     * Turns load-more at the end on or off; the listener is kept only when enabled.
     */
    public void setLoadMoreEnabled(boolean enabled, OnLoadMoreListener listener) {
        loadMoreEnabled = enabled;
        loadMoreListener = enabled ? listener : null;
        BothEndRecyclerViewAdapter adapter = bothEndAdapter();
        if (adapter != null) {
            adapter.setFooterVisible(false);
        }
    }

    /**
     * Hides the refresh and load-more indicators once the data has arrived.
     */
    public void onRefreshComplete() {
        refreshing = false;
        loadingMore = false;
        BothEndRecyclerViewAdapter adapter = bothEndAdapter();
        if (adapter != null) {
            adapter.setHeaderHeight(0, false);
            adapter.setFooterVisible(false);
        }
    }

    public boolean isRefreshing() {
        return refreshing || loadingMore;
    }

    private BothEndRecyclerViewAdapter bothEndAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof BothEndRecyclerViewAdapter ? (BothEndRecyclerViewAdapter) adapter : null;
    }

    private void startLoadMore() {
        BothEndRecyclerViewAdapter adapter = bothEndAdapter();
        if (!loadMoreEnabled || loadingMore || refreshing || adapter == null
                || adapter.getContentItemCount() == 0) {
            return;
        }
        loadingMore = true;
        adapter.setFooterVisible(true);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BothEndRecyclerViewAdapter adapter = bothEndAdapter();
        if (!refreshEnabled || refreshing || adapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (initialY < 0) {
                    initialY = event.getY();
                }
                float dy = event.getY() - initialY;
                if (dy > 0 && !canScrollVertically(-1)) {
                    adapter.setHeaderHeight(Math.round(dy / FRICTION), false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                initialY = -1;
                if (adapter.getHeaderHeight() > 0) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && adapter.getHeaderHeight() >= threshold) {
                        refreshing = true;
                        adapter.setHeaderHeight(threshold, true);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        adapter.setHeaderHeight(0, false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adapter with a header row (refresh indicator) before and a footer row (load-more indicator)
     * after the content rows. Subclasses supply and bind the content rows. Views added with
     * addHeaderView sit between the refresh indicator and the content, in the order added; content
     * positions passed to subclasses and to the item click listener do not count them.
     */
    public abstract static class BothEndRecyclerViewAdapter extends Adapter<BothEndRecyclerBaseViewHolder> {
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
        /**
         * The header view at index i has view type TYPE_HEADER_VIEW + i.
         */
        private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE + 2;

        private int headerHeight;
        private boolean headerRefreshing;
        private boolean footerVisible;
        private OnItemClickListener itemClickListener;
        private final List<View> headerViews = new ArrayList<View>();

        public abstract int getContentItemCount();

        public int getContentItemViewType(int position) {
            return 0;
        }

        public abstract BothEndRecyclerBaseViewHolder onCreateContentViewHolder(ViewGroup parent);

        public abstract void onBindContentViewHolder(BothEndRecyclerBaseViewHolder holder, int position);

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Adds a fixed view above the content rows. A view that is already added is not added
         * again.
         */
        public void addHeaderView(View view) {
            if (view == null || headerViews.contains(view)) {
                return;
            }
            headerViews.add(view);
            notifyDataSetChanged();
        }

        void setHeaderHeight(int height, boolean refreshing) {
            headerHeight = height;
            headerRefreshing = refreshing;
            notifyItemChanged(0);
        }

        int getHeaderHeight() {
            return headerHeight;
        }

        void setFooterVisible(boolean visible) {
            if (footerVisible != visible) {
                footerVisible = visible;
                notifyItemChanged(getItemCount() - 1);
            }
        }

        @Override
        public final int getItemCount() {
            return getContentItemCount() + headerViews.size() + 2;
        }

        @Override
        public final int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            if (position <= headerViews.size()) {
                return TYPE_HEADER_VIEW + position - 1;
            }
            return getContentItemViewType(position - 1 - headerViews.size());
        }

        @Override
        public final BothEndRecyclerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new IndicatorHolder(parent.getContext());
            }
            int headerIndex = viewType - TYPE_HEADER_VIEW;
            if (headerIndex >= 0 && headerIndex < headerViews.size()) {
                return new HeaderViewHolder(headerViews.get(headerIndex));
            }
            return onCreateContentViewHolder(parent);
        }

        @Override
        public final void onBindViewHolder(BothEndRecyclerBaseViewHolder holder, int position) {
            if (holder instanceof IndicatorHolder) {
                IndicatorHolder indicator = (IndicatorHolder) holder;
                if (position == 0) {
                    indicator.show(headerHeight, headerRefreshing, headerRefreshing ? "加载中..." : "下拉刷新");
                } else {
                    indicator.show(footerVisible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, footerVisible, "加载中...");
                }
                return;
            }
            if (holder instanceof HeaderViewHolder) {
                return;
            }
            final int contentPosition = position - 1 - headerViews.size();
            onBindContentViewHolder(holder, contentPosition);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(contentPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * Base of the content row holders: inflates the row layout and keeps the bound item.
     *
     * @param <T> type of the row's item
     */
    public abstract static class BothEndRecyclerBaseViewHolder<T> extends ViewHolder {
        private T item;

        public BothEndRecyclerBaseViewHolder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        BothEndRecyclerBaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public T getItem() {
            return item;
        }

        public void setItem(T item) {
            this.item = item;
        }

        /**
         * Shows the item of the given content position.
         */
        public void bindItem(T item, int position) {
        }

        /**
         * Shows a ranking row; rankType tells which ranking the list shows.
         */
        public void bindRankItem(T item, int position, int rankType) {
        }
    }

    /**
     * Holds a view given to addHeaderView; it is shown as it is, full width.
     */
    static class HeaderViewHolder extends BothEndRecyclerBaseViewHolder<Object> {
        HeaderViewHolder(View view) {
            super(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * The header or footer row: a spinner and a hint.
     */
    static class IndicatorHolder extends BothEndRecyclerBaseViewHolder<Object> {
        private final ProgressBar progressBar;
        private final TextView hintText;

        IndicatorHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
            layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
            hintText = new TextView(context);
            layout.addView(hintText);
        }

        void show(int height, boolean loading, String hint) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            hintText.setText(hint);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = height;
            itemView.setLayoutParams(lp);
        }
    }
}
