/*
 * Plays SVGA gift animations one at a time on a single image view, queuing commands that arrive
 * while one is loading or playing. handle marks the view busy by tagging it with the animation URL
 * and starts a download, and later commands wait in pendingCmds. When playback finishes or a
 * download fails, the next queued command is taken in arrival order: a URL equal to the tag
 * replays the loaded video, and any other URL starts a new download. A completed download sizes
 * the view from the video's aspect ratio and the parent size, then starts playback. onRelease
 * cancels any running download and detaches the view.
 */
package cn.zenrevik.show.ui.controller.gift;

import android.view.View;
import android.widget.RelativeLayout;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public class GiftSvgaController extends BaseController implements GiftDisplayHandler {
    /**
     * Stays null if the layout has no view or after onRelease, and every callback checks it before
     * touching the view.
     */
    private SVGAImageView svgaView;
    /**
     * First-in, first-out queue of commands waiting for the view; set to null by onRelease.
     */
    LinkedList<GiftDisplayCmd> pendingCmds = new LinkedList<>();
    /**
     * Command whose animation is loading or playing; when a download completes while this is null,
     * the result is handled as a failure.
     */
    private GiftDisplayCmd currentCmd;
    // Cancels the SVGA download that is still in progress
    private Function0<Unit> parseCancel;

    public GiftSvgaController(View baseView, ControllerHost host) {
        super(baseView, host);
    }

    @Override
    protected void onInit() {
        // With no view, svgaView stays null and handle returns false for every command.
        if(view == null){
            AppLogger.debug("SVGAViewController", "init() called mBaseView = null");
            return;
        }
        svgaView = view.findViewById(R.id.svga_iv_gift);
    }


    @Override
    public boolean handle(GiftDisplayCmd cmd) {
        if(cmd == null){
            return false;
        }
        if(svgaView == null){
            return false;
        }
        // A non-null tag means a command is in flight, so this one waits and still counts as
        // handled; the tag is cleared only when the queue runs empty.
        if(svgaView.getTag(R.id.tag_first) != null){
            pendingCmds.offer(cmd);
            return true;
        }
        // Tagging before the download starts makes commands that arrive during the download queue
        // up as well.
        svgaView.setTag(R.id.tag_first,cmd.gift().getAnimationUrl());
        currentCmd = cmd;
        svgaView.setLoops(cmd.gift().getLoops());
        // The callback is installed once and reused; it reads the controller's fields rather than
        // this cmd.
        if(svgaView.getCallback() == null){
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onStep(int i, double v) {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onFinished() {
                    if(svgaView == null){
                        return;
                    }
                    currentCmd = pendingCmds.poll();
                    if(currentCmd != null){
                        // Same URL as the video already set on the view, so it restarts without
                        // downloading again.
                        if(((String )svgaView.getTag(R.id.tag_first)).equals(currentCmd.gift().getAnimationUrl())){
                            svgaView.startAnimation();
                        }
                        else{
                            // A different animation: the old frame is cleared and the new
                            // download's completion starts playback.
                            svgaView.stopAnimation(true);
                            loadAnimation(currentCmd.gift().getAnimationUrl());
                            svgaView.setLoops(currentCmd.gift().getLoops());
                            svgaView.setTag(R.id.tag_first,currentCmd.gift().getAnimationUrl());
                        }
                    }
                    else{
                        // Queue empty: clearing the tag lets the next handle call play at once.
                        svgaView.stopAnimation(true);
                        svgaView.setTag(R.id.tag_first,null);
                    }
                }
            });
        }
        loadAnimation(cmd.gift().getAnimationUrl());
        return true;
    }


    // Keeps only the gifts sent by the current user
    @Override
    public void removeOtherUsersGifts() {
        // Removing through the iterator keeps the walk valid while the list shrinks.
        Iterator i = this.pendingCmds.iterator();

        while(i.hasNext()) {
            if (!RoomManager.getUserInfoMgr().getCurrentUserId().equals(((GiftDisplayCmd)i.next()).srcUserInfo().getId())) {
                i.remove();
            }
        }

        // Clearing currentCmd also makes a download that is still running skip its result in
        // onComplete and go on as a failed download does.
        if (this.currentCmd != null && !RoomManager.getUserInfoMgr().getCurrentUserId().equals(this.currentCmd.srcUserInfo().getId())) {
            this.currentCmd = null;
            this.svgaView.stopAnimation(true);
        }
    }


    private void loadAnimation(String url){
        // A malformed URL only prints a stack trace and returns, so no completion callback fires.
        URL actualUrl = null;
        try {
            actualUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if(actualUrl == null){
            return;
        }
        if(this.view == null || this.view.getContext() == null){
            return;
        }
        // The returned function is kept so onRelease can cancel this download.
        this.parseCancel  = RoomManager.getGiftMgr().getSvgaParser(this.view.getContext().getApplicationContext()).decodeFromURL(actualUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Cleared in both callbacks so onRelease doesn't cancel a download that has
                // already ended.
                parseCancel = null;
                if (svgaView == null) {
                    return;
                } else if (currentCmd == null) {
                    onError();
                    return;
                } else {
                    // Fit to height only when the id is numeric and the gift catalog has an entry
                    // for it; otherwise the width is filled.
                    boolean isDisplayMatchHeight = false;
                    String id = currentCmd.gift().getId();
                    if (StringUtils.isNumeric(id)) {
                        int id_int = Integer.parseInt(id);
                        GiftInfo info = RoomManager.getGiftMgr().getGiftById(id_int);
                        if (info != null) {
                            isDisplayMatchHeight = info.isDisplayMatchHeight();
                        }
                    }
                    double svgaHeight = videoItem.getVideoSize().getHeight();
                    double svgaWidth = videoItem.getVideoSize().getWidth();
                    int parentHeight = view.getHeight();
                    int parentWidth = view.getWidth();
                    // The parent isn't measured yet, so the screen size stands in.
                    if (parentHeight == 0 || parentWidth == 0) {
                        parentHeight = ScreenUtils.getScreenHeight();
                        parentWidth = ScreenUtils.getScreenWidth();
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
                    // Example with a 1080x1920 parent and a 750x1000 video: width = 1920*750/1000
                    // = 1440, height 1920, and leftMargin = (1080-1440)/2 = -180, so the video is
                    // centered and overflows both sides equally.
                    if (isDisplayMatchHeight) {
                        layoutParams.width = (int) (parentHeight * svgaWidth / svgaHeight);
                        layoutParams.height = parentHeight;
                        // A value of 0 removes the bottom alignment that the width-filling branch
                        // adds.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        layoutParams.leftMargin = (parentWidth - layoutParams.width) / 2;
                        layoutParams.rightMargin = layoutParams.leftMargin;
                    } else {
                        layoutParams.width = parentWidth;
                        // Same example filling the width: height = 1080*1000/750 = 1440, and the
                        // video is pinned to the parent's bottom.
                        layoutParams.height = (int) (parentWidth * svgaHeight / svgaWidth);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = layoutParams.leftMargin;
                    }
                    svgaView.setVideoItem(videoItem);
                    svgaView.requestLayout();
                    // The view clears its last frame when stopped instead of leaving it on screen.
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                }
            }

            @Override
            public void onError() {
                parseCancel = null;
                if(svgaView == null){
                    return;
                }
                // Skips the failed command and moves on like onFinished, except that the next
                // animation is always downloaded again.
                currentCmd = pendingCmds.poll();
                if(currentCmd != null){
                    svgaView.stopAnimation(true);
                    loadAnimation(currentCmd.gift().getAnimationUrl());
                    svgaView.setLoops(currentCmd.gift().getLoops());
                    svgaView.setTag(R.id.tag_first,currentCmd.gift().getAnimationUrl());
                }
                else{
                    svgaView.stopAnimation(true);
                    svgaView.setTag(R.id.tag_first,null);
                }
            }
        });
    }

    /**
     * Repeats the sizing from onComplete, but takes the view's current width and height as the
     * aspect ratio instead of the video's size.
     */
    public void updateLayout() {
        // Nothing is loading or playing, so the layout is left alone.
        if(currentCmd == null){
            return;
        }
        boolean isDisplayMatchHeight = false;
        String id = currentCmd.gift().getId();
        if (StringUtils.isNumeric(id)) {
            int id_int = Integer.parseInt(id);
            GiftInfo info = RoomManager.getGiftMgr().getGiftById(id_int);
            if(info!=null){
                isDisplayMatchHeight = info.isDisplayMatchHeight();
            }
        }
        double svgaHeight = svgaView.getHeight();
        double svgaWidth = svgaView.getWidth();
        int parentHeight = view.getHeight();
        int parentWidth = view.getWidth();
        if(parentHeight == 0 || parentWidth == 0){
            parentHeight = ScreenUtils.getScreenHeight();
            parentWidth = ScreenUtils.getScreenWidth();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        if(isDisplayMatchHeight){
            layoutParams.width = (int)(parentHeight * svgaWidth / svgaHeight);
            layoutParams.height = parentHeight;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            layoutParams.leftMargin = (parentWidth - layoutParams.width) / 2;
            layoutParams.rightMargin = layoutParams.leftMargin;
        }
        else{
            layoutParams.width = parentWidth;
            layoutParams.height = (int) (parentWidth * svgaHeight / svgaWidth);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = layoutParams.leftMargin;
        }
        svgaView.requestLayout();
    }

    @Override
    protected void onRelease() {
        // Cancelling the download and removing the callback before pendingCmds becomes null keeps
        // any later onComplete or onFinished from polling a null queue; handle returns false
        // afterwards because svgaView is null.
        pendingCmds.clear();
        if(parseCancel != null){
            parseCancel.invoke();
            parseCancel = null;
        }
        if(svgaView != null){
            svgaView.stopAnimation(true);
            svgaView.setCallback(null);
            svgaView = null;
        }
        pendingCmds = null;
    }
}
