/* Stand-in for the ShanYan one-key login SDK (not served): only the members this app calls; it signs in the number of the device's SIM. */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
