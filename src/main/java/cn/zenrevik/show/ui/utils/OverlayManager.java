package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.ui.view.ChildFreeMoveLayout;
import cn.zenrevik.ui.main.VideoSuspension;

/**
 * Owns the layer that floats above every page of the show activity: the draggable mini-player
 * (VideoSuspension) that keeps a live stream playing after its room page is left. show() adds the
 * layer to the activity's root once; dismiss() releases the mini-player and removes the layer.
 */
public class OverlayManager {
    private static OverlayManager instance;

    private ChildFreeMoveLayout overlayLayout;
    private VideoSuspension suspension;

    private OverlayManager() {
    }

    public static synchronized OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    /**
     * Adds the floating layer over rootView, below the status bar, and attaches the mini-player to
     * it. The mini-player stays hidden until a stream is handed to it. A second call while the
     * layer is shown does nothing.
     */
    public void show(ViewGroup rootView, int statusBarHeight) {
        if (rootView == null || overlayLayout != null) {
            return;
        }
        Context context = rootView.getContext();
        overlayLayout = new ChildFreeMoveLayout(context);
        overlayLayout.setId(R.id.video_suspension_rl);
        FrameLayout.LayoutParams layerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layerParams.topMargin = statusBarHeight;

        // The frame that is dragged around: the video surface, a mute toggle and a close button.
        RelativeLayout moveLayout = new RelativeLayout(context);
        moveLayout.setId(R.id.video_suspension_move_rl);
        moveLayout.setBackgroundColor(0xff000000);
        moveLayout.setVisibility(View.GONE);

        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setId(R.id.suspension_sv);
        surfaceView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moveLayout.addView(surfaceView, surfaceParams);

        int buttonSize = DisplayUtils.dip2px(24);
        ImageView silenceView = new ImageView(context);
        silenceView.setId(R.id.suspension_silence);
        silenceView.setImageResource(R.drawable.kwqt_suspension_unmuted);
        RelativeLayout.LayoutParams silenceParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        silenceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        silenceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveLayout.addView(silenceView, silenceParams);

        ImageView closeView = new ImageView(context);
        closeView.setId(R.id.suspension_close_img);
        closeView.setImageResource(R.drawable.kwqt_button_close);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        moveLayout.addView(closeView, closeParams);

        overlayLayout.addView(moveLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(overlayLayout, layerParams);
        suspension = new VideoSuspension(overlayLayout);
    }

    /**
     * Releases the mini-player and removes the floating layer.
     */
    public void dismiss() {
        if (suspension != null) {
            suspension.release();
            suspension = null;
        }
        if (overlayLayout != null) {
            ViewGroup parent = (ViewGroup) overlayLayout.getParent();
            if (parent != null) {
                parent.removeView(overlayLayout);
            }
            overlayLayout = null;
        }
    }
}
