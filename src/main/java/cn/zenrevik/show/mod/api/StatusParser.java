/*
 * A result parser whose doParse casts the parsed object to JSONObject and calls isSuccess, without
 * keeping the result or reading any fields.
 */
package cn.zenrevik.show.mod.api;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser extends NetRequestBaseResult {
 

	public StatusParser()
	{
		super();
	}

    @Override
    protected void doParse(Object obj) throws JSONException {
		JSONObject body = (JSONObject) obj;
		isSuccess();
	}
}
