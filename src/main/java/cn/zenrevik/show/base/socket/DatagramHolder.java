package cn.zenrevik.show.base.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;

/**
 * Holder of a UDP channel. An unconnected channel remembers the sender of the last datagram it
 * received.
 */
final class DatagramHolder extends ChannelHolder {
    final DatagramChannel socket;
    private InetSocketAddress lastSender;

    DatagramHolder(DatagramChannel socket) {
        this.socket = socket;
    }

    /**
     * The sender of the last datagram received while unconnected, or null.
     */
    InetSocketAddress getSocketAddress() {
        return lastSender;
    }

    @Override
    SelectableChannel channel() {
        return socket;
    }

    @Override
    int read(ByteBuffer buffer) throws IOException {
        if (socket.isConnected()) {
            return socket.read(buffer);
        }
        int start = buffer.position();
        InetSocketAddress sender = (InetSocketAddress) socket.receive(buffer);
        if (sender == null) {
            return 0;
        }
        lastSender = sender;
        return buffer.position() - start;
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
