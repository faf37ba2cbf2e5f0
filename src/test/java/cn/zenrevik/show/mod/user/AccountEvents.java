package cn.zenrevik.show.mod.user;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.test.Idle;

/**
 * What the account screens hear from the session (the user-info observer events), recorded as
 * "name:success:text" lines, plus the steps that the account tests share.
 */
final class AccountEvents extends UserAssetAdapter {
    final List<String> events = new CopyOnWriteArrayList<>();

    AccountEvents attach() {
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, this);
        return this;
    }

    void detach() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, this);
    }

    @Override
    public void onLoginInfoLoaded(boolean success, LoginInfo info) {
        if (info != null && info.getType() != LoginInfo.TYPE.ANONY) {
            events.add("login:" + success + ":" + (success ? info.getId() : info.getErrorDesc()));
        }
    }

    @Override
    public void onSmsCodeSent(boolean success, String msg, String tm) {
        events.add("sms:" + success + ":" + tm);
    }

    @Override
    public void onRegisterResult(boolean success, LoginInfo info, String msg) {
        events.add("register:" + success + ":" + msg);
    }

    @Override
    public void onPasswordRetrieved(boolean success, String msg) {
        events.add("findpwd:" + success + ":" + msg);
    }

    @Override
    public void onPasswordModified(boolean success, String msg) {
        events.add("changepwd:" + success + ":" + msg);
    }

    @Override
    public void onAccountCancelled(boolean success, String msg) {
        events.add("cancel:" + success + ":" + msg);
    }

    @Override
    public void onTeenagerPasswordSet(boolean success, int op, String msg) {
        events.add("teen:" + success + ":" + (success ? op : msg));
    }

    /** Waits for the next event of that name and returns it (name:success:text). */
    String next(String name) {
        String[] found = new String[1];
        assertTrue("no " + name + " event in " + events, Idle.until(() -> {
            for (String e : events) {
                if (e.startsWith(name + ":")) {
                    found[0] = e;
                    events.remove(e);
                    return true;
                }
            }
            return false;
        }, 8000));
        return found[0];
    }

    /** No one logged in and nothing saved: the state of a first start. */
    static void clearSession() {
        cn.zenrevik.test.Accounts.clearSession();
    }

    /** Logs in through the session and waits for the outcome event (login:success:uid-or-error). */
    String login(String account, String password) {
        RoomManager.getUserInfoMgr().login(account, password);
        return next("login");
    }

    /** A mobile number that the store does not hold yet. */
    static String newMobile() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Asks for an SMS code (type 0 register, 1 find password) and returns {code, tm}. */
    String[] smsCode(String mobile, int type) throws Exception {
        RoomManager.getUserInfoMgr().requestVerifyCode(mobile, type);
        String sms = next("sms");
        assertTrue(sms, sms.startsWith("sms:true:"));
        return new String[] {sentCode(mobile), sms.substring("sms:true:".length())};
    }

    /** Registers a new mobile account through the session, with its SMS code. */
    void register(String mobile, String password) throws Exception {
        String[] sms = smsCode(mobile, 0);
        RoomManager.getUserInfoMgr().register(mobile, sms[0], password, "N" + mobile.substring(7), sms[1]);
        String result = next("register");
        assertTrue(result, result.startsWith("register:true:"));
    }

    /**
     * The code that the stand-in "sent" to the mobile: there is no phone network, so the test reads
     * the stand-in's SMS outbox.
     */
    static String sentCode(String mobile) throws Exception {
        URL url = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/sms?mobile=" + mobile);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(body).getJSONObject("data").getString("code");
        } finally {
            c.disconnect();
        }
    }
}
