/*
 * Parses word-timed lyrics into a TYPE_WORD LyricInfo. parse first reads a flag that yields two
 * divisors. It then turns each line match into a LyricLine through toWordLine. toWordLine splits
 * the line into words, each with a pair of time stamps converted by those divisors. Lines keep
 * their match order and are not sorted. Headers and line times are read by the same rules as in
 * LrcParser.
 */
package cn.zenrevik.show.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.show.ui.utils.TextDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 逐字 歌词
 * 
 */
public class WordLyricParser implements LyricParser {
	/**
	 * Each header field is null when findGroup finds no match for its key.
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
	 * Returns null when the flag is missing or empty. A flag containing the digit 8 or 9 makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	@Override
	public LyricInfo parse(String lyrics) {
		String temp = findGroup(lyrics, "");
		if(TextUtils.isEmpty(temp)) {
			return null;
		}

		// 标记按八进制解析，十位与个位分别用于换算词的开始时间和时长
		int flag = Integer.valueOf(temp, 8);

		// The split works on the converted decimal value: the flag text 25 is octal 21, so lyTime
		// is 2 and lyFrame is 1. If either is 0, toWordLine divides by zero.
		int lyTime = flag / 10;
		int lyFrame = flag % 10;
		
		LyricInfo lyricInfo = new LyricInfo();
		String lyricContent = lyrics + "";
		Matcher matcher = Pattern.compile("").matcher(lyricContent);
		List<LyricLine> lines = new ArrayList<LyricLine>();
		int index = 0;

		// 遍历歌词
		while(matcher.find()) {
			RawLine lyricLine = new RawLine();
			String startTime = matcher.group(1);
			String lyricText = matcher.group(2);
			String endTime = matcher.group(3);
			lyricLine.time = startTime;
			lyricLine.text = lyricText;
			lyricLine.end = endTime;
			// Line indices follow match order. Each line's end comes from its own end group, not
			// from the next line's start.
			LyricLine line = toWordLine(index++, lyricLine, lyTime, lyFrame);
			lines.add(line);
		}
		
		// Total duration is the end of the last matched line, or 0 when there is none.
		int duration = 0;
		int size = lines.size();
		if(size > 0) {
			LyricLine lyricLine = lines.get(size - 1);
			duration = (int) (lyricLine.getStartTime() + lyricLine.getDuration());
		}
		
		lyricInfo.setType(LyricInfo.TYPE_WORD);
		lyricInfo.setLines(lines);
		lyricInfo.setDuration(duration);
		
		return lyricInfo;
	}

	/**
	 * Each word match yields a time stamp, split into two integers, and the word text. The line
	 * text is the words joined in order, and the line ends at start + 9999 when its end equals the
	 * marker.
	 */
	private LyricLine toWordLine(int index, RawLine lyricLine, int lyTime, int lyFrame) {
		LyricLine line = new LyricLine();

		// 匹配时间单位，和文本
		Matcher wordMatcher = Pattern.compile("").matcher(lyricLine.text);

		// 句子的 开始时间
		long lineStart = parseTime(lyricLine.time);

		// 句子的 结束时间
		long lineEnd = "".equals(lyricLine.end) ? lineStart + 9999 : parseTime(lyricLine.end);

		// 句子整个文本
		StringBuffer textBuffer = new StringBuffer();

		int charIndex = 0;
		List<LyricWord> words = new ArrayList<LyricWord>();

		while(wordMatcher.find()) {
			String timeStamp = wordMatcher.group(1);
			String wordText = wordMatcher.group(2);
			String[] timeStampArray = timeStamp.split("");

			// A stamp with fewer than two parts throws ArrayIndexOutOfBoundsException, and
			// non-numeric parts throw NumberFormatException; either one aborts the whole parse.
			int first = Integer.parseInt(timeStampArray[0]);
			int second = Integer.parseInt(timeStampArray[1]);

			// With lyTime 2 and lyFrame 1, stamps 900 and 100 give a start of (900 + 100) / 4 =
			// 250 and a duration of (900 - 100) / 2 = 400, both by integer division.
			int wordStart = (first + second) / (lyTime * 2);
			int wordDuration = (first - second) / (lyFrame * 2);

			LyricWord word = new LyricWord();
			// The offset counts words, not characters, so a two-character word still moves the
			// next offset by only one.
			word.setOffset(charIndex);
			word.setStart(Long.valueOf(wordStart));
			word.setDuration(wordDuration);
			word.setText(wordText);
			charIndex++;

			words.add(word);
			textBuffer.append(wordText);
		}

		line.setIndex(index);
		line.setText(textBuffer.toString());
		line.setWords(words);
		line.setStart(Long.valueOf(lineStart));
		line.setDuration((int) (lineEnd - lineStart));
		
		return line;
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
	 * Same rules as LrcParser.parseTime: 0 for a missing separator or bad minutes, seconds of 0
	 * when they fail to parse, and the fraction added as its own integer.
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
