package cn.zenrevik.show.base.config.url;

/**
 * Fixed service addresses that are not built by LiveUrls.
 */
public enum UrlConstants {
    /**
     * The app-uid service. The caller appends "&lt;payload length&gt;&amp;&lt;payload&gt;".
     */
    UID_FETCH_URL("http://uid.live.example/ud/u?m=");

    private final String url;

    UrlConstants(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
