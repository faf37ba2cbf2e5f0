/*
 * Holds one streamer-versus-streamer PK match: both sides' scores, timing, the opponent, the two
 * contributor rank lists and a nested PK task state. fromJS builds a full snapshot from a JSON
 * object. fromNotifyJS starts or resets a match from a live notification, reusing an existing
 * instance when given one. updataRanklist and updateTaskRankList later replace only the rank lists
 * in place. All four write the public fields directly, and the list fields here are created once
 * per instance and then only cleared and refilled, never reassigned.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.pklive.PKTaskRoomInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播PK对战表
 */
public class SingerFight {

	/**
	 * Own side's contributor ranking; fromJS fills it from the top-level "ranklist" array and
	 * updataRanklist from "myrank".
	 */
	public ArrayList<UserInfo> ranklist = new ArrayList<UserInfo>();
    /**
     * Opponent's ranking; fromJS reads it from the "ranklist" array nested inside the "enemy"
     * object, updataRanklist from "enemyrank".
     */
    public ArrayList<UserInfo> enemyRanklist = new ArrayList<UserInfo>();
	/**
	 * Created eagerly so fromJS can write task fields without a null check; its two lists are
	 * refilled from the "myrank" and "enemyrank" arrays of "pktask", or by updateTaskRankList.
	 */
	public PKTaskRoomInfo pkTaskRoomInfo = new PKTaskRoomInfo(); // PK任务

	/**
	 * 对手
	 */
	public UserInfo enemy;

	/**
	 * 自己的对战分
	 */
	public int ownerscore;

	/**
	 * 对手的对战分
	 */
	public int compscore;

	/**
	 * 对战结果
	 */
	public int step;

	/**
	 * 开始对战时间戳
	 */
	public long fighttm;

	/**
	 * 结束对战时间戳
	 */
	public long endtm;

	/**
	 * 贴纸相关的主播uid
	 */
	public String stickersingeruid;

	/**
	 * 贴纸结束时间戳
	 */
	public long stickerendtm;

	/**
	 * 服务器系统时间
	 */
	public long serverSystem;

