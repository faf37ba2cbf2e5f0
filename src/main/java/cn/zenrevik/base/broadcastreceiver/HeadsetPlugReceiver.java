/*
 * Handles ACTION_HEADSET_PLUG broadcasts: it refreshes headset state with ScreenUtils.checkHeadset
 * and notifies OBSERVER_PLAYMUSIC observers with ScreenUtils.hasEarphone, registering one static
 * instance at most once through a static flag.
 */
package cn.zenrevik.base.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public class HeadsetPlugReceiver extends  BroadcastReceiver
{
    /**
     * A static instance lets unregister remove exactly the object that register added.
     */
    private static HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();
    private static boolean registered;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Intents without a state extra are ignored entirely, with no check and no notification.
        if(intent.hasExtra("state")) {

            // States 0 and 1 run the same check, and any other value skips it, yet observers are
            // still told the previously stored hasEarphone value.
            if (intent.getIntExtra("state", 0) == 0) {
                ScreenUtils.checkHeadset(context);
            }
            else if (intent.getIntExtra("state", 0) == 1) {
                ScreenUtils.checkHeadset(context);
            }

            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC, new ObserverManager.ObserverCallback<RecordListener>() {
                @Override
                public void call() {
                    ob.onHeadsetChanged(ScreenUtils.hasEarphone);
                }
            });
        }

    }

    public static void register(Context ctx)
    {
        if(registered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        ctx.registerReceiver(receiver,filter);
        registered = true;

    }



    public static void unregister(Context ctx)
    {
        if(registered)
        {
            try {
                ctx.unregisterReceiver(receiver);
            }
            catch (Exception e)
            {
                // Errors from unregisterReceiver go to Preconditions.check, and registered is
                // reset either way.
                Preconditions.check(false,e);
            }
            registered = false;
        }
    }
}
