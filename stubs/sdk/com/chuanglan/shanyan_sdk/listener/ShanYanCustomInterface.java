/* Stand-in for the ShanYan one-key login SDK (not served): only the members this app calls; it gets no phone number and signs nobody in. */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
