/* Stand-in for the QQ connect SDK (not served): only the members this app calls; it signs in and shares only through a QQ client a test installs. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
