/*
 * Wraps a voice message element. Path, size, duration and task ID are forwarded to the inherited
 * element cast as TIMSoundElem. The SDK's asynchronous URL lookup and sound download are adapted
 * to the app's TypedCallback and ResultCallback. Each async method builds anonymous SDK callbacks
 * that relay results to the caller's callback, then starts the SDK call, so results arrive after
 * the method returns. The flow matches FileElement, except that the plain download uses a
 * getSoundToFile overload without a progress argument.
 */
package cn.zenrevik.show.mod.im.element;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.conversation.ProgressInfo;

import cn.zenrevik.show.mod.chat.callback.ResultCallback;
import cn.zenrevik.show.mod.chat.callback.TypedCallback;
import cn.zenrevik.show.mod.im.model.MessageElemWrapper;
import cn.zenrevik.show.mod.im.model.ProgressInfo2;

/**
 * 语音消息
 */
public class SoundElement extends MessageElemWrapper {
//----------------------------------------获取语音的URL信息相关------------------------------------------

    /**
     * 获取语音的URL信息
     */
    public void fetchUrl(@NonNull final TypedCallback<String> callback) {
        // Although callback is marked NonNull, the adapter still checks it before each call, so a
        // null passed anyway just drops the URL or the error.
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

        ((TIMSoundElem) element).getUrl(valueCallback);
    }

//----------------------------------------下载语音相关------------------------------------------

    /**
     * 下载语音
     *
     * @param callback 音频文件下载成功、失败回调
     */
    public void downloadSound(@NonNull String fileStorePath, @NonNull final ResultCallback callback) {
        // Maps SDK success to onComplete and passes the error code and description unchanged. It
        // is handed to the getSoundToFile form that takes no progress callback.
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
        ((TIMSoundElem) element).getSoundToFile(fileStorePath, callBack);
    }


    /**
     * 下载语音
     *
     * @param progressCallback 音频文件下载进度回调
     * @param callback         音频文件下载成功、失败回调
     */
    public void downloadSoundWithProgress(@NonNull String fileStorePath,
                                          final TypedCallback<ProgressInfo2> progressCallback,
                                          @NonNull final ResultCallback callback) {
        // This is the final-result adapter: only completion and failure reach callback, never
        // progress.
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

        // Progress arrives through onSuccess, possibly repeatedly before the final result, and
        // errors here reach progressCallback only. progressCallback is not marked NonNull, and
        // when it is null the updates are dropped.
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
                    // Builds a fresh ProgressInfo2 per update from current and total size; for
                    // example, 300 of 1200 gives ProgressInfo2(300, 1200). No percentage is
                    // computed.
                    progressCallback.onSuccess(new ProgressInfo2(progressInfo.getCurrentSize(), progressInfo.getTotalSize()));
                }
            }
        };
        ((TIMSoundElem) element).getSoundToFile(fileStorePath, progressCallBack, callBack);
    }


    public String getPath() {
        return ((TIMSoundElem) element).getPath();
    }

    public void setPath(String path) {
        ((TIMSoundElem) element).setPath(path);
    }

    /**
     * UUID and data size are read straight from the SDK element; there are no setters for them
     * here.
     */
    public String getUuid() {
        return ((TIMSoundElem) element).getUuid();
    }

    public long getDataSize() {
        return ((TIMSoundElem) element).getDataSize();
    }


    /**
     * Duration is a long passed through unchanged, and setDuration writes it back to the SDK
     * element without validation.
     */
    public long getDuration() {
        return ((TIMSoundElem) element).getDuration();
    }

    public void setDuration(long duration) {
        ((TIMSoundElem) element).setDuration(duration);
    }

    public int getTaskId() {
        return ((TIMSoundElem) element).getTaskId();
    }
}
