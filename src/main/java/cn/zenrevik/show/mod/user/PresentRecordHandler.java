/*
 * Parses the gift records in the response into PressentInfo items and reports them once through
 * UserInfoNotifier.notifyPresentList. Only stat "1" builds a list, read from the fname, gname,
 * cnt, gain and tm fields of each jsdata entry. A non-"1" stat sends the decoded statdesc, and
 * every other failure path sends the same fixed text.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收到的礼物记录
 *
 */
public class PresentRecordHandler extends ResponseCallback {

    @Override
    protected void release() {

    }

    @Override
    public void onResult(HttpResponse result) {
        // A null, failed or dataless response reports failure before any decoding.
        if (result == null || !result.isSuccess() || result.data == null) {
            UserInfoNotifier.notifyPresentList(false, null, "暂无记录");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.notifyPresentList(false, null, "暂无记录");
            return;
        }
        List<PressentInfo> presentRecords = new ArrayList<PressentInfo>();
        try {
            JSONObject joRoot = new JSONObject(jsonStr);
            String stat = joRoot.optString("stat", "");
            String statdesc = StringUtils.decode(joRoot.optString("statdesc", ""));
            if ("1".equals(stat)) {
                // jsdata must be present; without it getJSONArray throws and the catch reports
                // failure.
                JSONArray jsArray = joRoot.getJSONArray("jsdata");
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject item = jsArray.getJSONObject(i);
                    PressentInfo model = new PressentInfo();
                    // Every field uses optString with an empty default, so a missing field only
                    // skips its setter and never fails the entry.
                    String fromUser = item.optString("fname", "");
                    String giftname = item.optString("gname", "");
                    String giftcnt = item.optString("cnt", "");
                    String gain = item.optString("gain", "");//主播获得的
                    // tm is read as epoch seconds; an empty value stays empty and is not set on
                    // the model.
                    String sendtime = formatTime(item.optString("tm", ""));
                    if (!TextUtils.isEmpty(fromUser)) {
                        model.setFromUser(fromUser);
                    }
                    if (!TextUtils.isEmpty(giftname)) {
                        model.setGiftName(giftname);
                    }
                    if (!TextUtils.isEmpty(giftcnt)) {
                        model.setGiftCnt(giftcnt);
                    }
                    if (!TextUtils.isEmpty(gain)) {
                        model.setXbCoin(gain);
                    }
                    if (!TextUtils.isEmpty(sendtime)) {
                        model.setSendTime(sendtime);
                    }

                    presentRecords.add(model);

                }
                // Reversed, so server entries A, B, C are reported as C, B, A.
                Collections.reverse(presentRecords);

                UserInfoNotifier.notifyPresentList(true, presentRecords, null);
            } else {
                UserInfoNotifier.notifyPresentList(false, null, statdesc);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.notifyPresentList(false, null, "暂无记录");
        }

    }

    /**
     * Seconds times 1000 into Date, so "60" becomes 60000 ms. A non-numeric tm throws
     * NumberFormatException, which the JSONException catch in onResult does not handle.
     */
    private static String formatTime(String sendtime) {

        if (TextUtils.isEmpty(sendtime)) {
            return "";
        }
        // Month and day with literal characters, then 24-hour time, in the default time zone; the
        // year is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        long lcc = Long.parseLong(sendtime);
        String time = sdf.format(new Date(lcc * 1000L));
        return time;
    }
}
