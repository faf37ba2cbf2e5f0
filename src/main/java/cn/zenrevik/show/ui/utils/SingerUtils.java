/*
 * Holds network-type constants and a shared current Singer. Each method returns a fixed value
 * without reading its arguments: getRoomType gives 1, the list and intent builders give null, and
 * the boolean checks give false.
 */
package cn.zenrevik.show.ui.utils;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.data.SingerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingerUtils {
    public static final int TYPE_NONE = 0;

    public static final int TYPE_WIFI = 1;

    public static final int TYPE_MOBILE = 2;

    public static final int TYPE_2G = 3;

    public static final int TYPE_4G = 4;

    /**
     * Public mutable static shared across the process; nothing in this class reads or writes it.
     */
    public static Singer currentSinger;

    public SingerUtils() {
    }

    /**
     * Returns false on every path, because both the isInputMethodActive branch and the
     * fall-through return false.
     */
    public static boolean canUseNetwork(Context context, String first, String second) {
        if(!isInputMethodActive(context)) {
            return false;
        }
        return false;
    }

    private static Map<String, String> buildParams(SingerRequest request) {
        return new HashMap<>();
    }

    public static int getRoomType(SingerRequest request) {
        return 1;
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public static ArrayList<Singer> getSingerList(SingerRequest request) {
        return null;
    }

    public static boolean isInputMethodActive(Context context) {
        return false;
    }

    public static Intent buildProfileIntent(Context context, boolean self, Singer singer) {
        return null;
    }

    public static void resetState(Context context) {
    }
}
