/*
 * A mutable date utility that extends Date, so each instance holds one millisecond timestamp that
 * the add and subtract methods shift in place and return for chaining. The instance's format,
 * parse and `*At` methods share one lazily built SimpleDateFormat, re-pointed with applyPattern on
 * every call. The static helpers build a fresh formatter per call and turn epoch values,
 * `yyyyMMdd` numbers and clock times into strings or comparisons. formatRelative combines dayDiff,
 * dayRelation, formatTimeOfDate, weekdayName and formatMonthDay into one relative label.
 */
package cn.zenrevik.show.base.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import cn.zenrevik.jx.base.log.AppLogger;

public class DateUtil extends Date {
    /**
     * Unit constants are counts of seconds and are passed as the `unit` argument of addDuration,
     * subtractDuration and diffInUnits; MONTH is 30 × 86400 and YEAR is 365 × 86400.
     */
    public static final int SECOND = 1;
    public static final int MINUTE = 60;
    public static final int HOUR = 3600;
    public static final int DAY = 86400;
    public static final int WEEK = 604800;
    public static final int MONTH = 2592000;
    public static final int YEAR = 31536000;
    /**
     * Millisecond counterparts of the second units; MILLIS_PER_30_DAYS is 30 × 86400000.
     */
    public static final long MILLIS_PER_SECOND = 1000L;
    public static final long MILLIS_PER_MINUTE = 60000L;
    public static final long MILLIS_PER_HOUR = 3600000L;
    public static final long MILLIS_PER_DAY = 86400000L;
    public static final long MILLIS_PER_WEEK = 604800000L;
    public static final long MILLIS_PER_30_DAYS = 2592000000L;
    public static final long LIMIT_TIMESTAMP = 1471228928L;
    /**
     * Return codes of compareWithToday.
     */
    public static final int RESULT_INVALID = -1;
    public static final int RESULT_FUTURE = 2;
    public static final int RESULT_TODAY = 1;
    public static final int RESULT_PAST = 0;
    /**
     * Three minutes expressed in seconds, 3 × 60.
     */
    public static final int THREE_MINUTES = 180;
    private static final long ONE_UNUSED = 1L;
    /**
     * Null until the first format, fromString or `*At` call creates it; afterwards it keeps
     * whatever pattern was applied last, so each user re-applies its own pattern before using it.
     */
    private SimpleDateFormat formatter = null;

    public DateUtil() {
    }

    public DateUtil(long ts) {
        super(ts);
    }

    /**
     * The implicit Date() super call has already set the current time, so if parsing fails the
     * instance keeps that time; a null string throws from parseAuto's length check.
     */
    public DateUtil(String rawDate) {
        this.parseAuto(rawDate);
    }

    /**
     * The multiplier is a long constant, so `secs * 1000` is computed in long and cannot overflow;
     * addSeconds(90) moves the time forward by 90000 ms.
     */
    public final DateUtil addSeconds(int secs) {
        this.setTime(this.getTime() + secs * MILLIS_PER_SECOND);
        return this;
    }

    /**
     * `unit * count` is int arithmetic done before widening, so the product must fit in an int;
     * addDuration(DAY, 3) adds 259200 seconds.
     */
    public final DateUtil addDuration(int unit, int count) {
        this.addSeconds(unit * count);
        return this;
    }

    public final DateUtil subtractSeconds(int secs) {
        this.setTime(this.getTime() - secs * MILLIS_PER_SECOND);
        return this;
    }

    public final DateUtil subtractDuration(int unit, int count) {
        this.subtractSeconds(unit * count);
        return this;
    }

    /**
     * Positive when this instance is later than `other`.
     */
    public final long diffFrom(Date other, int unit) {
        return diffInUnits(this, other, unit);
    }

    /**
     * Converts the millisecond gap to whole seconds, then divides by the unit; both divisions
     * truncate toward zero, so a 36-hour gap with DAY gives 1 and a −36-hour gap gives −1.
     */
    public static long diffInUnits(Date date, Date other, int unit) {
        return (date.getTime() - other.getTime()) / MILLIS_PER_SECOND / unit;
    }

