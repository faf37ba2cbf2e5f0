/*
 * Reports the list records in this response once through UserInfoNotifier.notifyPresentExtra. A
 * UTF-8 JSON body with stat "1", a positive totalCnt and a non-empty list is mapped entry by entry
 * through PressentInfo.probrecordFromJS and sent in reverse order. Other stats send failure with
 * the decoded statdesc, and decoding or parse errors send failure with fixed text.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentProbRecordHandler extends ResponseCallback {

    @Override
    protected void release() {

    }

    @Override
    public void onResult(HttpResponse result) {
        if (result == null || !result.isSuccess() || result.data == null) {
            UserInfoNotifier.notifyPresentExtra(false, null, "暂无记录");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyPresentExtra(false, null, "网络请求失败");
            return;
        }
        List<PressentInfo> presentRecords = new ArrayList<PressentInfo>();
        try {
            JSONObject joRoot = new JSONObject(jsonStr);
            String stat = joRoot.optString("stat", "");
            String statdesc = StringUtils.decode(joRoot.optString("statdesc", ""));
            int listcount = joRoot.optInt("totalCnt", 0);
            if ("1".equals(stat)) {
                JSONArray jsArray = joRoot.getJSONArray("list");
                // totalCnt is checked as well: a list with entries but a totalCnt of 0, or none at
                // all, reports no records.
                if (listcount <= 0 || jsArray == null || jsArray.length() <= 0) {
                    UserInfoNotifier.notifyPresentExtra(false, null, "暂无记录");
                    return;
                }
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject item = jsArray.getJSONObject(i);
                    PressentInfo model = PressentInfo.probrecordFromJS(item);
                    // Each result of probrecordFromJS is added as returned, with no null check.
                    presentRecords.add(model);
                }
                // Reversed, so the last server entry is reported first.
                Collections.reverse(presentRecords);
                UserInfoNotifier.notifyPresentExtra(true, presentRecords, null);
            } else {
                // Unlike the no-record path, this failure passes the empty list rather than null.
                UserInfoNotifier.notifyPresentExtra(false, presentRecords, statdesc);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyPresentExtra(false, null, "网络请求失败");
        }

    }
}
