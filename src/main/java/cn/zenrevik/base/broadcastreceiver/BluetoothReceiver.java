/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts by re-reading headset state with
 * ScreenUtils.checkHeadset. It then passes ScreenUtils.hasEarphone to onHeadsetChanged of the
 * RecordListener observers kept under OBSERVER_PLAYMUSIC. Registration goes through one static
 * instance and a static flag, so repeated register or unregister calls do nothing extra.
 */
package cn.zenrevik.base.broadcastreceiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public class BluetoothReceiver extends  BroadcastReceiver
{
    /**
     * One shared instance lets unregister hand Android the same object that register passed in,
     * which unregisterReceiver needs in order to find it.
     */
    private static BluetoothReceiver receiver = new BluetoothReceiver();
    private static boolean registered;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction()))
        {
            // On connect, the check and the notification run after 3 * 1000 = 3000 ms through
            // ObserverManager.postDelayed, while the disconnect branch below does both at once.
            ObserverManager.postDelayed(3 * 1000, new ObserverManager.TaskCallback() {
                @Override
                public void call() {
                    ScreenUtils.checkHeadset(context);
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC,new ObserverManager.ObserverCallback<RecordListener>(){
                        @Override
                        public void call() {
                            ob.onHeadsetChanged(ScreenUtils.hasEarphone);
                        }
                    });
                }
            });

        }
        else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()))
        {
            ScreenUtils.checkHeadset(context);
            ObserverManager.notifyObservers(ObserverType.OBSERVER_PLAYMUSIC,new ObserverManager.ObserverCallback<RecordListener>(){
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
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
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
                // A failed unregister is handed to Preconditions.check, and the flag is still
                // cleared below, so the next register call registers again.
                Preconditions.check(false,e);
            }
            registered = false;
        }
    }
}