    /**
     * Formats in the default time zone with Locale.CHINA symbols.
     */
    public final String format(String pattern) {
        if(this.formatter == null) {
            this.formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        } else {
            this.formatter.applyPattern(pattern);
        }

        return this.formatter.format(this);
    }

    /**
     * On success the instance takes the parsed time; on any exception it logs the input, returns
     * false and leaves the time unchanged.
     */
    public final boolean fromString(String dateStr, String pattern) {
        try {
            if(this.formatter == null) {
                this.formatter = new SimpleDateFormat(pattern, Locale.CHINA);
            } else {
                this.formatter.applyPattern(pattern);
            }

            Date parsed = this.formatter.parse(dateStr);
            this.setTime(parsed.getTime());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug("KwDate fromString", dateStr);
            return false;
        }
    }

    public final String formatDateTime() {
        return this.format("yyyy-MM-dd HH:mm:ss");
    }

    public final String formatDateMinute() {
        return this.format("yyyy-MM-dd HH:mm");
    }

    public final String formatDate() {
        return this.format("yyyy-MM-dd");
    }

    public static final String formatDateTime(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ts));
    }

    /**
     * Unlike its neighbours this takes seconds, not milliseconds, and uses the default locale.
     */
    public static final String formatDotDate(long ts) {
        ts *= MILLIS_PER_SECOND;
        Date date = new Date(ts);
        String formatStr = "yyyy.MM.dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    public static final String formatYearMonth(long ts) {
        return new SimpleDateFormat("yyyy.MM").format(new Date(ts));
    }

    public static final String formatDay(long ts) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ts));
    }

    public static final String formatYear(long ts) {
        return new SimpleDateFormat("yyyy").format(new Date(ts));
    }

    public static final String formatHourMinute(long ts) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(ts));
    }

    /**
     * Produces the same `HH:mm` output as formatHourMinute.
     */
    public static final String formatTimeOfDay(long ts) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(ts));
    }

    public static final String formatMinuteSecond(long ts) {
        return new SimpleDateFormat("mm:ss", Locale.CHINA).format(new Date(ts));
    }

    public static final String formatMonthDayTime(long ts) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(ts));
    }

    /**
     * Moves this instance to `targetTime` (milliseconds) before formatting, so the stored time
     * changes as a side effect.
     */
    public final String formatHourMinuteAt(long targetTime) {
        if(this.formatter == null) {
            this.formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        } else {
            this.formatter.applyPattern("HH:mm");
        }

        this.setTime(targetTime);
        return this.formatter.format(this);
    }

    /**
     * Like formatHourMinuteAt, but with minutes and seconds; only the minute and second fields of
     * the instant appear.
     */
    public final String formatMinuteSecondAt(long targetTime) {
        if(this.formatter == null) {
            this.formatter = new SimpleDateFormat("mm:ss", Locale.CHINA);
        } else {
            this.formatter.applyPattern("mm:ss");
        }

        this.setTime(targetTime);
        return this.formatter.format(this);
    }

    /**
     * Also overwrites this instance's time with `targetTime`.
     */
    public final String formatMonthDayTimeAt(long targetTime) {
        if(this.formatter == null) {
            this.formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        } else {
            this.formatter.applyPattern("MM月dd日 HH:mm");
        }

        this.setTime(targetTime);
        return this.formatter.format(this);
    }

    /**
     * Length alone chooses the pattern: a ten-character `yyyy-MM-dd` value uses the date-only
     * pattern, and anything longer is read as date plus time.
     */
    public final boolean parseAuto(String dateStr) {
        return dateStr.length() > 10?this.fromString(dateStr, "yyyy-MM-dd HH:mm:ss"):this.fromString(dateStr, "yyyy-MM-dd");
    }

    /**
     * Clears hour, minute and second but leaves the current millisecond in place, while startOfDay
     * also clears milliseconds.
     */
    public static long startOfDayMillis() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Produces an eight-digit string that compareWithToday parses as a number.
     */
    public static String todayCompact() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return format.format(Calendar.getInstance().getTime());
    }

    public static String todayDotted() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return format.format(Calendar.getInstance().getTime());
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw, which is turned into an
     * empty string.
     */
    public static String formatNow(String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return sdf.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares `yyyyMMdd` values as longs; numeric order matches calendar order because the fields
     * run from largest to smallest. Empty, non-numeric or below-1 input gives RESULT_INVALID,
     * equal gives RESULT_TODAY, a smaller value gives RESULT_PAST, and a larger one gives
     * RESULT_FUTURE.
     */
    public static int compareWithToday(String dateStr) {
        if(TextUtils.isEmpty(dateStr)) {
            return -1;
        } else {
            try {
                long day = Long.parseLong(dateStr);
                long now = Long.parseLong(todayCompact());
                return day < 1L?-1:(now == day?1:(now > day?0:2));
            } catch (Exception e) {
                AppLogger.errorWithThrowable("KwDate", e);
                return -1;
            }
        }
    }

    /**
     * `time` is a decimal count of seconds, formatted as a clock time in the default zone, so
     * "3661" prints 01:01:01 only when that zone is UTC; non-numeric text throws
     * NumberFormatException.
     */
    @SuppressLint({"SimpleDateFormat", "UseValueOf"})
    public String formatSecondsString(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        return sdf.format(new Long(time).longValue() * MILLIS_PER_SECOND);
    }

    /**
     * subtractDuration moves this instance back by `days` days and the shift persists, so repeated
     * calls go further back. The result is true when the given `yyyyMMdd` value is on or before
     * that shifted day.
     */
    public boolean isWithinDays(String dateStr, int days) {
        if(TextUtils.isEmpty(dateStr)) {
            return false;
        } else {
            try {
                long day = Long.parseLong(dateStr);
                long theDay = Long.parseLong(this.subtractDuration(DAY, days).format("yyyyMMdd"));
                return day < 1L?false:theDay >= day;
            } catch (Exception e) {
                AppLogger.errorWithThrowable("KwDate", e);
                return false;
            }
        }
    }

    /**
     * Day counts from dayDiff choose the label: 0 shows just the time, 1 adds the escaped prefix,
     * 2 to 7 add the weekday name, and larger values add the month and day.
     */
    public static String formatRelative(Date date) {
        if(date == null) {
            return "时间为空";
        } else {
            Date today = new Date(System.currentTimeMillis());
            long days = dayDiff(today, date);
            int relation = dayRelation(date, today);
            String time = formatTimeOfDate(date);
            String week = weekdayName(date);
            return days == 0L?(relation == 0?"\u6628\u5929 " + time:time):(days == 1L?"\u6628\u5929 " + time:(days <= 7L?week + " " + time:formatMonthDay(date) + " " + time));
        }
    }

    /**
     * Finds today's midnight by formatting and re-parsing `now` as `yyyy-MM-dd`. Dates at or after
     * midnight give 0; otherwise the result is the whole days before midnight plus one, so one
     * hour before gives 1 and thirty hours before gives 2.
     */
    private static long dayDiff(Date now, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(now);

        Date date1 = null;
        try {
            date1 = sdf.parse(dateStr);
        } catch (ParseException e) {
            // ignored: the string was just produced by the same format
        }

        long diff = date1.getTime() - date.getTime();
        if(diff <= 0L) {
            return 0L;
        }

        return diff / MILLIS_PER_DAY + 1L;
    }

    /**
     * Measured against midnight of `now`: 0 when `des` lies within the 24 hours before it, −1 when
     * at or after it, and 1 when more than a day before.
     */
    private static int dayRelation(Date des, Date now) {
        if(now == null) {
            now = new Date();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(now);
        Date date = null;

        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime() - des.getTime() > 0L && date.getTime() - des.getTime() <= MILLIS_PER_DAY?0:(date.getTime() - des.getTime() <= 0L?-1:1);
    }

    /**
     * Drops the ten-character date and the space, leaving `HH:mm`.
     */
    private static String formatTimeOfDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date).substring(11);
    }

    private static String formatMonthDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(date);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the array, which starts
     * with Sunday.
     */
    public static String weekdayName(Date date) {
        String[] week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayNumber = calendar.get(Calendar.DAY_OF_WEEK);
        dayNumber = dayNumber > 0?dayNumber - 1:0;
        return week[dayNumber];
    }

    /**
     * Drops any fraction after the dot, so "1500.9" becomes 1500 ms; null or empty input gives the
     * current time, and other non-numeric text throws NumberFormatException.
     */
    public static Date dateFromMillis(String time) {
        if(time != null && !"".equals(time)) {
            if(time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }

            long millis = Long.parseLong(time);
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTimeInMillis(millis);
            return gc.getTime();
        }

        return new Date();
    }

    /**
     * Splitting `yyyy-MM-dd HH:mm` on ':' gives the date plus hour and the minute. The date and
     * hour must match exactly, then the minute gap is compared with `time`: 10:05 and 10:08 with
     * time 3 is true, but 10:58 and 11:01 is false because the hours differ. A zero `curMillis`
     * always gives false.
     */
    public static boolean isSameMinuteWithin(long curMillis, long msg_add_time, int time) {
        if(curMillis == 0L) {
            return false;
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String curTime = sdf.format(Long.valueOf(curMillis));
                String addTime = sdf.format(Long.valueOf(msg_add_time));
                String[] add_ = addTime.split(":");
                String[] cur = curTime.split(":");
                if(add_[0].equals(cur[0])) {
                    int min = Math.abs(Integer.parseInt(add_[1]) - Integer.parseInt(cur[1]));
                    return min <= time;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Format-and-parse cuts the current time down to the whole minute, then returns it in seconds.
     */
    public static long currentMinuteSeconds() {
        SimpleDateFormat SDF2Minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = SDF2Minute.format(new Date());

        Date d1;
        try {
            d1 = SDF2Minute.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            d1 = null;
        }

        return d1.getTime() / MILLIS_PER_SECOND;
    }

    public static String currentMillisString() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Uses the current date, not this instance's time.
     */
    public long startOfDay() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    // Seconds until the next full hour; slots only run from 10:00 to 23:00.
    public static int secondsToNextSlot(long serverTimeInSeconds) {
        // With the server time as the start: 09:20 goes to 10:00 the same day, 15:40 goes forward
        // one hour and is cleared to 16:00, 22:xx becomes 23:00, and 23:15 moves to 10:00 the next
        // day. Each step is logged.
        SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(serverTimeInSeconds * MILLIS_PER_SECOND);
        AppLogger.error("KwDate", "front:" + df3.format(now.getTime()));
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if(hour < 10) {
            now.set(Calendar.HOUR_OF_DAY, 10);
        } else if(hour > 22) {
            now.add(Calendar.DAY_OF_MONTH, 1);
            now.set(Calendar.HOUR_OF_DAY, 10);
        } else {
            now.add(Calendar.HOUR, 1);
        }

        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        AppLogger.error("KwDate", "after:" + df3.format(now.getTime()));
        AppLogger.error("KwDate", "differ:" + (now.getTimeInMillis() / MILLIS_PER_SECOND - serverTimeInSeconds) + "秒");
        return (int)(now.getTimeInMillis() / MILLIS_PER_SECOND - serverTimeInSeconds);
    }

    /**
     * The cheap interval check rejects instants a full day or more apart before the per-zone day
     * numbers are compared.
     */
    public static boolean isSameDay(long timeMillis1, long timeMillis2, TimeZone tz) {
        long interval = timeMillis1 - timeMillis2;
        return interval < MILLIS_PER_DAY && interval > -MILLIS_PER_DAY && dayNumber(timeMillis1, tz) == dayNumber(timeMillis2, tz);
    }

    /**
     * Adds the zone's offset at that instant, then counts whole days since the epoch in local
     * time.
     */
    private static long dayNumber(long timeMillis, TimeZone tz) {
        long offsetMillis = tz.getOffset(timeMillis);
        return (timeMillis + offsetMillis) / MILLIS_PER_DAY;
    }

    /**
     * True only when `time` lies strictly between yesterday's midnight and today's midnight, both
     * ends excluded; a parse failure leaves false.
     */
    public static boolean isYesterday(long time) {
        boolean result = false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date todate = sdf.parse(sdf.format(new Date()));
            result = time < todate.getTime() && time > todate.getTime() - MILLIS_PER_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
