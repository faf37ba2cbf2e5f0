/*
 * Serializable record of a boxed Long timestamp, which may be null, and a message, both in public
 * fields.
 */
package cn.zenrevik.show;

import java.io.Serializable;

/**
 * 結果實體類
 */
public class ResultItem implements Serializable {

	public Long timestamp;
	public String message;
}
