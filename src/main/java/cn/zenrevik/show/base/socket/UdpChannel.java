/*
 * Adds UDP operations to NetChannel through the DatagramHolder returned by getHolder(). connect
 * and disconnect set and clear the inherited address field along with the datagram socket, and the
 * two send methods deliver a buffer to a given destination. Sends run on the event loop's thread,
 * reposting themselves when called from any other thread.
 */
package cn.zenrevik.show.base.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class UdpChannel extends NetChannel {

	public void disconnect() throws IOException {
		address = null;
		((DatagramHolder) getHolder()).close();
	}
	
	@Override
	public InetSocketAddress getRemoteAddress() {
		if(this.isConnected()) {
			return super.getRemoteAddress();
		} else {
			// When not connected, reports the holder's socket address instead of the inherited
			// remote address.
			return ((DatagramHolder) getHolder()).getSocketAddress();
		}
	}
	
	public void connect(InetSocketAddress remote) throws IOException {
		address = remote;
		((DatagramHolder) getHolder()).socket.connect(remote);
	}
	
	public void sendToHost(final String host, final int port, final ByteBuffer data) {
		if(getEventLoop().getThread() != Thread.currentThread()) {
			// The buffer is captured by reference, not copied, so changes made before the posted
			// task runs are what gets sent.
			getEventLoop().post(new Runnable() {
				@Override
				public void run() {
					sendToHost(host, port, data);
				}
			});
			return;
		}
		try {
			((DatagramHolder) getHolder()).socket.send(data, new InetSocketAddress(host, port));
		} catch (IOException e) {
			// send failures are ignored
		}
	}
	
	public void sendToAddress(final InetSocketAddress address, final ByteBuffer data) {
		if(getEventLoop().getThread() != Thread.currentThread()) {
			getEventLoop().post(new Runnable() {
				@Override
				public void run() {
					sendToAddress(address, data);
				}
			});
			return;
		}
		try {
			((DatagramHolder) getHolder()).socket.send(data, new InetSocketAddress(address.getHostName(), address.getPort()));
		} catch (IOException e) {
			// send failures are ignored
		}
	}
}
