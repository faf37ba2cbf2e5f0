/*
 * Parses a singer ranking response into a list of QTAllRankBean and also captures the server's
 * systm value. parse delegates to the base class, then parses the raw text again to read the
 * top-level systm, so a missing key gives 0.
 */
package cn.zenrevik.show.base.bean.ranking;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTSingerRankResult extends NetRequestBaseResult {
	
	public ArrayList<QTAllRankBean> singerRankList = new ArrayList<QTAllRankBean>();
    public long hourSystm;

    @Override
    public void parse(String jsonText) throws JSONException {
        super.parse(jsonText);
        JSONObject serverObj = new JSONObject(jsonText);
        this.hourSystm = serverObj.optLong("systm");
    }
	
	/**
	 * Unlike TheHeadCmdResult this does not check isSuccess; a missing data object or ranklist
	 * array leaves the list unchanged.
	 */
	@Override
	protected void doParse(Object json) throws JSONException {		
		JSONObject result = (JSONObject)json;
		JSONObject data = result.optJSONObject("data");
		if (data == null) {
			return;
		}
		JSONArray list = data.optJSONArray("ranklist");
		if (list == null) {
			return;
		}
		// Entries are appended, so parsing twice into the same object repeats them. uid is read as
		// an int and turned into a string, so 123 gives "123" and a missing uid gives "0", and the
		// nickname falls back to "" before decoding.
		for (int i=0;i<list.length();i++) {
			JSONObject singer = list.optJSONObject(i);
			QTAllRankBean singerRank = new QTAllRankBean();
			singerRank.setRank(singer.optInt("rank"));
			singerRank.setUid(String.valueOf(singer.optInt("uid")));
			singerRank.setPic(singer.optString("pic"));
			singerRank.setNickName(StringUtils.decode(singer.optString("nickname", "")));
			singerRank.setSingerLevel(singer.optInt("singerlvl"));
			singerRank.setRichLvl(singer.optInt("richlvl"));
			singerRank.setOnlineStatus(singer.optInt("onlinestatus"));
			singerRank.setCoin(singer.optLong("coin"));
			singerRankList.add(singerRank);
		}
	}

}
