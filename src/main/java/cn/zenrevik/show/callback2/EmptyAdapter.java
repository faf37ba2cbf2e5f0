/*
 * Gives ActionCallback's onStart an empty body, so passing an instance ignores the start signal.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.ActionCallback;

/**
 * ActionCallback/无参回调接口空实现适配器
 */
public class EmptyAdapter implements ActionCallback {
    @Override public void onStart() {}
}
