package cn.zenrevik.show.base.socket.callback;

import cn.zenrevik.show.base.socket.SocketData;
import cn.zenrevik.show.base.socket.SocketPacket;

/**
 * Bytes received by a channel, on the SocketManager thread, in arrival order. One call carries
 * whatever one read returned; message boundaries are not kept.
 */
public interface DataCallback {
    void onData(SocketPacket pkt, SocketData data);
}
