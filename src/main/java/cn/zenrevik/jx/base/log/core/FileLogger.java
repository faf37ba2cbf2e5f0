package cn.zenrevik.jx.base.log.core;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The app logger: every message goes to each logger handed to setLogger, in the order they were
 * added. AppLogger gives it the file logger of the day, and in debug builds also the default
 * (logcat) logger.
 */
public class FileLogger implements Logger {

    public static final String NAME = "FileLogger";

    private final CopyOnWriteArrayList<Logger> loggers = new CopyOnWriteArrayList<Logger>();

    /**
     * Adds a logger that receives every later message. Null is ignored.
     */
    public void setLogger(Logger logger) {
        if (logger != null) {
            loggers.add(logger);
        }
    }

    @Override
    public String getTag() {
        return NAME;
    }

    /**
     * Sets the level of every logger added so far.
     */
    @Override
    public void setLevel(int level) {
        each(logger -> logger.setLevel(level));
    }

    @Override
    public void verbose(String tag, String msg) {
        each(logger -> logger.verbose(tag, msg));
    }

    @Override
    public void errorWithThrowable(String tag, Throwable e) {
        each(logger -> logger.errorWithThrowable(tag, e));
    }

    @Override
    public void debug(String tag, String msg) {
        each(logger -> logger.debug(tag, msg));
    }

    @Override
    public void info(String tag, String msg) {
        each(logger -> logger.info(tag, msg));
    }

    @Override
    public void warn(String tag, String msg) {
        each(logger -> logger.warn(tag, msg));
    }

    @Override
    public void error(String tag, String msg) {
        each(logger -> logger.error(tag, msg));
    }

    @Override
    public void abnormal(String tag, String msg) {
        each(logger -> logger.abnormal(tag, msg));
    }

    /** Calls each logger in order; not the list's forEach, whose frame callerInfo would name. */
    private void each(Consumer<Logger> call) {
        for (Logger logger : loggers) {
            call.accept(logger);
        }
    }
}
