package cn.zenrevik.show.base.socket;

import cn.zenrevik.show.base.socket.callback.CloseCallback;
import cn.zenrevik.show.base.socket.callback.DataCallback;
import cn.zenrevik.show.base.socket.callback.SendCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.util.ArrayDeque;

/**
 * A non-blocking channel driven by the SocketManager event loop. Reads, writes and callbacks all
 * happen on the loop thread; calls from other threads are posted there.
 */
public abstract class NetChannel implements SocketPacket {
    private static final int READ_BUFFER_SIZE = 8 * 1024;

    /**
     * The peer this channel talks to, or null when unconnected.
     */
    protected InetSocketAddress address;

    private SocketManager loop;
    private ChannelHolder holder;
    private SelectionKey key;
    private DataCallback dataCallback;
    private CloseCallback closeCallback;
    private boolean closed;
    private final ArrayDeque<PendingWrite> pendingWrites = new ArrayDeque<PendingWrite>();
    private final ByteBuffer readBuffer = ByteBuffer.allocate(READ_BUFFER_SIZE);

    private static final class PendingWrite {
        final ByteBuffer data;
        final SendCallback callback;

        PendingWrite(ByteBuffer data, SendCallback callback) {
            this.data = data;
            this.callback = callback;
        }
    }

    /**
     * Binds the channel to its loop and holder and starts reading. Loop thread only.
     */
    void attach(SocketManager loop, ChannelHolder holder, SelectionKey key, InetSocketAddress address) {
        this.loop = loop;
        this.holder = holder;
        this.key = key;
        this.address = address;
        key.attach(this);
        key.interestOps(SelectionKey.OP_READ);
    }

    ChannelHolder getHolder() {
        return holder;
    }

    public SocketManager getEventLoop() {
        return loop;
    }

    public boolean isConnected() {
        return !closed && holder != null && holder.isConnected();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return address;
    }

    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    /**
     * Closes the channel; the close callback, if any, is told with a null exception.
     */
    public void close() {
        if (loop.getThread() != Thread.currentThread()) {
            loop.post(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
            return;
        }
        closeWith(null);
    }

    /**
     * Queues data for sending; callback, which may be null, hears when it was written or failed.
     */
    void write(final ByteBuffer data, final SendCallback callback) {
        if (loop.getThread() != Thread.currentThread()) {
            loop.post(new Runnable() {
                @Override
                public void run() {
                    write(data, callback);
                }
            });
            return;
        }
        if (closed) {
            if (callback != null) {
                callback.onSent(new IOException("channel closed"));
            }
            return;
        }
        pendingWrites.add(new PendingWrite(data, callback));
        onWritable();
    }

    /**
     * Loop thread: the selector reported data.
     */
    void onReadable() {
        if (closed) {
            return;
        }
        int n;
        try {
            readBuffer.clear();
            n = holder.read(readBuffer);
        } catch (IOException e) {
            closeWith(e);
            return;
        }
        if (n < 0) {
            closeWith(null);
            return;
        }
        if (n > 0 && dataCallback != null) {
            byte[] bytes = new byte[n];
            readBuffer.flip();
            readBuffer.get(bytes);
            dataCallback.onData(this, new SocketData(bytes));
        }
    }

    /**
     * Loop thread: writes queued data until the socket buffer is full, then waits for the
     * selector to report room again.
     */
    void onWritable() {
        while (!closed && !pendingWrites.isEmpty()) {
            PendingWrite head = pendingWrites.peek();
            try {
                holder.write(head.data);
            } catch (IOException e) {
                pendingWrites.poll();
                if (head.callback != null) {
                    head.callback.onSent(e);
                }
                closeWith(e);
                return;
            }
            if (head.data.hasRemaining()) {
                key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                return;
            }
            pendingWrites.poll();
            if (head.callback != null) {
                head.callback.onSent(null);
            }
        }
        if (!closed) {
            key.interestOps(SelectionKey.OP_READ);
        }
    }

    private void closeWith(Exception ex) {
        if (closed) {
            return;
        }
        closed = true;
        key.cancel();
        try {
            holder.close();
        } catch (IOException ignored) {
            // the channel is gone either way
        }
        IOException dropped = new IOException("channel closed");
        for (PendingWrite write : pendingWrites) {
            if (write.callback != null) {
                write.callback.onSent(dropped);
            }
        }
        pendingWrites.clear();
        if (closeCallback != null) {
            closeCallback.onClose(ex);
        }
    }
}
