/*
 * A static front end that sends the app's log calls to one Logger, which init builds from a level
 * stored in settings. init chooses the level text (the stored LOG_SETTING value, or else verbose
 * in debug mode and abnormal otherwise) and turns it into a number with levelOf. LoggerFactory
 * then creates a file logger named from that text and the current date. Each logging method
 * returns quietly while logger is null, so calls made before init are dropped. callerInfo supplies
 * the source position that QueuedLogger puts in front of messages.
 */
package cn.zenrevik.jx.base.log;

import cn.zenrevik.common.base.AppContext;
import cn.zenrevik.jx.base.config.SettingKeys;
import cn.zenrevik.jx.base.log.core.FileLogger;
import cn.zenrevik.jx.base.log.core.Logger;
import cn.zenrevik.jx.base.log.factory.LoggerFactory;
import cn.zenrevik.jx.base.log.util.ThrowableFormatter;

import java.util.Calendar;
import java.util.Locale;

/**记录自己App的日志
 */
public final class AppLogger {
    private static final String TAG = "cn.zenrevik.jx.base.c.a";
    private static Logger logger;
    private static LogPreferences settings;

    /**
     * debugEnabled and enabled are only stored and read through their accessors; none of the
     * logging methods here checks them.
     */
    private static volatile boolean debugEnabled = false;
    private static volatile boolean enabled = true;
    private static final String DEBUG_LOG_NAME = "debug.log.out";
    private static String packageName;

    /**
     * Both branches build the same file name and differ only in the default level text. With no
     * stored setting in debug mode the name is kwjx_log_verbose_<year>_<month>_<day>.
     * Calendar.MONTH counts from 0, hence the +1, and the numbers are not zero-padded, so month 3
     * gives _3_.
     */
    public static void init(boolean debugMode) {
        settings = new LogPreferences(AppContext.getContext());
        String logLevel = settings.getString(SettingKeys.LOG_SETTING, "");
        if (debugMode) {
            FileLogger f = new FileLogger();
            f.setLogger(LoggerFactory.getDefaultLogger());
            if (logLevel.equals("")) {
                logLevel = "verbose";
            }
            Calendar instance = Calendar.getInstance();
            String logFileName = "kwjx_log_" + logLevel + "_" + instance.get(Calendar.YEAR) + "_" + (instance.get(Calendar.MONTH)+1) + "_" + instance.get(Calendar.DAY_OF_MONTH);
            // createLongNamedLogger places the file in folder 31 and appends .log to the name.
            f.setLogger(LoggerFactory.createLongNamedLogger("test", levelOf(logLevel), logFileName));
            logger = f;
        } else {
            FileLogger f = new FileLogger();
            if (logLevel.equals("")) {
                logLevel = "abnormal";
            }
            Calendar instance = Calendar.getInstance();
            String logFileName = "kwjx_log_" + logLevel + "_" + instance.get(Calendar.YEAR) + "_" + (instance.get(Calendar.MONTH)+1) + "_" + instance.get(Calendar.DAY_OF_MONTH);
            f.setLogger(LoggerFactory.createLongNamedLogger("test", levelOf(logLevel), logFileName));
            logger = f;
        }
    }

    /**
     * Matching is exact and case-sensitive: assert1 maps to the assert level, and any other text,
     * such as assert or Warn, returns 0. Since 0 is below LEVEL_VERBOSE (2), and QueuedLogger
     * drops only calls below its level, a logger given 0 lets every level through.
     */
    public static int levelOf(String lev) {
        switch (lev) {
            case "verbose":
                return Logger.LEVEL_VERBOSE;
            case "debug":
                return Logger.LEVEL_DEBUG;
            case "info":
                return Logger.LEVEL_INFO;
            case "warn":
                return Logger.LEVEL_WARN;
            case "error":
                return Logger.LEVEL_ERROR;
            case "assert1":
                return Logger.LEVEL_ASSERT;
            case "abnormal":
                return Logger.LEVEL_ABNORMAL;
        }
        return 0;
    }

    public static void verbose(String tag, String msg) {
        if (logger == null)
            return;
        logger.verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (logger == null)
            return;
        logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logger == null)
            return;
        logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (logger == null)
            return;
        logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (logger == null)
            return;
        logger.error(tag, msg);
    }

    public static void errorWithThrowable(String tag, Throwable e) {
        if (logger == null)
            return;
        // The Throwable is turned into text first and then sent through logger.error, not through
        // logger.errorWithThrowable.
        logger.error(tag, ThrowableFormatter.format(e));
    }

    public static void abnormal(String tag, String msg) {
        if (logger == null)
            return;
        logger.abnormal(tag, msg);
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        if (logger == null)
            return;
        // Locale.US keeps number formatting the same on every device. The string is built before
        // the logger sees the call, so the work is done even when that level is later filtered
        // out.
        String res = String.format(Locale.US, format, args);
        logger.verbose(tag, res);
    }


    public static void debugFormat(String tag, String format, Object... args) {
        if (logger == null)
            return;
        String res = String.format(Locale.US, format, args);
        logger.debug(tag, res);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        if (logger == null)
            return;
        String res = String.format(Locale.US, format, args);
        logger.info(tag, res);
    }

    public static void warnFormat(String tag, String format, Object... args) {
        if (logger == null)
            return;
        String res = String.format(Locale.US, format, args);
        logger.warn(tag, res);
    }

    public static void errorFormat(String tag, String format, Object... args) {
        if (logger == null)
            return;
        String res = String.format(Locale.US, format, args);
        logger.error(tag, res);
    }

    public static synchronized void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    /**
     *是否开启了调试模式
     * @return
     */
    public static synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * 日志是不是可用的
     * @return
     */
    public static synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Walks the current stack from the top and returns the first frame that is not native, not in
     * Thread (where getStackTrace itself runs), and not in a class whose name contains this
     * package name. That package name also covers the core, factory and util subpackages. A match
     * gives text like Foo.java[Line: 42] ; if every frame is filtered out, the result is null.
     */
    public static String callerInfo() {
        if (packageName == null) {
            // Worked out once and then cached; for this class the value is
            // cn.zenrevik.jx.base.log.
            packageName = AppLogger.class.getPackage().getName();
        }
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements == null)
            return null;

        // 第一个不属于日志模块的调用者
        for (StackTraceElement elem : elements) {
            if (!elem.isNativeMethod()
                    && !elem.getClassName().equals(Thread.class.getName())
                    && !elem.getClassName().contains(
                            packageName)) {
                String caller = elem.getFileName() + "[Line: "
                        + elem.getLineNumber() + "] ";
                return caller;
            }
        }
        return null;
    }
}
