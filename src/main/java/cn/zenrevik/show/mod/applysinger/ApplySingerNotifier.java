/*
 * Static helpers that turn each applysinger outcome into a call on the ApplySingerCallback
 * observers registered under OBSERVER_APPLY_SINGER. Each one captures its arguments as final in an
 * ObserverCallback whose call method uses the ob that ObserverManager provides, so when and on
 * which thread observers run is up to ObserverManager.
 */
package cn.zenrevik.show.mod.applysinger;

import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.callback.ApplySingerCallback;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

public final class ApplySingerNotifier {
    /**
     * isPass false always comes with a null info from ApplySingerApiImpl, whether the request
     * failed or the server refused it.
     */
    public static void notifyApplyInfo(final boolean isPass, final QTApplyInfo info) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER, new ObserverManager.ObserverCallback<ApplySingerCallback>() {
            @Override
            public void call() {
                ob.onApplyInfo(isPass, info);
            }
        });
    }

    public static void notifySendCheckCode(final boolean success) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER, new ObserverManager.ObserverCallback<ApplySingerCallback>() {
            @Override
            public void call() {
                ob.onSendCheckCode(success);
            }
        });
    }

    public static void notifyCheckPhoneCode(final boolean success, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER, new ObserverManager.ObserverCallback<ApplySingerCallback>() {
            @Override
            public void call() {
                ob.onCheckPhoneCode(success, msg);
            }
        });
    }

    public static void notifySubmitApply(final boolean success, final String msg) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER, new ObserverManager.ObserverCallback<ApplySingerCallback>() {
            @Override
            public void call() {
                ob.onSubmitApply(success, msg);
            }
        });
    }
}
