/*
 * Reports whether setting a user's online status succeeded. On every path it calls
 * UserInfoNotifier.notifyUserIdWithTag with the uid given to the constructor and a null tag.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class OnlineStatusCallback extends ResponseCallback {

    private int uid = 0;

    public OnlineStatusCallback(int uid) {
        this.uid = uid;
    }

    @Override
    public void onResult(HttpResponse res) {
        if (res == null || !res.isSuccess() || res.data == null) {
            UserInfoNotifier.notifyUserIdWithTag(false, uid, null);
            return;
        }
        String s_result = null;
        try {
            s_result = new String(res.data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            UserInfoNotifier.notifyUserIdWithTag(false, uid, null);
            return;
        }
        // The raw body is logged before parsing, so failed replies can be seen too.
        AppLogger.debug("show", "set online status return=" + s_result);

        try {
            JSONObject obj = new JSONObject(s_result);
            // getString throws when status is missing, and a numeric 1 comes back as the string
            // "1". The throw and any other exception fall to the catch, which reports false.
            if (obj.getString("status").equals("1")) {
                UserInfoNotifier.notifyUserIdWithTag(true, uid, null);
            } else {
                UserInfoNotifier.notifyUserIdWithTag(false, uid, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfoNotifier.notifyUserIdWithTag(false, uid, null);
        }
    }

    @Override
    protected void release() {

    }

}
