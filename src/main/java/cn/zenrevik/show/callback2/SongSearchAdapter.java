/*
 * An empty SearchListener. Raw JSON, song selection, search failure, header, song, music and
 * keyword results each reach a body that ignores its arguments, so subclasses override only what
 * they display.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.KeyWoedSearch;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.callback.SearchListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class SongSearchAdapter implements SearchListener {
    @Override
    public void onSearchJsonLoaded(JSONObject json) {
    }

    @Override
    public void onSongSelected(boolean flag, Song song) {
    }

    @Override
    public void onSearchFailed(boolean flag, String text) {
    }

    @Override
    public void onSearchHeaderLoaded(boolean flag, String text, int value, String otherText) {
    }

    /**
     * onSongsLoaded, onSongsMore and onSongsRefreshed share one signature but are separate hooks.
     * Each must be overridden for its event to be seen.
     */
    @Override
    public void onSongsLoaded(boolean flag, ArrayList<Song> list, String text) {
    }

    @Override
    public void onSongsMore(boolean flag, ArrayList<Song> list, String text) {
    }

    @Override
    public void onMusicLoaded(boolean flag, ArrayList<Music> list, String text) {
    }

    @Override
    public void onSearchKeywordsLoaded(boolean flag, ArrayList<KeyWoedSearch> list, String text) {
    }

    @Override
    public void onSongsRefreshed(boolean flag, ArrayList<Song> list, String text) {
    }
}
