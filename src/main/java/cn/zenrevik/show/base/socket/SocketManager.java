/*
 * Runs every socket on one daemon thread that alternates between draining a queue of posted tasks
 * and waiting on a Selector. Any thread may call post or connect; the work itself, and every
 * callback, runs on the loop thread. A connect registers its channel for OP_CONNECT with a
 * PendingConnect attached. Once finishConnect succeeds, the same key carries a SocketConnection
 * and read/write events go to that NetChannel.
 */
package cn.zenrevik.show.base.socket;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.socket.callback.ConnectCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The event loop of all NetChannels: one thread that waits on a Selector and runs posted tasks.
 * The thread starts with the first post.
 */
public final class SocketManager {
    private static final String TAG = "SocketManager";
    private static final SocketManager instance = new SocketManager();

    /**
     * A concurrent queue, because post may be called from any thread while the loop thread polls
     * it.
     */
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Set together with the thread in ensureStarted under this object's lock; only the loop thread
     * selects on it or registers channels with it.
     */
    private Selector selector;
    private Thread thread;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return instance;
    }

    /**
     * The loop thread, or null before the first post.
     */
    public synchronized Thread getThread() {
        return thread;
    }

    /**
     * Runs task on the loop thread, after the tasks posted before it.
     */
    public void post(Runnable task) {
        tasks.add(task);
        // Null when Selector.open failed; the task stays queued and runs once a later post manages
        // to start the thread.
        Selector s = ensureStarted();
        if (s != null) {
            // Makes a blocked select return so the new task is drained; if the loop is not yet
            // selecting, its next select returns at once.
            s.wakeup();
        }
    }

    /**
     * Opens a TCP connection to host:port. The host name is resolved on the loop thread.
     */
    public void connect(final String host, final int port, final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                SocketChannel channel = null;
                try {
                    // Constructing the address resolves the name, blocking the loop thread
                    // meanwhile; a failed lookup leaves it unresolved.
                    InetSocketAddress remote = new InetSocketAddress(host, port);
                    if (remote.isUnresolved()) {
                        throw new IOException("unresolved host " + host);
                    }
                    channel = SocketChannel.open();
                    channel.configureBlocking(false);
                    SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
                    key.attach(new PendingConnect(channel, remote, callback));
                    // True only when the connection completed at once, so finish it now rather
                    // than wait for a connectable event.
                    if (channel.connect(remote)) {
                        finishConnect(key);
                    }
                } catch (IOException e) {
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException ignored) {
                            // reported below
                        }
                    }
                    callback.onConnect(e, null);
                }
            }
        });
    }

    private static final class PendingConnect {
        final SocketChannel channel;
        final InetSocketAddress remote;
        final ConnectCallback callback;

        PendingConnect(SocketChannel channel, InetSocketAddress remote, ConnectCallback callback) {
            this.channel = channel;
            this.remote = remote;
            this.callback = callback;
        }
    }

    private void finishConnect(SelectionKey key) {
        PendingConnect pending = (PendingConnect) key.attachment();
        try {
            // False means the connection is still in progress; the key stays registered and the
            // next connectable event retries.
            if (!pending.channel.finishConnect()) {
                return;
            }
        } catch (IOException e) {
            key.cancel();
            try {
                pending.channel.close();
            } catch (IOException ignored) {
                // reported below
            }
            pending.callback.onConnect(e, null);
            return;
        }
        SocketConnection connection = new SocketConnection();
        // attach swaps the key's attachment to the connection and its interest to OP_READ, which
        // is what makes the loop's NetChannel cast valid from here on.
        connection.attach(this, new SocketHolder(pending.channel), key, pending.remote);
        pending.callback.onConnect(null, connection);
    }

    /**
     * Synchronized so that simultaneous first posts start a single thread; a failed open leaves
     * thread null, so the next call tries again.
     */
    private synchronized Selector ensureStarted() {
        if (thread != null) {
            return selector;
        }
        try {
            selector = Selector.open();
        } catch (IOException e) {
            AppLogger.errorWithThrowable(TAG, e);
            return null;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
        return selector;
    }

    private void loop() {
        while (true) {
            Runnable task;
            // Tasks are drained before each select, so posted work runs even when no socket is
            // ready.
            while ((task = tasks.poll()) != null) {
                try {
                    // Catching RuntimeException keeps one failing task from ending the loop.
                    task.run();
                } catch (RuntimeException e) {
                    AppLogger.errorWithThrowable(TAG, e);
                }
            }
            try {
                selector.select();
            } catch (IOException e) {
                AppLogger.errorWithThrowable(TAG, e);
                continue;
            }
            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // The selector never clears its selected set, so without this removal the key
                // would be handled again on the next pass.
                it.remove();
                if (!key.isValid()) {
                    continue;
                }
                if (key.isConnectable()) {
                    finishConnect(key);
                    continue;
                }
                NetChannel channel = (NetChannel) key.attachment();
                if (key.isReadable()) {
                    channel.onReadable();
                }
                // onReadable may have closed the channel and cancelled the key, and isWritable on
                // a cancelled key throws.
                if (key.isValid() && key.isWritable()) {
                    channel.onWritable();
                }
            }
        }
    }
}
