/*
 * Fetches the app user id over HTTP and stores it in ConfigMgr and in a uid.text file. When a
 * valid id already exists, fetching is limited to once a day. The static uid field holds the
 * latest parsed value for this process.
 */
package cn.zenrevik.show.base.utils;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;

import java.io.File;

public class UidFetcher {
    private static final String TAG = "UidFetcher";
    private static String uid = "";

    public static void fetchUid(String appUid) {
        // An empty or zero id always triggers a request. A valid id is fetched again only when the
        // last successful fetch is at least 86,400,000 ms (one day) old.
        if (!TextUtils.isEmpty(appUid) && !appUid.equals("0")) {
            // 接口请求间隔
            long lt = ConfigMgr.getLong("appconfig", "appuid_lastget", 0L);
            long sT = System.currentTimeMillis();
            if (sT - lt < 1000 * 60 * 60 * 24) {
                AppLogger.debug(TAG, "appUid last fetch less a day");
                return;
            }

        }

        // Cleared before the request so that no old value remains while the response is pending.
        uid = null;

        String url = LiveUrls.buildSignedParamsUrl(appUid);
        if (url == null) {
            return;
        }

        HttpSession httpSession = new HttpSession();
        httpSession.getAsync(url, new HttpListener() {
            @Override
            public void onFinish(HttpSession session, HttpResponse response) {
                // The fetch time is recorded for any successful response with data, even when the
                // body turns out unusable, so such a reply also starts the one-day wait. onFailed
                // does nothing, so a failed request leaves the time unchanged and the next call
                // retries.
                if ((response.isSuccess()) && (response.data != null)) {
                    ConfigMgr.setLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
                    String result = response.getContent();
                    if (result == null) {
                        UidFetcher.uid = "";
                        return;
                    }

                    String temp = "ID=";
                    // The prefix test ignores case, but the id keeps its original case: a body of
                    // id=Ab12 gives Ab12.
                    if (result.toUpperCase().indexOf(temp) == 0) {

                        UidFetcher.uid = result.substring(temp.length());
                        AppLogger.debug(TAG, "mUid=" + uid);
                        ConfigMgr.setString("appconfig", "appuid", uid, false);
                        String path = FileUtils.getDirPath(16);
                        if (path != null) {
                            FileUtils.writeString(path + File.separator + "uid.text", uid);
                        }

                    } else {
                        UidFetcher.uid = "";
                        AppLogger.debug(TAG, "result=" + result);
                    }
                }
            }

            @Override
            public void onProgress(HttpSession session, int total, int current, byte[] data, int length) {
            }

            @Override
            public void onStart(HttpSession session, int contentLength, HttpResponse response) {
            }

            @Override
            public void onFailed(HttpSession session, HttpResponse response) {
            }
        });
    }
}
