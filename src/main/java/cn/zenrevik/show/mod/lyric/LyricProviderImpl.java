package cn.zenrevik.show.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.callback.ResourceCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.HashMap;
import java.util.List;

/**
 * 歌词提供者：按播放时间定位句子和字，并载入歌曲的歌词
 *
 * Times are in milliseconds. A line's start is absolute in the song; a word's start is relative
 * to its line.
 */
public class LyricProviderImpl implements LyricProvider {

	private static final String TAG = "LyricProviderImpl";

	/**
	 * Index of the last line that has started at currentPosition, or -1 when there is no lyric or
	 * the first line has not started yet.
	 */
	@Override
	public int indexAt(long currentPosition, LyricInfo info) {
		if (info == null || info.getLines() == null) {
			return -1;
		}
		List<LyricLine> lines = info.getLines();
		int index = -1;
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).getStartTime() > currentPosition) {
				break;
			}
			index = i;
		}
		return index;
	}

	/**
	 * The line at linePosition, or the line sung at currentPosition when linePosition is negative.
	 * Null when that index is outside the lyric.
	 */
	@Override
	public LyricLine lineAt(long currentPosition, LyricInfo info, int linePosition) {
		if (info == null || info.getLines() == null) {
			return null;
		}
		int index = linePosition >= 0 ? linePosition : indexAt(currentPosition, info);
		if (index < 0 || index >= info.getLines().size()) {
			return null;
		}
		return info.getLines().get(index);
	}

	/**
	 * The last word of the line that has started at currentPosition, so a finished word stays
	 * current until the next one starts. Null before the first word.
	 */
	@Override
	public LyricWord wordAt(long currentPosition, LyricLine line) {
		if (line == null || line.getWords() == null) {
			return null;
		}
		long offset = currentPosition - line.getStartTime();
		LyricWord current = null;
		for (LyricWord word : line.getWords()) {
			if (word.getStartTime() > offset) {
				break;
			}
			current = word;
		}
		return current;
	}

	@Override
	public String lyricTextAt(int index, LyricInfo info) {
		if (info == null || info.getLines() == null || index < 0 || index >= info.getLines().size()) {
			return "";
		}
		return info.getLines().get(index).getText();
	}

	/**
	 * Text of the word at index in the line, or "" when there is no such word.
	 */
	@Override
	public String lineTextAt(int index, LyricLine info) {
		if (info == null || info.getWords() == null || index < 0 || index >= info.getWords().size()) {
			return "";
		}
		return info.getWords().get(index).getText();
	}

	@Override
	public String wordTextAt(long currentPosition, LyricLine line) {
		LyricWord word = wordAt(currentPosition, line);
		return word == null ? "" : word.getText();
	}

	/**
	 * Requests the song's lyric and reports it to OBSERVER_LYRIC observers with the song's local
	 * path. Word-timed lyrics are tried first, then plain LRC; a failed request or an unreadable
	 * lyric reports null. The lyric views pick the line to show from the play position, so
	 * showLinePosition is not needed here.
	 */
	@Override
	public void applyLyric(final Music music, final int showLinePosition) {
		if (music == null || TextUtils.isEmpty(music.getId())) {
			notifyLyric(music, null);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songid", music.getId());
		String url = LiveUrls.buildSongWordLyricUrl(params);
		AppLogger.info(TAG, "applyLyric --> url: " + url);
		HttpClient.execute(new NetRequestTask<LyricResult>(url, HttpMethod.GET, LyricResult.class, true) {
			@Override
			public void onFailure(String msg, Throwable e) {
				notifyLyric(music, null);
			}

			@Override
			public void onSuccess(LyricResult result) {
				if (result == null || !result.isSuccess() || TextUtils.isEmpty(result.lyric)) {
					notifyLyric(music, null);
					return;
				}
				LyricInfo info = null;
				try {
					info = new WordLyricParser().parse(result.lyric);
					if (info == null || info.getLines() == null || info.getLines().isEmpty()) {
						info = new LrcParser().parse(result.lyric);
					}
				} catch (Exception e) {
					AppLogger.error(TAG, "applyLyric --> parse failed: " + e);
					info = null;
				}
				notifyLyric(music, info);
			}
		});
	}

	private void notifyLyric(final Music music, final LyricInfo info) {
		final String path = music == null ? null : music.getLocalPath();
		ObserverManager.notifyObservers(ObserverType.OBSERVER_LYRIC, new ObserverManager.ObserverCallback<ResourceCallback>() {
			@Override
			public void call() {
				ob.onResourceLoaded(path, info);
			}
		});
	}
}
