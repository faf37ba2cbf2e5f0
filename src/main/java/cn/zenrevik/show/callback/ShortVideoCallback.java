/*
 * Declares short video notifications: video lists, single videos, a video with its position, and
 * several String results. onMessage, onStringPair, onStringPairSecond and onStringPairThird share
 * one (boolean, String, String) signature, so only their names separate them.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.community.shortvideo.ShortVideo;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

public interface ShortVideoCallback extends EventObserver {
    void onVideoList(boolean isSuccess, String message, ArrayList<ShortVideo> shortVideoList);

    void onVideo(boolean isSuccess, String msg, ShortVideo shortVideo);

    void onMessage(boolean isSuccess, String message, String type);

    void onVideoPosition(boolean isSuccess, ShortVideo shortVideo, int position);

    void onStringPair(boolean success, String message, String type);

    void onVideoResult(boolean isSuccess, String message, String type, String msg);

    void onStringPairSecond(boolean success, String message, String type);

    void onStringPairThird(boolean success, String message, String type);
}
