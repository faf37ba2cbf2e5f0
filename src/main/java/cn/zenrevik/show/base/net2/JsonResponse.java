/*
 * Parses a JSON reply into the shared result fields cmd, statusdesc, stat and systm, then sends
 * the object either to doParse with the full JSON object or to errorDeal, depending on isSuccess.
 * Subclasses supply both hooks.
 */
package cn.zenrevik.show.base.net2;

import android.text.TextUtils;

import cn.zenrevik.jx.base.util.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponse extends NetRequestBaseResult {

    @Override
    public void parse(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);

        this.cmd = this.getStringFromJson(jobj, "cmd");
        if (jobj.has("statusdesc")) {
            try {
                this.statusdesc = StringUtils.decode(this.getStringFromJson(jobj, "statusdesc"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                this.statusdesc = this.getStringFromJson(jobj, "statusdesc");
                e.printStackTrace();
            }
        }
        // statdesc is used only when statusdesc is missing or empty. If both keys hold text,
        // statdesc is ignored.
        if (TextUtils.isEmpty(this.statusdesc) && jobj.has("statdesc")) {
            try {
                this.statusdesc = StringUtils.decode(this.getStringFromJson(jobj, "statdesc"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                this.statusdesc = this.getStringFromJson(jobj, "statdesc");
                e.printStackTrace();
            }
        }
        this.status = this.getIntFromJson(jobj, "stat");
        this.systm = this.getLongFromJson(jobj, "systm");

        if (this.isSuccess()) {
            this.doParse(jobj);
        } else {
            this.errorDeal();
        }
    }
}
