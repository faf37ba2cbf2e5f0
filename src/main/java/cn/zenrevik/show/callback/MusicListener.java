package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.event.EventObserver;

public interface MusicListener extends EventObserver {
    void onAudioClipFailed();

    /**
     * URL, publish and cover results all use HttpResultData<String>, so only the method name
     * distinguishes them.
     */
    void onMusicUrlLoaded(HttpResultData<String> url);

    void onMusicPlayed(Music music);

    void onVideoComposed(String outputPath);

    void onVideoUploadProgress(int progress);

    void onShortVideoPublished(HttpResultData<String> result);

    void onAudioClipped(String clipPath);

    void onCoverUploaded(HttpResultData<String> result);

    void onVideoUploaded(HttpResultData data);
}
