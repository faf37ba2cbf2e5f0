package cn.zenrevik.show.ui.view.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the times the server sends (converted to milliseconds by the callers) and durations
 * for display.
 */
public class DateFormatUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private DateFormatUtil() {
    }

    /**
     * A time as "yyyy-MM-dd HH:mm", or as "yyyy-MM-dd" when withTime is false.
     */
    public static String formatTime(long millis, boolean withTime) {
        return formatTime(millis, withTime ? DATE_TIME_PATTERN : DATE_PATTERN);
    }

    /**
     * A time in the given SimpleDateFormat pattern; an empty pattern means "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long millis, String pattern) {
        if (pattern == null || pattern.length() == 0) {
            pattern = DATE_TIME_PATTERN;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A time given as seconds in a string, as "yyyy-MM-dd"; a string that is not a number is
     * returned as it is.
     */
    public static String formatDate(String seconds) {
        try {
            return formatTime(Long.parseLong(seconds.trim()) * 1000L, false);
        } catch (NumberFormatException e) {
            return seconds;
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * The month of a time as "yyyy-MM".
     */
    public static String formatMonth(long millis) {
        return formatTime(millis, "yyyy-MM");
    }

    /**
     * A duration in seconds as "HH:mm:ss".
     */
    public static String formatDuration(long seconds) {
        return formatDuration(seconds, false);
    }

    /**
     * A duration in seconds, as "HH:mm:ss", or with Chinese units ("2小时5分钟") when withUnits.
     */
    public static String formatDuration(long seconds, boolean withUnits) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (withUnits) {
            if (hours > 0) {
                return hours + "小时" + minutes + "分钟";
            }
            if (minutes > 0) {
                return minutes + "分钟";
            }
            return secs + "秒";
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
