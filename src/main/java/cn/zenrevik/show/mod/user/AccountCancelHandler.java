/*
 * Turns the server's answer to an account-cancel request into one notifyAccountCancelled call. A
 * usable response is decoded through ByteCodec into JSON, and its status field decides success.
 * Any other outcome reports failure with fixed text. The LoginInfo passed in is stored but not
 * read here.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.jx.base.log.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCancelHandler extends ResponseCallback {
    LoginInfo loginInfo;

    public AccountCancelHandler(LoginInfo userInfo) {
        this.loginInfo = userInfo;
    }

    @Override
    protected void release() {

    }

    /**
     * Reports the result once through notifyAccountCancelled. Only status 200 counts as success; other
     * statuses pass the server msg, and parse or network failures pass fixed text.
     */
    @Override
    public void onResult(HttpResponse result) {
        // A null response, a failed one or one without data counts as a network failure and skips
        // parsing.
        if (result != null && result.isSuccess() && result.data != null) {
            String responseString = ByteCodec.decode(result.getContent());
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt gives 0 when status is absent, so such a body reports failure with msg,
                // which optString leaves empty when missing.
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                if (200 == status) {
                    AppLogger.error("AccountCancelHandle", "AccountCancel success");
                    UserInfoNotifier.notifyAccountCancelled(true, msg);
                } else {
                    AppLogger.error("AccountCancelHandle", "AccountCancel fail:" + msg);
                    UserInfoNotifier.notifyAccountCancelled(false, msg);
                }
            } catch (JSONException e) {
                AppLogger.error("AccountCancelHandle", e.getMessage());
                UserInfoNotifier.notifyAccountCancelled(false, "注销失败");
            }
        } else {
            UserInfoNotifier.notifyAccountCancelled(false, "网络异常");
        }
    }
}
