/*
 * Adapts a TCP SocketChannel to the ChannelHolder calls that NetChannel makes, passing each one
 * straight through, so a read returns -1 once the peer has closed its side and a write may take
 * only part of the buffer.
 */
package cn.zenrevik.show.base.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;

/**
 * Holder of a TCP channel.
 */
final class SocketHolder extends ChannelHolder {
    final SocketChannel socket;

    SocketHolder(SocketChannel socket) {
        this.socket = socket;
    }

    @Override
    SelectableChannel channel() {
        return socket;
    }

    @Override
    int read(ByteBuffer buffer) throws IOException {
        return socket.read(buffer);
    }

    @Override
    int write(ByteBuffer buffer) throws IOException {
        return socket.write(buffer);
    }

    @Override
    boolean isConnected() {
        return socket.isConnected();
    }
}
