package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.callback.MusicListener;

public class MusicAdapter implements MusicListener {
    @Override
    public void onAudioClipFailed() {
    }

    @Override
    public void onMusicUrlLoaded(HttpResultData<String> data) {
    }

    @Override
    public void onMusicPlayed(Music music) {
    }

    @Override
    public void onMusicNameSet(String text) {
    }

    @Override
    public void onMusicIndexChanged(int value) {
    }

    @Override
    public void onMusicLyricLoaded(HttpResultData<String> data) {
    }

    @Override
    public void onMusicTagSet(String text) {
    }

    @Override
    public void onMusicCoverLoaded(HttpResultData<String> data) {
    }

    /**
     * This takes the raw HttpResultData type. An override must also use the raw type, because a
     * parameterised form does not override it.
     */
    @Override
    public void onVideoUploaded(HttpResultData data) {
    }
}
