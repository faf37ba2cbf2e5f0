/*
 * Implements login by starting WeChat authorization through the WeChat open SDK, or by queuing a
 * one-key login task with a code; its init and release hooks do nothing.
 */
package cn.zenrevik.mod.login2;

import android.content.Context;

import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.login.OneKeyLoginThread;
import cn.zenrevik.qingtian.R;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录模块
 */

public class LoginImpl implements LoginService {
    private static final String TAG = "UserinfoMgrImpl";

    @Override
    public boolean loginWeChat(Context context) {
        // The app id comes from MainActivity's resources rather than the passed context, so
        // MainActivity.getInstance() must be set before this call. True is returned once the
        // request is sent, whatever sendReq reports.
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                MainActivity.getInstance().getResources().getString(R.string.wx_app_id), true);
        if (api != null) {
            api.registerApp(MainActivity.getInstance().getResources().getString(R.string.wx_app_id));
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "kuwo";
            api.sendReq(req);
            return true;
        }
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void loginWithToken(String code) {
        HttpClient.execute(new OneKeyLoginThread(code));
    }


}
