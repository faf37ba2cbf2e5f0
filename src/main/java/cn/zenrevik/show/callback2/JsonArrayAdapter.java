/*
 * Implements JsonArrayCallback with an empty onJsonArray, so the delivered JSONArray is ignored
 * unless a subclass overrides the method.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.JsonArrayCallback;

import org.json.JSONArray;

/**
 * JsonArrayCallback/JSON数组回调接口空实现适配器
 */
public class JsonArrayAdapter implements JsonArrayCallback {
    @Override public void onJsonArray(JSONArray array) {}
}
