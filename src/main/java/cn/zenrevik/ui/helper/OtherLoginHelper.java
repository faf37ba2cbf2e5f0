package cn.zenrevik.ui.helper;

import cn.zenrevik.show.event.ObserverManager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * The "other login type" button of the one-key login auth page: it leaves the auth page for the
 * regular login page.
 */
public final class OtherLoginHelper {

    private OtherLoginHelper() {
    }

    /**
     * Runs on the main thread through ObserverManager, like the auth page's other buttons: the
     * auth page is closed first, then the login page opens (not in visitor mode).
     */
    public static void onOtherTypeClick() {
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                JumpUtils.jumpToLogin(false);
            }
        });
    }
}
