/*
 * handle is run by ListRequest right after the fetch. It turns the reply's body into Music objects
 * and passes them on, with the raw body when there is one, so observers get both the parsed page
 * and its text.
 */
package cn.zenrevik.show.mod.song;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.callback.SearchListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an accompaniment page ({"data":{"musiclist":[...]}}) and reports it to
 * OBSERVER_SELECT_SONG observers through onMusicLoaded. A failed request or a reply without
 * "data" reports failure with a null list; an empty page reports success with an empty list.
 */
class SongResponseHandler {

    void handle(HttpResponse response) {
        // A missing response, a failed status or an absent body all report failure with an empty
        // text, since there is no body to pass on.
        if (response == null || !response.isSuccess() || response.getContent() == null) {
            notifyMusic(false, null, "");
            return;
        }
        String content = response.getContent();
        try {
            JSONObject json = new JSONObject(content);
            // getJSONObject throws when "data" is absent or is not an object, so that case reaches
            // the catch below.
            JSONObject data = json.getJSONObject("data");
            // optJSONArray gives null when "musiclist" is missing, which leads to a successful
            // empty page rather than a failure.
            JSONArray array = data.optJSONArray("musiclist");
            ArrayList<Music> musics = new ArrayList<Music>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Music music = new Music();
                    // One element that is not an object throws here and fails the whole page, not
                    // just that entry.
                    music.parseJsonSinger(array.getJSONObject(i));
                    musics.add(music);
                }
            }
            notifyMusic(true, musics, content);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the body is still handed over as the text.
            notifyMusic(false, null, content);
        }
    }

    private void notifyMusic(final boolean success, final ArrayList<Music> musics, final String text) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG, new ObserverManager.ObserverCallback<SearchListener>() {
            @Override
            public void call() {
                ob.onMusicLoaded(success, musics, text);
            }
        });
    }
}
