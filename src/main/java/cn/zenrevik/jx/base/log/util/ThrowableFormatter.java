package cn.zenrevik.jx.base.log.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable into log text.
 */
public final class ThrowableFormatter {

    private ThrowableFormatter() {
    }

    /**
     * The full stack trace as printStackTrace writes it, causes included. Null gives "null".
     */
    public static String format(Throwable e) {
        if (e == null) {
            return "null";
        }
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        e.printStackTrace(writer);
        writer.flush();
        return out.toString();
    }
}
