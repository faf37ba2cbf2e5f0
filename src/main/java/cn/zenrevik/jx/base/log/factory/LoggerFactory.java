package cn.zenrevik.jx.base.log.factory;

import cn.zenrevik.jx.base.log.core.DefaultLoggerProvider;
import cn.zenrevik.jx.base.log.core.Logger;
import cn.zenrevik.jx.base.log.core.NullLogger;
import cn.zenrevik.jx.base.log.core.QueuedLogger;
import cn.zenrevik.jx.base.storage.FileLineWriter;
import cn.zenrevik.jx.base.util.FileUtils;

/**
 * Loggers that write their lines to a file in one of the app's log folders.
 */
public class LoggerFactory {
    public static Logger getDefaultLogger() {
        return DefaultLoggerProvider.getLogger();
    }

    /**
     * The file is in the log folder (number 10) and ".log" is appended. "x" becomes
     * "<log folder>/x.log".
     */
    public static Logger createLogger(String tag, int level, String fileName) {
        fileName = FileUtils.getDirPath(10) + fileName + ".log";
        return new QueuedLogger(tag, level, new FileLineWriter(fileName));
    }

    /**
     * This is the same as createLogger, but the file is in the app log folder (number 31).
     */
    public static Logger createLongNamedLogger(String tag, int level, String fileName) {
        fileName = FileUtils.getDirPath(31) + fileName + ".log";
        return new QueuedLogger(tag, level, new FileLineWriter(fileName));
    }

    public static Logger getNullLogger() {
        return NullLogger.getInstance();
    }
}
