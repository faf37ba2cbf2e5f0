/* Stand-in for the QQ connect SDK (not served): only the members this app calls; it signs nobody in and shares nothing. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
