package cn.zenrevik.show.mod.share;

/**
 * The host app's share implementation, registered with ShareManager.setAdCallback. Platform codes
 * are 0 WeChat, 1 WeChat Moments, 3 QQ, 4 QZone and 5 Weibo.
 */
public interface ShareCallback {

    /**
     * Whether the WeChat share can run now; showTip lets the host tell the user why not.
     */
    boolean checkEnabled(boolean showTip);

    /**
     * Shares a local picture file. gotoUrl is the tag of the page the share starts from.
     */
    void shareText(int platform, String text, String gotoUrl);

    /**
     * Shares a web page: its title, link, description text and picture URL. gotoUrl is the tag of
     * the page the share starts from.
     */
    void shareMedia(int platform, String title, String url, String content, String imgurl, String gotoUrl);
}
