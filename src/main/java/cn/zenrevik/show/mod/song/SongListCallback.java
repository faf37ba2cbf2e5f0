package cn.zenrevik.show.mod.song;

import cn.zenrevik.show.ShareInfo;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.core.module.AccompanyDownloader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The song list module of a live room: the songs viewers asked for, the searched songs, the
 * accompaniment pages and the search keyword. Loads report through OBSERVER_SELECT_SONG.
 */
public interface SongListCallback extends AccompanyDownloader {

    String getKeyword();

    void setKeyword(String keyword);

    void onKeywordChanged(String keyword);

    void onSearchError(String keyword, int selectId);

    void onSearchRequested(String menuid, String keyword, String songlistid);

    void onSearchResult(String menuid, String keyword, String songlistid, String searchtime);

    ArrayList<Song> getSongs();

    ArrayList<Music> getMusicList();

    ArrayList<Song> getSearchedSongs(int first, int last);

    void loadRange(int first, int last);

    /**
     * Requests one page of accompaniments; the page arrives through onMusicLoaded.
     */
    void loadPage(int page);

    void onJsonReceived(JSONObject js);

    void onSongUpdated(boolean isok, Song song);

    ArrayList<String> getSongNames();

    void clearSongNames();

    ShareInfo getCallback();

    void setCallback(ShareInfo callback);

    void onPageChanged(int pageNo, int pageSize);
}
