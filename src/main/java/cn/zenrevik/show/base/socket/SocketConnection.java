package cn.zenrevik.show.base.socket;

/**
 * A TCP connection made by SocketManager.connect.
 */
public class SocketConnection extends NetChannel {
}
