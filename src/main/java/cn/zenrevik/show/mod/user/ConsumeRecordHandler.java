/*
 * Parses the consume-record response into ConsumeInfo items and reports the outcome once through
 * UserInfoNotifier.postConsumeList. The body is read as UTF-8 JSON. Only stat "1" yields a list,
 * built from jsdata entries whose nested tuser and gift objects supply the recipient and gift
 * fields. Any other stat posts failure with the decoded statdesc, and a parse error posts failure
 * with no message.
 */
package cn.zenrevik.show.mod.user;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ConsumeInfo;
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
 * 消费记录
 *
 */
public class ConsumeRecordHandler extends ResponseCallback {

    @Override
    protected void release() {

    }

    @Override
    public void onResult(HttpResponse result) {

        // A missing response, a failed status and absent data are treated alike and post failure
        // with fixed text before any decoding.
        if (result == null || !result.isSuccess() || result.data == null) {
            UserInfoNotifier.postConsumeList(false, null, "暂无记录");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(result.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            UserInfoNotifier.postConsumeList(false, null, null);
            return;
        }

        List<ConsumeInfo> consumeRecords = new ArrayList<ConsumeInfo>();
        try {
            JSONObject joRoot = new JSONObject(jsonStr);
            String stat = joRoot.optString("stat", "");
            String statdesc = StringUtils.decode(joRoot.optString("statdesc", ""));
            if ("1".equals(stat)) {
                // getJSONArray, getJSONObject and getString throw when jsdata, tuser, gift or coin
                // is missing. A single bad entry therefore sends the whole list to the
                // JSONException branch.
                JSONArray jsArray = joRoot.getJSONArray("jsdata");
                for (int i = 0; i < jsArray.length(); i++) {
                    ConsumeInfo model = new ConsumeInfo();
                    JSONObject item = jsArray.getJSONObject(i);
                    JSONObject tuser = item.getJSONObject("tuser");//赠送对象
                    JSONObject gift = item.getJSONObject("gift");
                    String toUserName = StringUtils.decode(tuser.optString("nickName", ""));//赠送对象
                    String giftname = gift.optString("name", "");//礼物名称
                    String giftcnt = item.optString("cnt", "");//赠送数量
                    String gain = item.getString("coin");//消费coin
                    String conid = item.optString("id", "");//消费id
                    // The time field is read as epoch seconds; formatTime turns an empty value
                    // into an empty string, which the check below then skips.
                    String sendtime = formatTime(item.optString("time", ""));//赠送的时间
                    // An empty value skips its setter, leaving the model's own default for that
                    // field.
                    if (!TextUtils.isEmpty(toUserName)) {
                        model.setToUser(toUserName);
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

                    if (!TextUtils.isEmpty(conid)) {
                        model.setConid(conid);
                    }
                    consumeRecords.add(model);

                }
                // Reversed before posting, so server entries A, B, C are reported as C, B, A.
                Collections.reverse(consumeRecords);
                UserInfoNotifier.postConsumeList(true, consumeRecords, null);
            } else {
                UserInfoNotifier.postConsumeList(false, null, statdesc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UserInfoNotifier.postConsumeList(false, null, null);
        }
    }

    /**
     * Takes epoch seconds as text. Non-numeric text throws NumberFormatException from parseLong,
     * which the JSONException catch in onResult does not handle.
     */
    private static String formatTime(String sendtime) {

        if (TextUtils.isEmpty(sendtime)) {
            return "";
        }
        // Month and day with literal characters, then 24-hour time, in the device's default time
        // zone; the year is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        long lcc = Long.parseLong(sendtime);
        // Seconds times 1000 gives the milliseconds Date expects, so "60" becomes 60000 ms.
        String time = sdf.format(new Date(lcc * 1000L));
        return time;
    }
}
