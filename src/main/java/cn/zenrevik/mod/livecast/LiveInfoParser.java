/*
 * Network request result whose doParse override takes the parsed object and reads nothing from it.
 */
package cn.zenrevik.mod.livecast;

import org.json.JSONException;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

public class LiveInfoParser extends NetRequestBaseResult {

    @Override
    protected void doParse(Object ob) throws JSONException {
    }
}
