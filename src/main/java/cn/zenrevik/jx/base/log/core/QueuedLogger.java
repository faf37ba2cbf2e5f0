package cn.zenrevik.jx.base.log.core;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.storage.LineWriter;
import cn.zenrevik.jx.base.log.util.ThrowableFormatter;
import cn.zenrevik.jx.base.util.HttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Lines are formatted on the caller's thread and written on a HttpClient thread. The scheduled
 * flag limits this to one pending drain task.
 */
public class QueuedLogger implements Logger, Runnable {

    private int level;
    private String tag;
    private LineWriter writer;
    final LinkedList<String> queue = new LinkedList<String>();
    public boolean scheduled = false;

    public QueuedLogger(String _tag, int _level, LineWriter _writer) {
        this.level = _level;
        this.tag = _tag;
        this.writer = _writer;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void verbose(String tag, String msg) {
        enqueue(LEVEL_VERBOSE, tag, AppLogger.callerInfo() + msg);
    }

    @Override
    public void debug(String tag, String msg) {
        enqueue(LEVEL_DEBUG, tag, AppLogger.callerInfo() + msg);
    }

    @Override
    public void info(String tag, String msg) {
        enqueue(LEVEL_INFO, tag, AppLogger.callerInfo() + msg);
    }

    @Override
    public void warn(String tag, String msg) {
        enqueue(LEVEL_WARN, tag, AppLogger.callerInfo() + msg);
    }

    @Override
    public void error(String tag, String msg) {
        enqueue(LEVEL_ERROR, tag, AppLogger.callerInfo() + msg);
    }

    @Override
    public void errorWithThrowable(String tag, Throwable e) {
        // Unlike the other methods, this adds no caller location.
        enqueue(LEVEL_ERROR, tag, ThrowableFormatter.format(e));
    }

    @Override
    public void abnormal(String tag, String msg) {
        enqueue(LEVEL_ABNORMAL, tag, AppLogger.callerInfo() + msg);
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Messages below level are dropped before formatting. The size check is always true after add,
     * so every accepted message calls schedule. schedule does nothing while a drain is flagged.
     */
    private void enqueue(int type, String tag, String msg) {
        if (type < level)
            return;

        synchronized (queue) {
            queue.add(format2(type, tag, msg));
            if (queue.size() >= 1) {
                schedule();
            }
        }
    }

    /**
     * The level indexes priorities: 2 gives "V", 6 gives "E", and 7 and 8 both give "A". A level
     * above 8 throws ArrayIndexOutOfBoundsException. The output shape is "[MM-dd
     * HH:mm:ss.SSS]\tE/tag(pid,threadId):msg\n". A new SimpleDateFormat is made on each call
     * because the class is not thread-safe and callers log from any thread.
     */
    protected String format2(final int level_, final String tag, final String msg) {
        final String[] priorities = {"", "", "V", "D", "I", "W", "E", "A", "A"};

        SimpleDateFormat formatter = new SimpleDateFormat("[MM-dd HH:mm:ss.SSS]");
        String time = formatter.format(new Date());

        return new StringBuilder(tag.length() + 100 + msg.length())
                .append(time)
                .append("\t").append(priorities[level_])
                .append("/").append(tag)
                .append("(").append(android.os.Process.myPid()).append(',').append(Thread.currentThread().getId()).append(')')
                .append(':').append(msg)
                .append("\n")
                .toString();
    }

    public void schedule() {
        if (!scheduled) {
            scheduled = true;
            HttpClient.execute(this);
        }
    }

    /**
     * This drains the queue until it is empty, polling under the lock, and writes outside the
     * lock. The flag is cleared under the lock when the queue is found empty, so a line enqueued
     * at that moment schedules a new drain instead of waiting in the queue.
     */
    @Override
    public void run() {
        while (true) {
            String head;
            synchronized (queue) {
                head = queue.poll();
                if (head == null) {
                    scheduled = false;
                    return;
                }
            }
            writer.writeLine(head);
        }
    }
}
