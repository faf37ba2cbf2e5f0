package cn.zenrevik.show.base.net;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * The outcome of one HttpSession request. HttpSession fills the fields; success is true only for
 * a 200, 201 or 206 reply that was read completely, or for a reply served from HttpCache.
 */
public class HttpResponse {
    /**
     * The reply body. Null until a body has been read; downloads to a file leave it empty.
     */
    public byte[] data;

    /**
     * The HTTP status code, or a negative local error code set by HttpSession.
     */
    public int statusCode;

    public String errorMessage = "";

    public boolean success;

    public String url;

    /**
     * Set when a redirect led to another host.
     */
    public String redirectUrl;

    /**
     * Both start times begin at creation. HttpSession moves connectStartTime when an async request
     * actually starts.
     */
    public long requestStartTime = System.currentTimeMillis();
    public long connectStartTime = requestStartTime;
    public long connectTime;
    public long readTime;
    public long totalTime;

    public boolean isSuccess() {
        return success;
    }

    /**
     * The body as UTF-8 text, or null when there is no body.
     */
    public String getContent() {
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The body decoded with the named charset, or null when there is no body or the charset is
     * unknown.
     */
    public String getContent(String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
