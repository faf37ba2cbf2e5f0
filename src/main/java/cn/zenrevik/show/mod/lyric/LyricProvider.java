package cn.zenrevik.show.mod.lyric;

import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.core.module.AccompanyDownloader;

/**
 * 歌词提供者
 *
 */
public interface LyricProvider extends AccompanyDownloader{

	/**
	 * 获取当前时间歌词句子所在位置
	 */
	public int indexAt(long currentPosition, LyricInfo info);

	/**
	 * 获取当前时间的歌词句子信息
	 */
	public LyricLine lineAt(long currentPosition, LyricInfo info, int linePosition);

	/**
	 * 获取当前时间逐词定位信息
	 */
	public LyricWord wordAt(long currentPosition, LyricLine line);

	/**
	 * 获取当前时间歌词句子文本
	 */
	public String lyricTextAt(int index, LyricInfo info);

	/**
	 * 获取当前时间歌词句子位置
	 */
	public String lineTextAt(int index, LyricLine info);

	/**
	 * 获取当前时间逐词文本
	 */
	public String wordTextAt(long currentPosition, LyricLine line);

	/**
	 * 载入歌词
	 */
	public void applyLyric(Music music, int showLinePosition);
    
}
