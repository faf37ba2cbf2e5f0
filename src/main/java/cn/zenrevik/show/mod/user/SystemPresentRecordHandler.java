/*
 * Reports the records in this response once through UserInfoNotifier.notifyPresentAll. A UTF-8
 * JSON body with stat "1" is mapped entry by entry from its list array through
 * PressentInfo.systemchongfromJS and sent in reverse order. Decoding and parse failures send null
 * with fixed text, and other stats send the empty list with the decoded statdesc.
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

public class SystemPresentRecordHandler extends ResponseCallback {

    @Override
    protected void release() {

    }

    @Override
    public void onResult(HttpResponse result) {
        // A null, failed or dataless response stops before decoding and reports failure with fixed
        // text.
        if (result == null || !result.isSuccess() || result.data == null) {
            UserInfoNotifier.notifyPresentAll(false, null, "网络请求失败");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyPresentAll(false, null, "网络请求失败");
            return;
        }
        List<PressentInfo> allrecords = new ArrayList<PressentInfo>();
        try {
            JSONObject joRoot = new JSONObject(jsonStr);
            String stat = joRoot.optString("stat", "");
            int count = joRoot.optInt("totalCnt", 0);
            String statdesc = StringUtils.decode(joRoot.optString("statdesc", ""));
            if ("1".equals(stat)) {
                JSONArray jsArray = joRoot.getJSONArray("list");
                // Both totalCnt and the array length must be positive: three entries with a
                // totalCnt of 0 still report no records.
                if (count <= 0 || jsArray == null || jsArray.length() <= 0) {
                    UserInfoNotifier.notifyPresentAll(false, null, "暂无记录");
                    return;
                }
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject item = jsArray.getJSONObject(i);
                    PressentInfo model = PressentInfo.systemchongfromJS(item);
                    // Each result of systemchongfromJS is added as returned, with no null check.
                    allrecords.add(model);
                }
                // Reversed, so the last server entry is reported first.
                Collections.reverse(allrecords);
                UserInfoNotifier.notifyPresentAll(true, allrecords, null);
            } else {
                UserInfoNotifier.notifyPresentAll(false, allrecords, statdesc);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyPresentAll(false, null, "网络请求失败");
        }

    }
}
