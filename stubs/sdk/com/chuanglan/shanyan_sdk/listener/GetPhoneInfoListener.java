/* Stand-in for the ShanYan one-key login SDK (not served): only the members this app calls; it gets no phone number and signs nobody in. */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
