/*
 * Holds one related-keyword search result with its counts and type, parsed from JSON.
 */
package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

public class KeyWoedSearch {

    public String name;
    public String snum;
    public String rnum;
    public String type;

    /**
     * A null input returns null. Each of the upper-case keys RELWORD, SNUM, RNUM and TYPE defaults
     * to "" when missing.
     */
    public static KeyWoedSearch getChooseSongFromJs(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        KeyWoedSearch keyWoedSearch = new KeyWoedSearch();
        keyWoedSearch.name = jsonObject.optString("RELWORD", "");
        keyWoedSearch.snum = jsonObject.optString("SNUM", "");
        keyWoedSearch.rnum = jsonObject.optString("RNUM", "");
        keyWoedSearch.type = jsonObject.optString("TYPE", "");

        return keyWoedSearch;
    }
}
