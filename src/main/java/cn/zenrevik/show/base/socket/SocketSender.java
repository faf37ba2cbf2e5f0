package cn.zenrevik.show.base.socket;

import cn.zenrevik.show.base.socket.callback.SendCallback;

import java.nio.ByteBuffer;

/**
 * Sends bytes over a channel without blocking the caller.
 */
public final class SocketSender {

    private SocketSender() {
    }

    /**
     * Queues data on the channel; callback may be null. A null channel is ignored.
     */
    public static void send(NetChannel channel, byte[] data, SendCallback callback) {
        if (channel == null) {
            return;
        }
        channel.write(ByteBuffer.wrap(data), callback);
    }
}
