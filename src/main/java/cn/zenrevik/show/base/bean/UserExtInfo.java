/*
 * Carries display attributes for up to two users, slots 1 and 2, that travel in a compact "ext"
 * JSON object keyed "u1" and "u2" with one- or two-letter field names. fromJs unpacks that object,
 * requiring u1 and treating u2 as optional. createUserExtJs builds the u1 part for the logged-in
 * user from LoginInfo. Both directions share the same short keys, so a key renamed on one side has
 * to be renamed on the other.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.jx.base.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExtInfo {

	/**
	 * Slot 1 fields come from "u1"; fromJs sets every one of them whenever it returns an instance.
	 */
	private int identity1;// 身份
	private String nickname1;// 用户昵称。
	private String userbadge1;// 粉丝徽章
	private String shortid1;// 直播号
	private String richlvl1;// 用户财富等级
	private String guard1;// 守护相关
	private int starlvl1;// 星探等级
	private String role1;// 用户角色
	private String loveBadgelvl1;// 用户粉丝牌等级
	private String platform1;// 用户所属平台
	private String onlinestatus1;// 用户当前状态

	/**
	 * Slot 2 fields come from the optional "u2". When it is absent the strings stay null and the
	 * ints 0, whereas a present u2 with missing keys yields "" for the undecoded strings and 0 for
	 * the ints.
	 */
	private int identity2;// 身份
	private String nickname2;// 用户昵称。
	private String userbadge2;// 粉丝徽章
	private String shortid2;// 直播号
	private String richlvl2;// 用户财富等级
	private String guard2;// 守护相关
	private int starlvl2;// 星探等级
	private String role2;// 用户角色
	private String loveBadgelvl2;// 用户粉丝牌等级
	private String platform2;// 用户所属平台
	private String onlinestatus2;// 用户当前状态

	public String getNickname1() {
		return nickname1;
	}

	public void setNickname1(String nickname) {
		this.nickname1 = nickname;
	}

	public int getIdentity1() {
		return identity1;
	}

	public void setIdentity1(int identity) {
		this.identity1 = identity;
	}

	public String getUserbadge1() {
		return userbadge1;
	}

	public void setUserbadge1(String userbadge) {
		this.userbadge1 = userbadge;
	}

	public String getShortid1() {
		return shortid1;
	}

	public void setShortid1(String shortid) {
		this.shortid1 = shortid;
	}

	public String getNickname2() {
		return nickname2;
	}

	public void setNickname2(String nickname) {
		this.nickname2 = nickname;
	}

	public int getIdentity2() {
		return identity2;
	}

	public void setIdentity2(int identity) {
		this.identity2 = identity;
	}

	public String getUserbadge2() {
		return userbadge2;
	}

	public void setUserbadge2(String userbadge) {
		this.userbadge2 = userbadge;
	}

	public String getShortid2() {
		return shortid2;
	}

	public void setShortid2(String shortid) {
		this.shortid2 = shortid;
	}

	public String getRichlvl1() {
		return richlvl1;
	}

	public void setRichlvl1(String richlvl) {
		this.richlvl1 = richlvl;
	}

	public String getGuard1() {
		return guard1;
	}

	public void setGuard1(String guard) {
		this.guard1 = guard;
	}

	public String getRole1() {
		return role1;
	}

	public void setRole1(String role) {
		this.role1 = role;
	}

	public String getLoveBadgelvl1() {
		return loveBadgelvl1;
	}

	public void setLoveBadgelvl1(String loveBadgelvl) {
		this.loveBadgelvl1 = loveBadgelvl;
	}

	public String getPlatform1() {
		return platform1;
	}

	public void setPlatform1(String platform) {
		this.platform1 = platform;
	}

	public int getStarlvl1() {
		return starlvl1;
	}

	public void setStarlvl1(int starlvl) {
		this.starlvl1 = starlvl;
	}

	public String getOnlinestatus1() {
		return onlinestatus1;
	}

	public void setOnlinestatus1(String onlinestatus) {
		this.onlinestatus1 = onlinestatus;
	}

	public String getRichlvl2() {
		return richlvl2;
	}

	public void setRichlvl2(String richlvl) {
		this.richlvl2 = richlvl;
	}

	public String getGuard2() {
		return guard2;
	}

	public void setGuard2(String guard) {
		this.guard2 = guard;
	}

	public String getRole2() {
		return role2;
	}

	public void setRole2(String role) {
		this.role2 = role;
	}

	public String getLoveBadgelvl2() {
		return loveBadgelvl2;
	}

	public void setLoveBadgelvl2(String loveBadgelvl) {
		this.loveBadgelvl2 = loveBadgelvl;
	}

	public String getPlatform2() {
		return platform2;
	}

	public void setPlatform2(String platform) {
		this.platform2 = platform;
	}

	public int getStarlvl2() {
		return starlvl2;
	}

	public void setStarlvl2(int starlvl) {
		this.starlvl2 = starlvl;
	}

	public String getOnlinestatus2() {
		return onlinestatus2;
	}

	public void setOnlinestatus2(String onlinestatus) {
		this.onlinestatus2 = onlinestatus;
	}

	/**
	 * Returns null when the input or its "u1" object is missing, so a non-null result always has
	 * slot 1 filled. Key mapping: nn nickname (decoded), idt identity, bd badge, rid short id, r
	 * rich level, g guard, a role, ff fan badge level, p platform, st star level, o online status.
	 * Missing string keys become "" and missing ints 0.
	 */
	public static UserExtInfo fromJs(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;

		JSONObject temp = jsonObject.optJSONObject("u1");
		if (temp == null)
			return null;

		UserExtInfo userExtInfo = new UserExtInfo();

		userExtInfo.setNickname1(StringUtils.decode(temp.optString("nn", "")));
		userExtInfo.setIdentity1(temp.optInt("idt", 0));
		userExtInfo.setUserbadge1(temp.optString("bd", ""));
		userExtInfo.setShortid1(temp.optString("rid", ""));
		userExtInfo.setRichlvl1(temp.optString("r", ""));
		userExtInfo.setGuard1(temp.optString("g", ""));
		userExtInfo.setRole1(temp.optString("a", ""));
		userExtInfo.setLoveBadgelvl1(temp.optString("ff", ""));
		userExtInfo.setPlatform1(temp.optString("p", ""));
		userExtInfo.setStarlvl1(temp.optInt("st", 0));
		userExtInfo.setOnlinestatus1(temp.optString("o", ""));

		// The same mapping is applied to u2 only when it is present, reusing temp.
		temp = jsonObject.optJSONObject("u2");
		if (temp != null) {
			userExtInfo
					.setNickname2(StringUtils.decode(temp.optString("nn", "")));
			userExtInfo.setIdentity2(temp.optInt("idt", 0));
			userExtInfo.setUserbadge2(temp.optString("bd", ""));
			userExtInfo.setShortid2(temp.optString("rid", ""));
			userExtInfo.setRichlvl2(temp.optString("r", ""));
			userExtInfo.setGuard2(temp.optString("g", ""));
			userExtInfo.setRole2(temp.optString("a", ""));
			userExtInfo.setLoveBadgelvl2(temp.optString("ff", ""));
			userExtInfo.setPlatform2(temp.optString("p", ""));
			userExtInfo.setStarlvl2(temp.optInt("st", 0));
			userExtInfo.setOnlinestatus2(temp.optString("o", ""));
		}

		return userExtInfo;
	}

	/**
	 * Returns null when loginInfo is null. Only u1 is written, holding nickname, identity, rich
	 * level, role and online status; putOpt drops any entry whose value is null, so absent login
	 * data leaves its key out.
	 */
	public static JSONObject createUserExtJs(LoginInfo loginInfo, String role) {
		if (loginInfo == null)
			return null;
		JSONObject ext = new JSONObject();
		JSONObject temp = new JSONObject();
		try {
			temp.putOpt("nn", loginInfo.getNickName());
			String idt = loginInfo.getIdentity();
			// Identity is sent as a number, so a value that StringUtils.isNumeric rejects is
			// omitted instead of reaching parseInt.
			if (StringUtils.isNumeric(idt)) {
				temp.putOpt("idt", Integer.parseInt(idt));
			}
			temp.putOpt("r", loginInfo.getRichlvl());
			// Role codes are translated: "11" becomes "a":"2" and "12" becomes "a":"1"; any other
			// role, including null, writes no "a" key.
			if ("11".equals(role)) {
				temp.putOpt("a", "2");
			} else if ("12".equals(role)) {
				temp.putOpt("a", "1");
			}
			temp.putOpt("o", loginInfo.getOnlinestatus());
			// If a put above throws, this line is skipped and the returned ext is an empty object
			// without u1.
			ext.putOpt("u1", temp);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return ext;
	}
}
