/*
 * Implements SingerListCallback with an empty onSingerListResult, so the success flag and the
 * HttpResultData that wraps the singer list are ignored unless a subclass overrides the method.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.callback.SingerListCallback;

import java.util.List;

/**
 * SingerListCallback/歌手列表回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class SingerListAdapter implements SingerListCallback {
    @Override public void onSingerListResult(boolean success, HttpResultData<List<Singer>> result) {}
}
