package cn.zenrevik.show.core.manager;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.mod.login2.LoginImpl;
import cn.zenrevik.mod.login2.LoginService;
import cn.zenrevik.show.core.module.AccompanyDownloader;
import cn.zenrevik.show.mod.user.UserInfoManager;

import java.util.ArrayList;

/**
 * The one hub through which the code reaches every module. LiveSdk calls init() once at start;
 * it creates the modules, runs their init hook and attaches their observers. Each getter returns
 * the same object for the whole process.
 */
public class RoomManager {
    private static final String TAG = "RoomManager";

    private static final ArrayList<AccompanyDownloader> modules = new ArrayList<AccompanyDownloader>();

    private static UserInfoManager userInfoMgr;
    private static LoginService wxLogin;

    /**
     * Creates the modules. A second call does nothing.
     */
    public static synchronized void init() {
        if (!modules.isEmpty()) {
            return;
        }
        userInfoMgr = add(new UserInfoManager());
        wxLogin = add(new LoginImpl());
        AppLogger.info(TAG, "init: " + modules.size() + " modules");
    }

    private static <T extends AccompanyDownloader> T add(T module) {
        modules.add(module);
        module.init();
        module.registerObserver();
        return module;
    }

    /**
     * The logged-in user's session: login state, uid and sid, account and login requests.
     */
    public static UserInfoManager getUserInfoMgr() {
        return userInfoMgr;
    }

    /**
     * The login service: WeChat authorisation and one-key (carrier token) login.
     */
    public static LoginService getWxLogin() {
        return wxLogin;
    }
}
