/*
 * Turns the "data" object of a response into one BankDataBean per key, with the key as province
 * and its string value as city. The keys are also copied into the provinceNames array in the same
 * order. Both are rebuilt on each parse that has a "data" key, following the key order the JSON
 * object yields.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.applysinger.BankDataBean;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BankDataParser extends NetRequestBaseResult {
    public ArrayList<BankDataBean> bankDataList;
    public String[] provinceNames;
    private ArrayList<String> provinceKeys;

    @Override
    protected void doParse(Object parser) throws JSONException {
        if (parser == null) {
            return;
        }
        JSONObject jobj = (JSONObject) parser;
        if (!jobj.has("data")) {
            return;
        }
        if (jobj.has("data")) {
            // Both lists are created before the data object is checked. A "data" value that is not
            // an object therefore still leaves empty lists and a zero-length provinceNames.
            provinceKeys = new ArrayList<String>();
            bankDataList = new ArrayList<BankDataBean>();
            JSONObject jdata = jobj.optJSONObject("data");
            Iterator<String> itStr = jdata != null ? jdata.keys() : null;
            if (itStr != null) {
                while (itStr.hasNext()) {
                    BankDataBean temp = new BankDataBean();
                    String key = itStr.next();
                    provinceKeys.add(key);
                    String value = jdata.optString(key);
                    temp.province = key;
                    temp.city = value;
                    bankDataList.add(temp);
                }
            }
            buildProvinceNames();
        }
    }

    /**
     * Copies provinceKeys into a new array of equal length, so index i of provinceNames matches
     * index i of bankDataList. It does nothing while provinceKeys is null, before any parse has
     * reached it.
     */
    private void buildProvinceNames() {
        if (provinceKeys != null) {
            provinceNames = new String[provinceKeys.size()];
            for (int i = 0; i < provinceKeys.size(); i++) {
                provinceNames[i] = provinceKeys.get(i);
            }
        }
    }
}
