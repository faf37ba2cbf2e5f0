package cn.zenrevik.test;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.show.core.manager.RoomManager;

import com.tencent.imsdk.TIMManager;

/**
 * Signs a seeded account of the backend stand-in in through the account module, as the login
 * screen does, and waits until the private-chat module has logged that user into IM.
 */
public final class Accounts {
    private Accounts() {
    }

    /** Logs in with the seeded mobile and password; returns the uid. */
    public static String login(String mobile, String password) {
        RoomManager.getUserInfoMgr().login(mobile, password);
        assertTrue("login " + mobile, Idle.until(() -> RoomManager.getUserInfoMgr().isLogin()
                && mobile.equals(RoomManager.getUserInfoMgr().getLoginInfo().getName()), 10000));
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        assertTrue("IM login " + uid, Idle.until(() -> uid.equals(TIMManager.getInstance().getLoginUser()), 10000));
        return uid;
    }
}
