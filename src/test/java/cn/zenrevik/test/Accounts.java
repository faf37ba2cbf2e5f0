package cn.zenrevik.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.callback2.MicLinkAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Signs a seeded account of the backend stand-in in through the account module, as the login
 * screen does, and waits for the result and for the private-chat module's IM login that follows
 * (the modules, and who is signed in, outlive a test, so a result left in flight would be lost
 * with the test or heard by the next one).
 */
public final class Accounts {
    private Accounts() {
    }

    /** Logs in with the seeded mobile and password; returns the uid. */
    public static String login(String mobile, String password) {
        AtomicBoolean imLoggedIn = new AtomicBoolean();
        MicLinkAdapter im = new MicLinkAdapter() {
            @Override
            public void onLoginResult(boolean success, String text) {
                imLoggedIn.compareAndSet(false, success);
            }
        };
        ObserverManager.attach(ObserverType.OBSERVER_PRI_CHAT, im);
        try (LoginWatch watch = LoginWatch.start()) {
            RoomManager.getUserInfoMgr().login(mobile, password);
            LoginInfo info = watch.await(true, LoginInfo.TYPE.ACCOUNT, mobile, 10000);
            assertNotNull("login " + mobile, info);
            assertTrue("IM login " + mobile, Idle.until(imLoggedIn::get, 10000));
            return info.getId();
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_PRI_CHAT, im);
        }
    }
}
