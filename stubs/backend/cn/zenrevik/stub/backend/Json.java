/*
 * Stand-in for the app's own backend (not part of the app): writes the JSON reply bodies of the
 * stand-in server (the JDK has no JSON library, and the stand-in uses no outside one).
 */
package cn.zenrevik.stub.backend;

import java.util.Collection;

/** A JSON object being written: {@code Json.obj().put("status", 1).put("data", list)}. */
final class Json {
    private final StringBuilder sb = new StringBuilder("{");

    static Json obj() {
        return new Json();
    }

    /** Adds a member; the value is a String, Number, Boolean, Json, Collection or null. */
    Json put(String key, Object value) {
        if (sb.length() > 1) {
            sb.append(',');
        }
        sb.append('"').append(escape(key)).append("\":").append(value(value));
        return this;
    }

    @Override
    public String toString() {
        return sb + "}";
    }

    static String value(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof Json) {
            return v.toString();
        }
        if (v instanceof Collection) {
            StringBuilder a = new StringBuilder("[");
            for (Object o : (Collection<?>) v) {
                if (a.length() > 1) {
                    a.append(',');
                }
                a.append(value(o));
            }
            return a.append(']').toString();
        }
        return '"' + escape(v.toString()) + '"';
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"':
                    b.append("\\\"");
                    break;
                case '\\':
                    b.append("\\\\");
                    break;
                case '\n':
                    b.append("\\n");
                    break;
                case '\r':
                    b.append("\\r");
                    break;
                case '\t':
                    b.append("\\t");
                    break;
                default:
                    if (ch < 0x20) {
                        b.append(String.format("\\u%04x", (int) ch));
                    } else {
                        b.append(ch);
                    }
            }
        }
        return b.toString();
    }
}
