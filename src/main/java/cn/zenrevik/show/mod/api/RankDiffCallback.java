/*
 * Decodes the body as UTF-8 and parses it as JSON, accepting only a numeric status of 200 and then
 * reading rank, diffL1 and lastName.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Reports a rank, a gap string and a name through notifyRankDiffLoaded. Failed responses and parse
 * errors send false, 0 and two empty strings.
 */
public class RankDiffCallback extends ResponseCallback {
    public RankDiffCallback() {
    }

    @Override
    public void handleResponse(HttpResponse response) {
        String strRet = "";
        if (response != null && response.isSuccess() && response.data != null) {
            try {
                strRet = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        } else {
            RoomNoticeSender.notifyRankDiffLoaded(false, 0, "", "");
            return;
        }
        int status = -1;
        try {
            JSONObject jsonObject = new JSONObject(strRet);
            // optInt gives 0 for a missing or non-numeric status, which lands in the failure
            // branch.
            status = jsonObject.optInt("status");
            if (status == 200) {
                // getInt and getString throw when rank, diffL1 or lastName is missing, so a 200
                // reply lacking any of them ends in the catch and reports failure instead of
                // partial data.
                RoomNoticeSender.notifyRankDiffLoaded(true, jsonObject.getInt("rank"), jsonObject.getString("diffL1"), jsonObject.getString("lastName"));
            } else {
                RoomNoticeSender.notifyRankDiffLoaded(false, 0, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RoomNoticeSender.notifyRankDiffLoaded(false, 0, "", "");
        }
    }

    @Override
    protected void release() {
    }
}
