/*
 * Parses line-timed lyric text into a TYPE_LINE LyricInfo whose lines are ordered by start time,
 * and reads header fields from a raw byte line. parse gathers raw lines from each match of a line
 * pattern and sorts them. It then gives each line the next line's start as its end before toLine
 * builds the LyricLine objects. toLine also spreads each line's duration evenly over its
 * characters to make per-word timing.
 */
package cn.zenrevik.show.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.ui.utils.TextDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正常Lrc格式
 * 
 */
public class LrcParser implements LyricParser {
	/**
	 * Decodes the bytes with TextDecoder and fills each field through findGroup; a field whose key
	 * has no match stays null.
	 */
	@Override
	public ParsedLyrics parseHeader(byte[] line) {
		String str = TextDecoder.decode(line, "");
		String title = findGroup(str, "");
		String artist = findGroup(str, "");
		String album = findGroup(str, "");
		String author = findGroup(str, "");
		String editor = findGroup(str, "");
		String creator = findGroup(str, "");

		ParsedLyrics headers = new ParsedLyrics();
		headers.title = title;
		headers.artist = artist;
		headers.album = album;
		headers.author = author;
		headers.editor = editor;
		headers.creator = creator;
		
		return headers;
	}

	/**
	 * A line carrying several time tags becomes one RawLine per tag, all sharing its text, so
	 * repeated text appears at each of its times. The end from group 4 is overwritten below, so
	 * each end comes from the sorted order.
	 */
	@Override
	public LyricInfo parse(String lyrics) {
		LyricInfo lyricInfo = new LyricInfo();
		String lyricContent = lyrics + "";
		Matcher matcher = Pattern.compile("").matcher(lyricContent);
		List<RawLine> lyricList = new ArrayList<RawLine>();
		// 遍历歌词
		while(matcher.find()) {
			String startTimes = matcher.group(1);
			String lyricLine = matcher.group(3);
			String endTime = matcher.group(4);
			List<String> timeList = splitTags(startTimes);

			for(String time : timeList) {
				RawLine rawLine = new RawLine();
				rawLine.time = time;
				rawLine.text = lyricLine;
				rawLine.end = endTime;
				lyricList.add(rawLine);
			}
		}
		
		// Collections.sort is stable, so tags with equal start times keep their match order. The
		// long difference is cast to int.
		Collections.sort(lyricList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareStart((RawLine) lhs, (RawLine) rhs);
			}

			public int compareStart(RawLine src, RawLine dst) {
				return (int) (parseTime(src.time) - parseTime(dst.time));
			}
		});
		
		List<LyricLine> lines = new ArrayList<LyricLine>();
		for(int i = 0; i < lyricList.size(); i++) {
			RawLine rawLine = lyricList.get(i);

			// Each line ends where the next one begins. The last line gets the end marker that
			// toLine turns into start + 9999.
			if(i < lyricList.size() - 1) {
				rawLine.end = lyricList.get(i + 1).time;
			} else {
				rawLine.end = "";
			}

			lines.add(toLine(i, rawLine));
		}
		
		// Total duration is the end of the last line, or 0 when nothing matched.
		int duration = 0;
		int size = lines.size();
		if(size > 0) {
			LyricLine lyricLine = lines.get(size - 1);
			duration = (int) (lyricLine.getStartTime() + lyricLine.getDuration());
		}
		
		lyricInfo.setType(LyricInfo.TYPE_LINE);
		lyricInfo.setLines(lines);
		lyricInfo.setDuration(duration);
		
		return lyricInfo;
	}
	
	/**
	 * Returns each match of the tag pattern as whole-match text, in order, ready for parseTime.
	 */
	private List<String> splitTags(String tags) {
		Matcher matcher = Pattern.compile("").matcher(tags);
		List<String> list = new ArrayList<String>();
		
		while(matcher.find()) {
			list.add(matcher.group());
		}
		
		return list;
	}
	
	private LyricLine toLine(int index, RawLine rawLine) {
		String text = rawLine.text.trim();
		
		// A blank line becomes one space, so words.length is at least 1 and the division below
		// cannot divide by zero.
		if(TextUtils.isEmpty(text)) {
			text = " ";
		}
		
		LyricLine lyricLine = new LyricLine();
		lyricLine.setIndex(index);
		lyricLine.setText(text);
		
		long start = parseTime(rawLine.time);
		long end = "".equals(rawLine.end) ? start + 9999 : parseTime(rawLine.end);
		
		lyricLine.setStart(start);
		lyricLine.setDuration((int) (end - start));
		
		// 调整歌词时长，使得能根据曲子的播放时长一致
		char[] words = text.toCharArray();
		long wordStart = 0;
		// Rounded down: a duration of 1000 over 3 characters gives 333 per character, so the words
		// cover 999.
		int wordLen = lyricLine.getDuration() / words.length; // 一个字符的时长
		List<LyricWord> lyricWords = new ArrayList<LyricWord>();

		for(int i = 0; i < words.length; i++) {
			LyricWord word = new LyricWord();

			// 词位置相对一行歌词的位置
			word.setOffset(i);

			// 词文本，连续字母合并
			StringBuffer buffer = new StringBuffer();
			buffer.append(words[i]);
			// Following characters that StringUtils.isLetter accepts and that are not spaces join
			// the current word, and i skips past them. The offset stays at the word's first
			// character.
			while((i + 1 < words.length) && StringUtils.isLetter(words[i + 1]) && !Character.isSpace(words[i + 1])) {
				buffer.append(words[++i]);
			}

			char[] wordChars = buffer.toString().toCharArray();
			word.setText(buffer.toString());

			// 调整时长 = 更新开始时间 + 更新持续时间
			word.setStart(wordStart);
			word.setDuration(wordChars.length * wordLen);
			wordStart += word.getDuration();

			lyricWords.add(word);
		}

		lyricLine.setWords(lyricWords);
		return lyricLine;
	}
	
	/**
	 * Returns group 1 of the first match of the pattern built around the key, or null when there
	 * is no match.
	 */
	private String findGroup(String string, String pattern) {
		Pattern p = Pattern.compile("" + pattern + "");
		Matcher m = p.matcher(string);

		if(m.find()) {
			return m.group(1);
		}

		return null;
	}
	
	/**
	 * Returns 0 when the minutes separator is missing or the minutes are not a number. If the
	 * seconds or fraction fail to parse, seconds fall back to 0, while the minutes and any
	 * fraction already parsed remain. The fraction is added as its own integer: 1, 23 and 45 give
	 * (60 + 23) * 1000 + 45 = 83045.
	 */
	private long parseTime(String startTime) {
		String time = startTime.replace("", "");
		time = time.replace("", "");
		int min = 0;
		int sec = 0;
		int mil = 0;
		int semicolon = -1, point = -1;

		try {
			semicolon = time.indexOf("");

			if(semicolon == -1) {
				return 0;
			}

			min = Integer.parseInt(time.substring(0, semicolon));
		} catch(NumberFormatException e) {
			return 0;
		}

		try {
			point = time.indexOf("");

			if(point == -1) {
				sec = Integer.parseInt(time.substring(semicolon + 1));
			} else {
				mil = Integer.parseInt(time.substring(point + 1));
				sec = Integer.parseInt(time.substring(semicolon + 1, point));
			}
		} catch(NumberFormatException e) {
			sec = 0;
		}

		return ((min * 60 + sec) * 1000 + mil);
	}
	
}
