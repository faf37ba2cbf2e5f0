/*
 * Reads an emoji-list response as UTF-8 and checks that its JSON has a non-empty data array. It
 * then caches the raw text under show_all_emoji and passes it to EmojiLoader. This parser sends no
 * notice on failure: errors only return early or return -1.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.jx.emoji.loader.EmojiLoader;
import cn.zenrevik.show.base.net.HttpResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiListParser extends ResponseCallback {

	public EmojiListParser() {
		super();
	}

	@Override
	protected void release() {
		
	}

	@Override
	public void handleResponse(final HttpResponse response) {
		
		if(response == null || !response.isSuccess() || response.data == null) {
			return;
		}
		
		String data = null;
		try {
			data = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		
		parseAndCache(data);
		
	}


	/**
	 * Returns 1 after caching and loading. Returns -1, with nothing cached or loaded, when the
	 * JSON is invalid or data is missing or empty.
	 */
	public int parseAndCache(String data){
		try {
			JSONObject jsonobj = new JSONObject(data);
			JSONArray badgeArray = jsonobj.optJSONArray("data");
			if (badgeArray == null || badgeArray.length() <= 0 ) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		CacheManager.getInstance().cacheString("SHOW_CACHE", 86400, 1, "show_all_emoji", data);

        EmojiLoader.getInstance().load(data);

		return 1;
	
	}




}
