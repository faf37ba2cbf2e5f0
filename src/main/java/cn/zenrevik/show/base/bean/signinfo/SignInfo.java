/*
 * Serializable holder of three text values, with a plain getter and setter for each.
 */
package cn.zenrevik.show.base.bean.signinfo;

import java.io.Serializable;

/**
 * Sign-in state sent with the login answer.
 */
public class SignInfo implements Serializable {
    /**
     * A fixed id, so serialized instances still deserialize after compatible edits instead of
     * failing on a computed id that changes.
     */
    private static final long serialVersionUID = 1L;

    private String curmap;
    private String lastmap;
    private String days;

    public String getCurmap() {
        return curmap;
    }

    public void setCurmap(String curmap) {
        this.curmap = curmap;
    }

    public String getLastmap() {
        return lastmap;
    }

    public void setLastmap(String lastmap) {
        this.lastmap = lastmap;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
