package cn.zenrevik.show.ui.view.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The drawing area of the graffiti gift: the finger lays down the selected gift's icon along its
 * path, one icon per icon-size of travel. Each touch from down to up is one stroke of one gift.
 * At most 140 icons fit in a drawing; past that the out-of-range listener is told once per stroke.
 * Points are in this view's pixels; the sender passes the view's size along with them.
 */
public class GraffitiDrawView extends View {
    /** Edge of one drawn icon, also used by GraffitiDisplayView. */
    static final int ICON_SIZE_DP = 30;
    private static final int MAX_ICONS = 140;

    public interface OnOutRangeListener {
        void onOutRange();
    }

    public interface OnDrawListener {
        void onDrawStart();

        void onDrawFinish();
    }

    private final LinkedList<LinkedList<GraffitiPoint>> strokes = new LinkedList<>();
    private final HashMap<String, Bitmap> icons = new HashMap<>();
    private final Rect iconRect = new Rect();
    private final int iconSize;
    private String brushUrl;
    private LinkedList<GraffitiPoint> currentStroke;
    private boolean outRangeReported;
    private OnOutRangeListener outRangeListener;
    private OnDrawListener drawListener;

    public GraffitiDrawView(Context context) {
        this(context, null);
    }

    public GraffitiDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = DisplayUtils.dip2px(ICON_SIZE_DP);
    }

    public void setOnOutRangeListener(OnOutRangeListener listener) {
        this.outRangeListener = listener;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.drawListener = listener;
    }

    /**
     * Picks the gift drawn by the next strokes; its picture is fetched if not held yet.
     */
    public void setImage(String url) {
        brushUrl = url;
        if (url != null && !icons.containsKey(url)) {
            GiftIconLoader.load(url, new GiftIconLoader.Callback() {
                @Override
                public void onLoaded(String loadedUrl, Bitmap bitmap) {
                    icons.put(loadedUrl, bitmap);
                    invalidate();
                }
            });
        }
    }

    /** The strokes drawn so far, oldest first; each stroke holds the icons of one gift. */
    public LinkedList<LinkedList<GraffitiPoint>> getGraffitiResult() {
        return strokes;
    }

    /** Number of icons over all strokes. */
    public int getSumSize() {
        int sum = 0;
        for (LinkedList<GraffitiPoint> stroke : strokes) {
            sum += stroke.size();
        }
        return sum;
    }

    /**
     * Removes the last stroke; false when there was none.
     */
    public boolean undo() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.removeLast();
        invalidate();
        return true;
    }

    /**
     * Removes every stroke; false when the drawing was already empty.
     */
    public boolean clear() {
        if (strokes.isEmpty()) {
            return false;
        }
        strokes.clear();
        invalidate();
        return true;
    }

    /**
     * Called when the user closes the graffiti page. With a drawing on it, asks whether to drop
     * the drawing (closing the page on yes) and returns true; with nothing drawn returns false, so
     * the page closes at once.
     */
    public boolean handleClose() {
        if (getSumSize() == 0) {
            return false;
        }
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setMessage("退出后涂鸦将不会保留，确定退出吗？");
        dialog.setCancelButton("取消", null);
        dialog.setOkButton("退出", new OnClickListener() {
            @Override
            public void onClick(View v) {
                strokes.clear();
                invalidate();
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (brushUrl == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new LinkedList<>();
                strokes.add(currentStroke);
                outRangeReported = false;
                if (drawListener != null) {
                    drawListener.onDrawStart();
                }
                addPoint(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    GraffitiPoint last = currentStroke.isEmpty() ? null : currentStroke.getLast();
                    // One icon per icon-size of travel, so icons touch without piling up.
                    if (last == null || Math.hypot(x - last.getX(), y - last.getY()) >= iconSize) {
                        addPoint(x, y);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    if (currentStroke.isEmpty()) {
                        strokes.remove(currentStroke);
                    } else if (drawListener != null) {
                        drawListener.onDrawFinish();
                    }
                    currentStroke = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addPoint(int x, int y) {
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            return;
        }
        if (getSumSize() >= MAX_ICONS) {
            if (!outRangeReported && outRangeListener != null) {
                outRangeListener.onOutRange();
            }
            outRangeReported = true;
            return;
        }
        currentStroke.add(new GraffitiPoint(x, y, brushUrl));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int half = iconSize / 2;
        for (LinkedList<GraffitiPoint> stroke : strokes) {
            for (GraffitiPoint point : stroke) {
                Bitmap icon = icons.get(point.getResName());
                if (icon == null) {
                    continue;
                }
                iconRect.set(point.getX() - half, point.getY() - half, point.getX() + half, point.getY() + half);
                canvas.drawBitmap(icon, null, iconRect, null);
            }
        }
    }
}
