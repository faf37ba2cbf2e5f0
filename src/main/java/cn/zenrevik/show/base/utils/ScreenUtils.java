package cn.zenrevik.show.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the device: screen size and density, status bar height, audio route, memory and
 * identity. initScreenSize and initScreenDensity run at startup; initDeviceInfo runs once the
 * phone-state permission is granted, and until then getMacAddress returns null and totalRam is 0.
 */
public final class ScreenUtils {
    public static final int ROM_OTHER = 0;
    public static final int ROM_MIUI = 1;
    public static final int ROM_FLYME = 2;
    public static final int ROM_COLOROS = 3;
    public static final int ROM_FUNTOUCH = 4;
    public static final int ROM_SAMSUNG = 5;
    public static final int ROM_EMUI = 6;

    /**
     * Screen size in pixels, portrait: the width is the shorter side.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set by the host activity from its visible display frame.
     */
    public static int statusBarHeight;

    /**
     * True while a wired headset or a Bluetooth audio device is connected, as of the last
     * checkHeadset.
     */
    public static boolean hasEarphone;

    /**
     * Total memory in megabytes.
     */
    public static long totalRam;

    /**
     * Debug switches: the hidden debug page, live-room mute sync of the accompaniment, and music
     * kept playing during speech input.
     */
    public static boolean debugEnabled;
    public static boolean syncEnabled;
    public static boolean keepMusicOnSpeech;

    private static float density = 1f;
    private static String macAddress;
    private static boolean rooted;

    private ScreenUtils() {
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics metrics = displayMetrics(context);
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static void initScreenDensity(Context context) {
        density = displayMetrics(context).density;
    }

    /**
     * Reads the identity and memory facts and the current audio route.
     */
    public static void initDeviceInfo(Context context) {
        macAddress = readMacAddress(context);
        totalRam = readTotalRam(context);
        rooted = hasSuBinary();
        checkHeadset(context);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Pixels per dp.
     */
    public static float getScale() {
        return density;
    }

    /**
     * The horizontal resolution class of the device, its screen width in pixels.
     */
    public static int getResolution() {
        return screenWidth;
    }

    /**
     * "width*height" in pixels.
     */
    public static String getScreenInfo() {
        return screenWidth + "*" + screenHeight;
    }

    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * The height of the activity's visible window area, status bar excluded.
     */
    public static int getWindowHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (rect.height() > 0) {
            return rect.height();
        }
        return screenHeight - statusBarHeight;
    }

    /**
     * Refreshes hasEarphone from the audio route.
     */
    @SuppressWarnings("deprecation")
    public static void checkHeadset(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        hasEarphone = am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn() || am.isBluetoothScoOn());
    }

    /**
     * One of the ROM_ constants, from the device maker.
     */
    public static int getRomType(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            return ROM_MIUI;
        } else if (maker.contains("meizu")) {
            return ROM_FLYME;
        } else if (maker.contains("oppo")) {
            return ROM_COLOROS;
        } else if (maker.contains("vivo")) {
            return ROM_FUNTOUCH;
        } else if (maker.contains("samsung")) {
            return ROM_SAMSUNG;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM_EMUI;
        }
        return ROM_OTHER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The hardware (CPU platform) name.
     */
    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * The Wi-Fi MAC address, or null before initDeviceInfo or when none can be read.
     */
    public static String getMacAddress() {
        return macAddress;
    }

    /**
     * "1" when the device appears rooted (an su binary exists), otherwise "0".
     */
    public static String getIfjValue() {
        return rooted ? "1" : "0";
    }

    private static DisplayMetrics displayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    @SuppressWarnings("deprecation")
    private static String readMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // fall through to WifiManager
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    private static long readTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024L * 1024L);
    }

    private static boolean hasSuBinary() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
