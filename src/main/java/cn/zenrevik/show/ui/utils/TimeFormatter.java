/*
 * Renders timestamps as short labels relative to now and offers date comparisons against the
 * current moment. Each comparison formats both dates with one pattern in the default time zone and
 * compares the strings. So "same day" means the same local calendar day, not within 24 hours. The
 * formatters test same year, then same day, then yesterday, fall back to month and day, and use
 * the full date for other years.
 */
package cn.zenrevik.show.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
	public static String formatTimestamp(long timestamp) {
		Date time = new Date();
		time.setTime(timestamp);
		if (isSameYear(time)) {
			SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.CHINA);
			if (isSameDay(time)) {
				String result = fmt.format(time);
				// The hour is parsed to an int to drop its leading zero, so 09:05 becomes 9:05.
				return Integer.parseInt(result.substring(0, 2))
						+ ":" + result.substring(3);
			}
			else {
				
				// Reached only within the current year, so 31 December viewed on 1 January takes
				// the full-date branch instead.
				if (isYesterday(time)) {
					return "昨天";
				}
				fmt = new SimpleDateFormat("MM-dd", Locale.CHINA);
				String result = fmt.format(time);
				// Month and day lose their leading zeros the same way: 03-07 gives 3 and 7.
				return Integer.parseInt(result.substring(0, 2))
						+ "月" + Integer.parseInt(result.substring(3)) + "日";	
			}
		} else {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String result = fmt.format(time);
			return Integer.parseInt(result.substring(0, 4))
					+ "年" + Integer.parseInt(result.substring(5, 7))
					+ "月" + Integer.parseInt(result.substring(8))
					+ "日";
		}
	}
	
	public static String formatDateTime(long timestamp) {
		Date time = new Date();
		time.setTime(timestamp);
		
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String result = fmt.format(time);
		// The time text is built once and appended to every label, after a space except on the
		// same day.
		String timeStr = Integer.parseInt(result.substring(0, 2))
				+ ":" + result.substring(3);
		
		if (isSameYear(time)) {
			if (isSameDay(time)) {
				return timeStr;
			}
			else {
				if (isYesterday(time)) {
					return "昨天 " + timeStr;
				}
				fmt = new SimpleDateFormat("MM-dd", Locale.CHINA);
				result = fmt.format(time);
				return Integer.parseInt(result.substring(0, 2))
						+ "月" + Integer.parseInt(result.substring(3)) + "日 " + timeStr;	
			}
		} else {
			
			fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			result = fmt.format(time);
			return Integer.parseInt(result.substring(0, 4))
					+ "年" + Integer.parseInt(result.substring(5, 7))
					+ "月" + Integer.parseInt(result.substring(8))
					+ "日 " + timeStr;
		}
	}
	
	public static int minutesSince(long timestamp) {
		long now = System.currentTimeMillis();
		// Integer division truncates, so 150000 ms ago gives 2; future timestamps give negative
		// values.
		return (int)((now - timestamp) / (60 * 1000));
	}
	
	/**
	 * Matches the weekday only, not the week: any date this year that falls on today's weekday
	 * returns true.
	 */
	public static boolean isSameWeekday(Date d) {
		boolean sameYear = isSameYear(d);
		if (!sameYear) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int dayForDate = cal.get(Calendar.DAY_OF_WEEK);

		Date now = new Date();
		cal.setTime(now);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		return dayForDate == dayOfWeek;
	}
	
	public static boolean isYesterday(Date d) {
        // Moving d forward one day and finding today means d was on the previous calendar day;
        // Calendar carries the shift across month and year ends.
        return isSameDay(addDays(d, 1));
    }

    public static boolean isSameDay(Date d) {
        return isSameFormat(d, "yyyy-MM-dd");
    }
    
    public static boolean isSameMonth(Date d) {
        return isSameFormat(d, "yyyy-MM");
    }

    public static boolean isSameYear(Date d) {
        return isSameFormat(d, "yyyy");
    }
    
    private static boolean isSameFormat(Date d, String format) {
        Date now = new Date();
        // No locale is given, so the default locale and time zone apply to both strings alike.
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        String dbStr = fmt.format(d);
        String nowStr = fmt.format(now);
        return dbStr.equals(nowStr);
    }
    
    public static Date addDays(Date d, int num){
        Calendar cal = Calendar.getInstance();  
        cal.setTime(d);  
        cal.add(Calendar.DATE, num);  
        return cal.getTime();
    }  
}
