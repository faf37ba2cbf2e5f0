/*
 * Declares location results: a failure with content text, or a success with place names and
 * coordinates, all passed as Strings.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface ShareInfoCallback extends EventObserver {
    void onLocationFail(String content);

    void onLocationSuccess(String country, String province, String city, String district, String longitude, String latitude);
}
