package cn.zenrevik.show.mod.lyric;

import java.util.List;

/**
 * 歌词中的一个句子
 *
 * The start time is absolute in the song, in milliseconds; the words hold times relative to it.
 */
public class LyricLine {

	private int index;
	private String text;
	private long start;
	private int duration;
	private List<LyricWord> words;
	private double[] samples;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 句子开始时间，毫秒
	 */
	public long getStartTime() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public List<LyricWord> getWords() {
		return words;
	}

	public void setWords(List<LyricWord> words) {
		this.words = words;
	}

	/**
	 * 声音采样，每 100 毫秒一个
	 */
	public void setSamples(double[] samples) {
		this.samples = samples;
	}

}
