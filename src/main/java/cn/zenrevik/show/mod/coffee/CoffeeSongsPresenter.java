/*
 * Fetches coffee song lists, song details, MV lists, music lists, search results and comments, and
 * posts actions, comments and operations. Each of these is one HTTP request whose URL LiveUrls
 * builds. Each public method wraps its work in a Runnable, stores it in a task field and passes it
 * to HttpClient.execute. The Runnable fetches through fetchWithRetry, parses the JSON body,
 * reports to OBSERVER_COFFEE observers through a CoffeeCallback method, and clears its field as
 * its last step. The six task fields act as busy flags, several shared by more than one method, so
 * a call made while its field is set starts no request and gets no callback. lastMoreId and
 * lastCommentId keep the last item id of the latest page.
 */
package cn.zenrevik.show.mod.coffee;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.bean.coffee.CoffeeComment;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.show.base.bean.coffee.CoffeeSongsOtherInfo;
import cn.zenrevik.show.base.bean.mv.MvInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.callback.CoffeeCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.mission.JsonRetryLoader;
import cn.zenrevik.jx.base.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fetchWithRetry, used by every request here, comes from JsonRetryLoader. Nothing is returned to
 * callers; results reach observers only, and a failure arrives as a false flag, usually with null
 * data, never as a thrown exception.
 */
public class CoffeeSongsPresenter extends JsonRetryLoader {

    /**
     * Busy flag shared by getCoffeeSongs, getCoffeeSongsByKeyword, getMusicList,
     * getMoreCoffeeSongs and searchMusic. It is non-null from the call that starts a request until
     * that request's Runnable ends. While it is set, calls to any of these five are ignored.
     */
    private Runnable songsTask;

