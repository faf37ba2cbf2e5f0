package cn.zenrevik.show.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flattens one JSON object into its top-level entries as text. Nested objects and arrays are
 * kept as their JSON text, so an empty object reads "{}".
 */
public final class MapParser {

    private MapParser() {
    }

    /**
     * Returns null when text is not a JSON object. A JSON null value maps to null.
     */
    public static Map<String, String> parse(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.isNull(key) ? null : String.valueOf(json.opt(key)));
        }
        return map;
    }
}
