package cn.zenrevik.show.ui.controller.gift.view.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.ui.view.graffiti.GiftIconLoader;

import java.util.LinkedList;

/**
 * Full-screen animation for gifts sent 99 at a time or more. The gift's icons fly up from the
 * bottom into a heart, stay, and fade out, with "x99" (or the tier played) under the heart. Bigger
 * tiers (99, 520, 999, 1314, 9999) put more icons in the heart. Gifts given while one plays wait
 * their turn.
 */
public class GLGiftView extends View {
    private static final long FLY_MS = 1200;
    private static final long HOLD_MS = 2000;
    private static final long FADE_MS = 800;
    private static final long TOTAL_MS = FLY_MS + HOLD_MS + FADE_MS;
    private static final int MIN_ICONS = 20;
    private static final int MAX_ICONS = 80;

    private static class Entry {
        final String giftId;
        final int level;

        Entry(String giftId, int level) {
            this.giftId = giftId;
            this.level = level;
        }
    }

    private final LinkedList<Entry> pending = new LinkedList<>();
    private final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect iconRect = new Rect();
    private final int iconSize;
    private Entry current;
    private Bitmap icon;
    /** Time already played of the current gift, and the clock reading it was taken at. */
    private long elapsed;
    private long resumedAt;
    private boolean paused;

    public GLGiftView(Context context) {
        this(context, null);
    }

    public GLGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconSize = Math.round(28 * density);
        textPaint.setColor(Color.parseColor("#ffd633"));
        textPaint.setTextSize(36 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Queues the animation of a gift at the given tier; it starts at once when nothing plays.
     */
    public void playUrl(String giftId, int level) {
        pending.add(new Entry(giftId, level));
        boolean wasPaused = paused;
        paused = false;
        if (current == null) {
            next();
        } else if (wasPaused) {
            resumedAt = SystemClock.uptimeMillis();
        }
        requestRender();
    }

    /** Redraws the current frame. */
    public void requestRender() {
        postInvalidateOnAnimation();
    }

    /** Freezes the animation on its current frame; the next playUrl lets it run again. */
    public void pause() {
        if (!paused && current != null) {
            elapsed += SystemClock.uptimeMillis() - resumedAt;
        }
        paused = true;
    }

    /** Stops the animation and drops every waiting gift. */
    public void clear() {
        pending.clear();
        current = null;
        icon = null;
        invalidate();
    }

    /** Gifts playing or waiting. */
    public int getGiftsLength() {
        return pending.size() + (current != null ? 1 : 0);
    }

    public boolean isPlaying() {
        return current != null;
    }

    private void next() {
        current = pending.poll();
        icon = null;
        elapsed = 0;
        resumedAt = SystemClock.uptimeMillis();
        if (current == null) {
            return;
        }
        final Entry entry = current;
        String url = LiveUrls.buildGiftImageUrl(parseId(entry.giftId));
        GiftIconLoader.load(url, new GiftIconLoader.Callback() {
            @Override
            public void onLoaded(String loadedUrl, Bitmap bitmap) {
                if (current == entry) {
                    icon = bitmap;
                    requestRender();
                }
            }
        });
    }

    private static int parseId(String giftId) {
        try {
            return Integer.parseInt(giftId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current == null) {
            return;
        }
        long time = elapsed + (paused ? 0 : SystemClock.uptimeMillis() - resumedAt);
        if (time >= TOTAL_MS) {
            next();
            if (current != null) {
                requestRender();
            }
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float alpha = time <= FLY_MS + HOLD_MS ? 1f : 1f - (time - FLY_MS - HOLD_MS) / (float) FADE_MS;
        int count = Math.max(MIN_ICONS, Math.min(MAX_ICONS, MIN_ICONS + current.level / 20));
        // The heart curve spans about 34 by 30 units; it takes 70% of the width.
        float scale = width * 0.7f / 34f;
        float centerX = width / 2f;
        float centerY = height * 0.4f;
        float fly = Math.min(1f, time / (float) FLY_MS);
        // Ease out: fast start, soft landing.
        fly = 1f - (1f - fly) * (1f - fly);
        if (icon != null) {
            iconPaint.setAlpha((int) (255 * alpha));
            int half = iconSize / 2;
            for (int i = 0; i < count; i++) {
                double t = 2 * Math.PI * i / count;
                double hx = 16 * Math.pow(Math.sin(t), 3);
                double hy = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
                float targetX = centerX + (float) hx * scale;
                float targetY = centerY - (float) hy * scale;
                float x = centerX + (targetX - centerX) * fly;
                float y = height + (targetY - height) * fly;
                iconRect.set((int) x - half, (int) y - half, (int) x + half, (int) y + half);
                canvas.drawBitmap(icon, null, iconRect, iconPaint);
            }
        }
        textPaint.setAlpha((int) (255 * alpha));
        canvas.drawText("x" + current.level, centerX, centerY + 20 * scale, textPaint);
        if (!paused) {
            requestRender();
        }
    }
}
