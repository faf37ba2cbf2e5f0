/*
 * Creates, but does not connect, an HttpURLConnection with fixed connect and read timeouts and an
 * optional Range header for resuming a download. Creation is retried up to MAX_RETRY_COUNT times,
 * and null comes back if every attempt throws.
 */
package cn.zenrevik.show.ui.utils;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 客户端网络工具类
 *
 */
public class HttpConnectionUtils {
    public static final byte[] CRLF = {13, 10};
    /**
     * These are mutable statics read on each call, so changing them affects every later connection
     * in the process.
     */
    public static int MAX_RETRY_COUNT = 2;
    public static int CONNECT_TIMEOUT = 8000;
    public static int READ_TIMEOUT = 30000;

    /**
     * 打开网络连接
     *
     * @param httpUrl 要请求的URL
     * @param endPos  请求的起始字节位置
     * @param proxy   HTTP代理
     * @return 打开的连接，失败时为null
     */
    public static HttpURLConnection openConnection(String httpUrl, long endPos, Proxy proxy) {
        if (httpUrl == null)
            throw new NullPointerException("parameter url is null!");
        HttpURLConnection conn = null;
        int retryCount = 0;
        Proxy p = proxy;
        // With MAX_RETRY_COUNT at 2 there are at most two attempts; the loop stops at the first
        // one that produces a connection.
        while ((retryCount < MAX_RETRY_COUNT) && (conn == null)) {
            try {
                URL url = new URL(httpUrl);
                // A null proxy means a direct connection.
                p = p == null ? Proxy.NO_PROXY : p;
                conn = (HttpURLConnection) url.openConnection(p);
                // The value is a start offset: 1000 sends "bytes=1000-", which asks for byte 1000
                // through the end; zero or a negative value sends no Range header.
                if (endPos > 0)
                    conn.setRequestProperty("RANGE", "bytes="
                            + endPos + "-");
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
            } catch (Exception e) {
                e.printStackTrace();
                conn = null;
            }
            retryCount++;
        }
        return conn;
    }
}
