/*
 * Turns phone call state changes into observer notifications. getInstance lazily creates one
 * monitor, and its constructor registers it with the TelephonyManager for call-state events; if
 * that fails, phone listening is switched off through Preconditions. The telephony service then
 * calls onCallStateChanged, which notifies the OBSERVER_PHONESTATE observers through
 * ObserverManager with either onIdle or onPhoneCall.
 */
package cn.zenrevik.show.mod.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.StartStopListener;
import cn.zenrevik.show.base.utils.Preconditions;

public class PhoneStateMonitor extends PhoneStateListener{
	
	private static final String TAG = "KwPhoneState";
	private static PhoneStateMonitor instance;
	
	/**
	 * Not synchronized; the first call creates the monitor and, with it, the telephony
	 * registration.
	 */
	public static PhoneStateMonitor getInstance() {
		if(null == instance) {
			instance = new PhoneStateMonitor();
		}
		return instance;
	}
	
	private PhoneStateMonitor() {
		// Any exception, such as a null app context or telephony service, is logged and disables
		// phone listening instead of propagating.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) LiveSdk.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			int events = PhoneStateListener.LISTEN_CALL_STATE;
			telephonyManager.listen(this, events);
		} catch (Exception e) {
			AppLogger.debug(TAG, "监听电话状态异常...");
			Preconditions.setPhoneListenEnabled(false);
		}
	}

	@Override
    public void onCallStateChanged(int state, String incomingNumber){
    	super.onCallStateChanged(state, incomingNumber);
    	// States other than the three handled ones send nothing.
    	switch (state){
			case TelephonyManager.CALL_STATE_IDLE:
				AppLogger.debug(TAG, "挂断...");
				//挂断
				ObserverManager.notifyObservers(ObserverType.OBSERVER_PHONESTATE, new ObserverManager.ObserverCallback<StartStopListener>() {
					@Override
					public void call() {
						ob.onIdle();
					}
				});
				break;
				
			// Ringing and off-hook both count as an active call; only IDLE sends onIdle.
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				AppLogger.debug(TAG, "有电话行为...");
				//有电话行为
				ObserverManager.notifyObservers(ObserverType.OBSERVER_PHONESTATE, new ObserverManager.ObserverCallback<StartStopListener>() {
					@Override
					public void call() {
						ob.onPhoneCall();
					}
				});
				break;
		}
    }
	
}
