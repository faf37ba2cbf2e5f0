package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.event.EventObserver;

public interface MusicListener extends EventObserver {
    void onAudioClipFailed();

    /**
     * URL, lyric and cover results all use HttpResultData<String>, so only the method name
     * distinguishes them.
     */
    void onMusicUrlLoaded(HttpResultData<String> url);

    void onMusicPlayed(Music music);

    void onMusicNameSet(String name);

    void onMusicIndexChanged(int index);

    void onMusicLyricLoaded(HttpResultData<String> lyrics);

    void onMusicTagSet(String tag);

    void onMusicCoverLoaded(HttpResultData<String> url);

    void onVideoUploaded(HttpResultData data);
}
