/* Stand-in for the SVGA player (not served): only the members this app calls; it parses no real SVGA animation and draws nothing. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows nothing. Told to animate without a video item it does nothing; with one, the (empty) animation
 * ends on the next main-loop turn and the callback hears onFinished.
 */
public class SVGAImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    };
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int loops;
    private boolean clearsAfterStop;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        mainHandler.removeCallbacks(finish);
        animating = true;
        mainHandler.post(finish);
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Nothing is drawn, so there is nothing to clear either way. */
    public void stopAnimation(boolean clear) {
        mainHandler.removeCallbacks(finish);
        animating = false;
    }
}
