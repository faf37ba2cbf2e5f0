/*
 * Turns the reply to a room-admin setting request into one notifyRoomAdminSet call. The body is
 * read as UTF-8 text, and parseStatus maps its status string. The first flag is true only for the
 * statuses 1, 2 and 25, and the second only for status 1.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomAdminResponse extends ResponseCallback {

    @Override
    protected void release() {

    }

    @Override
    public void onResult(HttpResponse result) {
        if (result == null || !result.isSuccess()) {
            UserInfoNotifier.notifyRoomAdminSet(false, false, "获取失败");
            return;
        }
        String jsonStr = null;
        try {
            // Bytes are decoded as UTF-8, and the text is handed to parseStatus.
            jsonStr = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UserInfoNotifier.notifyRoomAdminSet(false, false, null);
            e.printStackTrace();
            return;
        }
        parseStatus(jsonStr);
    }

    public void parseStatus(String statusStr) {
        try {
            JSONObject jb = new JSONObject(statusStr);
            String status = jb.optString("status", "");

            if ("1".equals(status)) {//成功
                UserInfoNotifier.notifyRoomAdminSet(true, true, null);
            } else if ("2".equals(status)) {
                UserInfoNotifier.notifyRoomAdminSet(true, false, "操作失败");//失败
            } else if ("25".equals(status)) {
                UserInfoNotifier.notifyRoomAdminSet(true, false, "最多设置3名场控" + '\n' + "可在个人中心-房间管理中,解除当前场控后添加新场控");
            } else {
                UserInfoNotifier.notifyRoomAdminSet(false, false, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable text is handled the same way as an unknown status.
            UserInfoNotifier.notifyRoomAdminSet(false, false, null);
        }
    }
}
