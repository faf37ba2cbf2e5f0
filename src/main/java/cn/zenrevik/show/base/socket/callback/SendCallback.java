package cn.zenrevik.show.base.socket.callback;

/**
 * The end of one SocketSender.send, on the SocketManager thread. ex is null when every byte was
 * written.
 */
public interface SendCallback {
    void onSent(Exception ex);
}
