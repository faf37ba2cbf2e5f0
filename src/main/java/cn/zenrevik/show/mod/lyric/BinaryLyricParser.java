/*
 * Decodes a binary lyric block, carried as the characters of a String, into a LyricInfo of timed
 * lines with per-line samples and per-word timing. parse reads the byte stream strictly in
 * sequence: line times, speed, a shared sample array, one int, then word data. Each helper must
 * therefore consume exactly its own section before the next one starts. Every count goes through
 * readCount, which bounds it by the bytes still unread. parseHeader gives no header for this
 * format.
 */
package cn.zenrevik.show.mod.lyric;

import cn.zenrevik.show.base.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BinaryLyricParser implements LyricParser {

	/**
	 * Charset name passed to new String for both the line text and each word slice in readWords,
	 * so text and words decode alike.
	 */
	private final String placeholder = "";

	/**
	 * Returns null for null input. The string becomes bytes through the platform default charset,
	 * so the layout is read from whatever bytes that encoding yields. The lines list is attached
	 * before readLines fills it. Duration is never set here, so it keeps LyricInfo's default of
	 * -1.
	 */
	@Override
	public LyricInfo parse(String lyrics) throws IOException {
		if(lyrics == null) {
			return null;
		}

		InputStream is = new ByteArrayInputStream(lyrics.getBytes());
		LyricInfo lyricInfo = new LyricInfo();
		lyricInfo.setType(LyricInfo.TYPE_BINARY);

		int lineCount = readCount(is);
		List<LyricLine> lines = new ArrayList<LyricLine>(lineCount);
		lyricInfo.setLines(lines);

		// 时间
		readLines(is, lineCount, lines);

		// 语速
		double speed = StreamUtils.readDouble(is);
		lyricInfo.setSpeed(speed);

		// 附加声音采样
		attachSamples(is, lineCount, lines);

		// Read only to step past this value, so that readWords starts at the word section.
		int condition = StreamUtils.readInt(is);
		// 词
		readWords(is, lineCount, lines);

		// 关闭
		is.close();

		return lyricInfo;
	}

	@Override
	public ParsedLyrics parseHeader(byte[] line) {
		return null;
	}
	
	/**
	 * Rejects a negative count or one larger than the bytes left, which is what
	 * ByteArrayInputStream.available() reports, so arrays sized from a count stay within the
	 * input's size.
	 */
	private int readCount(InputStream is) throws IOException {
		int count = StreamUtils.readInt(is);
		if(count < 0 || count > is.available()) {
			throw new IOException("invalid length: " + count);
		}
		return count;
	}

	/**
	 * Reads a shared sample array, then replaces each line's samples from readLines with a slice
	 * of it. The slice starts at startTime / 100 and has duration / 100 entries: start 2350 and
	 * duration 1200 give samples[23..34]. Copying stops at the end of the shared array, leaving
	 * later slots at 0.0.
	 */
	private void attachSamples(InputStream is, int lineCount, List<LyricLine> lines) throws IOException {
		int sampleArrayLength = readCount(is); // 采样 数组长度
		double[] samples = new double[sampleArrayLength];

		for(int i = 0; i < sampleArrayLength; i++) {
			samples[i] = StreamUtils.readDouble(is); // 每个采样
		}

		for(int i = 0; i < lineCount; i++) {
			int lineSampleLength = lines.get(i).getDuration() / 100;
			long lineSampleStart = lines.get(i).getStartTime() / 100;
			if(lineSampleStart < 0 || lineSampleLength < 0 || lineSampleLength > sampleArrayLength) {
				throw new IOException("invalid line samples: " + i);
			}
			double[] lineSamples = new double[lineSampleLength];
			int m = 0;

			for(int j = (int) (lines.get(i).getStartTime() / 100); j < (int) (lines.get(i).getStartTime() / 100) + lineSampleLength && j < sampleArrayLength; j++) {
				lineSamples[m] = samples[j];
				m++;
			}

			lines.get(i).setSamples(lineSamples);
		}
	}
	
	/**
	 * Each line is a start int, an end int and a counted run of doubles. Duration is end minus
	 * start, so 1000 and 3500 give 2500. Indices follow stream order.
	 */
	private void readLines(InputStream is, int lineCount, List<LyricLine> lines) throws IOException {
		for(int i = 0; i < lineCount; i++) {
			LyricLine lyricLine = new LyricLine();
			lyricLine.setIndex(i);

			long begin = StreamUtils.readInt(is); // 句子开始时间
			lyricLine.setStart(begin);

			int duration = (int) (StreamUtils.readInt(is) - begin); // 句子结束时间
			lyricLine.setDuration(duration);

			// 采样
			int sampleLength = readCount(is);
			double[] samples = new double[sampleLength];
			for(int j = 0; j < sampleLength; j++) {
				samples[j] = StreamUtils.readDouble(is);
			}

			lyricLine.setSamples(samples);
			lines.add(lyricLine);
		}

	}
	
	/**
	 * byteStart walks the line's bytes while textStart counts decoded characters, so a word's
	 * offset is in characters. Under a multi-byte charset, a 6-byte word that decodes to 2
	 * characters moves byteStart by 6 but textStart by 2.
	 */
	private void readWords(InputStream is, int lineCount, List<LyricLine> lines) throws IOException {
		for(int i = 0; i < lineCount; i++) {
			int wordCount = readCount(is); // 词数目
			int textlen = readCount(is); // 句子文本 长度
			byte[] textBuffer = StreamUtils.readBytes(is, textlen);
			String lineText = new String(textBuffer, placeholder);
			lines.get(i).setText(lineText);
			int textStart = 0;
			// 词在句子字节中的起始位置
			int byteStart = 0;
			List<LyricWord> words = new ArrayList<LyricWord>(wordCount);
			lines.get(i).setWords(words);
			for(int j = 0; j < wordCount; j++) {
				LyricWord word = new LyricWord();
				int wordLen = StreamUtils.readInt(is); // 词 长度
				// Words are taken back to back, so this keeps every slice inside the line bytes.
				if(wordLen < 0 || wordLen > textBuffer.length - byteStart) {
					throw new IOException("invalid word length: " + wordLen);
				}
				// Word times are stored in hundreds: start 12 and end 15 give begin 1200 and
				// duration 300.
				long begin = StreamUtils.readInt(is) * 100; // 词 开始时间
				int duration = (int) (StreamUtils.readInt(is) * 100 - begin); // 词
																			  // 结束时间
				byte[] wordBuffer = new byte[wordLen];
				int n = 0;
				int level = StreamUtils.readInt(is); // 强调标识
				for(int m = byteStart; m < byteStart + wordLen; m++) {
					wordBuffer[n] = textBuffer[m];
					n++;
				}
				byteStart += wordLen;

				String wordText = new String(wordBuffer, placeholder);
				
				word.setStart(begin);
				word.setDuration(duration);
				word.setLevel(level);
				word.setText(wordText);
				word.setOffset(textStart);

				textStart += wordText.length();
				words.add(word);
			}
		}
	}
	
}
