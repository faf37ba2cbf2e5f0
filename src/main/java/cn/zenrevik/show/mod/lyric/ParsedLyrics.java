/*
 * Plain holder of a lyric's header fields, returned by LyricParser.parseHeader.
 */
package cn.zenrevik.show.mod.lyric;

/**
 * 歌词头部信息
 */
public class ParsedLyrics {

	public String title;
	public String artist;
	public String album;
	public String author;
	public String editor;
	public String creator;

}
