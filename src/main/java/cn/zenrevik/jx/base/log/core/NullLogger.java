/*
 * A Logger that discards every call and ignores setLevel, while getTag returns NullLogger;
 * LoggerFactory.getNullLogger hands out its single instance.
 */
package cn.zenrevik.jx.base.log.core;

public class NullLogger implements Logger {
    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        public static NullLogger INSTANCE = new NullLogger();
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private NullLogger() {
    }

    public static NullLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final String NAME = "NullLogger";

    @Override
    public String getTag() {
        return NAME;
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void verbose(String tag, String msg) {

    }

    @Override
    public void errorWithThrowable(String tag, Throwable e) {

    }

    @Override
    public void debug(String tag, String msg) {

    }

    @Override
    public void info(String tag, String msg) {

    }

    @Override
    public void warn(String tag, String msg) {

    }

    @Override
    public void error(String tag, String msg) {

    }

    @Override
    public void abnormal(String tag, String msg) {

    }
}
