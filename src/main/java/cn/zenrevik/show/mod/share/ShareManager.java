package cn.zenrevik.show.mod.share;

/**
 * Entry of the share buttons: it hands each share to the host app's ShareCallback (see
 * ShareCallback for the platform codes) and keeps what the host notes about the share in
 * progress. Without a registered callback nothing is shared and checkEnabled is false.
 */
public class ShareManager {

    /**
     * Platform of the share in progress as the host numbers it: 1 Weibo, 2 WeChat Moments,
     * 3 WeChat, 4 QQ, 5 QZone.
     */
    public static int shareType;

    /**
     * The gotoUrl of the share in progress, the tag of the page it started from.
     */
    public static String shareUrl;

    private static ShareCallback adCallback;

    private ShareManager() {
    }

    public static void setAdCallback(ShareCallback callback) {
        adCallback = callback;
    }

    public static boolean checkEnabled(boolean showTip) {
        return adCallback != null && adCallback.checkEnabled(showTip);
    }

    /**
     * Shares the picture file at text.
     */
    public static void shareText(int platform, String text, String gotoUrl) {
        if (adCallback != null) {
            adCallback.shareText(platform, text, gotoUrl);
        }
    }

    public static void shareMedia(int platform, String title, String url, String content, String imgurl, String gotoUrl) {
        if (adCallback != null) {
            adCallback.shareMedia(platform, title, url, content, imgurl, gotoUrl);
        }
    }
}
