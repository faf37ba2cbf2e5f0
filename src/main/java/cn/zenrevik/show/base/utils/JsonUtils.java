package cn.zenrevik.show.base.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to bean, matching keys to the bean's fields and setters by name.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Returns null for null or empty text. Throws com.alibaba.fastjson.JSONException for text that
     * is not JSON.
     */
    public static <T> T parse(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }
}
