/*
 * Receives an HttpResultData wrapper whose typed payload is T.
 */
package cn.zenrevik.mod.net;

import cn.zenrevik.show.base.bean.HttpResultData;

public interface ResultCallback<T> {

    void onResult(HttpResultData<T> data);

}
