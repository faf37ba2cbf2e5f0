/*
 * Turns a reply's "data" object into a string map and reports it through notifyKeyWordListLoad;
 * every failure reports FAILED with a null map.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.mod.api.RoomDefine.NoticeSource;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MapResponseCallback extends ResponseCallback {

    @Override
    public void handleResponse(HttpResponse response) {

        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                RoomNoticeSender.notifyKeyWordListLoad(NoticeSource.FAILED, null);
                return;
            }
        } else {
            RoomNoticeSender.notifyKeyWordListLoad(NoticeSource.FAILED, null);
            return;
        }
        parseMap(strRet);
    }

    /**
     * Can be called with text that is already decoded; it sends the notice itself and returns 0
     * after SUCCESS or -1 after FAILED.
     */
    public int parseMap(String strRet) {
        JSONObject jsonObject = null;
        HashMap<String, String> mapThings;
        try {
            jsonObject = new JSONObject(strRet);
            JSONObject data = jsonObject.optJSONObject("data");
            jsonObject.optString("stat");

            mapThings = new HashMap<String, String>();

            // A missing data object makes data.keys() throw a NullPointerException, which the
            // catch below turns into a failure notice.
            Iterator itor = data.keys();
            while (itor.hasNext()) {
                String key = "" + itor.next();
                // Keys are decoded with StringUtils.decode but looked up in their raw form. Values
                // become text through String.valueOf, so a number 5 is stored as "5".
                mapThings.put(StringUtils.decode(key), String.valueOf(data.get(key)));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            RoomNoticeSender.notifyKeyWordListLoad(NoticeSource.FAILED, null);
            return -1;
        }
        RoomNoticeSender.notifyKeyWordListLoad(NoticeSource.SUCCESS, mapThings);
        return 0;
    }

    @Override
    protected void release() {

    }

}