    /**
     * Loads one page of hot songs from the URL that buildPersonShowHotUrl builds for pageNo. It
     * reports through onCoffeeSongs: true with the parsed CoffeeSongs list when the data array has
     * items, otherwise false with null.
     */
    public void getCoffeeSongs(final int pageNo) {
        // A call made while songsTask is set, by this method or any of its other users, is
        // dropped: no request, no callback, and its pageNo is lost.
        if (null == songsTask) {
            songsTask = new Runnable() {
                @Override
                public void run() {
                    // pageNo is captured when the Runnable is built, so the URL uses the page of
                    // the call that created this task.
                    final String url = LiveUrls.buildPersonShowHotUrl(pageNo);

                    // The second argument is 3, as in most requests here; searchMusic passes 1.
                    final HttpResponse response = fetchWithRetry(url, 3);
                    // A null response, a response not marked successful, or one without content
                    // all fall to the final else and report failure without any parsing.
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            // optJSONArray gives null when "data" is missing or is not an array.
                            // size then becomes 0, so such a body is reported as an empty result
                            // rather than as a JSONException.
                            JSONArray dataArray_ = root.optJSONArray("data");
                            int size = dataArray_ != null ? dataArray_.length() : 0;
                            if (size > 0) {
                                final ArrayList<CoffeeSongs> list = new ArrayList<CoffeeSongs>();
                                // getJSONObject throws JSONException if any entry is not an
                                // object. That abandons the whole page and takes the catch branch,
                                // so no partial list is reported.
                                for (int i = 0; i < dataArray_.length(); i++) {
                                    JSONObject item = dataArray_.getJSONObject(i);
                                    CoffeeSongs coffee_ = new CoffeeSongs();
                                    // Each entry is mapped by CoffeeSongs.parseJson, and the list
                                    // keeps the server's array order.
                                    coffee_.parseJson(item);
                                    list.add(coffee_);
                                }
                                // list is final so the anonymous callback can capture it, and the
                                // callback passes this list itself to onCoffeeSongs.
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongs(true, list);
                                            }
                                        });
                            } else {
                                // An empty array and a missing or non-array "data" both end here
                                // with false and null, the same report as a transport failure.
                                // Observers therefore cannot tell an empty page from an error.
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongs(false, null);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // Raised by the JSONObject constructor when the body is not a JSON
                            // object, or by getJSONObject on a non-object entry. Only
                            // JSONException is handled here.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeSongs(false, null);
                                        }
                                    });
                        }
                    } else {
                        // Reached when fetchWithRetry gives no usable response; it is reported
                        // exactly like a parse failure.
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeSongs(false, null);
                                    }
                                });
                    }
                    // The field is cleared only after observers are notified. An observer that
                    // starts another songsTask request from inside its callback, before this line
                    // runs, has that call ignored.
                    songsTask = null;
                }
            };
            // The task is stored in songsTask before execute is called, so a second call arriving
            // in between already sees the field set.
            HttpClient.execute(songsTask);
        }
    }

    /**
     * Searches coffee songs by keyword, sort type and page, parsing them the same way as
     * getCoffeeSongs but reporting through onCoffeeSongsByKeyword. It shares songsTask with that
     * method, so a search issued while a hot list is loading is ignored.
     */
    public void getCoffeeSongsByKeyword(final String keyword, final String sortType,final int pageNo){
        if (null == songsTask) {
            songsTask = new Runnable() {
                @Override
                public void run() {
                    // All three arguments go to buildPersonShowSearchUrl unchanged; no encoding or
                    // checking happens here.
                    final String url = LiveUrls.buildPersonShowSearchUrl(keyword,sortType,pageNo);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            JSONArray dataArray_ = root.optJSONArray("data");
                            int size = dataArray_ != null ? dataArray_.length() : 0;
                            // As with the hot list, only a non-empty "data" array counts as
                            // success.
                            if (size > 0) {
                                final ArrayList<CoffeeSongs> list = new ArrayList<CoffeeSongs>();
                                for (int i = 0; i < dataArray_.length(); i++) {
                                    JSONObject item = dataArray_.getJSONObject(i);
                                    CoffeeSongs coffee_ = new CoffeeSongs();
                                    coffee_.parseJson(item);
                                    list.add(coffee_);
                                }
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongsByKeyword(true, list);
                                            }
                                        });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongsByKeyword(false, null);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // A non-object body or entry lands here and reports false with null,
                            // the same as an empty result.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeSongsByKeyword(false, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeSongsByKeyword(false, null);
                                    }
                                });
                    }
                    // Clearing the field also frees getCoffeeSongs, getMusicList,
                    // getMoreCoffeeSongs and searchMusic.
                    songsTask = null;
                }
            };
            HttpClient.execute(songsTask);
        }
    }

    /**
     * Busy flag used only by getCoffeeSongsInfo, so detail requests and list requests do not block
     * each other.
     */
    private Runnable songsInfoTask;

    /**
     * Loads the details of one song and reports them through onCoffeeSongsInfo. songId is echoed
     * on every path, so an observer can match the answer to its request.
     */
    public void getCoffeeSongsInfo(final String userId, final String sessionId,
                                   final String songId) {
        if (null == songsInfoTask) {
            songsInfoTask = new Runnable() {
                @Override
                public void run() {
                    // The literal 1 in third position is what separates this request from
                    // getCoffeeSongsOtherInfo, which passes 5 to the same builder with the same
                    // other arguments.
                    final String url = LiveUrls.buildPersonShowInfoUrl(userId, sessionId, 1, songId);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            // Here "data" must be an object, not an array; optJSONObject returns
                            // null when it is missing or of another type.
                            JSONObject dataObject_ = root.optJSONObject("data");
                            // For a JSONObject, length is its number of keys. So {"data":{}} gives
                            // size 0 and is reported as failure, while any object with at least
                            // one key goes to parseJson.
                            int size = dataObject_ != null ? dataObject_.length() : 0;
                            if (size > 0) {
                                final CoffeeSongsInfo info = new CoffeeSongsInfo();
                                // The data object, not the root, is handed to
                                // CoffeeSongsInfo.parseJson.
                                info.parseJson(dataObject_);
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongsInfo(true, songId, info);
                                            }
                                        });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongsInfo(false, songId, null);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // This catches Exception, not only JSONException, so a failure thrown
                            // by parseJson also reports false with songId and null info.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeSongsInfo(false, songId, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeSongsInfo(false, songId, null);
                                    }
                                });
                    }
                    songsInfoTask = null;
                }
            };
            HttpClient.execute(songsInfoTask);
        }
    }

    /**
     * Busy flag used only by getCoffeeSongsOtherInfo.
     */
    private Runnable otherInfoTask;
    /**
     * Loads a second set of details for a song from the same URL builder as getCoffeeSongsInfo. It
     * reports through onCoffeeSongsOtherInfo with songId echoed on every path.
     */
    public void getCoffeeSongsOtherInfo(final String userId, final String sessionId, final String songId){
        if (null == otherInfoTask) {
            otherInfoTask = new Runnable() {
                @Override
                public void run() {
                    // The third argument is 5 here, instead of the 1 used by getCoffeeSongsInfo.
                    final String url = LiveUrls.buildPersonShowInfoUrl(userId, sessionId, 5, songId);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            // Success comes from the root "success" flag. optBoolean yields false
                            // when the key is absent or cannot be read as a boolean, so a body
                            // without it is reported as failure.
                            boolean success = root.optBoolean("success");
                            if (success) {
                                final CoffeeSongsOtherInfo info = new CoffeeSongsOtherInfo();
                                // Unlike getCoffeeSongsInfo, the whole root object is parsed, so
                                // CoffeeSongsOtherInfo sees "success" and every other top-level
                                // key.
                                info.parseJson(root);
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongsOtherInfo(true, songId, info);
                                            }
                                        });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeSongsOtherInfo(false, songId, null);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any exception, including one from parseJson, reports false with
                            // songId and null.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeSongsOtherInfo(false, songId, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeSongsOtherInfo(false, songId, null);
                                    }
                                });
                    }
                    otherInfoTask = null;
                }
            };
            HttpClient.execute(otherInfoTask);
        }
    }

    /**
     * Busy flag used only by getMvList.
     */
    private Runnable mvListTask;
    /**
     * Loads one page of MV entries filtered by the given arguments. It reports through onMvList
     * with the id of the page's last entry, or with false and two nulls.
     */
    public void getMvList(final String singerIds, final int page, final String order, final String sortType,final String tag){
        if (null == mvListTask) {
            mvListTask = new Runnable() {
                @Override
                public void run() {
                    // All five arguments pass unchanged to buildPersonShowListUrl.
                    final String url = LiveUrls.buildPersonShowListUrl(singerIds,page,order,sortType,tag);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            JSONArray dataArray_ = root.optJSONArray("data");
                            int size = dataArray_ != null ? dataArray_.length() : 0;
                            if (size > 0) {
                                final ArrayList<MvInfo> list = new ArrayList<MvInfo>();
                                for (int i = 0; i < dataArray_.length(); i++) {
                                    // Entries are mapped field by field here rather than through a
                                    // parseJson method.
                                    JSONObject json = dataArray_.getJSONObject(i);
                                    MvInfo mInfo = new MvInfo();
                                    // optString with "" turns a missing key into an empty string
                                    // rather than null, and turns a present non-string value into
                                    // its string form.
                                    mInfo.setId(json.optString("id", ""));
                                    // Only the song name and the picture path go through
                                    // StringUtils.decode; id, play count and praise count are
                                    // stored as received.
                                    mInfo.setFname(StringUtils.decode(json.optString("songname", "")));
                                    mInfo.setPlayCnt(json.optString("playCnt", ""));
                                    mInfo.setPicPath(StringUtils.decode(json.optString("picpath", "")));
                                    mInfo.setPraiseCount(json.optString("praiseCnt", ""));
                                    // Every entry built here gets setTypeMVAndCoffee(1).
                                    mInfo.setTypeMVAndCoffee(1);
                                    list.add(mInfo);
                                }
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                // size is at least 1 in this branch, so the last
                                                // index is valid. For entries with ids "a", "b" and
                                                // "c", the call is onMvList(true, "c", list).
                                                ob.onMvList(true, list.get(list.size()-1).getId(), list);
                                            }
                                        });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onMvList(false, null, null);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught; a non-object body or entry reports
                            // false with two nulls.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onMvList(false, null, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onMvList(false, null, null);
                                    }
                                });
                    }
                    mvListTask = null;
                }
            };
            HttpClient.execute(mvListTask);
        }
    }

    /**
     * Busy flag shared by submitCoffeeAction and postCoffeeComment. While either request is in
     * flight, calls to both are ignored.
     */
    private Runnable actionTask;
    /**
     * Sends an action whose URL is built by buildPersonShowActionUrl from the given url string.
     * Observers get only the success flag. Both string arguments of onCoffeeAction are null on
     * every path.
     */
    public void submitCoffeeAction(final String url){
        // An action submitted before the previous one finishes is dropped and never gets a
        // callback.
        if (null == actionTask) {
            actionTask = new Runnable() {
                @Override
                public void run() {
                    // The argument is passed through buildPersonShowActionUrl, and the result of
                    // that is what gets fetched.
                    String uri = LiveUrls.buildPersonShowActionUrl(url);

                    final HttpResponse response = fetchWithRetry(uri, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject obj = new JSONObject(content);
                            // Only the root "success" flag decides the outcome; nothing else in
                            // the body is read.
                            boolean success = obj.optBoolean("success");
                            if (success){
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeAction(true, null,null);
                                            }
                                        });
                            }else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeAction(false, null,null);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any exception while parsing reports false, the same as a false
                            // "success" flag.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeAction(false, null,null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeAction(false, null,null);
                                    }
                                });
                    }
                    actionTask = null;
                }
            };
            HttpClient.execute(actionTask);
        }
    }

    /**
     * The type is fixed at 2, so results always reach onMusicListOther, never onMusicList.
     */
    public void getMusicListByType(int pageNo){
        getMusicList(2,pageNo);
    }

    /**
     * Loads one page of music of the given type and routes the result by type: 1 goes to
     * onMusicList, and any other value goes to onMusicListOther. It shares songsTask, so it is
     * ignored while a coffee song list, search or more-songs request is running.
     */
    public void getMusicList(final int type, final int pageNo){
        if (null == songsTask) {
            songsTask = new Runnable() {
                @Override
                public void run() {
                    // type and pageNo both go to buildPersonShowSongUrl, so type selects the
                    // requested list as well as the callback.
                    final String url = LiveUrls.buildPersonShowSongUrl(type, pageNo);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            JSONArray array = root.optJSONArray("data");
                            int size = array != null ? array.length() : 0;
                            if (size > 0) {
                                final ArrayList<Music> list = new ArrayList<Music>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Music music = new Music();
                                    // Music.parseJson is used here, while searchMusic and
                                    // getMusicDetail use parseJsonSinger.
                                    music.parseJson(item);
                                    list.add(music);
                                }
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                // The same type check appears on every path. For
                                                // example, with type 3 an empty page calls
                                                // onMusicListOther(false, null).
                                                if (1 == type) {
                                                    ob.onMusicList(true, list);
                                                } else {
                                                    ob.onMusicListOther(true, list);
                                                }
                                            }
                                        });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                if (1 == type) {
                                                    ob.onMusicList(false, null);
                                                } else {
                                                    ob.onMusicListOther(false, null);
                                                }
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            // Failures are routed by type too, so a listener of one callback never
                            // receives failures meant for the other.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            if (1 == type) {
                                                ob.onMusicList(false, null);
                                            } else {
                                                ob.onMusicListOther(false, null);
                                            }
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        if (1 == type) {
                                            ob.onMusicList(false, null);
                                        } else {
                                            ob.onMusicListOther(false, null);
                                        }
                                    }
                                });
                    }
                    songsTask = null;
                }
            };
            HttpClient.execute(songsTask);
        }
    }

    /**
     * Id of the last CoffeeSongsMore on the most recent non-empty page. It is kept across calls
     * and also sent on failures, where it still holds the earlier value, or null before any page
     * has loaded.
     */
    private String lastMoreId;
    /**
     * Loads more coffee songs using one of two URL forms and reports them through
     * onMoreCoffeeSongs together with lastMoreId. It uses songsTask, so it is ignored while
     * another list request is running.
     */
    public void getMoreCoffeeSongs(final int id, final int num, final String action, final String artistName, final int artistId, final int type){
        if (null == songsTask) {
            songsTask = new Runnable() {
                @Override
                public void run() {
                    String url = "";
                    // type -1 selects buildPersonShowActUrl, which receives artistName. Any other
                    // type selects buildPersonShowActPageUrl, which receives type instead and is
                    // not given artistName. For example, type 0 with any artistName never sends
                    // the name.
                    if (-1 == type){
                        url = LiveUrls.buildPersonShowActUrl(id,num,action,artistName,artistId);
                    }else {
                        url = LiveUrls.buildPersonShowActPageUrl(id,num,action,type,artistId);
                    }

                    // An empty URL ends the task after clearing songsTask and without notifying
                    // anyone, so observers get no callback at all for this call.
                    if (url.isEmpty()){
                        songsTask = null;
                        return;
                    }

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject objectJson = new JSONObject(content);
                            // The explicit default is false, so a body without "success" is
                            // treated as failure before "data" is looked at.
                            boolean success = objectJson.optBoolean("success", false);
                            if (!success){
                                // Failure paths send the current lastMoreId, which this request
                                // has not changed.
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onMoreCoffeeSongs(false, lastMoreId, null);
                                            }
                                        });
                            } else {
                                JSONArray dataArray = objectJson.optJSONArray("data");
                                // A missing or non-array "data" counts as 0 and is reported as
                                // failure with the earlier lastMoreId.
                                int size = dataArray != null ? dataArray.length() : 0;
                                if (size > 0) {
                                    final List<CoffeeSongsMore> list = new ArrayList<CoffeeSongsMore>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject item = dataArray.getJSONObject(i);
                                        CoffeeSongsMore more = new CoffeeSongsMore();
                                        more.parseJson(item);
                                        // Only entries from the type -1 URL get
                                        // setIsNewAndMore(1); entries from the paged URL keep
                                        // whatever parseJson set.
                                        if (-1 == type){
                                            more.setIsNewAndMore(1);
                                        }

                                        list.add(more);

                                        // Updated only on the final iteration; for three entries,
                                        // the id of the third is stored. If an earlier entry is
                                        // not an object, getJSONObject throws first and lastMoreId
                                        // keeps its old value.
                                        if (i == dataArray.length() - 1){
                                            lastMoreId = more.getId();
                                        }
                                    }
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                            new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                                @Override
                                                public void call() {
                                                    // lastMoreId is read from the field when call runs
                                                    // rather than captured, so it carries the value
                                                    // stored by the loop above.
                                                    ob.onMoreCoffeeSongs(true, lastMoreId, list);
                                                }
                                            });
                                } else {
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                            new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                                @Override
                                                public void call() {
                                                    ob.onMoreCoffeeSongs(false, lastMoreId, null);
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSONException is handled here; it reports failure with the
                            // earlier id.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onMoreCoffeeSongs(false, lastMoreId, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onMoreCoffeeSongs(false, lastMoreId, null);
                                    }
                                });
                    }
                    songsTask = null;
                }
            };
            HttpClient.execute(songsTask);
        }
    }

    /**
     * Searches music by name and page and reports through onSearchMusic. It shares songsTask with
     * the coffee song list requests, so a search made while any of them runs is ignored.
     */
    public void searchMusic(final String musicName, final int pageNo){
        if(songsTask == null) {
            songsTask = new Runnable() {

                public void run() {
                    // Query parameters go to buildSearchSongUrl as a map: songname as given,
                    // pageno as decimal text, and pagesize fixed at "10". For example, pageNo 3
                    // sends pageno "3" and pagesize "10".
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("songname", musicName);
                    hashMap.put("pageno", pageNo+"");
                    hashMap.put("pagesize", 10+"");
                    String url= LiveUrls.buildSearchSongUrl(hashMap);
                    // This passes 1 where every other request here passes 3.
                    HttpResponse httpResponse=fetchWithRetry(url,1);
                    if (httpResponse != null && httpResponse.isSuccess() && httpResponse.getContent() != null) {
                        String content = httpResponse.getContent();
                        try {
                            JSONObject objectJson = new JSONObject(content);
                            // getJSONObject, not optJSONObject, is used here. A missing or
                            // non-object "data" therefore throws JSONException and is reported
                            // through the catch branch, not the empty-result branch.
                            JSONObject objdata = objectJson.getJSONObject("data");
                            // The list sits one level deeper than in the other responses, under
                            // data.musiclist.
                            JSONArray array = objdata.optJSONArray("musiclist");
                            int size = array != null ? array.length() : 0;
                            if (size > 0) {
                                final ArrayList<Music> list=new ArrayList<>();
                                JSONObject item;
                                for (int i=0;i<array.length();i++){
                                    item = array.getJSONObject(i);
                                    Music music=new Music();
                                    // parseJsonSinger is used for this response rather than
                                    // parseJson.
                                    music.parseJsonSinger(item);
                                    list.add(music);
                                }

                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeCallback>() {

                                    public void call() {
                                        ob.onSearchMusic(true,list);
                                    }
                                });
                            } else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeCallback>() {

                                    public void call() {
                                        ob.onSearchMusic(false,null);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeCallback>() {

                                public void call() {
                                    ob.onSearchMusic(false, null);
                                }
                            });
                        }
                    }else{
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeCallback>() {

                            public void call() {
                                ob.onSearchMusic(false,null);
                            }
                        });
                    }
                    songsTask=null;
                }
            };
            HttpClient.execute(songsTask);
        }
    }

    /**
     * Posts a comment on a song and reports the server's result and message through
     * onCoffeeResult. It uses actionTask, so it is ignored while submitCoffeeAction or another
     * comment post is in flight.
     */
    public void postCoffeeComment(final String userId, final String songId, final String comment){
        if (null == actionTask) {
            actionTask = new Runnable() {
                @Override
                public void run() {
                    // The session id and nickname come from RoomManager's user info and are read
                    // when the task runs, not when the method is called. The comment and nickname
                    // go through StringUtils.encode, and the current time in milliseconds is sent
                    // as decimal text.
                    final String uri = LiveUrls.buildPersonShowCommentPostUrl(userId, RoomManager.getUserInfoMgr().getSessionId(), songId, StringUtils.encode(comment), String.valueOf(System.currentTimeMillis()), StringUtils.encode(RoomManager.getUserInfoMgr().getLoginInfo().getNickName()));

                    final HttpResponse response = fetchWithRetry(uri, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject objectJson = new JSONObject(content);
                            boolean success = objectJson.optBoolean("success", false);
                            // msg defaults to "" when absent, so a parsed body always yields a
                            // non-null message, which is sent on both success and failure.
                            final String msg = objectJson.optString("msg","");
                            if (success){
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeResult(true, msg);
                                            }
                                        });
                            }else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeResult(false, msg);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any exception reports false with a null message. A parsed failure,
                            // by contrast, carries msg.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeResult(false, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeResult(false, null);
                                    }
                                });
                    }
                    actionTask = null;
                }
            };
            HttpClient.execute(actionTask);
        }
    }

    /**
     * Id of the last comment on the most recent non-empty page. One field serves every songId, and
     * it is sent on all paths, including failures, where it keeps the earlier value.
     */
    private String lastCommentId;
    /**
     * Loads one page of comments for a song and reports through onCoffeeComments, sending songId
     * and lastCommentId on every path.
     */
    public void getCoffeeComments(final String songId, final String userId, final int pageNo){
        // Uses commentTask, shared with postCoffeeOperation and getMusicDetail; a page request
        // made while either of them runs is ignored.
        if (null == commentTask) {
            commentTask = new Runnable() {
                @Override
                public void run() {
                    // songId, userId and pageNo pass unchanged to buildPersonShowCommentUrl.
                    final String url = LiveUrls.buildPersonShowCommentUrl(songId, userId, pageNo);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject root = new JSONObject(content);
                            // A missing "success" counts as false, and the body is then reported
                            // as failure without reading "data".
                            boolean success = root.optBoolean("success", false);
                            if (!success){
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeComments(false, songId, lastCommentId, null);
                                            }
                                        });
                            } else {
                                // Comments sit under data.list. A missing or non-object "data",
                                // and a missing, non-array or empty "list", all report false.
                                JSONObject dataObj = root.optJSONObject("data");
                                if (null != dataObj) {
                                    JSONArray list = dataObj.optJSONArray("list");
                                    int size = list != null ? list.length() : 0;
                                    if (size > 0) {
                                        final List<CoffeeComment> info = new ArrayList<CoffeeComment>();
                                        for (int i = 0; i < list.length(); i++) {
                                            JSONObject item = list.getJSONObject(i);
                                            CoffeeComment comment = new CoffeeComment();
                                            comment.parseJson(item);
                                            info.add(comment);

                                            // Stored on the last iteration only; for two comments,
                                            // it becomes the id of the second.
                                            if (i == list.length()-1){
                                                lastCommentId = comment.getCommentId();
                                            }
                                        }
                                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                                    @Override
                                                    public void call() {
                                                        ob.onCoffeeComments(true, songId, lastCommentId, info);
                                                    }
                                                });
                                    } else {
                                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                                    @Override
                                                    public void call() {
                                                        ob.onCoffeeComments(false, songId, lastCommentId, null);
                                                    }
                                                });
                                    }
                                } else {
                                    ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                            new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                                @Override
                                                public void call() {
                                                    ob.onCoffeeComments(false, songId, lastCommentId, null);
                                                }
                                            });
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSONException is handled; failure is reported with the earlier
                            // lastCommentId.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onCoffeeComments(false, songId, lastCommentId, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeComments(false, songId, lastCommentId, null);
                                    }
                                });
                    }
                    commentTask = null;
                }
            };
            HttpClient.execute(commentTask);
        }
    }


    /**
     * Busy flag shared by getCoffeeComments, postCoffeeOperation and getMusicDetail. While it is
     * set, calls to all three are ignored.
     */
    private Runnable commentTask;
    /**
     * Sends an operation on an item and reports through onCoffeeOperation with the server's
     * message and the item's dataId.
     */
    public void postCoffeeOperation(final String token, final String type, final String userId, final String dataId, final String id, final String operationName){
        if (null == commentTask) {
            commentTask = new Runnable() {
                @Override
                public void run() {
                    // All six arguments pass unchanged to buildPersonShowOperationUrl, and dataId
                    // is also kept for the callback.
                    final String uri = LiveUrls.buildPersonShowOperationUrl(token, type, userId, dataId, id, operationName);

                    final HttpResponse response = fetchWithRetry(uri, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject objectJson = new JSONObject(content);
                            boolean success = objectJson.optBoolean("success", false);
                            // msg defaults to "" when absent, so both parsed outcomes carry a
                            // non-null message.
                            final String msg = objectJson.optString("msg","");
                            if (success){
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                // dataId is echoed on both parsed outcomes, so the
                                                // observer can tell which item the result concerns.
                                                ob.onCoffeeOperation(true, msg, dataId);
                                            }
                                        });
                            }else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onCoffeeOperation(false, msg, dataId);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            // On an exception or an unusable response, message and
                                            // dataId are both null, so these failures carry no
                                            // item id.
                                            ob.onCoffeeOperation(false, null, null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeOperation(false, null, null);
                                    }
                                });
                    }
                    commentTask = null;
                }
            };
            HttpClient.execute(commentTask);
        }
    }

    /**
     * Loads the details of one music item and reports them through onMusicDetail, echoing
     * operationName on every path. It uses commentTask, so it waits on nothing but is ignored
     * while a comment or operation request runs.
     */
    public void getMusicDetail(final String musicId,final String operationName){
        if (null == commentTask) {
            commentTask = new Runnable() {
                @Override
                public void run() {
                    final String url = LiveUrls.buildSongInfoUrl(musicId);

                    final HttpResponse response = fetchWithRetry(url, 3);
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        String content = response.getContent();
                        try {
                            JSONObject objectJson = new JSONObject(content);
                            // Success is status 200 exactly. A missing or non-numeric status gives
                            // 0, and any other number, such as 201, also counts as failure.
                            int status = objectJson.optInt("status", 0);
                            if (status == 200){
                                JSONObject dataObj = objectJson.optJSONObject("data");
                                // The data object is parsed with parseJsonSinger, the same method
                                // searchMusic uses for its entries.
                                final Music music = new Music();
                                music.parseJsonSinger(dataObj);
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onMusicDetail(true, music, operationName);
                                            }
                                        });
                            }else {
                                ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                        new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                            @Override
                                            public void call() {
                                                ob.onMusicDetail(false, null, operationName);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any exception, including one from parseJsonSinger, reports false
                            // with null music.
                            e.printStackTrace();
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                    new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onMusicDetail(false, null, operationName);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_COFFEE,
                                new ObserverManager.ObserverCallback<CoffeeCallback>() {
                                    @Override
                                    public void call() {
                                        ob.onMusicDetail(false, null, operationName);
                                    }
                                });
                    }
                    // Clearing the field also frees the comment-page and operation requests.
                    commentTask = null;
                }
            };
            HttpClient.execute(commentTask);
        }
    }
}
