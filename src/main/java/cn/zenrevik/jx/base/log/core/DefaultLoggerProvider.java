package cn.zenrevik.jx.base.log.core;

import android.util.Log;

/**
 * Holds the default logger, which writes to the system log (logcat).
 */
public final class DefaultLoggerProvider {

    private static final Logger LOGGER = new LogcatLogger();

    private DefaultLoggerProvider() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Writes each message to logcat under the caller's tag. Messages below the level (verbose
     * by default) are dropped; abnormal messages are written at assert priority.
     */
    private static class LogcatLogger implements Logger {

        private static final String NAME = "LogcatLogger";

        private volatile int level = LEVEL_VERBOSE;

        @Override
        public String getTag() {
            return NAME;
        }

        @Override
        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public void verbose(String tag, String msg) {
            print(LEVEL_VERBOSE, Log.VERBOSE, tag, msg);
        }

        @Override
        public void errorWithThrowable(String tag, Throwable e) {
            if (level <= LEVEL_ERROR) {
                Log.e(tag, String.valueOf(e), e);
            }
        }

        @Override
        public void debug(String tag, String msg) {
            print(LEVEL_DEBUG, Log.DEBUG, tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            print(LEVEL_INFO, Log.INFO, tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            print(LEVEL_WARN, Log.WARN, tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            print(LEVEL_ERROR, Log.ERROR, tag, msg);
        }

        @Override
        public void abnormal(String tag, String msg) {
            print(LEVEL_ABNORMAL, Log.ASSERT, tag, msg);
        }

        /** Writes msg at the logcat priority unless msgLevel is below the level. */
        private void print(int msgLevel, int priority, String tag, String msg) {
            if (level <= msgLevel) {
                Log.println(priority, tag, String.valueOf(msg));
            }
        }
    }
}
