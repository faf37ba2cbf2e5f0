package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The skip button of the start-screen ad: a ring around the text that empties over the set time.
 * The listener hears the remaining progress, from 100 down to 0 when the time has run out.
 */
public class CountDownProgressView extends AppCompatTextView {

    /**
     * Remaining progress in percent.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long timeMillis = 3000;
    private int progress = 100;
    private ProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable ticker;

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
        if (getText() == null || getText().length() == 0) {
            setText("跳过");
        }
        setGravity(android.view.Gravity.CENTER);
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Sets how long the countdown lasts.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * Starts the countdown from full. It follows the clock (every 50 ms), not the animation
     * settings, so the ad stays for its whole time even with animations turned off.
     */
    public void start() {
        stop();
        final long startedAt = SystemClock.uptimeMillis();
        ticker = new Runnable() {
            private int lastReported = -1;

            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startedAt;
                progress = timeMillis <= 0 ? 0 : (int) Math.max(0, 100 - elapsed * 100 / timeMillis);
                invalidate();
                if (progress != lastReported) {
                    lastReported = progress;
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }
                if (progress > 0 && ticker == this) {
                    handler.postDelayed(this, 50);
                }
            }
        };
        ticker.run();
    }

    /**
     * Stops the countdown without reporting the end.
     */
    public void stop() {
        if (ticker != null) {
            handler.removeCallbacks(ticker);
            ticker = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
    }
}
