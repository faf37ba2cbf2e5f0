/*
 * Only classes in this package can fill its three plain string fields directly.
 */
package cn.zenrevik.show.mod.lyric;

/**
 * 解析中的一行歌词：时间标签和文本，尚未换算成毫秒
 */
class RawLine {

	String time;
	String text;
	String end;

}
