/*
 * Builds gift and badge asset URLs by appending fixed paths and query strings to one shared base
 * URL.
 */
package cn.zenrevik.jx.base.util;

public class ImageUrls {

    public static String BASE_URL = System.getProperty("qingtian.backend") == null ? "http://img.example/assets"
            : "http://" + System.getProperty("qingtian.backend") + "/assets";

    public static String giftPngUrl(int id) {
        return BASE_URL + "/gift/3x/" + id + ".png";
    }

    public static String giftImageUrl(int iconId) {
        return giftPngUrl(iconId);
    }

    public static String richLevelBadgeUrl(int level) {
        // For level 5 this yields BASE_URL + "/richlvl2/x3/5.png".
        return String.format(BASE_URL + "/richlvl2/x3/%d.png", Integer.valueOf(level));
    }

    public static String badgeUrl(String name) {
        return String.format(BASE_URL + "/badges/%s.png", name);
    }

    public static String giftPngVersionedUrl(String name, String version) {
        // The version goes into a "ver" query parameter: name "a", version "2" gives BASE_URL +
        // "/gift/3x/a.png?ver=2".
        return BASE_URL + "/gift/3x/" + name + ".png?ver=" + version;
    }

    public static String giftZipUrl(String id, String version) {
        return BASE_URL + "/gift/zip/" + id + ".zip?ver=" + version;
    }
}
