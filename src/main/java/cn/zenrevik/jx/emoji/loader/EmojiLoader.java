package cn.zenrevik.jx.emoji.loader;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.EmojiSpanner;
import cn.zenrevik.jx.emoji.model.CodeEmojiItem;
import cn.zenrevik.jx.emoji.model.EmojiGroup;
import cn.zenrevik.jx.emoji.model.EmojiItem;
import cn.zenrevik.jx.emoji.model.TextEmojiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the room emoji set. Group 0 is the built-in set of EmojiSpanner (bundled drawables);
 * the other groups come from the emoticon list of the backend (LiveUrls.buildEmoticonListUrl),
 * whose response is cached as JSON and handed to {@link #load(String)} or
 * {@link #parseEmojis(String)}.
 * <p>
 * Response: {"data":[{"id":5,"name":"...","items":[{"name":"abc","url":"http://...","lock":0}]}]}.
 * An item of group 5 named "abc" is written in chat as the tag "[/5abc]", the form EmojiSpanner
 * matches, and {@link #resolve(String)} turns that tag back into the image URL.
 */
public class EmojiLoader {
    private static final String TAG = "EmojiLoader";

    private static EmojiLoader instance;

    /** Tag ("[/5abc]") to image URL, for every downloaded emoji parsed so far. */
    private final HashMap<String, String> urls = new HashMap<String, String>();

    private EmojiLoader() {
    }

    /**
     * Created on the first call and then reused.
     */
    public static synchronized EmojiLoader getInstance() {
        if (instance == null) {
            instance = new EmojiLoader();
        }
        return instance;
    }

    /**
     * Takes in a freshly downloaded emoticon list, so that its tags resolve in chat text.
     */
    public void load(String data) {
        parseEmojis(data);
    }

    /**
     * Returns the image URL of a downloaded emoji tag, or "" for a tag no parsed list contains.
     */
    public synchronized String resolve(String tag) {
        String url = tag == null ? null : urls.get(tag);
        return url == null ? "" : url;
    }

    /**
     * Builds the groups shown by the emoji menu: the built-in group first, then the groups of the
     * given emoticon list. A null, empty or broken list gives only the built-in group. The URLs of
     * the list are remembered for {@link #resolve(String)}.
     */
    public List<EmojiGroup> parseEmojis(String json) {
        List<EmojiGroup> result = new ArrayList<EmojiGroup>();
        result.add(builtInGroup());
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            if (data == null) {
                return result;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject groupJson = data.optJSONObject(i);
                if (groupJson == null) {
                    continue;
                }
                int groupId = groupJson.optInt("id");
                JSONArray itemsJson = groupJson.optJSONArray("items");
                List<EmojiItem> items = new ArrayList<EmojiItem>();
                if (itemsJson != null) {
                    for (int j = 0; j < itemsJson.length(); j++) {
                        JSONObject itemJson = itemsJson.optJSONObject(j);
                        if (itemJson == null) {
                            continue;
                        }
                        String url = itemJson.optString("url", "");
                        String tag = "[/" + groupId + itemJson.optString("name", "") + "]";
                        // The item's tag is its image URL and its text is the chat tag.
                        CodeEmojiItem item = new CodeEmojiItem(url, tag);
                        item.setLocked(itemJson.optInt("lock", 0) == 1);
                        items.add(item);
                        synchronized (this) {
                            urls.put(tag, url);
                        }
                    }
                }
                EmojiGroup group = new EmojiGroup(groupId, items, true);
                group.setName(groupJson.optString("name", ""));
                result.add(group);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parseEmojis failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * The bundled emoji of EmojiSpanner; an item's id is its drawable and its text is its tag.
     */
    private EmojiGroup builtInGroup() {
        String[] tags = EmojiSpanner.getInstance().getEmojiTags();
        int[] resIds = EmojiSpanner.getInstance().getResourceIds();
        List<EmojiItem> items = new ArrayList<EmojiItem>(resIds.length);
        for (int i = 0; i < resIds.length; i++) {
            items.add(new TextEmojiItem(resIds[i], tags[i]));
        }
        EmojiGroup group = new EmojiGroup(0, items, true);
        group.setName("");
        return group;
    }
}
