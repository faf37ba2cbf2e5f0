package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * A birthday as sent inside the user object.
 */
public class Birthday {
    private String year;
    private String month;
    private String day;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Reads the "birthday" object of a user. Returns null when the user has none.
     */
    public static Birthday formJs(JSONObject json) {
        if (json == null) {
            return null;
        }
        Birthday birthday = new Birthday();
        birthday.setYear(json.optString("year", ""));
        birthday.setMonth(json.optString("month", ""));
        birthday.setDay(json.optString("day", ""));
        return birthday;
    }
}
