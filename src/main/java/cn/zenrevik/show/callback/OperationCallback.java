/*
 * Declares an operation result in three forms: with an int code, with a message, or as a bare
 * success flag.
 */
package cn.zenrevik.show.callback;

import cn.zenrevik.show.event.EventObserver;

public interface OperationCallback extends EventObserver {
    void onOperationResult(boolean success, int code);

    void onOperationMessage(boolean success, String message);

    void onOperationDone(boolean success);
}
