/*
 * Wraps a file message element in two ways. File metadata get and set calls are forwarded to the
 * inherited element cast as TIMFileElem. The SDK's asynchronous URL lookup and download calls are
 * adapted to the app's TypedCallback and ResultCallback types. Each async method builds SDK
 * callback adapters that forward results to the caller's callback only when it is non-null, then
 * hands them to the SDK call, so results arrive after the method returns.
 */
package cn.zenrevik.show.mod.im.element;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

import cn.zenrevik.show.mod.chat.callback.ResultCallback;
import cn.zenrevik.show.mod.chat.callback.TypedCallback;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.ProgressInfo2;

/**
 * 文件消息
 */
public class FileElement extends MessageElemWrapper {

//----------------------------------------获取文件的URL信息相关------------------------------------------

    /**
     * 获取文件的URL信息
     */
    public void fetchUrl(final TypedCallback<String> callback) {
        // The anonymous adapter sends success through its own notifySuccess helper and sends
        // errors straight through. A null callback is allowed, and both outcomes are then dropped.
        TIMValueCallBack<String> valueCallback = new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                notifySuccess(url);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            public void notifySuccess(String url) {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }
        };

        ((TIMFileElem) element).getUrl(valueCallback);
    }

//----------------------------------------下载文件相关------------------------------------------

    /**
     * 下载文件
     */
    public void downloadToFile(String filePath, final ResultCallback callback) {
        // Adapts the SDK's no-value callback to ResultCallback: success becomes onComplete, and
        // errors pass their code and description unchanged. The download below is started with a
        // null progress argument, so no progress is reported.
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };

        ((TIMFileElem) element).getToFile(filePath, null, callBack);
    }


    /**
     * 下载文件,并获的下载进度
     */
    public void downloadToFileWithProgress(@NonNull String fileStorePath,
                                           final TypedCallback<ProgressInfo2> progressCallback,
                                           final ResultCallback callback) {
        // Completion and failure of the whole download go to callback, while progress goes
        // separately to progressCallback; either may be null and is then skipped.
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };

        // Progress updates from the SDK arrive as onSuccess calls, possibly many per download.
        // Progress errors go only to progressCallback, not to callback.
        TIMValueCallBack<ProgressInfo> progressCallBack = new TIMValueCallBack<ProgressInfo>() {
            @Override
            public void onSuccess(ProgressInfo progressInfo) {
                deliverProgress(progressInfo);
            }

            @Override
            public void onError(int code, String desc) {
                if (progressCallback != null) {
                    progressCallback.onError(code, desc);
                }
            }

            public void deliverProgress(ProgressInfo progressInfo) {
                if (progressCallback != null) {
                    // Copies current and total size into ProgressInfo2 so callers don't handle the
                    // SDK type; for example, 512 of 2048 gives ProgressInfo2(512, 2048). No
                    // division happens here, so a zero total is passed on as is.
                    ProgressInfo2 progressInfo2 = new ProgressInfo2(progressInfo.getCurrentSize(), progressInfo.getTotalSize());
                    progressCallback.onSuccess(progressInfo2);
                }
            }
        };
        ((TIMFileElem) element).getToFile(fileStorePath, progressCallBack, callBack);
    }

    /**
     * These getters and setters forward directly to the SDK element and add no null or default
     * handling.
     */
    public String getUuid() {
        return ((TIMFileElem) element).getUuid();
    }

    public long getFileSize() {
        return ((TIMFileElem) element).getFileSize();
    }

    public String getFileName() {
        return ((TIMFileElem) element).getFileName();
    }

    /**
     * 设置文件名称
     */
    public void setFileName(String fileName) {
        ((TIMFileElem) element).setFileName(fileName);
    }

    public String getPath() {
        return ((TIMFileElem) element).getPath();
    }

    /**
     * 设置文件路径
     */
    public void setPath(String path) {
        ((TIMFileElem) element).setPath(path);
    }

    public int getTaskId() {
        return ((TIMFileElem) element).getTaskId();
    }

}
