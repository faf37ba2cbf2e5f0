package cn.zenrevik.mod.sticker.pklive;

import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's PK friends (the answer to LiveUrls.buildMyPkFriendsUrl): one QTMyPKFriendInfo for
 * each object of the "data" array, in the server's order.
 */
public class PkFriendsResponse extends NetRequestBaseResult {
    /**
     * Empty when the answer has no "data" array; entries that are not objects are skipped.
     */
    public List<QTMyPKFriendInfo> friends = new ArrayList<>();

    @Override
    protected void doParse(Object paramObject) throws JSONException {
        if (paramObject == null) {
            return;
        }
        JSONArray data = ((JSONObject) paramObject).optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            QTMyPKFriendInfo friend = QTMyPKFriendInfo.fromJS(data.optJSONObject(i));
            if (friend != null) {
                friends.add(friend);
            }
        }
    }
}
