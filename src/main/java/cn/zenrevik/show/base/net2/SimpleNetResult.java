/*
 * doParse is empty, so parse only fills the shared status fields and runs errorDeal on failure.
 */
package cn.zenrevik.show.base.net2;

import org.json.JSONException;

public class SimpleNetResult extends NetRequestBaseResult {
    @Override
    protected void doParse(Object result) throws JSONException {

    }
}
