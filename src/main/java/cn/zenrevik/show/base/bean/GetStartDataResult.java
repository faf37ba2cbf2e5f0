package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the open-screen request. mainStartDataBean stays null when the answer carries no
 * entry.
 */
public class GetStartDataResult extends NetRequestBaseResult {
    public MainStartDataBean mainStartDataBean;

    /**
     * "data" is read as one entry; when it is a list, its first entry is used.
     */
    @Override
    protected void doParse(Object content) throws JSONException {
        Object data = ((JSONObject) content).opt("data");
        if (data instanceof JSONArray) {
            data = ((JSONArray) data).optJSONObject(0);
        }
        if (data instanceof JSONObject) {
            mainStartDataBean = new MainStartDataBean();
            mainStartDataBean.setFromJson((JSONObject) data);
        }
    }
}
