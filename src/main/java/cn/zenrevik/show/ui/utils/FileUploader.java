/*
 * Sends one local file to a URL as a single multipart/form-data POST on a task run by
 * HttpClient.execute, and hands the response to the caller's callback through
 * ObserverManager.asyncRun. When HttpSession supplies common headers, md5Sign builds a token from
 * them plus the target host and the current time, and both go out as request headers. The response
 * body is Base64-decoded and decoded with the bytes of AppInfo.randomId by decrypt before
 * delivery. Every outcome goes through onResponse, with null after a failure; onError is not
 * called here.
 */
package cn.zenrevik.show.ui.utils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.StreamUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.event.ObserverManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Singleton that posts one file as multipart/form-data in the background and reports the result
 * through ObserverManager.asyncRun.
 */
public class FileUploader {

    private static final String LINE_END = "\r\n";
    /**
     * The file part opens with "--" plus this boundary and the body ends with "--" plus the
     * boundary plus "--"; the same value appears in the Content-Type header, so all three must
     * match.
     */
    private static final String BOUNDARY = "---------------------------251811773417148";
    private static final String TWO_HYPHENS = "--";
    private static final String CHARSET_UTF8 = "utf-8";
    /**
     * Created eagerly when the class loads; getInstance only returns it.
     */
    private static FileUploader INSTANCE = new FileUploader();

    private FileUploader() {

    }


    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public interface UploadCallback {

        void onResponse(String serverOut);

        void onError(String error);
    }


    /**
     * Returns at once; fileKey becomes the form field name, imgPath the file whose bytes are sent,
     * and request the target URL.
     */
    public void upload(final String fileKey, final String imgPath, final String request,
                       final UploadCallback callback) {
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                Proxy proxy = HttpSession.getProxy();
                // If every open attempt fails, conn is null, the next call throws, and the catch
                // reports null to the callback.
                HttpURLConnection conn = HttpConnectionUtils.openConnection(request, 0, proxy);
                FileInputStream fStream = null;
                InputStream is = null;
                try {
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", CHARSET_UTF8);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                            + BOUNDARY);

                    // 鉴权header
                    Map<String, String> commonHeaders = HttpSession.getCommonHeaders();
                    // Header values can individually be null; they are still passed to
                    // setRequestProperty and md5Sign as they are.
                    if (commonHeaders != null) {
                        String spId = commonHeaders.get("spId");
                        String spKey = commonHeaders.get("spKey");
                        String mobile = commonHeaders.get("mobile");
                        String imsi = commonHeaders.get("imsi");
                        URL url = new URL(request);
                        String host = url.getHost();
                        int port = url.getPort();
                        if (port != 80 && port > 0) {
                            host += (":" + url.getPort());
                        }
                        String systemTime = Long.toString(System.currentTimeMillis());
                        // The token is computed over the same host string that is sent in the Host
                        // header, together with the timestamp sent alongside it.
                        String md5Sign = md5Sign(spId, spKey, host, systemTime, mobile);
                        conn.setRequestProperty("spid", spId);
                        conn.setRequestProperty("Host", host);
                        conn.setRequestProperty("x-up-calling-line-id", mobile);
                        conn.setRequestProperty("timestamp", systemTime);
                        conn.setRequestProperty("token", md5Sign);
                        conn.setRequestProperty("imsi", imsi);
                    }

                    // Method and headers must all be set before connect, because HttpURLConnection
                    // rejects changes to them once connected.
                    conn.setRequestMethod("POST");
                    conn.connect();

                    File file = new File(imgPath);
                    fStream = new FileInputStream(file);
                    // Part header: boundary line, Content-Disposition with the field name and the
                    // file's own name, an octet-stream type, and an empty line before the raw
                    // bytes.
                    String pinHead = TWO_HYPHENS + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + fileKey
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END +
                            "Content-Type: application/octet-stream" + LINE_END
                            + LINE_END;

                    final OutputStream out = conn.getOutputStream();
                    byte[] fHead = StringUtils.toBytes(pinHead);
                    out.write(fHead);

                    int bytes = 0;
                    // The file is copied in 1024-byte chunks, so it is never held in memory whole.
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = fStream.read(bufferOut)) != -1) {
                        out.write(bufferOut, 0, bytes);
                    }
                    // A CRLF ends the file data before the closing boundary, so the data is kept
                    // separate from the delimiter.
                    byte[] endData = StringUtils.toBytes(LINE_END + TWO_HYPHENS + BOUNDARY +
                            TWO_HYPHENS + LINE_END);
                    out.write(endData);
                    out.flush();
                    out.close();
                    fStream.close();

