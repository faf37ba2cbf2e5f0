/*
 * Declares one method that delivers a JSONArray to an observer.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

import org.json.JSONArray;

public interface JsonArrayCallback extends EventObserver {
    public void onJsonArray(JSONArray configArray);
}
