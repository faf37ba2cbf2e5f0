/*
 * Exercises the session's account services against the backend: register with an SMS code, find
 * and change the password, cancel the account, and teenager mode. Each test clears the session and
 * attaches a fresh AccountEvents first, then detaches it after a 300 ms pause. Results arrive as
 * "name:success:text" strings; each events.next call waits for one and removes it. Every test
 * works on a new mobile number from newMobile so the store's earlier accounts don't interfere.
 */
package cn.zenrevik.show.mod.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Idle;

/**
 * The account services of the session, as the account screens call them: register with an SMS
 * code, find and change the password, cancel the account, teenager mode. Each test works on a new
 * mobile account in the backend stand-in's store.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    /**
     * The shared user-info manager, the same object in every test, which is why setUp clears its
     * state.
     */
    private final UserInfoManager session = RoomManager.getUserInfoMgr();
    private AccountEvents events;

    @Before
    public void setUp() {
        AccountEvents.clearSession();
        // A new listener per test, so events left over from an earlier test can't satisfy next.
        events = new AccountEvents().attach();
    }

    @After
    public void tearDown() {
        // lets the requests that a login starts (profile, teenager mode...) come back first
        Idle.forMillis(300);
        events.detach();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        String mobile = AccountEvents.newMobile();
        String[] sms = events.smsCode(mobile, 0);
        // Picks a code sure to differ from the sent one: if the sent code is 000000 the wrong one
        // is 111111, otherwise 000000.
        String wrong = sms[0].equals("000000") ? "111111" : "000000";
        session.register(mobile, wrong, "pass01", "Newbie", sms[1]);
        // The wrong code must fail first; the right code with the same tm then succeeds.
        assertEquals("register:false:验证码错误", events.next("register"));
        session.register(mobile, sms[0], "pass01", "Newbie", sms[1]);
        assertTrue(events.next("register").startsWith("register:true:"));

        assertTrue(events.login(mobile, "pass01").startsWith("login:true:"));
        assertEquals("Newbie", session.getLoginInfo().getNickName());
        // a registered mobile cannot get a register code again
        session.requestVerifyCode(mobile, 0);
        // onSmsCodeSent records tm, so a refusal with an empty tm reads exactly "sms:false:".
        assertEquals("sms:false:", events.next("sms"));
    }

    @Test
    public void findThePasswordBySmsThenChangeIt() throws Exception {
        String mobile = AccountEvents.newMobile();
        events.register(mobile, "first1");

        String[] sms = events.smsCode(mobile, 1);
        session.resetPassword(mobile, sms[0], "second2", sms[1]);
        assertEquals("findpwd:true:找回成功", events.next("findpwd"));
        // After the reset the first password is refused and only the new one logs in.
        assertEquals("login:false:账号或密码错误", events.login(mobile, "first1"));
        assertTrue(events.login(mobile, "second2").startsWith("login:true:"));

        // Read after the second login, since updatePassword needs the current user id and session.
        String uid = session.getCurrentUserId();
        String sid = session.getSessionId();
        session.updatePassword(uid, sid, "nottheold", "third3");
        assertEquals("changepwd:false:原密码错误", events.next("changepwd"));
        session.updatePassword(uid, sid, "second2", "third3");
        // A successful change carries an empty message.
        assertEquals("changepwd:true:", events.next("changepwd"));
        assertEquals("login:false:账号或密码错误", events.login(mobile, "second2"));
        assertTrue(events.login(mobile, "third3").startsWith("login:true:"));
    }

    @Test
    public void aCancelledAccountCanNoLongerLogIn() throws Exception {
        String mobile = AccountEvents.newMobile();
        events.register(mobile, "cancel1");
        assertTrue(events.login(mobile, "cancel1").startsWith("login:true:"));

        // Takes no ids and acts on the session that the login above just opened.
        session.cancelAccount();
        assertTrue(events.next("cancel").startsWith("cancel:true:"));
        assertEquals("login:false:账号或密码错误", events.login(mobile, "cancel1"));
    }

    @Test
    public void teenagerModeTurnsOffOnlyWithItsPasswordAndIsRestoredAtLogin() throws Exception {
        String mobile = AccountEvents.newMobile();
        events.register(mobile, "teen01");
        assertTrue(events.login(mobile, "teen01").startsWith("login:true:"));
        // getIsopen is filled by a request that the login starts, so it is polled until it reads
        // "0".
        assertTrue(Idle.until(() -> "0".equals(session.getLoginInfo().getIsopen()), 5000));
        assertFalse(session.isTeenagerModeOn());

        session.setTeenagerPassword(1, "1234");
        // On success the event carries op, so "teen:true:1" confirms that op 1 turned the mode on.
        assertEquals("teen:true:1", events.next("teen"));
        assertTrue(session.isTeenagerModeOn());

        // a new login reads the mode from the server
        session.onLogout();
        assertTrue(Idle.until(() -> !session.isLogin(), 5000));
        // After logout the local flag is off; the login below must read the mode back from the
        // server.
        assertFalse(session.isTeenagerModeOn());
        assertTrue(events.login(mobile, "teen01").startsWith("login:true:"));
        // The mode comes back only when the login's follow-up request returns, hence the wait.
        assertTrue(Idle.until(session::isTeenagerModeOn, 5000));

        session.setTeenagerPassword(0, "4321");
        // A wrong password with op 0 fails and leaves the mode on. The right password then turns
        // it off.
        assertEquals("teen:false:密码错误", events.next("teen"));
        assertTrue(session.isTeenagerModeOn());
        session.setTeenagerPassword(0, "1234");
        assertEquals("teen:true:0", events.next("teen"));
        assertFalse(session.isTeenagerModeOn());
    }
}
