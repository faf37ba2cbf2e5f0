/* Stand-in for the Huawei HMS push SDK (not served): only the members this app calls; it registers no device. */
package com.huawei.hms.common;

/** A failed HMS request. */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
