/*
 * Plays a muted preview of one randomly chosen recommended stream inside a list item.
 * setPlayItemMap supplies the candidate adapters, and preStartPlay picks a random key and asks
 * that adapter to play. playSinger records the target container and requests a play URL. The URL
 * callback reaches playVideo, which checks that the selection still matches before attaching the
 * shared TextureView and starting RoomManager's player. Start failures and player errors drop the
 * failed key from the retry map and pick another. Nothing plays while a live room or broadcast
 * screen is open, and init must run first so the TextureView exists.
 */
package cn.zenrevik.mod.smallplay;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.mod.player.PlayerListener;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.ui.adapter.items.HallFollowRecommendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared TextureView is sized from itemWidth, which is half the screen width after 27dp of
 * gaps. With a 1080 px screen and dip2px(27f) returning 81, that is (1080 - 81) / 2 = 499.
 * selectedHashCode, randomKey and selectedDirection record the current choice, and each URL
 * callback is checked against them.
 */
public class LiveSmallPlayer implements AccompanyDownloader {
    /**
     * 视频展示的宽度
     */
    private int itemWidth = (ScreenUtils.getScreenWidth() - DisplayUtils.dip2px(27f)) / 2;
    /**
     * TextureView
     */
    private TextureView textureView;
    /**
     * 可播放的item映射 线程安全
     */
    private ConcurrentHashMap<Integer, HallFollowRecommendAdapter> playItemMap;
    /**
     * 尚未试播失败、可用于重试的item  线程安全
     */
    private ConcurrentHashMap<Integer, HallFollowRecommendAdapter> retryItemMap;
    /**
     * 随机选中的key
     */
    private int randomKey;
    /**
     * 选中adapter的hashCode
     */
    private int selectedHashCode;
    /**
     * 播放按钮View，播放准备完成时隐藏，停止或出错时显示
     */
    private View placeholderView;
    /**
     * TextureView的Container
     */
    private ViewGroup container;
    /**
     * Surface
     */
    private Surface surface;
    /**
     * 开始播放的回调
     */
    private PlayStartListener listener;
    /**
     * item选中的标记
     */
    private String selectedDirection;
    private static final String TAG = "LiveSmallPlayListImpl";

    /**
     * 设置播放回调监听
     *
     * @param listener
     */
    public void setPlayStartListener(PlayStartListener listener) {
        this.listener = listener;
    }

    /**
     * 设置可以播放的item
     *
     * @param map 可播放的item
     */
    public void setPlayItemMap(HashMap<Integer, HallFollowRecommendAdapter> map) {
        AppLogger.info(TAG, "setPlayItemMap -->");
        // A null map leaves both maps unchanged; otherwise both are rebuilt from the same entries.
        if (map != null) {
            AppLogger.info(TAG, "setPlayItemMap -->  random total numbers: " + map.size());
            if (playItemMap == null) {
                //初始化
                playItemMap = new ConcurrentHashMap<>();
            } else {
                playItemMap.clear();
            }

            if (retryItemMap == null) {
                //试播失败后，重试使用
                retryItemMap = new ConcurrentHashMap<>();
            } else {
                retryItemMap.clear();
            }

            // Both maps get their own copies of the mappings, so later changes to the caller's
            // HashMap do not reach them. ConcurrentHashMap rejects null keys and values, so a map
            // holding a null adapter makes putAll throw NullPointerException.
            playItemMap.putAll(map);
            // retryItemMap shrinks as items fail, while playItemMap keeps every entry for later
            // preStartPlay calls.
            retryItemMap.putAll(map);

        }
    }

    /**
     * 随机取数据
     */
    public void preStartPlay() {
        AppLogger.info(TAG, "preStartPlay -->  ");
        // Does nothing before setPlayItemMap or after reset, when the map is null or empty.
        if (playItemMap != null && playItemMap.size() > 0) {
            ArrayList<Object> mkeys = new ArrayList<Object>();
            for (Object key : playItemMap.keySet()) {
                mkeys.add(key);
            }
            Random ra = new Random();
            // nextInt(n) returns 0 to n-1; with keys [3, 7, 9] an index of 1 selects key 7.
            int index = ra.nextInt(mkeys.size());
            if (index < mkeys.size()) {
                randomKey = (int) mkeys.get(index);
            }

            HallFollowRecommendAdapter adapter = null;
            if (playItemMap.containsKey(randomKey)) {
                adapter = playItemMap.get(randomKey);
            }

            if (adapter != null) {
                // The adapter's hash code and randomKey form the identity that checkPlayConditions
                // later requires from the URL callback.
                selectedHashCode = adapter.hashCode();
                adapter.playRandomVideo(adapter.getSingers(), adapter.hashCode(), randomKey);
            }
        }
    }

