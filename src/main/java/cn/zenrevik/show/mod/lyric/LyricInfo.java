/*
 * Holds one parsed lyric: its lines, total duration, speed and a format type that each parser sets
 * to one of the TYPE constants.
 */
package cn.zenrevik.show.mod.lyric;

import java.util.List;

/**
 * 歌词信息
 *
 */
public class LyricInfo {
	
	public static final int TYPE_NONE = -1;
	public static final int TYPE_LINE = 0;
	public static final int TYPE_WORD = 1;
	public static final int TYPE_BINARY = 2;
	
	/**
	 * Null until setLines. The setter keeps the given list itself, so a parser can attach a list
	 * and fill it afterwards.
	 */
	private List<LyricLine> lines = null;
	/**
	 * Stays -1 until setDuration; BinaryLyricParser never calls it, so binary results keep -1.
	 */
	private int duration = -1;
	/**
	 * Set only by BinaryLyricParser; other results keep 0.0.
	 */
	private double speed;
	private int type = TYPE_LINE;
	
	/**
	 * 设置歌词所有句子
	 *
	 * @param lines
	 *            句子
	 */
	public void setLines(List<LyricLine> lines) {
		this.lines = lines;
	}

	/**
	 * 获得歌词所有句子
	 *
	 * @return 句子集合
	 */
	public List<LyricLine> getLines() {
		return lines;
	}

	/**
	 * 设置歌词整段时长
	 *
	 * @param duration
	 *            时长
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 获取歌词总时长
	 *
	 * @return 时长
	 */
	public int getDuration() {
		return duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	
	
}
