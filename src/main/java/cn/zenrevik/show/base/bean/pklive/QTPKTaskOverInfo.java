/*
 * Holds the outcome of a finished PK task: win flags for both sides plus the id, nickname and
 * online status of the add-votes user, all reached through plain getters and setters with no
 * parsing or checks.
 */
package cn.zenrevik.show.base.bean.pklive;

public class QTPKTaskOverInfo {
	/**
	 * No defaults are assigned, so unset flags read 0 and unset strings read null.
	 */
	private int winflag;
	private int enemywinflag;
	private String addvotesuid;
	private String addvotesnickname;
	private int addvotesonlinestatus;

	public int getAddvotesonlinestatus() {
		return addvotesonlinestatus;
	}

	public void setAddvotesonlinestatus(int addvotesonlinestatus) {
		this.addvotesonlinestatus = addvotesonlinestatus;
	}

	public int getWinflag() {
		return winflag;
	}

	public void setWinflag(int winflag) {
		this.winflag = winflag;
	}

	public int getEnemywinflag() {
		return enemywinflag;
	}

	public void setEnemywinflag(int enemywinflag) {
		this.enemywinflag = enemywinflag;
	}

	public String getAddvotesuid() {
		return addvotesuid;
	}

	public void setAddvotesuid(String addvotesuid) {
		this.addvotesuid = addvotesuid;
	}

	public String getAddvotesnickname() {
		return addvotesnickname;
	}

	public void setAddvotesnickname(String addvotesnickname) {
		this.addvotesnickname = addvotesnickname;
	}
    
}
