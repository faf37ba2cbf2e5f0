/*
 * Parses a response's data.rows array into ExchangeListInfo items stored in exchangeList. A
 * missing data key, a non-object data, missing rows or a non-array rows returns early and leaves
 * exchangeList null. Otherwise the list is created, even for an empty rows array, and receives
 * each non-null parsed entry in order.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.user.ExchangeListInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeListResponse extends NetRequestBaseResult {
    public List<ExchangeListInfo> exchangeList;

    @Override
    protected void doParse(Object rawObject) throws JSONException {

        if (rawObject != null) {
            // The raw object is cast directly, so any type other than JSONObject throws
            // ClassCastException.
            JSONObject root = (JSONObject) rawObject;
            JSONArray dataArray;
            if (!root.has("data"))
                return;

            if (root.has("data")) {
                JSONObject data = root.optJSONObject("data");
                if (data == null) {
                    return;
                }
                if (!data.has("rows")) {
                    return;
                }
                if (data.has("rows")) {
                    dataArray = data.optJSONArray("rows");
                    if (dataArray == null) {
                        return;
                    }
                    this.exchangeList = new ArrayList();

                    for (int i = 0; i < dataArray.length(); ++i) {
                        // getJSONObject throws JSONException on a non-object row, ending the parse
                        // with the list only partly filled.
                        ExchangeListInfo exchangeListInfo = ExchangeListInfo.fromQTJS(dataArray.getJSONObject(i));
                        if (exchangeListInfo != null) {
                            this.exchangeList.add(exchangeListInfo);
                        }
                    }
                }
            }
        }
    }
}
