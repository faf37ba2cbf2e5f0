/*
 * Declares one notification with a success flag and an HttpResultData wrapping a list of Singer.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.event.EventObserver;

import java.util.List;

public interface SingerListCallback extends EventObserver {
    void onSingerListResult(boolean success, HttpResultData<List<Singer>> result);
}
