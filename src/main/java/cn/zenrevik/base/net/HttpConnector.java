/*
 * Creates HttpURLConnection objects with shared timeout and retry settings, optionally through a
 * proxy and starting at a byte offset.
 */
package cn.zenrevik.base.net;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 网络连接设置
 */
public class HttpConnector {

    public static final byte[] CRLF = {'\r', '\n'};

    /**
     * Number of attempts openConnection makes; at 0 the loop never runs and null is returned.
     */
    public static int maxRetry = 2;
    public static int connectTimeout = 8 * 1000;
    public static int readTimeout = 30 * 1000;

    /**
     * 建立到 url 的连接
     */
    public static HttpURLConnection openConnection(String url, long startPos, Proxy proxy) {

        if (url == null) {
            throw new NullPointerException("parameter url is null!");
        }

        HttpURLConnection conn = null;
        for (int i = 0; i < maxRetry && conn == null; i++) {
            try {

                conn = (HttpURLConnection)(new URL(url).openConnection(proxy == null ? Proxy.NO_PROXY : proxy));
                // A resume offset becomes an open-ended Range header, e.g. startPos 1024 gives
                // bytes=1024-, while zero or negative sends none.
                if (startPos > 0) {
                    String range = "bytes=" + startPos + "-";
                    conn.setRequestProperty("RANGE", range);
                }
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

            } catch (Exception e) {
                e.printStackTrace();
                conn = null;
            }
        }

        // Null when every attempt threw; the connection is only configured here, not connected.
        return conn;
    }
}
