/*
 * Parses the data array of a car-list response into QTMyCarInfo items, flagging as expired each
 * one whose end time falls before systm. A missing or empty array leaves myCars null, and null
 * entries from fromQTJS are dropped.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.user.QTMyCarInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarListResponse extends NetRequestBaseResult {
    public List<QTMyCarInfo> myCars;

    @Override
    protected void doParse(Object rawObject) throws JSONException {
        if (rawObject != null) {
            JSONObject root = (JSONObject) rawObject;
            if (root.has("data")) {
                JSONArray dataArray;
                if (root.has("data")) {
                    dataArray = root.optJSONArray("data");
                    if (dataArray == null || dataArray.length() <= 0) {
                        return;
                    }

                    this.myCars = new ArrayList();

                    for (int i = 0; i < dataArray.length(); ++i) {
                        QTMyCarInfo buyCarInfo = QTMyCarInfo.fromQTJS(dataArray.getJSONObject(i));
                        if (buyCarInfo != null) {
                            // systm comes from NetRequestBaseResult. The comparison is strict, so
                            // endtm 100 with systm 100 stays unexpired. A non-numeric endtm throws
                            // NumberFormatException.
                            if (Long.valueOf(buyCarInfo.getEndtm()) < this.systm) {
                                buyCarInfo.setExpireFlag(true);
                            }

                            this.myCars.add(buyCarInfo);
                        }
                    }
                }

            }
        }
    }
}
