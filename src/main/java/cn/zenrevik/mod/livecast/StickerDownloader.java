/*
 * Downloads one sticker file at a time and reports progress, completion and failure to
 * StickerListener observers on the OBSERVER_STICKERDOWN channel. startDownload checks the sticker,
 * reports an already-present file as chosen, and otherwise stores the sticker as the in-flight
 * download and hands this Runnable to HttpClient.execute; run then starts an async HttpSession
 * with this object as the HttpListener. The download is written to a ".tmp" path and renamed on
 * finish, or deleted on failure. The sticker field doubles as a busy flag: while it is non-null,
 * further startDownload calls are refused.
 */
package cn.zenrevik.mod.livecast;

import cn.zenrevik.jx.base.util.FileUtils2;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.base.bean.sticker.StickerBean;
import cn.zenrevik.show.base.net.HttpListener;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.MusicCallback;
import cn.zenrevik.show.callback.StickerListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.io.File;

public class StickerDownloader implements AccompanyDownloader, HttpListener,
		Runnable {
	private static final String TMP_SUFFIX = ".tmp";

	private StickerBean sticker;
	private String tmpPath;

	public void startDownload(StickerBean sticker) {
		// The local path is required because both the existence check and the temporary path are
		// derived from it.
		if (sticker == null || !StringUtils.isNotEmpty(sticker.getStickerLocalPath())) {
			ToastUtils.show("贴纸数据不全，无法下载");
			return;
		}
		// An existing final file counts as already downloaded, so observers get onStickerChosen
		// and the busy state is left untouched.
		if (new File(sticker.getStickerLocalPath()).exists()) {
			ObserverManager.notifyObservers(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
				@Override
				public void call() {
					ob.onStickerChosen(sticker);
				}
			});
			return;
		}
		// A non-null field means a download is still running; the second request only gets a toast
		// and is dropped.
		if (this.sticker == null) {
			this.sticker = sticker;
			// For a local path "a/b.png" the temporary path is "a/b.png.tmp"; it is also stored on
			// the bean so other code can find the partial file.
			this.tmpPath = sticker.getStickerLocalPath() + TMP_SUFFIX;
			this.sticker.stickerLocalPathTmp = this.tmpPath;
			HttpClient.execute(this);
			ToastUtils.show("贴纸开始下载");
		} else {
			ToastUtils.show("请等待当前贴纸下载完");
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void onStart(HttpSession session,
			int totalLength, HttpResponse response) {
		// Cancelling here relies on hasEnoughSpace having already toasted and sent the -2001
		// failure notice.
		if (!hasEnoughSpace(totalLength)){
			session.cancel();
			return;
		}
		sticker.isLocalExist = false;
		sticker.downLoadProgress = 0;
	}

	@Override
	public void onProgress(HttpSession session,
			int totalLength, int currentLength,
			byte[] data, int dataLength) {
		// Double arithmetic gives a whole percent, e.g. 512 of 2048 bytes gives 25; observers are
		// notified only when this value rises, so repeated chunks within the same percent send
		// nothing.
		final int progress = (int) (100.0 * currentLength / totalLength);
		if (progress > sticker.downLoadProgress) {
			sticker.downLoadProgress = progress;
			ObserverManager.notifyObservers(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
				@Override
				public void call() {
					ob.onStickerDownloadProgress(sticker, progress);
				}
			});
		}

	}

	@Override
	public void onFinish(HttpSession session,
			HttpResponse response) {
		// Only the temporary file is ever written, so a partial download never appears at the
		// final path that startDownload treats as finished.
		File processing = new File(tmpPath);
		if (processing.exists()) {
			processing.renameTo(new File(sticker.getStickerLocalPath()));
		}

		sticker.isLocalExist = true;
		
		ToastUtils.show("贴纸下载完成");
		// The field is cleared inside the async task after the synchronous notify, so listeners
		// still see the sticker; until then new downloads are refused.
		ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				ObserverManager.syncNotify(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
					@Override
					public void call() {
						ob.onStickerDownloaded(sticker);
					}
				});
				sticker = null;
			}
		});
	}

	@Override
	public void onFailed(HttpSession session,
			HttpResponse response) {
		File processing = new File(tmpPath);
		if (processing.exists()) {
			processing.delete();
		}
		// Cleared before notifying so a listener can start a new download straight away; -1102 is
		// the failure code sent here.
		sticker = null;
		ToastUtils.show("贴纸下载失败");
		ObserverManager.notifyObservers(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
			@Override
			public void call() {
				ob.onStickerDownloadFail(-1102, null);
			}
		});
	}

	@Override
	public void release() {
	}

	@Override
	public void run() {
		// 先下载到临时文件，成功后再改名为正式路径
		HttpSession httpSession = new HttpSession();
		httpSession.downloadAsync(sticker.stickerUrl, tmpPath, this);
	}

	/**
	 * The long parameter takes the int totalLength from onStart; on shortage observers get failure
	 * code -2001.
	 */
	private boolean hasEnoughSpace(long fileSize) {
		long freeSpace = FileUtils2.getFreeSpace();
		if (freeSpace < fileSize) {
			ToastUtils.show("剩余空间不足，下载失败");
			ObserverManager.notifyObservers(ObserverType.OBSERVER_STICKERDOWN, new ObserverManager.ObserverCallback<StickerListener>() {
				@Override
				public void call() {
					ob.onStickerDownloadFail(-2001, null);
				}
			});
			return false;
		}
		return true;
	}

}
