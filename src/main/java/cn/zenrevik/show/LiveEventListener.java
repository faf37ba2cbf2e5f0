/*
 * Callbacks for live start and stop, messages, login changes, gifts and web actions;
 * LiveSdk.registerObserver attaches one under ObserverType.OBSERVER_SDK.
 */
package cn.zenrevik.show;

import cn.zenrevik.show.event.EventObserver;

public interface  LiveEventListener extends EventObserver {
	void onLiveStart();
	void onMessage(String msg);
	void onLoginChanged(boolean isLogin);
	void onLiveStop();
	void onGift(String msg);
	void onWebAction(String msg);
}
