/*
 * Holds a room's song-request state: requested songs, search results, the music catalogue and a
 * list of song names, each filled by network callbacks or pushed JSON. loadPage starts a catalogue
 * request and keeps it in musicRequest until onMusicLoaded clears it. onSearchJsonLoaded adds or
 * updates requested songs, while replySongRequest and notifyPlayed answer requests over HTTP and
 * report outcomes to OBSERVER_SELECT_SONG observers. Each ListRequest field is cleared by its
 * matching callback. Getters return the stored lists themselves, so callers see later changes, and
 * each list stays null until it is first filled.
 */
package cn.zenrevik.show.mod.song;

import cn.zenrevik.show.ShareInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.KeyWoedSearch;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.callback.JsonCallback;
import cn.zenrevik.show.callback.SearchListener;
import cn.zenrevik.show.callback2.SongSearchAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListModel extends SongSearchAdapter implements SongListCallback {
    /**
     * Requested songs. A successful non-null load replaces the list, a push with status "1"
     * appends to it, and a status change edits an entry in place.
     */
    private ArrayList<Song> songs = null;
    /**
     * Last non-null list from onSongsMore, returned whole by getSearchedSongs.
     */
    private ArrayList<Song> searchedSongs = null;
    /**
     * Catalogue from onMusicLoaded; a load that delivers null keeps the previous list.
     */
    private ArrayList<Music> musicList = null;
    private String keyword = "";
    /**
     * Built by onSongsRefreshed; clearSongNames empties it, but it is never set back to null.
     */
    private ArrayList<String> songNames = null;

    @Override
    public void reset() {
    }

    @Override
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void onKeywordChanged(String keyword) {
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onSearchError(String keyword, int selectId) {
    }

    @Override
    public void onSearchRequested(String menuid, String keyword, String songlistid) {
    }

    @Override
    public void onSearchResult(String menuid, String keyword, String songlistid, String searchtime) {
    }

    @Override
    public void onSongSelected(boolean isok, Song song) {
    }

    @Override
    public ArrayList<Song> getSongs() {
        return this.songs;
    }

    @Override
    public ArrayList<Music> getMusicList() {
        return this.musicList;
    }

    @Override
    public ArrayList<Song> getSearchedSongs(int first, int last) {
        // first and last are not used; the whole stored list, or null, comes back.
        return this.searchedSongs;
    }

    @Override
    public void loadRange(int first, int last) {
    }

    ListRequest musicRequest = null;

    @Override
    public void loadPage(int page) {
        // A request already in flight wins: this call is dropped, not queued, until onMusicLoaded
        // sets the field back to null.
        if (this.musicRequest != null) {
            return;
        }

        HashMap<String, String> params = new HashMap();
        // The page number is sent as text, so page 2 gives "2"; page size is fixed at ten rows.
        params.put("pageno", page+"");
        params.put("pagesize", "10");

        String url = LiveUrls.buildKSongListUrl(params);
        this.musicRequest = new ListRequest(url, new SongResponseHandler());
        HttpClient.execute(this.musicRequest);
    }

    @Override
    public void registerObserver() {
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, this);
    }

    @Override
    public void unregisterObserver() {
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, this);
    }

    ListRequest songRequest = null;
    int songRetryCount = 0;

    @Override
    public void onSongsLoaded(boolean isok, ArrayList<Song> songs, String text) {
        // Cleared before the outcome is checked, so another load can start whether or not this one
        // succeeded.
        this.songRequest = null;

        // retry up to 3 times while the network is available
        if (!isok) {
            // With the count at 0, 1 or 2 and the network up, the count rises and reset() runs. A
            // fourth straight failure, or no network, changes nothing.
            if (this.songRetryCount < 3 && NetworkStateUtil.isAvailable()) {
                this.songRetryCount += 1;
                this.reset();
            }
        } else {
            // Success restarts the retry budget; a null list keeps the songs already held.
            this.songRetryCount = 0;
            if (songs != null) {
                this.songs = songs;
            }
        }

    }

    ListRequest searchRequest = null;
    int searchRetryCount = 0;

    @Override
    public void onSongsMore(boolean isok, ArrayList<Song> songs, String text) {
        this.searchRequest = null;
        // Same three-try rule as onSongsLoaded, but here the retry calls loadRange(1, 50).
        if (!isok) {
            if (this.searchRetryCount < 3 && NetworkStateUtil.isAvailable()) {
                this.searchRetryCount += 1;
                this.loadRange(1, 50);
            }
        } else {
            this.searchRetryCount = 0;
        }

        // Unlike onSongsLoaded, a non-null list is stored even when isok is false.
        if (songs != null) {
            this.searchedSongs = songs;
        }
    }

    @Override
    public void onJsonReceived(JSONObject js) {
    }

    @Override
    public void onSearchHeaderLoaded(boolean isok, String flag, int totalcount, String text) {
        // Only clears detailRequest; success, flag and count are not read here.
        this.detailRequest = null;
    }

    ListRequest detailRequest = null;

    @Override
    public void onSongUpdated(boolean isok, Song song) {
    }

    ListRequest keywordRequest = null;

    @Override
    public void onSearchKeywordsLoaded(boolean isok, ArrayList<KeyWoedSearch> loadount, String words) {
        this.keywordRequest = null;
    }

    @Override
    public void onSearchFailed(boolean isok, String loadount) {
    }

    @Override
    public void onSearchJsonLoaded(JSONObject jsonObject) {
        // A null push, a missing or empty song array, or a first entry that does not parse ends
        // here without notifying anyone.
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray songArray = jsonObject.optJSONArray("song");
            if (songArray == null || songArray.length() == 0) {
                return;
            }
            // Only the first array element is read; later entries are skipped.
            Song song = Song.selectSongPhoneFromJs(songArray.optJSONObject(0));
            if (song == null) {
                return;
            }
            // status "1" adds a new song, "2" and "3" update a listed one
            if ("1".equals(song.status)) {
                // Created on first use, so a push can arrive before any load has filled the list.
                if (songs == null) {
                    this.songs = new ArrayList<Song>();
                }
                this.songs.add(song);
            } else if ("3".equals(song.status)) {
                updateSongStatus(song);
            } else if ("2".equals(song.status)) {
                updateSongStatus(song);
            }
            // Runs for any parsed song. A status other than 1, 2 or 3 changes no list but is still
            // announced.
            RoomManager.getNotifier().notifySongStatus(true, song);
        } catch (Exception e) {
            // Any exception from parsing or notifying is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<String> getSongNames() {
        return this.songNames;
    }

    @Override
    public void clearSongNames() {
        // The list object itself is kept, so callers holding it see it empty.
        if (songNames != null && songNames.size() > 0) {
            songNames.clear();
        }
    }

    @Override
    public ShareInfo getCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(ShareInfo callback) {
        this.callback = callback;
    }

    private ShareInfo callback;

    @Override
    public void onMusicLoaded(boolean isOk, ArrayList<Music> musics, String text) {
        musicRequest = null;
        if (musics != null) {
            this.musicList = musics;
        }
    }

    /**
     * Matches by id and copies only the status, stopping at the first match; an unknown id leaves
     * the list untouched. The stored Song objects are changed in place, so callers of getSongs see
     * the change.
     */
    private void updateSongStatus(Song info) {
        if (this.songs == null || this.songs.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.songs.size(); i++) {
            Song song = songs.get(i);
            if (song.id.equals(info.id)) {
                song.status = info.status;
                break;
            }
        }
    }

    private void notifyChatManager(final JSONObject obj) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_CHAT_MGR, new ObserverManager.ObserverCallback<JsonCallback>() {
            @Override
            public void call() {
                ob.onSysMsg(obj);
            }
        });
    }

    @Override
    public void onPageChanged(int pageNo, int pageSize) {
    }

    @Override
    public void onSongsRefreshed(boolean isSuccess, ArrayList<Song> songs,
                                 String errorMsg) {
        // A failure or an empty list leaves the previous names in place.
        if (isSuccess) {
            if (songs != null && songs.size() > 0) {
                // The existing list is reused and emptied, so after a refresh it holds only that
                // refresh's names.
                if (this.songNames == null) {
                    this.songNames = new ArrayList<String>();
                } else if (this.songNames.size() > 0) {
                    songNames.clear();
                }

                for (int i = 0; i < songs.size(); i++) {
                    Song song = songs.get(i);
                    // Blank names are skipped, so indexes need not line up with songs: three songs
                    // with one blank name give two names.
                    if (StringUtils.isNotEmpty(song.songName)) {
                        this.songNames.add(song.songName);
                    }

                }
            }
        }
    }

    /**
     * The songs viewers asked the anchor for, with their status ("1" waiting, "2" agreed, "3"
     * refused). The stored list itself; null until a load or a request push fills it.
     */
    public ArrayList<Song> getSelectedSongs() {
        return this.songs;
    }

    /**
     * Tells OBSERVER_SELECT_SONG observers that a requested song arrived or changed status.
     */
    public void notifySongStatus(final boolean success, final Song song) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG, new ObserverManager.ObserverCallback<SearchListener>() {
            @Override
            public void call() {
                ob.onSongSelected(success, song);
            }
        });
    }

    /**
     * Answers a viewer's song request as the logged-in anchor: op 1 agrees, 2 refuses. On
     * success the listed song takes the new status ("2" or "3"); observers get the outcome through
     * onSearchHeaderLoaded(success, songId, op, message).
     */
    public void replySongRequest(final String songId, final int op) {
        // Identity comes from RoomManager's user info at the moment of the call.
        String url = LiveUrls.buildOpSongUrl(RoomManager.getUserInfoMgr().getCurrentUserId(),
                RoomManager.getUserInfoMgr().getSessionId(), songId, op);
        HttpClient.execute(new NetRequestTask<SimpleNetResult>(url, HttpMethod.GET, SimpleNetResult.class, true) {
            @Override
            public void onFailure(String msg, Throwable e) {
                notifyReply(false, songId, op, msg);
            }

            @Override
            public void onSuccess(SimpleNetResult result) {
                // The local list changes only when the server confirms success; on a rejection the
                // song keeps its old status.
                if (result.isSuccess()) {
                    Song song = new Song();
                    song.id = songId;
                    // Any op other than 1 maps to "3", so op 2 and op 0 both give "3".
                    song.status = op == 1 ? "2" : "3";
                    updateSongStatus(song);
                }
                // Observers hear both confirmed and rejected replies; transport failures reach
                // them through onFailure instead.
                notifyReply(result.isSuccess(), songId, op, result.getStrMsg());
            }
        });
    }

    private void notifyReply(final boolean success, final String songId, final int op, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG, new ObserverManager.ObserverCallback<SearchListener>() {
            @Override
            public void call() {
                ob.onSearchHeaderLoaded(success, songId, op, msg);
            }
        });
    }

    /**
     * Called when the anchor starts playing a song. Requests for a song of the same name that are
     * still waiting ("1") are answered with op, so playing a requested song with op 1 agrees to it.
     */
    public void notifyPlayed(Music music, int op) {
        // Null music, no songs yet or an empty name ends the call early.
        if (music == null || this.songs == null || !StringUtils.isNotEmpty(music.getName())) {
            return;
        }
        for (int i = 0; i < this.songs.size(); i++) {
            Song song = this.songs.get(i);
            // Names must match exactly. Each waiting song with that name gets its own reply, so
            // two requests for one title send two HTTP calls.
            if ("1".equals(song.status) && music.getName().equals(song.songName)) {
                replySongRequest(song.id, op);
            }
        }
    }

}
