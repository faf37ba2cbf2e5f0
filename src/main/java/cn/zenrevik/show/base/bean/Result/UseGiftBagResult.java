/*
 * Response type whose doParse ignores the payload and sets no fields of its own.
 */
package cn.zenrevik.show.base.bean.Result;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import org.json.JSONException;

public class UseGiftBagResult extends NetRequestBaseResult{
    @Override
    protected void doParse(Object dataObj) throws JSONException {

    }
}