    /**
     * 试播失败或者prepared时失败后再次随机取数据
     */
    private void retryRandomPlay() {
        AppLogger.info(TAG, "retryRandomPlay --> ");
        if (retryItemMap != null && retryItemMap.size() > 0) {
            // The key that just failed is removed first so it is not picked again; keys [3, 7, 9]
            // with 7 failing leave [3, 9].
            if (retryItemMap.containsKey(randomKey)) {
                retryItemMap.remove(randomKey);
            }

            // Once every key has failed, the map is empty and retries stop until setPlayItemMap
            // refills it.
            if (retryItemMap.size() > 0) {
                ArrayList<Object> mkeys = new ArrayList<Object>();
                for (Object key : retryItemMap.keySet()) {
                    mkeys.add(key);
                }
                Random ra = new Random();
                int index = ra.nextInt(mkeys.size());
                if (index < mkeys.size()) {
                    randomKey = (int) mkeys.get(index);
                }

                HallFollowRecommendAdapter adapter = null;
                if (retryItemMap.containsKey(randomKey)) {
                    adapter = retryItemMap.get(randomKey);
                }

                if (adapter != null) {
                    selectedHashCode = adapter.hashCode();
                    adapter.playRandomVideo(adapter.getSingers(), adapter.hashCode(), randomKey);
                }
            } else {
                AppLogger.info(TAG, " All items have been tried !!!");
            }
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Needs MainActivity.getInstance() to return a live activity; this one view is moved
        // between items.
        textureView = new TextureView(MainActivity.getInstance());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The new Surface is handed to the player before the old one is released, so the
                // player is switched away from the old surface first.
                Surface oldSurface = LiveSmallPlayer.this.surface;
                LiveSmallPlayer.this.surface = new Surface(surface);
                RoomManager.getPlayerMgr().getPlayer().setSurface(LiveSmallPlayer.this.surface, textureView);
                if (oldSurface != null) {
                    oldSurface.release();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releases the texture here and returns false; under TextureView's contract, false
                // means the listener, not the view, releases it.
                surface.release();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // Sizes the view 4:3 with height itemWidth and pulls it in by a sixth of the height on
        // each side. An itemWidth of 480 gives 640 x 480 with margins of -80, centring the middle
        // 480 px in the item. onVideoSizeChanged later replaces these params.
        int height = itemWidth;
        int width = height * 4 / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = 0 - height / 6;
        params.rightMargin = params.leftMargin;
        textureView.setLayoutParams(params);
    }

    /**
     * 播放视频
     * 如果直播间或者主播端在开播，则重置数据并返回
     * 否则记录container等信息，请求直播地址
     *
     * @param singer    Singer
     * @param container TextureView的container
     * @param placeView 播放按钮View
     * @param position  View position
     * @param direction 传入标记用以判断数据是否选中
     */
    public void playSinger(Singer singer, ViewGroup container, View placeView, int position, String direction, int currentRandomSelectedKey) {
        // An open live room or broadcast screen cancels the preview and wipes all selection state.
        if (isLiveInProgress()) {
            //直播间 或 主播端在开播
            AppLogger.info(TAG, "playSmallVideo --> 直播间或者主播端在开播");
            reset();
            return;
        }
        // These fields are overwritten on each call, so only the latest playSinger's container and
        // placeholder receive the video.
        this.selectedDirection = direction;
        this.container = container;
        this.placeholderView = placeView;
        LiveSmallPlayList playList = new LiveSmallPlayList();
        playList.setPosition(position);
        playList.setTitle(direction);
        // The direction and random key go into the request; playVideo later compares the direction
        // and key it receives with the fields set above.
        playList.setBitrate(currentRandomSelectedKey);
        playList.setSinger(singer);
        playList.setListener(playCallback);
        //请求播放视频的url
        playList.requestPlayUrl();
    }

    /**
     * 判断当前直播间或者主播端是否在直播
     */
    public boolean isLiveInProgress() {
        boolean liveRecordOpen = FragmentControl.getInstance().isSubLiveRoomOpen();
        boolean liveRoomOpen = FragmentControl.getInstance().isLiveRoomOpen();
        AppLogger.info(TAG, "checkIsLive --> liveRecordOpen: " + liveRecordOpen + " ,liveRoomOpen: " + liveRoomOpen);
        return liveRoomOpen || liveRecordOpen;
    }

    /**
     * 播放视频
     * 先判断当前直播间或者主播端是否在直播，如果有就执行reset方法
     * 如果没有直播，接着校验必要条件
     * 条件校验通过，将textureView添加到container中，播放按钮View作为textureView的tag
     * 播放失败，显示播放按钮并重新随机选择下一个视频
     */
    private void playVideo(String url, final int hashCode, final String selectedDirection, int currentRandomSelectedKey) {
        // Checked again because a live room can open while the URL request is in flight.
        if (isLiveInProgress()) {
            //直播间 或 主播端在开播
            AppLogger.info(TAG, "playVideo --> 直播间或者主播端在开播");
            reset();
            return;
        }

        AppLogger.info(TAG, "playVideo --> prepare playing --> hashCode： " + hashCode + " selectedDirection: " + selectedDirection + " currentRandomSelectedKey: " + currentRandomSelectedKey);
        AppLogger.info(TAG, "playVideo --> current selected --> mSelectedHashCode： " + selectedHashCode + " mSelectedDirection: " + this.selectedDirection + " mCurrentRandomSelectedKey: " + this.randomKey);
        // A URL for an older selection is dropped here without touching the player. So is one
        // arriving after reset has zeroed the fields and blanked selectedDirection.
        if (!checkPlayConditions(hashCode, selectedDirection, currentRandomSelectedKey)) {
            AppLogger.info(TAG, "playVideo --> 检验条件不通过");
            return;
        }
        if (container != null && textureView != null) {
            // The single TextureView may still sit in a previous item's container.
            // ViewGroup.addView throws for a child that already has a parent, so it is detached
            // first.
            if (textureView.getParent() != null) {
                detachTextureView();
            }
            // The placeholder is stored as the tag so detachTextureView can show it again when the
            // view is removed.
            textureView.setTag(placeholderView);
            // Index 0 places the video beneath the container's other children.
            container.addView(textureView, 0);
            container.setVisibility(View.VISIBLE);
        }
        try {
            // Stops whatever the player was playing before rebinding surface, listener and source.
            RoomManager.getPlayerMgr().stopPlayer();
            RoomManager.getPlayerMgr().getPlayer().setSurface(surface, textureView);
            RoomManager.getPlayerMgr().getPlayer().setListener(playerListener);
            RoomManager.getPlayerMgr().getPlayer().setDataSource(url);
            // Muted before start and again in onPrepared, so the preview plays without sound.
            this.mutePlayer();
            RoomManager.getPlayerMgr().getPlayer().start();

            // Reached only when start returns without throwing; the placeholder stays visible
            // until onPrepared.
            if (listener != null) {
                listener.onSelectedEnd(hashCode, currentRandomSelectedKey);
            }
        } catch (Throwable e) {
            // A throw at any step stops the player, shows the play button and moves to another
            // random item.
            AppLogger.info(TAG, "playVideo --> play happen error ");
            RoomManager.getPlayerMgr().stopPlayer();
            showPlaceholder();
            retryRandomPlay();
            e.printStackTrace();
        }
    }

    /**
     * 校验条件
     *
     * @param hashCode             传入adapter的hashCode
     * @param selectedDirection    传入的标记位，用以判断字段是否一致
     * @param currentRandomKey     传入的当前的随机数的值
     */
    private boolean checkPlayConditions(int hashCode, String selectedDirection, int currentRandomKey) {
        // All five checks must pass. A callback with key 7 is rejected once randomKey has become
        // 3, and an empty direction on either side always fails.
        return selectedHashCode == hashCode
                && !TextUtils.isEmpty(selectedDirection)
                && !TextUtils.isEmpty(this.selectedDirection)
                && selectedDirection.equals(this.selectedDirection)
                && randomKey == currentRandomKey;
    }

    /**
     * 显示播放按钮
     */
    private void showPlaceholder() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏播放按钮
     */
    private void hidePlaceholder() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        AppLogger.info(TAG, "stop --> ");
        // Leaves the player muted and stopped, the view detached with its placeholder shown, and
        // all selection state cleared.
        mutePlayer();
        RoomManager.getPlayerMgr().stopPlayer();
        detachTextureView();
        reset();
    }

    /**
     * 释放数据
     */
    public void reset() {
        // Shows the placeholder before dropping the reference to it. Nulling the maps makes
        // preStartPlay and retryRandomPlay do nothing until setPlayItemMap runs again. The player
        // is not stopped here.
        showPlaceholder();
        container = null;
        placeholderView = null;
        randomKey = 0;

        if (playItemMap != null) {
            playItemMap.clear();
        }
        if (retryItemMap != null) {
            retryItemMap.clear();
        }
        playItemMap = null;
        retryItemMap = null;
        selectedDirection = "";
        randomKey = 0;
        selectedHashCode = 0;
    }

    /**
     * 静音
     */
    public void mutePlayer() {
        // Sets both channels to 0 on the player obtained from RoomManager.
        RoomManager.getPlayerMgr().getPlayer().setVolume(0f, 0f);
    }

    /**
     * 将TextureView从container中移除
     */
    public void detachTextureView() {
        if (textureView != null) {
            // Hides the old container with GONE and shows the placeholder kept in the tag, undoing
            // what playVideo set up. It also runs when the view has no parent.
            ViewParent parent = textureView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(textureView);
                ((View) parent).setVisibility(View.GONE);
            }
            Object object = textureView.getTag();
            if (object instanceof View) {
                ((View) object).setVisibility(View.VISIBLE);
            }
            textureView.setTag(null);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * 请求网络的回调
     */
    private LiveSmallPlayList.PlayUrlListener playCallback = new LiveSmallPlayList.PlayUrlListener() {
        @Override
        public void onPlayUrlReady(String url, int hashCode, String selectedDirection, int currentRandomSelectedKey) {
            // Every URL result goes through playVideo, where stale results are filtered out.
            playVideo(url, hashCode, selectedDirection, currentRandomSelectedKey);
        }
    };

    /**
     * 播放器回调
     */
    PlayerListener.PlayerListenerAdapter playerListener
            = new PlayerListener.PlayerListenerAdapter() {
        @Override
        public void onError() {
            AppLogger.info(TAG, "onEncounteredError --> ");
            // Playback errors are handled like start failures: stop, show the play button and try
            // another item.
            RoomManager.getPlayerMgr().stopPlayer();
            showPlaceholder();
            retryRandomPlay();
        }

        @Override
        public void onPrepared() {
            AppLogger.info(TAG, "onPrepared --> ");
            // Mute is applied again once prepared, and the play button is hidden because video is
            // about to show.
            LiveSmallPlayer.this.mutePlayer();
            LiveSmallPlayer.this.hidePlaceholder();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int lefOffset, int topSpace) {
            int left = 0;
            int right = left;
            int top = left;
            int bottom = left;

            // Fits the short side to itemWidth and centres the overflow with negative margins. A
            // 1280 x 720 stream with itemWidth 480 gives sc 1.78, a size of 853 x 480 and left =
            // right = -186. A 720 x 1280 stream gives 480 x 853 with top = bottom = -186. A square
            // video takes the else branch with zero margins, and a zero dimension leaves the
            // params unchanged.
            if (width != 0 && height != 0) {
                float sc = (1.0F * width) / height;
                if (width > height) {
                    height = itemWidth;
                    width = (int) ((float) height * sc);
                    left = (int) ((float) (-height) * (sc - 1.0F) / 2.0F);
                    right = left;
                } else {
                    width = itemWidth;
                    height = (int) ((float) width / sc);
                    top = (int) ((float) (-width) * (1.0F - sc) / sc / 2.0F);
                    bottom = top;
                }

                if (width != 0 && height != 0) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    params.topMargin = top;
                    params.bottomMargin = bottom;
                    textureView.setLayoutParams(params);
                }
            }
        }
    };

    /**
     * Called from playVideo once start returns, with the adapter hash code and random key that
     * passed checkPlayConditions.
     */
    public interface PlayStartListener {
        void onSelectedEnd(int hashCode, int currentRandomSelectedKey);
    }

}
