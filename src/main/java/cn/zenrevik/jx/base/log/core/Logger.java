/*
 * Defines log sinks that filter by level: each method names its level, and the LEVEL_ constants
 * rank them from VERBOSE (2) up to ABNORMAL (8). This lets QueuedLogger drop any call whose level
 * is below the one set through setLevel.
 */
package cn.zenrevik.jx.base.log.core;

public interface Logger {

    public static final int LEVEL_VERBOSE = 2;

    public static final int LEVEL_DEBUG = 3;

    public static final int LEVEL_INFO = 4;

    public static final int LEVEL_WARN = 5;

    public static final int LEVEL_ERROR = 6;

    public static final int LEVEL_ASSERT = 7;

    public static final int LEVEL_ABNORMAL = 8;

    public String getTag();

    public void setLevel(int level);

    public void verbose(String tag, String msg);

    public void errorWithThrowable(String tag, Throwable e);

    public void debug(String tag, String msg);

    public void info(String tag, String msg);

    public void warn(String tag, String msg);

    public void error(String tag, String msg);

    public void abnormal(String tag, String msg);

}
