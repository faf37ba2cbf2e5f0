/*
 * Plays lucky-gift SVGA effects for the logged-in user one after another. onGiftMessage filters
 * messages by user id and passes an effect URL to showGift, which appends it to giftQueue; the
 * head of the queue is the effect being loaded or played. loadSvga decodes the head, sizes the
 * view and starts it, and the finish callback removes the head and loads the next one. A failed
 * decode is retried once before it is dropped, LuckGiftCallback hears when an effect starts and
 * when playback stops, and onRelease cancels pending work and disables the controller.
 */
package cn.zenrevik.show.ui.controller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.core.manager.RoomManager;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class LuckGiftController extends BaseController {
    private static final String LOG_TAG = "LuckSVGAController";
    /**
     * Each effect plays once, so onFinished fires and the queue moves on.
     */
    private static final int LOOP_COUNT = 1;
    LinkedList<String> giftQueue = new LinkedList<>();
    private SVGAImageView svgaView;
    /**
     * Holds the function returned by decodeFromURL until that parse completes or fails, so that
     * onRelease can invoke it.
     */
    private Function0<Unit> pendingDecode;
    LuckGiftCallback callback;
    /**
     * Counts retries of the current head and goes back to 0 once that head is given up.
     */
    private int retryCount;

    public LuckGiftController(View view, ControllerHost host) {
        super(view, host);
    }

    @Override
    protected void onInit() {
        if (view == null) return;
        svgaView = view.findViewById(R.id.svga_luck_gift);
    }

    private void showGift(String svgaUrl) {
        AppLogger.info(LOG_TAG, "showLuckGift --> svgaUrl: " + svgaUrl);
        if (TextUtils.isEmpty(svgaUrl)) return;
        // Both are null after onRelease, which turns later calls into no-ops.
        if (svgaView == null || giftQueue == null) return;
        svgaView.bringToFront();
        svgaView.setLoops(LOOP_COUNT);
        // The callback is attached only once and reused for every later effect.
        if (svgaView.getCallback() == null) {
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {

                    AppLogger.info(LOG_TAG, "onFinished --> ");
                    if (svgaView != null) {
                        svgaView.stopAnimation(true);
                    }
                    // The finished effect is the head of the queue, so it is removed before the
                    // next head is loaded. When nothing is left, listeners are told the gifts are
                    // hidden.
                    if (giftQueue != null && giftQueue.size() > 0) {
                        giftQueue.removeFirst();
                        AppLogger.info(LOG_TAG, "onFinished --> 剩余未执行的动画个数：" + giftQueue.size());
                        if (giftQueue.size() > 0) {
                            svgaView.setLoops(LOOP_COUNT);
                            loadSvga(giftQueue.getFirst());
                        } else {
                            if (callback != null) {
                                callback.onGiftHide();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onGiftHide();
                        }
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        }
        // 队列处理方式
        if (giftQueue != null && giftQueue.size() > 0) {
            // A non-empty queue means an effect is already loading or playing, so the new URL
            // waits its turn.
            AppLogger.info(LOG_TAG, "showLuckGift --> 添加到队列，排队执行");
            giftQueue.add(svgaUrl);
        }
        // 如果队列中没有动画，则直接播放
        else {
            if (svgaView.isAnimating()) {
                giftQueue.add(svgaUrl);
                AppLogger.info(LOG_TAG, "showLuckGift --> 动画正在展示");
                return;
            }
            AppLogger.info(LOG_TAG, "");
            // The URL goes into the queue before loading, so it is the head that gets removed when
            // it finishes.
            giftQueue.add(svgaUrl);
            loadSvga(giftQueue.getFirst());
        }
    }

    public void loadSvga(String url) {
        URL urlA = null;
        try {
            // A malformed URL is only logged. urlA stays null, and the method returns without
            // loading anything or notifying the callback.
            urlA = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (urlA == null || view == null || view.getContext() == null) return;
        SVGAParser parser = RoomManager.getGiftMgr().getSvgaParser(view.getContext().getApplicationContext());
        pendingDecode = parser.decodeFromURL(urlA, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                AppLogger.info(LOG_TAG, "onComplete --> svgaVideoEntity: " + svgaVideoEntity);
                pendingDecode = null;
                if (svgaView == null) return;
                double videoHeight = svgaVideoEntity.getVideoSize().getHeight();
                double videoWidth = svgaVideoEntity.getVideoSize().getWidth();
                ViewGroup.LayoutParams layoutParams = svgaView.getLayoutParams();
                // The height scales with the screen width to keep the video's aspect ratio; on a
                // 1080 px wide screen, a 750 by 1334 video gets 1080 * 1334 / 750, which truncates
                // to 1920.
                layoutParams.height = (int) ((double) ScreenUtils.getScreenWidth() * videoHeight / videoWidth);
                svgaView.setVideoItem(svgaVideoEntity);
                svgaView.requestLayout();
                // Clears the last frame when the animation stops, so nothing stays on screen
                // between effects.
                svgaView.setClearsAfterStop(true);
                svgaView.startAnimation();
                if (callback != null) {
                    callback.onGiftShow();
                }
            }

            @Override
            public void onError() {
                AppLogger.info(LOG_TAG, "onError --> ");
                pendingDecode = null;
                if (svgaView == null) {
                    if (callback != null) {
                        callback.onGiftHide();
                    }
                    return;
                }
                // With nothing queued there is nothing to retry, so listeners are told the gift is
                // hidden.
                if (giftQueue == null || giftQueue.size() == 0) {
                    if (callback != null) {
                        callback.onGiftHide();
                    }
                    return;
                }
                // 重试机制,只重试1次
                if (retryCount < 1 && giftQueue.size() > 0) {
                    AppLogger.info(LOG_TAG, "动画加载失败，触发重试机制，再加载一次此动画");
                    svgaView.stopAnimation(true);
                    svgaView.setLoops(LOOP_COUNT);
                    retryCount++;
                    loadSvga(giftQueue.getFirst());
                } else {
                    retryCount = 0;
                    svgaView.stopAnimation(true);
                    // 重试失败之后，移除当前动画
                    if (giftQueue.size() > 0) {
                        giftQueue.removeFirst();
                        if (giftQueue.size() > 0) {
                            svgaView.setLoops(LOOP_COUNT);
                            loadSvga(giftQueue.getFirst());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onRelease() {
        // Empties the queue and resets the retry count; the fields are nulled at the end, so
        // showGift ignores any later calls.
        giftQueue.clear();
        retryCount = 0;
        if (pendingDecode != null) {
            // Invokes the function kept from decodeFromURL for a parse that is still in flight.
            pendingDecode.invoke();
            pendingDecode = null;
        }

        if (svgaView != null) {
            svgaView.stopAnimation(true);
            // Detaching the callback and nulling the view stops any later finish event from
            // touching the queue.
            svgaView.setCallback(null);
            svgaView = null;
        }
        giftQueue = null;
        callback = null;
    }

    public void setCallback(LuckGiftCallback callback) {
        this.callback = callback;
    }

    public void onGiftMessage(JSONObject data) {
        String giftId = data.optString("");
        String uid = data.optString("uid");
        // A message is ignored unless a user is logged in and the message's uid equals that user's
        // id.
        if (!RoomManager.getUserInfoMgr().isLogin()) return;
        LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
        if (info == null) return;
        String userId = info.getId();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(userId) && uid.equals(userId)) {
            // The effect URL is built from the gift id read from the message.
            showGift(LiveUrls.buildGiftEffectByNameUrl(giftId, 1));
        }
    }

    /**
     * onGiftShow runs after an animation starts. onGiftHide runs when the queue is empty after a
     * finish, or when a load fails while there is no view or nothing is queued.
     */
    public interface LuckGiftCallback {
        void onGiftShow();

        void onGiftHide();
    }
}
