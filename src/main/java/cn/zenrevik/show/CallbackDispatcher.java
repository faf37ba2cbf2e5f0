/*
 * Forwards calls to the host's ShowCallback in LiveSdk.callback, which is read again on every call
 * and so follows whatever initWithCallback last set. While it is null, the void methods do nothing
 * and the boolean methods return false.
 */
package cn.zenrevik.show;

public class CallbackDispatcher {
	
	private static CallbackDispatcher instance;
	/**
	 * Created lazily on first use; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized CallbackDispatcher getInstance() {
		if (instance == null) {
			instance = new CallbackDispatcher();
		}
		return instance;
	}
	
	public void sendMessage(Object msg) {
		if (LiveSdk.callback != null) {
			LiveSdk.callback.sendMessage(msg);
		}
	}

	public boolean isLoggedIn() {
		if (LiveSdk.callback != null) {
			return LiveSdk.callback.isLoggedIn();
		}
		return false;
	}

	public boolean isDebugMode() {
		if (LiveSdk.callback != null) {
			return LiveSdk.callback.isDebugMode();
		}
		return false;
	}

	public void release() {
		if (LiveSdk.callback != null) {
			LiveSdk.callback.release();
		}
	}

	public boolean handleScheme(String scheme) {
		if (LiveSdk.callback != null) {
			return LiveSdk.callback.handleScheme(scheme);
		}
		return false;
	}

	public boolean openPage(String urlString) {
		if (LiveSdk.callback != null) {
			return LiveSdk.callback.openPage(urlString);
		}
		return false;
	}
}
