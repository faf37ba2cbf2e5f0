/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. Responses of type 1 are
 * handled as login authorization, type 2 are forwarded to ShareWxImpl, and every response closes
 * the activity.
 */
package cn.zenrevik.qingtian.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.share.ShareWxImpl;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.show.base.utils.ToastUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends KwActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	private Context context = this;

	private void handleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same string resource is used to create the API object and to register it.
		// handleIntent needs api to be set, so it has to run after these two lines.
		api = WXAPIFactory.createWXAPI(this, App.getInstance().getResources().getString(R.string.cafb2485), true);
        api.registerApp(App.getInstance().getResources().getString(R.string.cafb2485));
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest intent when the activity is reused.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type is accepted and ignored.
		switch (req.getType()) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case 1:
			// finish() only schedules the close, so the handling that follows in each branch still
			// runs.
			finish();
			handleAuthResult(resp);
			break;
		case 2:
			finish();
			forwardResponse(resp);
			break;
		default:
			finish();
		}
	}
	
	private void handleAuthResult(BaseResp resp) {
		// 0 means success, and the auth code is passed to RoomManager. -2 means the user cancelled,
		// and -4 means access was denied. Any other code is ignored.
		switch (resp.errCode) {
		case 0:
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			String code = authResp.code;
			// The auth code is saved under "wx_code" in ConfigMgr before RoomManager is told. The
			// cast relies on a type 1 response being a SendAuth.Resp.
			ConfigMgr.setString("", "wx_code", code, false);
			RoomManager.getUserInfoMgr().onWxAuthCode(code);
			break;
		case -2:
			ToastUtils.show("取消登录");
			break;
		case -4:
			ToastUtils.show("未能成功授权，请稍后重试");
			break;
		}
	}
	
	private void forwardResponse(BaseResp resp){
		ShareWxImpl.getInstance().handleResp(resp);
	}
}
