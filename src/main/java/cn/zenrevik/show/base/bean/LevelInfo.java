/*
 * Holds one level's display and score values as strings, set and read only through plain
 * accessors, with no parsing or checks.
 */
package cn.zenrevik.show.base.bean;

public class LevelInfo {

	/**
	 * These three ints are static but not final, so their starting values 1, 0 and 2 can be
	 * reassigned by any code; no member of this class reads them.
	 */
	public static int LEVEL_SINGER = 1;
	public static int LEVEL_CONSUME = 0;
	public static int LEVEL_ACTIVE = 2;

	/**
	 * Each field stays null until its setter runs, and score values must be parsed by callers
	 * before any arithmetic.
	 */
	private String icon;
	private String color;
	private String active;
	private String currscore;
	private String nextvalue;
	private String gvalue;
	private String currlevel;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getCurrscore() {
		return currscore;
	}

	public void setCurrscore(String currscore) {
		this.currscore = currscore;
	}

	public String getNextvalue() {
		return nextvalue;
	}

	public void setNextvalue(String nextvalue) {
		this.nextvalue = nextvalue;
	}

	public String getGvalue() {
		return gvalue;
	}

	public void setGvalue(String gvalue) {
		this.gvalue = gvalue;
	}

	public String getCurrlevel() {
		return currlevel;
	}

	public void setCurrlevel(String currlevel) {
		this.currlevel = currlevel;
	}

	public String getIcon() {
		return icon;
	}
}
