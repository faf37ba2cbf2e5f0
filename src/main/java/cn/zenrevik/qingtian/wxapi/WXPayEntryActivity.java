/*
 * Receives WeChat SDK callbacks in the same way as WXEntryActivity and also handles payment
 * results. Responses of type 1 are treated as login authorization, type 2 go to ShareWxImpl, and
 * type 5 carries the payment result. A successful payment shows a toast, schedules a user info
 * refresh, notifies UserInfoNotifier and the OBSERVER_PAYSUCCESS observers, and logs a stat event.
 * Every response closes the activity.
 */
package cn.zenrevik.qingtian.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.ShareWxImpl;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback.SwitchListener;
import cn.zenrevik.show.callback.UserNoteListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.show.base.utils.StatReporter;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.mod.user.UserInfoNotifier;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends KwActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	private Context context = this;

	private void handleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id is read through this activity's own resources, so it is available even
		// when WeChat opens this activity in a fresh process.
		api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.cafb2485), true);
        api.registerApp(getResources().getString(R.string.cafb2485));
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Handling the new intent lets a reused instance process a later callback.
		handleIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
		// All request types are ignored.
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
			// finish() only schedules the close, so the work after it in each branch still runs.
			finish();
			handleAuthResult(resp);
			break;
		case 2:
			finish();
			forwardResponse(resp);
			break;
		case 5:
			finish();
			// Only errCode 0 counts as success. Any other payment result just closes the activity,
			// with no toast or notification.
			if (resp.errCode == 0) {
				ToastUtils.show("支付成功");
				// The refresh is scheduled 1000 ms later rather than run at once.
				ObserverManager.postDelayed(1000, new ObserverManager.TaskCallback() {
					@Override
					public void call() {
						RoomManager.getUserInfoMgr().refreshUserInfo();
					}
				});
				UserInfoNotifier.notifyPayResult(true, "", "");
				// Each OBSERVER_PAYSUCCESS observer receives onPaySuccess(true).
				ObserverManager.notifyObservers(ObserverType.OBSERVER_PAYSUCCESS, new ObserverManager.ObserverCallback<SwitchListener>() {
					@Override
					public void call() {
						ob.onPaySuccess(true);
					}
				});
				StatReporter.logEvent("recharge_weixin_success");
			}
			break;
		default:
			finish();
		}
	}

	private void handleAuthResult(BaseResp resp) {
		// Besides the toasts, cancel (-2) and denial (-4) are reported to OBSERVER_USERINFO
		// observers through onLoginResult, with null and the same message text.
		switch (resp.errCode) {
		case 0:
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			String code = authResp.code;
			break;
		case -2:
			ToastUtils.show("取消登录");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserNoteListener>() {
                @Override
                public void call() {
                    ob.onLoginResult(null, "取消登录");
                }
            });
			break;
		case -4:
			ToastUtils.show("未能成功授权，请稍后重试");
            ObserverManager.notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverManager.ObserverCallback<UserNoteListener>() {
                @Override
                public void call() {
                    ob.onLoginResult(null, "未能成功授权，请稍后重试");
                }
            });
			break;
		}
	}

	private void forwardResponse(BaseResp resp){
		ShareWxImpl.getInstance().handleResp(resp);
	}
}
