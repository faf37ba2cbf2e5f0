/*
 * Parses a bill list response: each element of the "data" array becomes a QTMyBillBean, copied
 * field by field and added to billList in array order.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.user.QTMyBillBean;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListParser extends NetRequestBaseResult {
    public ArrayList<QTMyBillBean> billList;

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
            // billList is replaced on every parse that has a "data" key, and it stays empty when
            // that value is not an array.
            billList = new ArrayList<QTMyBillBean>();
            JSONArray arrayobj = jobj.optJSONArray("data");
            if (arrayobj != null) {
                for (int i = 0; i < arrayobj.length(); i++) {
                    QTMyBillBean temp = new QTMyBillBean();
                    // getJSONObject throws JSONException for an element that is not an object,
                    // leaving billList holding only the earlier elements.
                    JSONObject jsonobj = arrayobj.getJSONObject(i);
                    // Missing numeric fields become 0 through optLong and optInt, and missing
                    // strings take the empty defaults given below.
                    temp.setTm(jsonobj.optLong("tm"));
                    temp.setAmount(jsonobj.optLong("amount"));
                    temp.setChargemethod(jsonobj.optInt("chargemethod"));
                    temp.setOrderno(jsonobj.optString("orderno", ""));
                    // Nicknames go through StringUtils.decode; gname and orderno are kept as sent.
                    temp.setFnickname(StringUtils.decode(jsonobj.optString("fnickname", "")));
                    temp.setTnickname(StringUtils.decode(jsonobj.optString("tnickname", "")));
                    temp.setGname(jsonobj.optString("gname", ""));
                    // The JSON key cnt feeds setNum.
                    temp.setNum(jsonobj.optInt("cnt"));
                    temp.setCoin(jsonobj.optInt("coin"));
                    temp.setIncome(jsonobj.optInt("income"));
                    temp.setType(jsonobj.optInt("type"));
                    temp.setGid(jsonobj.optInt("gid"));
                    billList.add(temp);
                }
            }
        }
    }
}
