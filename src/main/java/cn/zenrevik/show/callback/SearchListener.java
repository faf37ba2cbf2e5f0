/*
 * Callbacks for search: raw JSON, header and keyword lists, songs loaded, paged or refreshed,
 * music results and song selection. All except the JSON callback come with a success flag.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.KeyWoedSearch;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.event.EventObserver;

import java.util.ArrayList;

import org.json.JSONObject;

public interface SearchListener extends EventObserver {
    void onSearchJsonLoaded(JSONObject json);

    void onSongSelected(boolean success, Song song);

    void onSearchFailed(boolean success, String message);

    void onSearchHeaderLoaded(boolean success, String keyword, int scope, String message);

    void onSongsLoaded(boolean success, ArrayList<Song> songs, String message);

    /**
     * Unlike onSongsLoaded and onSongsRefreshed, the trailing String here is named scope, not
     * message.
     */
    void onSongsMore(boolean success, ArrayList<Song> songs, String scope);

    void onMusicLoaded(boolean success, ArrayList<Music> music, String json);

    void onSearchKeywordsLoaded(boolean success, ArrayList<KeyWoedSearch> list, String message);

    void onSongsRefreshed(boolean success, ArrayList<Song> songs, String message);
}
