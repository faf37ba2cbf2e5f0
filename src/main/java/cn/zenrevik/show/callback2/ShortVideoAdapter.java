/*
 * Gives each ShortVideoCallback method an empty body, so a subclass handles only the short video
 * events it needs.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.community.shortvideo.ShortVideo;
import cn.zenrevik.show.callback.ShortVideoCallback;

import java.util.ArrayList;

/**
 * ShortVideoCallback/短视频相关回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class ShortVideoAdapter implements ShortVideoCallback {
    @Override public void onVideoPosition(boolean success, ShortVideo video, int position) {}
    @Override public void onVideo(boolean success, String key, ShortVideo video) {}
    @Override public void onMessage(boolean success, String key, String message) {}
    @Override public void onVideoResult(boolean success, String key, String operation, String detail) {}
    @Override public void onVideoList(boolean success, String key, ArrayList<ShortVideo> videos) {}
    /**
     * onStringPair, onStringPairSecond and onStringPairThird take identical parameters but are
     * distinct methods, so a subclass that needs all three must override each one; onMessage has
     * the same shape as well.
     */
    @Override public void onStringPair(boolean success, String key, String message) {}
    @Override public void onStringPairSecond(boolean success, String key, String message) {}
    @Override public void onStringPairThird(boolean success, String key, String message) {}
}
