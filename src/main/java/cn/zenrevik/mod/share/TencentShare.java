/*
 * Wraps the Tencent SDK to share web links and images to QQ and QZone, and reports each result to
 * the app's share observers. One lazily made instance and one static SDK object serve all calls;
 * the SDK object is created on the first share or result handled. Each share builds a Bundle and
 * launches it from MainActivity with the matching listener. Results arrive through the
 * onActivityResult methods, which feed the same listeners, and these notify OBSERVER_SHARE
 * observers as ListPageListener with code 3 for QQ and 4 for QZone, matching ShareDispatcher's
 * platform indexes.
 */
package cn.zenrevik.mod.share;

import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ListPageListener;
import cn.zenrevik.show.mod.share.ShareConstants;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import cn.zenrevik.qingtian.R;

import java.util.ArrayList;

public class TencentShare {

    private static TencentShare instance;
    /**
     * Static, so every caller shares one SDK object; it stays null until initTencent succeeds.
     */
    private static Tencent tencent;
    private static final String qqLogTag = "ShareQQImpl";
    private static final String qZoneLogTag = "ShareQZoneImpl";

    /**
     * Public so the activity can tell which result belongs to QQ and which to QZone before
     * choosing an onActivityResult method.
     */
    public static final int QQ_SHARE_REQUEST_CODE = 10103;
    public static final int QZONE_SHARE_REQUEST_CODE = 10104;

    /**
     * Read when the class loads, so MainActivity.getInstance() must already return a live activity
     * the first time TencentShare is touched.
     */
    private static final String appName = MainActivity.getInstance().getApplicationContext().getString(R.string.app_name);

    /**
     * The same listener object serves every QQ share and the QQ result path, so its counts and
     * logs cover all of them.
     */
    private static IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ((ListPageListener) ob).onShareCancel();
                }
            });

            AppLogger.info(qqLogTag, "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ((ListPageListener) ob).onShareSuccess(3);
                }
            });

            AppLogger.info(qqLogTag, response.toString());
        }

        @Override
        public void onError(UiError error) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ((ListPageListener) ob).onShareFailed(3);
                }
            });

            // Detail and message are logged only when non-empty; the code is always logged.
            if (StringUtils.isNotEmpty(error.errorDetail)) {
                AppLogger.info(qqLogTag, error.errorDetail);
            }

            if (StringUtils.isNotEmpty(error.errorMessage)) {
                AppLogger.info(qqLogTag, error.errorMessage);
            }

            AppLogger.info(qqLogTag, "code: " + error.errorCode);
        }
    };

    /**
     * QZone counterpart of qqListener; success and failure report code 4.
     */
    private static IUiListener qZoneListener = new IUiListener() {
        @Override
        public void onCancel() {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ((ListPageListener) ob).onShareCancel();
                }
            });

            AppLogger.info(qZoneLogTag, "onCancel");

        }

        @Override
        public void onComplete(Object response) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ((ListPageListener) ob).onShareSuccess(4);
                }
            });

            AppLogger.info(qZoneLogTag, response.toString());
        }

        @Override
        public void onError(UiError error) {
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ((ListPageListener) ob).onShareFailed(4);
                }
            });
            AppLogger.info(qZoneLogTag, "onError");

            // Each field is prefixed with "" so a null detail or message prints as the text null
            // instead of failing the concatenation.
            if (error != null) {
                AppLogger.info(qZoneLogTag, "" + error.errorDetail);
                AppLogger.info(qZoneLogTag, "" + error.errorMessage);
                AppLogger.info(qZoneLogTag, "code: " + error.errorCode);

            }
        }
    };

    /**
     * Not synchronized; the instance is created on the first call.
     */
    public static TencentShare getInstance() {
        if (instance == null) {
            instance = new TencentShare();
        }
        return instance;
    }

    /**
     * Any exception from createInstance is dropped, leaving tencent null for a later retry.
     */
    private void initTencent() {
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance(ShareConstants.getQzoneAppId(), MainActivity.getInstance().getApplicationContext());
            }
        } catch (Exception e) {}
    }

    //携带标题、摘要、缩略图、跳转链接的分享
    public void shareWebToQQ(String title, String targetUrl, String summary, String imgUrl) {
        // The whole request goes into the Bundle; req_type 1 with title, target URL, summary,
        // image and app name, and cflag 2.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary",  summary);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", appName);
        params.putInt("cflag", 2);
        shareToQQ(params);
    }

    private void shareToQQ(Bundle params) {
        initTencent();
        tencent.shareToQQ(MainActivity.getInstance(), params, qqListener);
    }

    /**
     * QZone takes its image as a list under imageUrl, here with the single given URL, where QQ
     * takes a plain string.
     */
    public void shareWebToQZone(String title, String targetUrl, String summary, String imgUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary",  summary);
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgList);
        shareToQZone(params);
    }

    private void shareToQZone(Bundle params) {
        initTencent();
        tencent.shareToQzone(MainActivity.getInstance(), params, qZoneListener);
    }

    /**
     * Handling runs through ObserverManager.asyncRun. initTencent comes first so an SDK object
     * exists even if no share created it earlier in this process. Results go to qqListener.
     */
    public void onActivityResultQQ(final int requestCode, final int resultCode, final Intent data) {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                initTencent();
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            }
        });
    }

    /**
     * Same background handling as the QQ version, but results go to qZoneListener.
     */
    public void onActivityResultQZone(final int requestCode, final int resultCode, final Intent data) {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                initTencent();
                Tencent.onActivityResultData(requestCode, resultCode, data, qZoneListener);
            }
        });
    }

    /**
     * Uses the local-image request, req_type 5, with the file path under imageLocalUrl.
     */
    public void shareImageToQQ(String localPicUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", localPicUrl);
        params.putString("appName", appName);
        params.putInt("cflag", 2);
        shareToQQ(params);
    }

    /**
     * Uses req_type 3 and goes through publishToQzone, not shareToQzone.
     */
    public void shareImageToQZone(String imgUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imgUrl);
        params.putStringArrayList("imageUrl", imgList);
        publishToQZone(params);
    }

    /**
     * Skips the call when tencent is still null, for example after createInstance threw.
     */
    private void publishToQZone(Bundle params) {
        initTencent();
        if (tencent != null) {
            tencent.publishToQzone(MainActivity.getInstance(), params, qZoneListener);
        }
    }



}
