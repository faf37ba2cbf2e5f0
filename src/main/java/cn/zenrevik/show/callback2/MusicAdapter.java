/*
 * An empty MusicListener for audio clipping, music URL and playback, and short-video compose,
 * upload and publish steps. Each callback ignores its arguments, so subclasses override only the
 * steps they follow.
 */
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
    public void onVideoComposed(String outputPath) {
    }

    @Override
    public void onVideoUploadProgress(int progress) {
    }

    @Override
    public void onShortVideoPublished(HttpResultData<String> data) {
    }

    @Override
    public void onAudioClipped(String clipPath) {
    }

    @Override
    public void onCoverUploaded(HttpResultData<String> data) {
    }

    /**
     * Takes a raw HttpResultData with no type argument, unlike the String-typed results elsewhere
     * in this class.
     */
    @Override
    public void onVideoUploaded(HttpResultData data) {
    }
}