	/**
	 * Returns null for null input; otherwise each scalar falls back to 0 or the empty string when
	 * its key is missing, since the opt getters return defaults instead of throwing.
	 */
	public static SingerFight fromJS(JSONObject object) {
		if (object == null)
			return null;
		SingerFight fight = new SingerFight();
		// The enemy object is used twice: once parsed as the opponent's UserInfo and again below
		// for its embedded ranklist.
		JSONObject ememyJSONObject = object.optJSONObject("enemy");
		fight.enemy = UserInfo.fromJS(ememyJSONObject);
		AppLogger.debug("PK-QT", "fromJS ememyJSONObject:" + ememyJSONObject);
		fight.ownerscore = object.optInt("ownerscore");
		fight.compscore = object.optInt("compscore");
		fight.step = object.optInt("step");
		fight.fighttm = object.optLong("fighttm");
		fight.endtm = object.optLong("endtm");
		fight.stickersingeruid = object.optString("stickersingeruid");
		fight.stickerendtm = object.optLong("stickerendtm");

		JSONArray jsonArray = object.optJSONArray("ranklist");
		fight.ranklist.clear();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
				UserInfo userInfo = UserInfo.fromJS(jsonObjectItem);
				fight.ranklist.add(userInfo);
			}
		}

		// Guarded because a missing "enemy" key leaves ememyJSONObject null; the enemy list then
		// stays empty.
		JSONArray jsonArray2 = ememyJSONObject != null ? ememyJSONObject.optJSONArray("ranklist") : null;
		fight.enemyRanklist.clear();
		if (jsonArray2 != null && jsonArray2.length() > 0) {
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject jsonObjectItem = jsonArray2.optJSONObject(i);
				UserInfo userInfo = UserInfo.fromJS(jsonObjectItem);
				fight.enemyRanklist.add(userInfo);
			}
		}

		// Task fields are overwritten only when "pktask" is a JSON object; otherwise
		// pkTaskRoomInfo keeps its freshly constructed defaults.
		if (object.has("pktask")) {
			JSONObject taskJsonObject = object.optJSONObject("pktask");
			if (taskJsonObject != null) {
				fight.pkTaskRoomInfo.taskvotes = taskJsonObject.optInt("taskvotes");
				// Only the nickname goes through StringUtils.decode; the uids are stored as
				// received.
				fight.pkTaskRoomInfo.addvotesnickname = StringUtils.decode(taskJsonObject.optString("addvotesnickname"));
				fight.pkTaskRoomInfo.addvotesuid = taskJsonObject.optString("addvotesuid");
				fight.pkTaskRoomInfo.addvotessingeruid = taskJsonObject.optString("addvotessingeruid");
				fight.pkTaskRoomInfo.enemypktaskvotes = taskJsonObject.optInt("enemypktaskvotes");
				fight.pkTaskRoomInfo.mypktaskvotes = taskJsonObject.optInt("mypktaskvotes");
				fight.pkTaskRoomInfo.pktaskflag = taskJsonObject.optInt("pktaskflag");
				fight.pkTaskRoomInfo.addvotesstatus = taskJsonObject.optInt("addvotesstatus");
				fight.pkTaskRoomInfo.addvotesendtm = taskJsonObject.optLong("addvotesendtm");
				fight.pkTaskRoomInfo.pktaskendtm = taskJsonObject.optLong("pktaskendtm");
				fight.pkTaskRoomInfo.addvotesper = taskJsonObject.optInt("addvotesper");
				fight.pkTaskRoomInfo.addvotesonlinestatus = taskJsonObject.optInt("addvotesonlinestatus");

				// Both task lists are cleared before either array is read, so a missing "myrank"
				// or "enemyrank" yields an empty list rather than leftover entries.
				fight.pkTaskRoomInfo.ranklist.clear();
				fight.pkTaskRoomInfo.enemyRanklist.clear();

				JSONArray taskJSonArray = taskJsonObject.optJSONArray("myrank");
				if (taskJSonArray != null && taskJSonArray.length() > 0) {
					for (int i = 0; i < taskJSonArray.length(); i++) {
						JSONObject jsonObjectItem = taskJSonArray.optJSONObject(i);
						UserInfo userInfo = UserInfo.fromJS(jsonObjectItem);
						fight.pkTaskRoomInfo.ranklist.add(userInfo);
					}
				}

				JSONArray taskJSonArray2 = taskJsonObject.optJSONArray("enemyrank");
				if (taskJSonArray2 != null && taskJSonArray2.length() > 0) {
					for (int i = 0; i < taskJSonArray2.length(); i++) {
						JSONObject jsonObjectItem = taskJSonArray2.optJSONObject(i);
						UserInfo userInfo = UserInfo.fromJS(jsonObjectItem);
						fight.pkTaskRoomInfo.enemyRanklist.add(userInfo);
					}
				}

			}
		}
		return fight;
	}

	// 直播中PK对决
	public static SingerFight fromNotifyJS(SingerFight fight, JSONObject object) {
		if (object == null)
			return null;
		JSONArray jsonObject = object.optJSONArray("enemy");
		if (jsonObject == null || jsonObject.length() == 0)
			return null;
		if (fight == null) {
			fight = new SingerFight();
		}
		// Rank lists and scores are zeroed because a new pairing starts from nothing;
		// pkTaskRoomInfo and the sticker fields are not touched and keep any earlier values.
		fight.ranklist.clear();
		fight.enemyRanklist.clear();
		fight.ownerscore = 0;
		fight.compscore = 0;

		// Only the first element of the "enemy" array becomes the opponent; any further entries
		// are ignored.
		JSONObject jsonObjectItem = jsonObject.optJSONObject(0);
		fight.enemy = UserInfo.fromJS(jsonObjectItem);
		AppLogger.debug("PK-QT", "fromNotifyJS jsonObjectItem:" + jsonObjectItem);
		fight.step = object.optInt("step");
		fight.fighttm = object.optLong("fighttm");
		fight.endtm = object.optLong("endtm");
		return fight;
	}
	
	// 打榜名次
	public static void updataRanklist(SingerFight fight, JSONObject object){
        if(object == null || fight == null)
            return;
        
        JSONArray jsonArray = object.optJSONArray("myrank");
        if(jsonArray != null && jsonArray.length() > 0){
        	JSONObject jsonObject = jsonArray.optJSONObject(0);
        	JSONArray aJsonArray = jsonObject.optJSONArray("rank");
        	fight.ranklist.clear();
            for (int i = 0; i < aJsonArray.length(); i++) {
                JSONObject jsonObjectItem = aJsonArray.optJSONObject(i);
                cn.zenrevik.show.base.bean.UserInfo userInfo = cn.zenrevik.show.base.bean.UserInfo.fromJS(jsonObjectItem);
                fight.ranklist.add(userInfo);
            }
        }
        
        JSONArray jsonArray2 = object.optJSONArray("enemyrank");
        if(jsonArray2 != null && jsonArray2.length() > 0){
            JSONObject jsonObject = jsonArray2.optJSONObject(0);
            JSONArray aJsonArray = jsonObject.optJSONArray("rank");
            fight.enemyRanklist.clear();
            for (int i = 0; i < aJsonArray.length(); i++) {
                JSONObject jsonObjectItem = aJsonArray.optJSONObject(i);
                cn.zenrevik.show.base.bean.UserInfo userInfo = cn.zenrevik.show.base.bean.UserInfo.fromJS(jsonObjectItem);
                fight.enemyRanklist.add(userInfo);
            }
        }
	}

	// PK任务
	public static void updateTaskRankList(SingerFight fight, JSONObject object){
		if(object == null || fight == null) {
			return;
		}

		if (fight.pkTaskRoomInfo == null) {
			return;
		}

		JSONArray jsonArray = object.optJSONArray("myrank");
		if(jsonArray != null && jsonArray.length() > 0){
			JSONObject jsonObject = jsonArray.optJSONObject(0);
			JSONArray aJsonArray = jsonObject.optJSONArray("rank");
			fight.pkTaskRoomInfo.ranklist.clear();
			for (int i = 0; i < aJsonArray.length(); i++) {
				JSONObject jsonObjectItem = aJsonArray.optJSONObject(i);
				cn.zenrevik.show.base.bean.UserInfo userInfo = cn.zenrevik.show.base.bean.UserInfo.fromJS(jsonObjectItem);
				fight.pkTaskRoomInfo.ranklist.add(userInfo);
			}
		}

		JSONArray jsonArray2 = object.optJSONArray("enemyrank");
		if(jsonArray2 != null && jsonArray2.length() > 0){
			JSONObject jsonObject = jsonArray2.optJSONObject(0);
			JSONArray aJsonArray = jsonObject.optJSONArray("rank");
			fight.pkTaskRoomInfo.enemyRanklist.clear();
			for (int i = 0; i < aJsonArray.length(); i++) {
				JSONObject jsonObjectItem = aJsonArray.optJSONObject(i);
				cn.zenrevik.show.base.bean.UserInfo userInfo = cn.zenrevik.show.base.bean.UserInfo.fromJS(jsonObjectItem);
				fight.pkTaskRoomInfo.enemyRanklist.add(userInfo);
			}
		}
	}
}
