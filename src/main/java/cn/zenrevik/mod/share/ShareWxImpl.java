/*
 * Sends content to WeChat through the WeChat OpenSDK and turns each outcome into callbacks on
 * share observers. Callers get the single instance, may ask checkWxAvailable or the checkMinApi
 * methods whether the client is installed and recent enough (optionally showing an error dialog),
 * then call one of the share methods. Each share method builds a media object and passes it to
 * sendMediaMessage, which lazily creates and registers the shared IWXAPI, attaches an optional
 * thumbnail, tags the request with a transaction id and sends it. Methods that load a picture
 * themselves do so in a task given to HttpClient.execute. Replies from WeChat come back through
 * handleResp, which maps the error code to success, cancel or failure notifications.
 */
package cn.zenrevik.mod.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ListPageListener;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShareWxImpl {
    /**
     * Application context captured by the first getInstance call; checkWxAvailable reports false
     * while it is null.
     */
    private static Context appContext = null;
    private static ShareWxImpl instance = null;
    /**
     * Created and registered once by initWxApi, then reused by every later check and share.
     */
    private static IWXAPI wxApi = null;
    /**
     * Support level read once, when wxApi is created; it stays 0 until then, and the checkMinApi
     * methods compare it against the two minimums below.
     */
    private static int wxApiLevel = 0;
    private static final String TAG = "ShareWxImpl";
    private static final int MIN_API_LEVEL_TEXT = 553713665;
    private static final int MIN_API_LEVEL_IMAGE = 553779201;
    /**
     * Messages shown by showDialog for an init failure, a missing client and a client that is too
     * old.
     */
    private static final String ERR_INIT_MSG = "初始化微信分享失败";
    private static final String ERR_NOT_INSTALLED_MSG = "未检测到微信客户端，请先安装最新版本";
    private static final String ERR_VERSION_LOW_MSG = "您的微信版本太低，请先安装最新版本";

    private ShareWxImpl() {
    }

    /**
     * Creates the single instance on the first call and captures the application context at the
     * same time; later calls return the same object without touching appContext.
     */
    public static ShareWxImpl getInstance() {
        if (instance == null) {
            instance = new ShareWxImpl();
            appContext = App.getInstance();
        }
        return instance;
    }

    /**
     * Builds the IWXAPI only when none exists, using the app id from a string resource read
     * through MainActivity, registers that id and caches the support level. Once wxApi is set,
     * every later call returns true at once, so the cached level is not re-read. Any exception is
     * printed and turned into false.
     */
    private boolean initWxApi() {
        try {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(appContext, MainActivity.getInstance().getResources().getString(R.string.cafb2485));
                if (wxApi == null) {
                    return false;
                }
                wxApi.registerApp(MainActivity.getInstance().getResources().getString(R.string.cafb2485));
                wxApiLevel = wxApi.getWXAppSupportAPI();
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the API can be set up, appContext is known and the client reports
     * itself installed. With showErrDlg set, an init failure shows the init message and a missing
     * client shows the not-installed message; a null appContext fails without a dialog.
     */
    public boolean checkWxAvailable(boolean showErrDlg) {
        if (!initWxApi()) {
            if (showErrDlg) {
                showDialog(ERR_INIT_MSG);
            }
            return false;
        } else if (appContext == null) {
            return false;
        } else {
            if (wxApi != null && wxApi.isWXAppInstalled()) {
                return true;
            }
            if (showErrDlg) {
                showDialog(ERR_NOT_INSTALLED_MSG);
                return false;
            }
            return false;
        }
    }

    /**
     * Builds on checkWxAvailable, so a missing client is reported by that method and the version
     * message is not shown on top of it.
     */
    public boolean checkMinApiText(boolean showErrDlg) {
        if (!checkWxAvailable(showErrDlg)) {
            return false;
        }
        // A level equal to MIN_API_LEVEL_TEXT is accepted; only lower levels are rejected as too
        // low.
        if (wxApiLevel < MIN_API_LEVEL_TEXT) {
            if (showErrDlg) {
                showDialog(ERR_VERSION_LOW_MSG);
            }
            return false;
        }
        return true;
    }

    public boolean checkMinApiImage(boolean showErrDlg) {
        if (!checkWxAvailable(showErrDlg)) {
            return false;
        }
        // As in checkMinApiText, a level equal to MIN_API_LEVEL_IMAGE is accepted; only lower
        // levels are rejected.
        if (wxApiLevel < MIN_API_LEVEL_IMAGE) {
            if (showErrDlg) {
                showDialog(ERR_VERSION_LOW_MSG);
            }
            return false;
        }
        return true;
    }

    /**
     * Shows a one-button dialog hosted by MainActivity's current instance; a null message shows
     * nothing, and the OK button gets no listener.
     */
    private void showDialog(String err) {
        if (err != null) {
            CommonDialog builder = new CommonDialog(MainActivity.getInstance(), -1);
            builder.setTitle("提示");
            builder.setMessage(err);
            builder.setOkButton("确定", null);
            builder.show();
        }
    }

    /**
     * The text is both the payload and the message description; no thumbnail is attached.
     */
    public void shareWxText(int wxScene, String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        if (!sendMediaMessage(wxScene, textObj, "", text, null)) {
            AppLogger.error(TAG, "shareWxText failed");
        }
    }

    /**
     * The same bitmap is the image payload and, in sendMediaMessage, the thumbnail source; it is
     * not recycled here, so the caller keeps ownership.
     */
    public void shareWxPictureBmp(int wxScene, Bitmap picBmp) {
        WXImageObject imgObj = new WXImageObject(picBmp);
        if (!sendMediaMessage(wxScene, imgObj, "", "", picBmp)) {
            AppLogger.error(TAG, "shareWxPictureBmp failed");
        }
    }

    /**
     * With a client level that accepts content URIs and Android 7.0 (API 24) or later, the image
     * goes out as a content URI string with a read grant for the WeChat package; otherwise the raw
     * file path is passed. The bitmap decoded from the same path only feeds the thumbnail and is
     * recycled once sendMediaMessage returns, since the thumbnail bytes exist by then. A file that
     * fails to decode gives a null bitmap and no thumbnail.
     */
    public void shareWxPictureFile(int wxScene, String picPath) {
        WXImageObject imgObj = new WXImageObject();
        if (supportsFileProvider() && isAndroidNOrAbove()) {
            File shareFile = new File(picPath);
            // A missing file makes getContentUriString return null, so imagePath becomes null.
            imgObj.imagePath = getContentUriString(MainActivity.getInstance(), shareFile);
        } else {
            imgObj.imagePath = picPath;
        }
        Bitmap picBmp = BitmapFactory.decodeFile(picPath);
        if (!sendMediaMessage(wxScene, imgObj, "", "", picBmp)) {
            AppLogger.error(TAG, "shareWxPictureFile failed");
        }
        if (picBmp != null) {
            picBmp.recycle();
        }
    }

    // From this WeChat API level on, shared image files are passed as content URIs
    private boolean supportsFileProvider() {
        // Reads the level from wxApi directly rather than the cached wxApiLevel, so wxApi must
        // already exist, as created by an earlier initWxApi call.
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    public boolean isAndroidNOrAbove() {
        return Build.VERSION.SDK_INT >= 24;
    }

    /**
     * Returns null for a null or missing file. Otherwise gets a shareable URI from UriUtils and
     * grants the WeChat package read access to it; flag 1 is
     * Intent.FLAG_GRANT_READ_URI_PERMISSION.
     */
    public String getContentUriString(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Uri uri = UriUtils.getUriForFile(context.getApplicationContext(), file);
        context.grantUriPermission("com.tencent.mm", uri, 1);
        return uri.toString();
    }

    /**
     * Downloads the image in a task given to HttpClient.execute and shares it as raw image data.
     * Any exception during download, decode or send is logged and reported to observers as
     * onShareFailed for the scene.
     */
    public void sharePictureUrl(final int wxScene, final String picUrl) {
        final WXImageObject imgObj = new WXImageObject();
        // The downloaded bitmap supplies both the image data and the thumbnail.
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(picUrl).openStream();
                    Bitmap picBmp;
                    try {
                        picBmp = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closing in finally releases the stream even when decoding throws.
                        in.close();
                    }
                    // A temporary WXImageObject turns the bitmap into bytes, which are copied into
                    // the object that is sent.
                    imgObj.imageData = new WXImageObject(picBmp).imageData;
                    if (!ShareWxImpl.this.sendMediaMessage(wxScene, imgObj, "", "", picBmp)) {
                        AppLogger.error(ShareWxImpl.TAG, "shareWxMusic failed");
                    }
                    if (picBmp != null) {
                        picBmp.recycle();
                    }
                } catch (Exception e) {
                    AppLogger.error(ShareWxImpl.TAG, "shareWxPictureUrl failed with exception");
                    e.printStackTrace();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                        @Override
                        public void call() {
                            ob.onShareFailed(wxScene);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only musicUrl is set, while the low-band variant below sets only musicLowBandUrl. picBmp is
     * just the thumbnail source and is not recycled here.
     */
    public void shareWxMusic(int wxScene, String musicTitle, String musicDesc, String musicUrl, Bitmap picBmp) {
        WXMusicObject musicObj = new WXMusicObject();
        musicObj.musicUrl = musicUrl;
        if (!sendMediaMessage(wxScene, musicObj, musicTitle, musicDesc, picBmp)) {
            AppLogger.error(TAG, "shareWxMusic failed");
        }
    }

    public void shareWxMusicLowBand(int wxScene, String musicTitle, String musicDesc, String musicLowBandUrl, Bitmap picBmp) {
        WXMusicObject musicObj = new WXMusicObject();
        musicObj.musicLowBandUrl = musicLowBandUrl;
        if (!sendMediaMessage(wxScene, musicObj, musicTitle, musicDesc, picBmp)) {
            AppLogger.error(TAG, "shareWxMusicLowBand failed");
        }
    }

    /**
     * Video counterpart of shareWxMusic: only videoUrl is set here, and shareWxVideoLowBand sets
     * only videoLowBandUrl.
     */
    public void shareWxVideo(int wxScene, String videoTitle, String videoDesc, String videoUrl, Bitmap picBmp) {
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoUrl = videoUrl;
        if (!sendMediaMessage(wxScene, videoObj, videoTitle, videoDesc, picBmp)) {
            AppLogger.error(TAG, "shareWxVideo failed");
        }
    }

    public void shareWxVideoLowBand(int wxScene, String videoTitle, String videoDesc, String videoLowBandUrl, Bitmap picBmp) {
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoLowBandUrl = videoLowBandUrl;
        if (!sendMediaMessage(wxScene, videoObj, videoTitle, videoDesc, picBmp)) {
            AppLogger.error(TAG, "shareWxVideoLowBand failed");
        }
    }

    /**
     * Shares a link with title, description and an optional thumbnail bitmap that the caller keeps
     * ownership of.
     */
    public void shareWxWebPage(int wxScene, String webPageTitle, String webPageDesc, String webPageUrl, Bitmap picBmp) {
        WXWebpageObject webPageObj = new WXWebpageObject();
        webPageObj.webpageUrl = webPageUrl;
        if (!sendMediaMessage(wxScene, webPageObj, webPageTitle, webPageDesc, picBmp)) {
            AppLogger.error(TAG, "shareWxWebPage failed");
        }
    }

    /**
     * Like shareWxWebPage but loads the thumbnail itself in a task given to HttpClient.execute;
     * the link is still shared when no thumbnail can be loaded.
     */
    public void shareWxWebPageEx(final int wxScene, final String webPageTitle, final String webPageDesc, String webPageUrl, final String picUrl) {
        final WXWebpageObject webPageObj = new WXWebpageObject();
        webPageObj.webpageUrl = webPageUrl;
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap picBmp = null;
                try {
                    InputStream in = null;
                    if (picUrl.startsWith("http")) {
                        in = new URL(picUrl).openStream();
                    } else if (picUrl.startsWith("android")) {
                        in = MainActivity.getInstance().getContentResolver().openInputStream(Uri.parse(picUrl));
                    }
                    if (in != null) {
                        try {
                            picBmp = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                    if (!ShareWxImpl.this.sendMediaMessage(wxScene, webPageObj, webPageTitle, webPageDesc, picBmp)) {
                        AppLogger.error(ShareWxImpl.TAG, "shareWxWebPageEx failed");
                    }
                    // Recycled after the send, since sendMediaMessage has already turned it into
                    // thumbnail bytes.
                    if (picBmp != null) {
                        picBmp.recycle();
                    }
                } catch (Exception e) {
                    AppLogger.error(ShareWxImpl.TAG, "shareWxWebPageEx failed with exception");
                    e.printStackTrace();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                        @Override
                        public void call() {
                            ob.onShareFailed(wxScene);
                        }
                    });
                }
            }
        });
    }

    /**
     * Common sending path for every share method. Steps run in order: make sure the API exists,
     * validate the media object, build the message, compress the thumbnail, pick a transaction
     * prefix and send. Each failing step notifies share observers with onShareFailed for this
     * scene and returns false, so callers only log. True means only that sendReq accepted the
     * request; the user's result arrives later through handleResp.
     */
    private boolean sendMediaMessage(final int wxScene, WXMediaMessage.IMediaObject mediaObj, String title, String desc, Bitmap picBmp) {
        if (!initWxApi()) {
            AppLogger.error(TAG, "shareWxCommon, error occurs in initWXAPI");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ob.onShareFailed(wxScene);
                }
            });
            return false;
        } else if (mediaObj == null || !mediaObj.checkArgs()) {
            AppLogger.error(TAG, "shareWxCommon, invalid param: mediaObject");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                @Override
                public void call() {
                    ob.onShareFailed(wxScene);
                }
            });
            return false;
        } else {
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = mediaObj;
            msg.title = title;
            msg.description = desc;
            if (picBmp != null) {
                try {
                    // A failed compression tells observers onShareFailed for this scene and the
                    // message is not sent.
                    msg.thumbData = ThumbnailCompressor.toThumbData(picBmp);
                } catch (IOException e) {
                    AppLogger.error(TAG, "resize, exception occurs");
                    e.printStackTrace();
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                        @Override
                        public void call() {
                            ob.onShareFailed(wxScene);
                        }
                    });
                    return false;
                }
            }
            // The prefix follows the type the object reports (1 text, 2 image, 3 music, 4 video, 5
            // web page); any other type gets the unknown prefix.
            String transaction = null;
            switch (mediaObj.type()) {
                case 1:
                    transaction = "wx_text_";
                    break;
                case 2:
                    transaction = "wx_img_";
                    break;
                case 3:
                    transaction = "wx_music_";
                    break;
                case 4:
                    transaction = "wx_video_";
                    break;
                case 5:
                    transaction = "wx_webpage_";
                    break;
                default:
                    transaction = "wx_unknown_";
                    break;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // For an image sent at 1700000000000 ms the id becomes wx_img_1700000000000.
            req.transaction = buildTransactionId(transaction);
            req.message = msg;
            req.scene = wxScene;
            boolean ret = wxApi.sendReq(req);
            AppLogger.info(TAG, "ret: " + ret);
            // A refused request gets the same failure notification as the earlier steps.
            if (!ret) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareFailed(wxScene);
                    }
                });
            }
            return ret;
        }
    }

    /**
     * Maps the errCode of a WeChat reply onto observer callbacks: 0 is success, -2 is a cancel, -3
     * and -5 are failures, and -4, -1 and every other code are dropped without a notification. The
     * scene is not read from the reply, so success and failure are reported with scene 0.
     */
    public void handleResp(BaseResp resp) {
        switch (resp.errCode) {
            case -5:
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareFailed(0);
                    }
                });
                return;
            case -4:
            case -1:
            default:
                return;
            case -3:
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareFailed(0);
                    }
                });
                return;
            case -2:
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareCancel();
                    }
                });
                return;
            case 0:
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareSuccess(0);
                    }
                });
                return;
        }
    }

    /**
     * Appends the current time in milliseconds to the prefix, or uses the time alone for a null
     * prefix; two requests of the same type in the same millisecond get the same id.
     */
    private String buildTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
