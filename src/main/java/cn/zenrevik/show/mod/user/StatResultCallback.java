/*
 * Reports a status request through UserInfoNotifier.notifyFlagWithTag, once per response. Both
 * flags are true only when the JSON "stat" field equals "200". Every failure passes false, false
 * with either a message or null.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StatResultCallback extends ResponseCallback {

    @Override
    public void onResult(HttpResponse response) {
        if(null == response || !response.isSuccess()){
            UserInfoNotifier.notifyFlagWithTag(false,false,"获取失败");
            return;
        }

        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyFlagWithTag(false, false, null);
            e.printStackTrace();
            return;
        }
        parseStatus(result);
    }

    public void parseStatus(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString gives "" when "stat" is missing and turns a numeric 200 into "200", so
            // both a string and a number match.
            String stat = jsonObject.optString("stat","");
            if("200".equals(stat))
                UserInfoNotifier.notifyFlagWithTag(true, true, null);
            else
                UserInfoNotifier.notifyFlagWithTag(false, false, "请求失败");
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyFlagWithTag(false, false, null);
        }

    }

    @Override
    protected void release() {

    }

}
