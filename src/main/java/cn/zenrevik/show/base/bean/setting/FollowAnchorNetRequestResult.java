/*
 * Turns a follow-list response into QTFollowAnchor objects, which callers read back through
 * getFollowAnchors. doParse does its work only when the base result reports success. It reads the
 * "data" array and builds one anchor per element, copying uid, pic and flag as strings and passing
 * nickname through StringUtils.decode.
 */
package cn.zenrevik.show.base.bean.setting;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAnchorNetRequestResult extends NetRequestBaseResult {
    /**
     * Starts empty and is only appended to. A failed or array-less response leaves an empty list
     * rather than null, and parsing twice into one instance would hold both sets of anchors.
     */
    private ArrayList<QTFollowAnchor> followAnchors = new ArrayList<QTFollowAnchor>();

    public ArrayList<QTFollowAnchor> getFollowAnchors() {
        return followAnchors;
    }

    @Override
    protected void doParse(Object data) throws JSONException {
        JSONObject responJson = (JSONObject) data;
        if (isSuccess()) {
            JSONArray array = null;
            if (responJson.has("data"))
                array = responJson.optJSONArray("data");
            // A missing "data" key or a non-array value under it leaves the list empty.
            if (array == null)
                return;
            for (int i = 0; i < array.length(); i++) {
                // Each element must be a JSON object, or the cast throws.
                JSONObject anchorObj = (JSONObject) array.get(i);
                QTFollowAnchor anchor = new QTFollowAnchor();
                // Keys missing from an element leave that setter uncalled, so the anchor keeps
                // whatever QTFollowAnchor starts with.
                if (anchorObj.has("uid"))
                    anchor.setUid(anchorObj.optString("uid"));
                if (anchorObj.has("nickname"))
                    anchor.setNickname(StringUtils.decode(anchorObj.optString("nickname")));
                if (anchorObj.has("pic"))
                    anchor.setPic(anchorObj.optString("pic"));
                if (anchorObj.has("flag"))
                    anchor.setFlag(anchorObj.optString("flag"));
                followAnchors.add(anchor);
            }
        }
    }

}
