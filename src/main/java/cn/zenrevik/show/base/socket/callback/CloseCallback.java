package cn.zenrevik.show.base.socket.callback;

/**
 * The channel was closed, on the SocketManager thread. ex is null for a close by either side and
 * set when an I/O error ended the connection.
 */
public interface CloseCallback {
    void onClose(Exception ex);
}
