package cn.zenrevik.show.base.utils;

import android.os.Looper;

import cn.zenrevik.jx.base.log.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug assertions. A failed check is logged with the stack trace of the caller. In a debuggable
 * app (AppInfo.isDebuggable) it then throws an AssertionError; otherwise execution goes on.
 */
public final class Preconditions {
    private static final String TAG = "Preconditions";

    /**
     * Cleared when the telephony listener could not be registered.
     */
    private static volatile boolean phoneListenEnabled = true;

    private Preconditions() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            fail(null, null);
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            fail(message, null);
        }
    }

    public static void check(boolean condition, Throwable cause) {
        if (!condition) {
            fail(cause == null ? null : cause.toString(), cause);
        }
    }

    /**
     * Fails unless called on the main (UI) thread.
     */
    public static void checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper(), "must run on the main thread");
    }

    /**
     * Fails when called on the main (UI) thread, for blocking work.
     */
    public static void checkNotMainThread() {
        check(Looper.myLooper() != Looper.getMainLooper(), "must not run on the main thread");
    }

    /**
     * The full stack trace of e, as printStackTrace would write it. Null gives "".
     */
    public static String stackTraceOf(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        e.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }

    public static void setPhoneListenEnabled(boolean enabled) {
        phoneListenEnabled = enabled;
    }

    private static void fail(String message, Throwable cause) {
        AssertionError error = new AssertionError(message == null ? "check failed" : message);
        if (cause != null) {
            error.initCause(cause);
        }
        AppLogger.error(TAG, stackTraceOf(error));
        // AppInfo.isDebuggable runs a failing check of its own before init; it guards that
        // re-entry itself, so the nested call only logs.
        if (AppInfo.isDebuggable()) {
            throw error;
        }
    }
}
