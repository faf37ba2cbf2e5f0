package cn.zenrevik.show.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical container around one scrollable view (the refreshable view). Pulling down while the
 * view is at its top shows a header and, once released past the threshold, calls
 * {@link OnRefreshListener#onRefresh(int)} with {@link #MODE_PULL_FROM_START}; pulling up at its
 * end shows a footer and calls it with {@link #MODE_PULL_FROM_END}. The indicators stay until
 * {@link #onRefreshComplete()}.
 *
 * @param <T> type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pulling is off. */
    public static final int MODE_DISABLED = 0;
    /** Pull down at the top: refresh from the first page. */
    public static final int MODE_PULL_FROM_START = 1;
    /** Pull up at the end: load the next page. */
    public static final int MODE_PULL_FROM_END = 2;
    /** Both directions. */
    public static final int MODE_BOTH = 3;

    private static final float FRICTION = 2.0f;

    /**
     * Called when a pull is released past the threshold.
     */
    public interface OnRefreshListener {
        /**
         * @param mode {@link #MODE_PULL_FROM_START} or {@link #MODE_PULL_FROM_END}
         */
        void onRefresh(int mode);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;

    private int mode = MODE_PULL_FROM_START;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private int dragDirection;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Creates the scrollable view that this container wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view shows its first row at the very top.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the refreshable view shows its last row at the very bottom.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * The wrapped scrollable view.
     */
    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Sets which pulls are allowed: 0 none, 1 down at the top, 2 up at the end, 3 both.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Whether the refreshable view is scrolled to its top.
     */
    public boolean isAtTop() {
        return isReadyForPullStart();
    }

    /**
     * Hides the header and footer after a refresh or a page load has finished.
     */
    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        headerLayout.reset();
        footerLayout.reset();
    }

    private boolean allows(int direction) {
        return mode == MODE_BOTH || mode == direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == MODE_DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && allows(MODE_PULL_FROM_START) && isReadyForPullStart()) {
                        dragging = true;
                        dragDirection = MODE_PULL_FROM_START;
                    } else if (dy < 0 && allows(MODE_PULL_FROM_END) && isReadyForPullEnd()) {
                        dragging = true;
                        dragDirection = MODE_PULL_FROM_END;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                int distance = Math.round(Math.abs(lastY - initialY) / FRICTION);
                activeLayout().pull(distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                LoadingLayout layout = activeLayout();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && layout.isPastThreshold()) {
                    setRefreshing(dragDirection);
                } else {
                    layout.reset();
                }
                return true;
            default:
                return true;
        }
    }

    private LoadingLayout activeLayout() {
        return dragDirection == MODE_PULL_FROM_END ? footerLayout : headerLayout;
    }

    /**
     * Shows the indicator of the given direction and calls the listener, as a released pull does.
     */
    protected void setRefreshing(int direction) {
        refreshing = true;
        dragDirection = direction;
        activeLayout().showRefreshing();
        if (refreshListener != null) {
            refreshListener.onRefresh(direction);
        }
    }

    /**
     * The header or footer: a spinner and a hint whose height follows the pull.
     */
    static class LoadingLayout extends LinearLayout {
        private final TextView hintText;
        private final ProgressBar progressBar;
        private final String pullHint;
        private final String releaseHint;
        private final int threshold;

        LoadingLayout(Context context, String pullHint, String releaseHint) {
            super(context);
            this.pullHint = pullHint;
            this.releaseHint = releaseHint;
            threshold = Math.round(56 * context.getResources().getDisplayMetrics().density);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(GONE);
            int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            hintText = new TextView(context);
            hintText.setText(pullHint);
            addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        void pull(int distance) {
            progressBar.setVisibility(GONE);
            hintText.setText(distance >= threshold ? releaseHint : pullHint);
            setHeight(distance);
        }

        boolean isPastThreshold() {
            return getLayoutParams() != null && getLayoutParams().height >= threshold;
        }

        void showRefreshing() {
            progressBar.setVisibility(VISIBLE);
            hintText.setText("加载中...");
            setHeight(threshold);
        }

        void reset() {
            progressBar.setVisibility(GONE);
            hintText.setText(pullHint);
            setHeight(0);
        }

        private void setHeight(int height) {
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
