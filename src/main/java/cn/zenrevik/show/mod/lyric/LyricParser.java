package cn.zenrevik.show.mod.lyric;

import java.io.IOException;

/**
 * 歌词解析器：每种歌词格式一个实现
 */
public interface LyricParser {

	/**
	 * 解析歌词头部（标题、歌手等），没有头部时返回 null
	 */
	ParsedLyrics parseHeader(byte[] line);

	/**
	 * 解析整段歌词，格式不符时返回 null
	 */
	LyricInfo parse(String lyrics) throws IOException;

}
