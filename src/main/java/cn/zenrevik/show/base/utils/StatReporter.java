/*
 * Static facade that forwards app statistics calls to one pluggable Reporter, installed by init or
 * initAndStart, which also switch reporting on. Most forwarders need both the enabled flag and a
 * reporter. logEvent checks only the flag, and the app start, page start and error forwarders
 * check only for a reporter. hasPermission is a separate runtime permission check.
 */
package cn.zenrevik.show.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.zenrevik.show.LiveSdk;

import java.lang.reflect.Method;
import java.util.Map;

public class StatReporter {

	/**
	 * Callbacks that a statistics backend implements; this class only forwards calls to them.
	 */
	public interface Reporter {

		void onResume(Context context);

		void onPause(Context context);

		void onStart(Context context);

		void onFlush();

		void setSessionTimeout(long timeout);

		void onPageName(String page);

		void onPageStartName(Context context, String page);

		void onPageEnd(Context context, String page);

		void onPageStart(Context context, String page);

		void onEvent(String event);

		void onEventWithLabel(Context context, String event, String label);

		void onEventEndName(String event);

		void onEventEnd(Context context, String event, String label);

		void onEventWithMap(Context context, String event, Map<String, String> map);

		void onEventWithMapCount(Context context, String event, Map<String, String> map, int count);

		void onError(Context context, Throwable throwable);

		void onKeyValue(String key, String value);

		void setReportOnStart(boolean reportOnStart);

		void setLocation(double latitude, double longitude);

		void setLogEnabled(boolean logEnabled);

		void setDebug(boolean debug);

		void setCrashReport(boolean crashReport);

		void setEnabled(boolean enabled);

		void setDuration(long duration);
	}

	private static Reporter reporter;
	private static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * The flag is set before setDebugMode is called, because setDebugMode does nothing while
	 * reporting is disabled.
	 */
	public static void init(Reporter reporter0) {
		reporter = reporter0;
		enabled = true;
		setDebugMode(false);
	}

	public static void initAndStart(Context context, String appId, String sessionTimeoutStr, Reporter reporter0) {
		reporter = reporter0;
		enabled = true;
		// Forwards appId as the event name and the third argument as its label through
		// onEventWithLabel.
		reporter0.onEventWithLabel(context, appId, sessionTimeoutStr);
		setDebugMode(false);
	}

	public static void pauseStats(Context context) {
		if (enabled && reporter != null) {
			reporter.onPause(context);
		}
	}

	public static void resumeStats(Context context) {
		if (enabled && reporter != null) {
			reporter.onResume(context);
		}
	}

	/**
	 * Only the flag is checked here. It becomes true only in the two init methods, which assign
	 * the reporter at the same time.
	 */
	public static void logEvent(String event) {
		if (enabled) {
			reporter.onEvent(event);
		}

	}

	public static void endEvent(String event) {
		if (enabled && reporter != null) {
			reporter.onEventEndName(event);
		}
	}

	public static void logPageView(String page) {
		if (enabled && reporter != null) {
			reporter.onPageStartName(LiveSdk.getAppContext(), page);
		}
	}

	/**
	 * The last argument is passed on as the count parameter of onEventWithMapCount.
	 */
	public static void logEventWithParams(String key, Map<String, String> map, int dura) {
		if (enabled && reporter != null) {
			reporter.onEventWithMapCount(LiveSdk.getAppContext(), key, map, dura);
		}
	}

	public static void setDebugMode(boolean debug) {
		if (enabled && reporter != null) {
			reporter.setDebug(debug);
		}
	}

	public static void onAppStart(Context context) {
		if (reporter != null) {
			reporter.onStart(context);
		}
	}

	// for pages

	public static void startPage(Context context, String page) {
		if (reporter != null) {
			reporter.onPageStart(context, page);
		}
	}

	public static void reportError(Context context, Throwable e) {
		if (reporter != null) {
			reporter.onError(context, e);
		}
	}

	// for check permission
	public static boolean hasPermission(Context aContext, String permission) {
		// From API 23, Context.checkSelfPermission is called through reflection. Any exception
		// there falls through to the final false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class<?> clazzContext = Class.forName("android.content.Context");
				Method mth = clazzContext.getMethod("checkSelfPermission", String.class);
				int res = (Integer) mth.invoke(aContext, permission);
				return res == PackageManager.PERMISSION_GRANTED;
			} catch (Exception e) {
			}
		} else if (aContext.getPackageManager().checkPermission(permission, aContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			// Below API 23 the package manager is asked directly.
			return true;
		}

		return false;

	}

}
