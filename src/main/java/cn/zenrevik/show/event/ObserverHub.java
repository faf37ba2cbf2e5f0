/*
 * Contract for a hub that registers Listener objects and dispatches an ObserverType together with
 * an EventObserver; both Listener methods receive the hub as their first argument.
 */
package cn.zenrevik.show.event;

public abstract interface ObserverHub {
	void register(Listener observer);
	void dispatch(ObserverType observerType, EventObserver event);
	void unregister(Listener observer);
	boolean isActive();
	void release();
	public static abstract interface Listener {
		void onRegistered(ObserverHub observerHub);
		void onEvent(ObserverHub observerHub, ObserverType observerType, EventObserver event);
	}
}
