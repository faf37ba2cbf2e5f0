package cn.zenrevik.show.base.socket;

import java.net.InetSocketAddress;

/**
 * The source of received data: the channel it arrived on.
 */
public interface SocketPacket {
    /**
     * The peer the data came from.
     */
    InetSocketAddress getRemoteAddress();
}
