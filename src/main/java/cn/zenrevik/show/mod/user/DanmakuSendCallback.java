/*
 * Reports the outcome of sending a danmaku through UserInfoNotifier.notifyDanmakuSent, once per
 * response. A "status" of "1" reports success with the coin value read from user.coin.value. Any
 * other status reports the decoded "statusdesc". Network, encoding and parsing problems all report
 * a fixed retry message.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DanmakuSendCallback extends ResponseCallback {

    @Override
    public void onResult(HttpResponse response) {
        if (null == response || !response.isSuccess() || null == response.data) {
            UserInfoNotifier.notifyDanmakuSent(false, "", "弹幕发送失败，请重发！");
            return;
        }
        String result = null;
        try {
            result = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyDanmakuSent(false, "", "弹幕发送失败，请重发！");
            return;
        }
        AppLogger.debug("show", result);

        // The catch takes any Exception. So a missing user, coin, value or statusdesc field, or a
        // body that is not JSON, ends in the fixed failure message instead of propagating.
        try {
            String value = "";
            JSONObject jobject = new JSONObject(result);

            String code = jobject.getString("status");
            if("1".equals(code))
            {
                JSONObject juser = jobject.getJSONObject("user");
                JSONObject jcoin = juser.getJSONObject("coin");
                value = jcoin.getString("value");
                AppLogger.debug("show","value="+value);

                UserInfoNotifier.notifyDanmakuSent(true, value, null);
            }
            else
            {
                String statusDesc = StringUtils.decode(jobject.getString("statusdesc"));
                // A null from StringUtils.decode is replaced by an empty string, so the listener
                // always gets a non-null description.
                if(statusDesc == null) {
                    statusDesc = "";
                }
                UserInfoNotifier.notifyDanmakuSent(false,"",statusDesc);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UserInfoNotifier.notifyDanmakuSent(false, "", "弹幕发送失败，请重发！");
            return;
        }
    }

    @Override
    protected void release() {

    }

}
