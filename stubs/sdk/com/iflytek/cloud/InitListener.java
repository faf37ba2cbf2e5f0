/* Stand-in for the iFlytek speech SDK (not served; native): only the members this app calls; it recognises no speech. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
