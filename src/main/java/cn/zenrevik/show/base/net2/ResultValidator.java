/*
 * Marks the result valid only when the list is non-empty and each object, parsed as a
 * SimpleNetResult, has a success status.
 */
package cn.zenrevik.show.base.net2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.show.base.utils.CollectionUtils;

public class ResultValidator extends ResultHolder {
    private boolean valid;

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    protected void handleResults(List<JSONObject> results) {
        if (CollectionUtils.isEmpty(results)) {
            valid = false;
            return;
        }

        try {
            for (JSONObject result : results) {
                SimpleNetResult item = new SimpleNetResult();
                // Parsing runs errorDeal for a failing item, so a blocked or kicked-out status can
                // log the user out during validation.
                item.parse(result.toString());

                if (!item.isSuccess()) {
                    valid = false;
                    return;
                }
            }

            valid = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
