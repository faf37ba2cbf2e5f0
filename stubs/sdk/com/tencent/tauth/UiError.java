/* Stand-in for the QQ connect SDK (not served): only the members this app calls; it signs in and shares only through a QQ client a test installs. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{code=" + errorCode + ", message=" + errorMessage + ", detail=" + errorDetail + "}";
    }
}
