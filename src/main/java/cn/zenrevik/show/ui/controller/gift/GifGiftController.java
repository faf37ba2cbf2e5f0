/*
 * Plays frame-animation gifts, each described by a JSONObject, one at a time. addGift queues the
 * object, and if nothing is playing, playNext moves it into playingGifs, which holds at most one.
 * If the gid's resources are downloaded, FrameAnimationController is started on that directory;
 * otherwise a download is requested and the gift is skipped. animationListener.onFinish and
 * onPlayFinished both drop the object from playingGifs and call tryPlayNext, so the queue drains
 * as a chain. handle and removeOtherUsersGifts do nothing, so gifts arrive only through addGift,
 * and onInit must run first.
 */
package cn.zenrevik.show.ui.controller.gift;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.image.BitmapUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.widget.animation.FrameAnimationController;
import cn.zenrevik.jx.chat.widget.animation.FrameAnimationImageView;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.mod.api.GiftResourceCache;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GifGiftController extends BaseController implements GiftDisplayHandler {

    private ImageView gifView;

    /**
     * Gifts in arrival order that are not yet started.
     */
    private LinkedList<JSONObject> queue = new LinkedList<>();
    /**
     * A non-empty list means a gift is playing. enqueueGift uses this to decide whether to start
     * one.
     */
    private List<JSONObject> playingGifs = new ArrayList<>(1);

    /**
     * Created in onInit. start receives the gift object, and animationListener reads it back as
     * objects[0].
     */
    FrameAnimationController frameAnimator;

    public GifGiftController(View baseView, ControllerHost host) {
        super(baseView, host);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onInit() {

        if (view != null) {
            gifView = (ImageView) view.findViewById(R.id.gift_gif_img);
            // The cast requires the layout's gift_gif_img view to be a FrameAnimationImageView.
            frameAnimator = new FrameAnimationController((FrameAnimationImageView) gifView, gifView.getHandler());
            frameAnimator.setListener(animationListener);
        } else {
            // Reports the broken precondition. gifView and frameAnimator stay null.
            Preconditions.check(false);
        }
    }

    /**
     * 添加一个礼物
     */
    public void addGift(JSONObject obj) {
        if (obj != null) {
            enqueueGift(obj);
        }
    }

    private void enqueueGift(JSONObject giftInfo) {

        // The gift is queued even while busy. The running chain reaches it when the current gift
        // finishes.
        queue.add(giftInfo);
        if (playingGifs != null && playingGifs.size() >= 1) {
            return;
        }

        tryPlayNext();
    }

    private void tryPlayNext() {
        if (queue == null || queue.isEmpty()) {
            return;
        }
        playNext();
    }

    private void playNext() {
        JSONObject obj = queue.poll();
        if (obj == null) {
            return;
        }

        if (playingGifs != null) {
            playingGifs.add(obj);
            // Keeps the rule that no more than one gift plays at a time.
            Preconditions.check(playingGifs.size() <= 1);
        }

        String gid = obj.optString("gid", "");
        // A missing gid is treated as finished at once, so the queue keeps moving.
        if (!StringUtils.isNotEmpty(gid)) {
            onPlayFinished(obj);
            return;
        }

        // An undownloaded gift is dropped rather than re-queued. The download is only started for
        // later use.
        if (!GiftResourceCache.isDownloaded(gid)) { //本地没有
            //下载
            GiftResourceCache.getInstance().downloadGift(gid, false);
            //然后播放下一个
            onPlayFinished(obj);
        } else {
            playGif(gid, gifView, obj);
        }
    }

    /**
     * 从本地帧路径播放
     */
    @Deprecated
    private void playLocalFrames(String gid, ImageView view, final JSONObject obj) {
        try {
            if (!StringUtils.isNotEmpty(gid) || view == null) {
                return;
            }
            if (!GiftResourceCache.isDownloaded(gid)) {
                return;
            }
            gifView.setVisibility(View.VISIBLE);

            String path = GiftResourceCache.getResourceDir(gid);

            //生成帧图
            File localFrames = new File(path);
            String[] frames = localFrames.list();
            final int length = frames.length;

            AnimationDrawable anim = new AnimationDrawable();
            anim.setOneShot(true);
            for (int i = 0; i < length; i++) {

                String framePath = String.format("%s" + gid + "_%d.png", path, i);
                //从本地帧路径创建帧图
                try {
                    Bitmap bitmap = BitmapUtils.decodeFile(framePath);
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        anim.addFrame(drawable, 125);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Preconditions.check(false, e);
                    StatReporter.startPage(LiveSdk.getAppContext(), "GifGiftController " + e.getMessage());
                }
            }

            view.setImageDrawable(anim);

            anim.start();

            ObserverManager.postDelayed(length * 125, new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    onPlayFinished(obj);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the view and drops current from playingGifs, clearing the list if current was not in
     * it so the next gift can start. Frames are recycled before tryPlayNext begins the next gift.
     */
    private void onPlayFinished(final JSONObject current) {
        if (gifView != null) {
            gifView.setVisibility(View.GONE);
        }
        if (playingGifs != null && current != null && !playingGifs.remove(current)) {
            playingGifs.clear();
        }
        recycleFrames();

        tryPlayNext();
    }

    /**
     * Acts only on an AnimationDrawable such as the one playLocalFrames sets. It recycles each
     * frame bitmap and detaches the callbacks.
     */
    private void recycleFrames() {
        if (gifView == null) {
            return;
        }

        Drawable drawable = gifView.getDrawable();
        if (drawable == null || !(drawable instanceof AnimationDrawable)) {
            return;
        }

        AnimationDrawable anim = (AnimationDrawable) drawable;
        int frames = anim.getNumberOfFrames();
        for (int i = 0; i < frames; i++) {
            Drawable frame = anim.getFrame(i);
            if (frame != null) {
                if (frame instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                frame.setCallback(null);
            }
        }
        anim.setCallback(null);
    }

    @Override
    public boolean handle(GiftDisplayCmd cmd) {
        return false;
    }

    @Override
    public void removeOtherUsersGifts() {

    }

    /**
     * Any exception, such as a non-numeric gid in parseInt, ends this gift through onPlayFinished
     * so the queue continues.
     */
    private void playGif(String gid, ImageView view, final JSONObject obj) {

        try {
            if (!StringUtils.isNotEmpty(gid) || view == null) {
                return;
            }
            if (!GiftResourceCache.isDownloaded(gid)) {
                return;
            }

            gifView.setVisibility(View.VISIBLE);
            String path = GiftResourceCache.getResourceDir(gid);

            frameAnimator.start(path, Integer.parseInt(gid), obj);

        } catch (Exception e) {
            e.printStackTrace();
            onPlayFinished(obj);
        }
    }

    private FrameAnimationController.AnimationListener animationListener = new FrameAnimationController.AnimationListener() {

        @Override
        public void onFinish(Object... objects) {
            // The finished object is removed. If it is not found, the list is cleared so
            // tryPlayNext is not blocked.
            if (playingGifs != null && objects[0] != null) {
                if (!playingGifs.remove(objects[0])) {
                    playingGifs.clear();
                }
            }

            tryPlayNext();
        }

        @Override
        public void onStart(String tag, int loops) {
        }

        @Override
        public void onError(String tag, int errorCode) {
        }
    };

}
