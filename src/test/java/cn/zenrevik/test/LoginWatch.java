package cn.zenrevik.test;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the login results the account module announces on OBSERVER_USERINFO (a saved login that
 * the app restores at start is announced too, so tests look for the type they caused).
 */
public final class LoginWatch extends UserAssetAdapter implements AutoCloseable {
    private final List<Object[]> results = new CopyOnWriteArrayList<>();

    private LoginWatch() {
    }

    public static LoginWatch start() {
        LoginWatch watch = new LoginWatch();
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, watch);
        return watch;
    }

    @Override
    public void onLoginInfoLoaded(boolean success, LoginInfo info) {
        results.add(new Object[] {success, info});
    }

    /** The first result of that outcome for a login of that type, or null after timeoutMs. */
    public LoginInfo await(boolean success, LoginInfo.TYPE type, long timeoutMs) {
        return await(success, type, null, timeoutMs);
    }

    /** The same, for a login of that account name (any name when null). */
    public LoginInfo await(boolean success, LoginInfo.TYPE type, String name, long timeoutMs) {
        LoginInfo[] found = new LoginInfo[1];
        Idle.until(() -> (found[0] = find(success, type, name)) != null, timeoutMs);
        return found[0];
    }

    private LoginInfo find(boolean success, LoginInfo.TYPE type, String name) {
        for (Object[] r : results) {
            LoginInfo info = (LoginInfo) r[1];
            if ((Boolean) r[0] == success && info != null && info.getType() == type
                    && (name == null || name.equals(info.getName()))) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void close() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, this);
    }
}
