package cn.zenrevik.show.base.utils;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.net.HttpSession;

/**
 * Outcome of the third-party (Xiaomi OAuth) login, and the statistics pings that carry it.
 */
public final class OAuthInfo {
    public static final String SOURCE_XIAOMI = "xiaomi";

    /**
     * SOURCE_XIAOMI after a successful Xiaomi login, "" otherwise. Sent as "oauthsource" by
     * LiveUrls.buildStatisticsUrl.
     */
    public static String oauthSource = "";

    private OAuthInfo() {
    }

    public static void markLoggedIn() {
        oauthSource = SOURCE_XIAOMI;
    }

    public static void markLoginFailed() {
        oauthSource = "";
    }

    /**
     * Sends one statistics ping for event on a worker thread. The reply is not read.
     */
    public static void logEvent(final String event) {
        final String url = LiveUrls.buildStatisticsUrl(event);
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                new HttpSession().execute(url);
            }
        });
    }
}
