package cn.zenrevik.show.mod.lyric;

/**
 * 逐字歌词中的一个词
 *
 * The start time is relative to the start of its line, so a word sung 300 ms into a line that
 * starts at 12 000 ms has a start time of 300.
 */
public class LyricWord {

	private int index;
	private String text;
	private long start;
	private int duration;
	private int level;

	/**
	 * 词在句子中的位置
	 */
	public int getIndex() {
		return index;
	}

	public void setOffset(int offset) {
		this.index = offset;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 词相对句子开始的时间，毫秒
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

	/**
	 * 强调标识
	 */
	public void setLevel(int level) {
		this.level = level;
	}

}