                    // For error status codes getInputStream throws, so those responses go to the
                    // catch and report null rather than a body.
                    int code = conn.getResponseCode();
                    is = conn.getInputStream();
                    String serverOut = HttpSession.readStream(is);
                    is.close();

                    // Both branches deliver the decoded body, so for a status that reaches this
                    // point the callback gets the same kind of result whatever the code.
                    if (code == HttpURLConnection.HTTP_OK) {
                        if (callback != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    callback.onResponse(decryptWithDefaultKey(serverOut));
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                                @Override
                                public void call() {
                                    callback.onResponse(decryptWithDefaultKey(serverOut));
                                }
                            });
                        }
                    }

                } catch (final Exception e) {
                    // Any failure, such as a missing file, a failed connection or an I/O error
                    // while writing or reading, ends here and reports null through onResponse.
                    e.printStackTrace();
                    if (callback != null) {
                        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
                            @Override
                            public void call() {
                                callback.onResponse(null);
                            }
                        });
                    }
                } finally {
                    // Runs on every path: streams closed earlier are closed again harmlessly, and
                    // the connection is always released.
                    if (fStream != null) {
                        try {
                            fStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * MD5加密<br/>
     *
     * @param spId       spId号码
     * @param spKey      spId 账号密钥
     * @param host       host地址
     * @param systemTime 系统时间毫秒字符串
     * @param mobile     手机号
     * @return MD5数字摘要
     */
    public static String md5Sign(String spId, String spKey, String host, String systemTime, String mobile) {
        // Fields are joined with no separators in a fixed order; a null field is appended as the
        // text "null".
        StringBuilder md5Token = new StringBuilder();
        // spid + spkey + host + systemtime + mobile
        md5Token.append(spId).append(spKey).append(host).append(systemTime).append(mobile);

        byte[] srcBytes = md5Token.toString().getBytes(Charset.forName("utf-8"));
        byte[] md5Bytes = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(srcBytes);
            md5Bytes = md5.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        if (md5Bytes == null) {
            // Returned when the MD5 algorithm is unavailable, so the token header gets a null
            // value.
            return null;
        }
        // The builder is emptied and reused to hold the hex output.
        md5Token.delete(0, md5Token.length());

        for (byte b : md5Bytes) {
            // Masking turns the signed byte into 0 to 255, and values below 0x10 get a leading
            // zero so each byte gives two digits; for example -1 becomes "ff" and 10 becomes "0a",
            // giving 32 characters in all.
            int parseInt = b & 0xff;
            if (parseInt < 0x10) {
                md5Token.append("0");
            }
            md5Token.append(Integer.toHexString(parseInt));
        }
        return md5Token.toString();
    }

    /**
     * 解密数据,返回的base64编码使用默认的key加密,此方法用于解密它
     */
    public static String decryptWithDefaultKey(String content) {
        // The key is the byte form of AppInfo.randomId, so the key changes whenever that value
        // changes.
        return decrypt(content, StringUtils.toBytes(AppInfo.randomId));
    }

    /**
     * 使用指定密钥解密base64编码的内容
     *
     * @param content 待解密内容
     * @param key     密钥
     * @return 解密结果，失败时为空字符串
     */
    public static String decrypt(String content, byte[] key) {
        String res = "";
        try {
            // Steps: Base64-decode the text, decode the bytes with the key, convert them back to a
            // string and trim it; any exception, including one from null content, is logged and ""
            // is returned.
            res = StringUtils.fromBytes(ByteCodec.decode(Base64Helper.decode(content), key)).trim();
        } catch (Exception e) {
            AppLogger.errorWithThrowable(FileUploader.class.getSimpleName(), e);

        }
        return res;
    }
}
