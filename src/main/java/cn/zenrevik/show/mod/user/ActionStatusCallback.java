package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionStatusCallback extends ResponseCallback {

    @Override
    public void onResponse(HttpResponse response) {
        if (null == response || !response.isSuccess() || null == response.data) {
            UserEventNotifier.notifyUseResult(false, null, "使用失败");
            return;
        }

        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserEventNotifier.notifyUseResult(false, null, null);
            e.printStackTrace();
            return;
        }
        parseResult(resultStr);
    }

    public void parseResult(String resultStr) {
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            String statusDesc = jsonObject.optString("statusdesc");
            int status = jsonObject.optInt("status");
            if (status != 200) {
                UserEventNotifier.notifyUseResult(true, statusDesc, null);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserEventNotifier.notifyUseResult(false, null, null);
            return;
        }
        UserEventNotifier.notifyUseResult(true, "1", null);
    }

    @Override
    protected void onCancel() {

    }

}
