/*
 * Checks on a background thread whether a third-party union id is already registered. It builds a
 * query of install and device details plus the union id, encodes it with ByteCodec, sends it to
 * the check URL and reads the JSON reply. A registered id is bound through the user info manager,
 * and an unregistered one is saved under login_unionid in ConfigMgr. Each failure shows a
 * load-failed toast, posts a null login event through SdkEventDispatcher and logs a numbered error
 * tag.
 */
package cn.zenrevik.show.mod.user;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.AppInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.sdk.SdkEventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionIdCheckThread  extends Thread {

        private LoginInfo.TYPE loginType;
        private String unionId;

        public UnionIdCheckThread(LoginInfo.TYPE loginType, String unionId) {
            super();
            this.loginType = loginType;
            this.unionId = unionId;
        }

        @Override
        public  synchronized void run() {
            try {
                // Every parameter starts with an ampersand, so the plain query begins with one.
                // The whole query is encoded into q, while f is sent in the clear.
                StringBuilder bufSecret = new StringBuilder()
                        .append("&sx=" + AppInfo.randomId)
                        .append("&src=" + AppInfo.apkFileName)
                        .append("&unionId=" + unionId)
                        .append("&dev_id=" + "show_mobile_qt")
                        .append("&dev_name=" + "qt");
                // The device type is the model with all spaces removed, the model as is, or "arr"
                // when the model is empty. For example, "Pixel 7 Pro" becomes "Pixel7Pro".
                int i = Build.MODEL.indexOf(" ");
                String devType =  null;
                if (i >= 0) {
                    devType = Build.MODEL.replaceAll(" ", "");
                } else {
                    if (!TextUtils.isEmpty(Build.MODEL)) {
                        devType =  Build.MODEL;
                    } else {
                        devType =  "arr";
                    }
                }
                bufSecret.append("&devType=" + devType);

                bufSecret.append("&devResolution="
                                + ScreenUtils.screenWidth + "*"
                                + ScreenUtils.screenHeight)
                        .append("&from=" + "show_ar");
                String secret = bufSecret.toString();
                String secretString = "f=" + "show_ar" + "&q="+ ByteCodec.encode(StringUtils.toBytes(secret));
                String url = LiveUrls.CHECK_LOGIN_XM_URL + secretString;

                HttpSession session = new HttpSession();
                HttpResponse resp = session.execute(url);
                handleCheckResponse(resp);
            } catch (Exception e) {
                ToastUtils.show("加载失败");
                SdkEventDispatcher.postLoginEvent(null);
                AppLogger.error("sdk", "账号校验失败-1");
            }
        }

        private void handleCheckResponse(HttpResponse resp) {
            // Transport failure is tag -2.
            if(resp==null || !resp.isSuccess() || resp.data == null){
            	SdkEventDispatcher.postLoginEvent(null);
                ToastUtils.show("加载失败");
                AppLogger.error("sdk", "账号校验失败-2");
                return;
            }
            String sresult = ByteCodec.decode(resp.getContent());
            AppLogger.error(getClass().getSimpleName(), "data:"+sresult);
            try {
                JSONObject json = new JSONObject(sresult);
                String result = json.optString("result");

                // Only result "succ" continues. registered defaults to 0 when absent, so a missing
                // field counts as not registered and the id is saved.
                if(StringUtils.isNotEmpty(result) && result.equals("succ")){
                    int isRegistered = json.optInt("registered");
                    if (1 == isRegistered) {
                        RoomManager.getUserInfoMgr().bindUnionId(unionId);
                    } else {
                        // This branch sends no login event and shows no toast.
                        ConfigMgr.setString("","login_unionid",unionId,false);
                    }
                } else {
                    // A non-succ result is tag -3, and unparseable JSON below is tag -4.
                    ToastUtils.show("加载失败");
                    SdkEventDispatcher.postLoginEvent(null);
                    AppLogger.error("sdk", "账号校验失败-3");
                }
            } catch (JSONException e) {
                ToastUtils.show("加载失败");
                SdkEventDispatcher.postLoginEvent(null);
                AppLogger.error("sdk", "账号校验失败-4");
            }
        }
}
