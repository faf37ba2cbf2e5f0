/*
 * Sends web pages and local pictures to the Weibo client and turns its answer into share events.
 * Both share methods build a WeiboMultiMessage and pass it to send, which wraps it in a request
 * and fires it through the API that getApi creates on first use. Both getApi and send need
 * MainActivity.getInstance() to be available. If the API refuses a request, failure is reported at
 * once; an accepted one finishes later, when MainActivity passes the client's intent to
 * handleIntent and the API calls back into handleResponse. Every outcome reaches OBSERVER_SHARE
 * listeners, with success and failure tagged by PLATFORM_WEIBO.
 */
package cn.zenrevik.mod.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback.ListPageListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.InputStream;
import java.net.URL;

/**
 * Lazily created singleton sharing to Weibo through the Weibo client. The client answers with an
 * intent to MainActivity, which hands it to handleIntent; the result goes to OBSERVER_SHARE with
 * platform id 5, the code ShareDispatcher uses for Weibo.
 */
public class WeiboShare {
    private static final String TAG = "WeiboShare";
    /**
     * Passed to onShareSuccess and onShareFailed so listeners can tell Weibo results from those of
     * other platforms; a cancellation carries no id.
     */
    private static final int PLATFORM_WEIBO = 5;

    private static WeiboShare instance;

    /**
     * Null until the first getApi call and kept afterwards, so registerApp runs only once per
     * instance.
     */
    private IWeiboShareAPI weiboApi;

    private WeiboShare() {
    }

    public static WeiboShare getInstance() {
        if (instance == null) {
            instance = new WeiboShare();
        }
        return instance;
    }

    /**
     * Creates and registers the API once, with the app key that Weibo login uses too.
     */
    private IWeiboShareAPI getApi() {
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(MainActivity.getInstance().getApplicationContext(),
                    MainActivity.getInstance().getResources().getString(R.string.cbba40ca));
            weiboApi.registerApp();
        }
        return weiboApi;
    }

    /**
     * A web page goes out as one text (title, description and link) with the picture at imgUrl,
     * which is downloaded on a worker thread first; without a picture the text goes alone.
     */
    public void shareWebToWeibo(final String title, final String content, final String url, final String imgUrl) {
        HttpClient.execute(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage message = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = title + " " + content + " " + url;
                message.textObject = textObject;
                try {
                    // The prefix check accepts both http and https addresses. Any other value,
                    // null included, skips the download and the text is sent alone.
                    if (imgUrl != null && imgUrl.startsWith("http")) {
                        InputStream in = new URL(imgUrl).openStream();
                        Bitmap picBmp;
                        try {
                            picBmp = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        // A stream that does not decode to a bitmap is not treated as an error;
                        // the message simply goes out without a picture.
                        if (picBmp != null) {
                            ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject(picBmp);
                            message.imageObject = imageObject;
                            picBmp.recycle();
                        }
                    }
                } catch (Exception e) {
                    // A failed download or network error reports failure and returns before send,
                    // so nothing reaches the Weibo client. Listeners hear about it on the thread
                    // running this task.
                    AppLogger.error(TAG, "shareWebToWeibo failed with exception");
                    e.printStackTrace();
                    notifyFailed();
                    return;
                }
                // send, and with it any immediate failure notice, runs on the same thread as the
                // download rather than on the caller's.
                send(message);
            }
        });
    }

    /**
     * Shares the local picture file at imgPath.
     */
    public void shareImageToWeibo(String imgPath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imgPath;
        message.imageObject = imageObject;
        // The file is not opened here; the path goes into the message as it is.
        send(message);
    }

    private void send(WeiboMultiMessage message) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of the request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        boolean sent = getApi().sendRequest(MainActivity.getInstance(), request);
        AppLogger.info(TAG, "sendRequest: " + sent);
        // A false result means the request was not handed to the Weibo client, so no answer will
        // arrive through handleIntent and failure is reported here instead.
        if (!sent) {
            notifyFailed();
        }
    }

    /**
     * Passes the Weibo client's answer in the intent to response (MainActivity), which calls
     * handleResponse.
     */
    public void handleIntent(Intent intent, IWeiboHandler.Response response) {
        getApi().handleWeiboResponse(intent, response);
    }

    public void handleResponse(BaseResponse response) {
        AppLogger.info(TAG, "handleResponse: errCode = " + response.errCode + ", errMsg = " + response.errMsg);
        // Only ERR_OK and ERR_CANCEL get their own outcome; every other code counts as a failure,
        // whatever errMsg says.
        switch (response.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareSuccess(PLATFORM_WEIBO);
                    }
                });
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
                    @Override
                    public void call() {
                        ob.onShareCancel();
                    }
                });
                break;
            default:
                notifyFailed();
                break;
        }
    }

    private void notifyFailed() {
        // Shared by the download error path, a refused request and unknown answer codes, so all
        // three look the same to listeners.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_SHARE, new ObserverManager.ObserverCallback<ListPageListener>() {
            @Override
            public void call() {
                ob.onShareFailed(PLATFORM_WEIBO);
            }
        });
    }
}
