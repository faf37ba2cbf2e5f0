package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.VisibilityListener;

/**
 * 回调接口适配器 - VisibilityListener
 *
 * VisibilityListener 只有一个 boolean 参数的回调方法，
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class BooleanCallbackAdapter implements VisibilityListener {

    /**
     * Both true and false are ignored here, and no state is kept between calls.
     */
    @Override
    public void onGetGameConfig(boolean visible) {
        // 默认空实现，子类可覆盖
    }
}
