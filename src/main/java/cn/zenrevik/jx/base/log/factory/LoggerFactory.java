package cn.zenrevik.jx.base.log.factory;

import cn.zenrevik.jx.base.log.core.DefaultLoggerProvider;
import cn.zenrevik.jx.base.log.core.Logger;
import cn.zenrevik.jx.base.log.core.NullLogger;
import cn.zenrevik.jx.base.log.core.QueuedLogger;
import cn.zenrevik.jx.base.storage.FileLineWriter;
import cn.zenrevik.jx.base.util.FileUtils;

/**
 * Every call opens a new file, because the name gets a fresh random prefix.
 */
public class LoggerFactory {
    public static Logger getDefaultLogger() {
        return DefaultLoggerProvider.getLogger();
    }

    /**
     * A 10-character random prefix is added and ".log" is appended. "x" becomes "<10 random
     * chars>x.log".
     */
    public static Logger createLogger(String tag, int level, String fileName) {
        fileName = FileUtils.randomName(10) + fileName + ".log";
        return new QueuedLogger(tag, level, new FileLineWriter(fileName));
    }

    /**
     * This is the same as createLogger, but the random prefix is 31 characters.
     */
    public static Logger createLongNamedLogger(String tag, int level, String fileName) {
        fileName = FileUtils.randomName(31) + fileName + ".log";
        return new QueuedLogger(tag, level, new FileLineWriter(fileName));
    }

    public static Logger getNullLogger() {
        return NullLogger.getInstance();
    }
}
