package cn.zenrevik.show.base.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;

/**
 * Wraps the NIO channel of a NetChannel, so that TCP and UDP channels read, write and close the
 * same way.
 */
abstract class ChannelHolder {

    abstract SelectableChannel channel();

    /**
     * Reads what is available into buffer. Returns the byte count, or -1 at end of stream.
     */
    abstract int read(ByteBuffer buffer) throws IOException;

    abstract int write(ByteBuffer buffer) throws IOException;

    abstract boolean isConnected();

    public void close() throws IOException {
        channel().close();
    }
}
