/*
 * Collects the integers in the root "data" array of a reply as decimal strings in uidList. uidList
 * stays null when the root, the "data" key or a JSON array is missing, and also when that array is
 * empty. So a null list also stands for an empty result.
 */
package cn.zenrevik.show.mod.user;

import cn.zenrevik.show.base.net2.NetRequestBaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UidListParser extends NetRequestBaseResult {
    public ArrayList<String> uidList;

        @Override
        protected void doParse(Object obj) throws JSONException {
            if(null == obj)
                return;
            JSONObject objRoot = (JSONObject) obj;

            if( !objRoot.has("data"))
                return;

            if( objRoot.has("data"))
            {
                JSONArray jsonArray = objRoot.optJSONArray("data");
                if (jsonArray == null) {
                    return;
                }
                if(jsonArray.length() == 0)
                {
                    return;
                }
                uidList = new ArrayList<String>();
                for(int i=0;i<jsonArray.length();i++)
                {
                    // getInt throws JSONException for an element that is neither a number nor
                    // numeric text. That ends the parse with the list partly filled.
                    uidList.add(String.valueOf(jsonArray.getInt(i)));
                }
            }
        }

}
