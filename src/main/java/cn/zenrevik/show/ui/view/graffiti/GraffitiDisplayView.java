/*
 * Replays a graffiti drawing on one ValueAnimator whose value is elapsed milliseconds over DRAW_MS
 * + HOLD_MS + FADE_MS. Each tick derives from that time how many points to draw and the paint
 * alpha, then invalidates. Icon bitmaps arrive through GiftIconLoader into a URL-keyed map kept
 * across displays, and onDraw skips points whose bitmap has not arrived yet. A new display()
 * cancels the running one, and a cancelled run neither clears state nor calls the end listener,
 * which fires only after an uninterrupted run.
 */
package cn.zenrevik.show.ui.view.graffiti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.show.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Replays a received graffiti gift in the room: the icons appear one after another in drawing
 * order, the picture stays for a while and then fades out. The end listener is told when the view
 * is free again, so the next queued graffiti can start.
 */
public class GraffitiDisplayView extends View {
    /** Time for all icons to appear, whatever their number. */
    private static final long DRAW_MS = 1500;
    /**
     * Time the finished picture stays fully opaque after the last icon appears.
     */
    private static final long HOLD_MS = 2000;
    /**
     * Time over which the alpha drops from 255 to 0.
     */
    private static final long FADE_MS = 500;

    public interface OnDisplayEndListener {
        void onDisplayEnd();
    }

    private final List<GraffitiPoint> points = new ArrayList<>();
    /**
     * Keyed by icon URL; a null value marks a fetch already started, so display() does not start
     * another, and onDraw skips it.
     */
    private final HashMap<String, Bitmap> icons = new HashMap<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect iconRect = new Rect();
    private final int iconSize;
    /**
     * Number of points, counted from the start of the list, that onDraw draws.
     */
    private int shownCount;
    private boolean displaying;
    private ValueAnimator animator;
    private OnDisplayEndListener endListener;

    public GraffitiDisplayView(Context context) {
        this(context, null);
    }

    public GraffitiDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = DisplayUtils.dip2px(GraffitiDrawView.ICON_SIZE_DP);
    }

    public void setOnDisplayEndListener(OnDisplayEndListener listener) {
        this.endListener = listener;
    }

    /** True from display() until the picture has faded out. */
    public boolean isDisplaying() {
        return displaying;
    }

    /**
     * Starts replaying the given icons (positions in this view's pixels). An empty list ends at
     * once.
     */
    public void display(LinkedList<GraffitiPoint> graffiti) {
        if (animator != null) {
            animator.cancel();
        }
        points.clear();
        if (graffiti != null) {
            points.addAll(graffiti);
        }
        for (GraffitiPoint point : points) {
            String url = point.getResName();
            if (url != null && !icons.containsKey(url)) {
                icons.put(url, null);
                GiftIconLoader.load(url, new GiftIconLoader.Callback() {
                    @Override
                    public void onLoaded(String loadedUrl, Bitmap bitmap) {
                        icons.put(loadedUrl, bitmap);
                        invalidate();
                    }
                });
            }
        }
        displaying = true;
        shownCount = 0;
        paint.setAlpha(255);
        setVisibility(VISIBLE);
        final long total = DRAW_MS + HOLD_MS + FADE_MS;
        // The range equals the duration and the interpolator is null, so the value runs linearly
        // from 0 to 4000 and equals elapsed milliseconds.
        animator = ValueAnimator.ofFloat(0f, total);
        animator.setDuration(total);
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                // Icons appear at an even rate over DRAW_MS: with 10 points at t=160,
                // ceil(10*160/1500) = ceil(1.07) = 2 icons show, and from t=1500 all 10 do.
                shownCount = (int) Math.min(points.size(), Math.ceil(points.size() * t / DRAW_MS));
                // fade stays negative until DRAW_MS + HOLD_MS (3500ms); at t=3750, fade is 0.5 and
                // the alpha is 127.
                float fade = (t - DRAW_MS - HOLD_MS) / FADE_MS;
                paint.setAlpha(fade <= 0 ? 255 : (int) (255 * Math.max(0f, 1f - fade)));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A per-run flag: cancel() is followed by onAnimationEnd, and this keeps a replaced or
            // detached run from clearing the new points or reporting an end.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                points.clear();
                displaying = false;
                invalidate();
                if (endListener != null) {
                    endListener.onDisplayEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
        // The cancelled run will not reset the flag itself, so it is cleared here and
        // isDisplaying() reads false after detaching.
        displaying = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int half = iconSize / 2;
        // At the end points is cleared while shownCount keeps its last value, so both bounds are
        // needed.
        for (int i = 0; i < shownCount && i < points.size(); i++) {
            GraffitiPoint point = points.get(i);
            Bitmap icon = icons.get(point.getResName());
            if (icon == null) {
                continue;
            }
            // Each icon is scaled from its whole bitmap into an iconSize square centered on its
            // point.
            iconRect.set(point.getX() - half, point.getY() - half, point.getX() + half, point.getY() + half);
            canvas.drawBitmap(icon, null, iconRect, paint);
        }
    }
}
