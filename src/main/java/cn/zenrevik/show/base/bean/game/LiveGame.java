package cn.zenrevik.show.base.bean.game;

import cn.zenrevik.jx.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An entry of the room's play menu: a game sent in the room config, or the local red-packet entry
 * shown with a drawable.
 */
public class LiveGame {
    private String title;
    private String type;
    private int picResId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPicResId() {
        return picResId;
    }

    public void setPicResId(int picResId) {
        this.picResId = picResId;
    }

    /**
     * Reads the "game" array of the room config. Returns null when the config has none; the
     * list returned can be added to.
     */
    public static List<LiveGame> parseJson(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<LiveGame> games = new ArrayList<LiveGame>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LiveGame game = new LiveGame();
            game.setTitle(StringUtils.decode(item.optString("title", "")));
            game.setType(item.optString("type", ""));
            games.add(game);
        }
        return games;
    }
}
