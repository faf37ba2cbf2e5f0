package cn.zenrevik.show.ui.dialog.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// Handler that holds its listener weakly so it does not keep it alive
public class WeakMessageHandler extends Handler {

	public static interface MessageListener {

		public void onMessage(Message message);
	}

	private WeakReference<MessageListener> listener;

	/**
	 * Callers must keep their own strong reference to the listener, or it can be collected and
	 * messages are lost.
	 */
	public WeakMessageHandler(MessageListener listener) {
		this.listener = new WeakReference<MessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the listener is gone are silently ignored.
		MessageListener l = listener.get();
		if (l != null) {
			l.onMessage(msg);
		}
	}

}
