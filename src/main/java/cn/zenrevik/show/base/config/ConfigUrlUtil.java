/*
 * Builds the signed URL used to request server configuration. A parameter string of screen
 * resolution, apk prefix, apk file name and an optional type is encoded with Base64Helper under a
 * key. The URL carries the byte length of the plain string and the encoded text.
 */
package cn.zenrevik.show.base.config;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.codec.Base64Helper;

import android.text.TextUtils;

public class ConfigUrlUtil
{
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String BASE_URL = "http://config.example/ud/s?";
    private static final String TAG = "config-url-util";
    
    public static String buildConfigUrl()
    {
        return buildUrl(null);
    }
    
    public static String buildUpdateUrl() {
        return buildUrl("update");
    }
    
    /**
     * Example: resolution 1080, prefix "abc", file name "x.apk" and a null type give
     * "1080;abc,x.apk", 14 bytes if ASCII, so the URL ends in "m=14;" followed by the encoded
     * text.
     */
    private static String buildUrl(String type)
    {
        StringBuilder content = new StringBuilder(200);
        int resolution = ScreenUtils.getResolution();
        content.append(resolution);
        content.append(";");
        String apkPrefix = AppInfo.getApkPrefix();
        content.append(apkPrefix);
        content.append(",");
        String apkFileName = AppInfo.getApkFileName();
        content.append(apkFileName);
        if (!TextUtils.isEmpty(type)) {
            content.append(",");
            content.append(type);
        }
        AppLogger.debug(TAG, String.format("params:%s", new Object[] { content }));
        String sign = Base64Helper.encode(content.toString(), "utf-8", "YOUR_SIGN_KEY");
        byte[] data = StringUtils.toBytes(content.toString());
        int length = data.length;
        // The capacity is only a sizing hint; the base URL passes through LiveUrls.backend before
        // the parameters are appended.
        final StringBuilder url = new StringBuilder(content.length() + length + 50);
        url.append(cn.zenrevik.show.base.utils.LiveUrls.backend("http://config.example/ud/s?")).append("m=").append(length).append(';').append(sign);
        return url.toString();
    }
}
