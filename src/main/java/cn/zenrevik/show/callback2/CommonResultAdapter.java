/*
 * Implements OperationCallback with empty bodies for its plain, coded and message-carrying
 * results, so a subclass handles only the result shape it receives.
 */
package cn.zenrevik.show.callback2;

import cn.zenrevik.show.callback.OperationCallback;

/**
 * OperationCallback/通用结果回调接口空实现适配器
 *
 * 所有方法为空实现，实现者只需覆盖关心的方法。
 */
public class CommonResultAdapter implements OperationCallback {
    @Override public void onOperationDone(boolean success) {}
    @Override public void onOperationResult(boolean success, int code) {}
    @Override public void onOperationMessage(boolean success, String message) {}
}
