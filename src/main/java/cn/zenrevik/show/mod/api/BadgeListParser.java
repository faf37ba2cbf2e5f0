/*
 * Reads a badge-list response as UTF-8 JSON and builds a map from badge id to BadgeInfo. It
 * reports SUCCESS or FAILED through RoomNoticeSender, and caches the raw JSON when at least one
 * badge was parsed. handleResponse reports transport and decoding failures itself and passes the
 * text to parseBadges, which can also be called directly with text that is already available.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.BadgeInfo;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeListParser extends ResponseCallback {

	public BadgeListParser() {
		super();
	}

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(final HttpResponse response) {
		
		if(response == null || !response.isSuccess() || response.data == null) {
			RoomNoticeSender.notifyBadgeListLoad(RoomDefine.NoticeSource.FAILED, null);
			return;
		}
		
		String data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RoomNoticeSender.notifyBadgeListLoad(RoomDefine.NoticeSource.FAILED, null);
			return;
		}

		
		parseBadges(data);
		
	}


	/**
	 * Returns -1 after a FAILED notice when stat is not "200", when data is missing or empty, or
	 * when parsing throws. Otherwise it sends SUCCESS and returns 1 if the map has entries, or 0
	 * if no entry had a non-empty id.
	 */
	public int parseBadges(String data){
		HashMap<String, BadgeInfo> mBadges;
		try {
			JSONObject jsonobj = new JSONObject(data);
			JSONArray badgeArray = jsonobj.optJSONArray("data");
			String status = jsonobj.optString("stat");
			if (!"200".equals(status)) {
				RoomNoticeSender.notifyBadgeListLoad(RoomDefine.NoticeSource.FAILED, null);
				return -1;
			}
			if (badgeArray == null || badgeArray.length() <= 0 ) {
				RoomNoticeSender.notifyBadgeListLoad(RoomDefine.NoticeSource.FAILED, null);

				return -1;
			}
			
			mBadges = new HashMap<String, BadgeInfo>();
			BadgeInfo badgeInfo = null;
			for (int i = 0; i < badgeArray.length(); i++) {
				badgeInfo = null;
			
				JSONObject subObj = badgeArray.optJSONObject(i);
				if (subObj != null) {
					badgeInfo = BadgeInfo.fromJson(subObj);
				}
							
				// Entries that are not objects or have an empty id are skipped; if an id repeats,
				// the later entry wins.
				if (badgeInfo != null && StringUtils.isNotEmpty(badgeInfo.getId())) {
					mBadges.put(badgeInfo.getId(), (BadgeInfo)badgeInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			RoomNoticeSender.notifyBadgeListLoad(RoomDefine.NoticeSource.FAILED, null);
			return -1;
		}
		
		// 请求结果反馈
		RoomNoticeSender.notifyBadgeListLoad(RoomDefine.NoticeSource.SUCCESS, mBadges);
		
		// Only a non-empty result replaces the cached copy, so an array of entries that are all
		// unusable leaves the previous cache alone.
		if(mBadges.size() > 0){
			CacheManager.getInstance().cacheString("SHOW_CACHE", 86400, 1, "show_all_badge", data);
			return 1;
		}
	
		return 0;
	
	}




}
