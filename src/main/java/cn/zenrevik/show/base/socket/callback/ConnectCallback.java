package cn.zenrevik.show.base.socket.callback;

import cn.zenrevik.show.base.socket.SocketConnection;

/**
 * The outcome of SocketManager.connect, on the SocketManager thread. Exactly one of ex and socket
 * is non-null.
 */
public interface ConnectCallback {
    void onConnect(Exception ex, SocketConnection socket);
}
