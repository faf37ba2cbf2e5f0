package cn.zenrevik.show.mod.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.HttpClient;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.net2.HttpMethod;
import cn.zenrevik.show.base.net2.NetRequestTask;
import cn.zenrevik.show.base.net2.SimpleNetResult;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.codec.Base64Helper;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.liveroom.RoomParser;
import cn.zenrevik.test.Idle;

/**
 * The user session of the hub (RoomManager.getUserInfoMgr()): anonymous until an account logs in,
 * the login saved in the config store and restored from it at the next start (autoLogin, which
 * MainActivity calls), logout clearing it, and a login elsewhere ending it. Requests go to the backend stand-in (seeded user
 * 1001: account 13800000001, password lin123, attr 514 = VIP level 2).
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private final UserInfoManager session = RoomManager.getUserInfoMgr();
    private AccountEvents events;

    @Before
    public void setUp() {
        AccountEvents.clearSession();
        events = new AccountEvents().attach();
    }

    @After
    public void tearDown() {
        // lets the requests that a login starts (profile, teenager mode...) come back first
        Idle.forMillis(300);
        events.detach();
    }

    @Test
    public void anonymousUntilAnAccountLogsInAndAnonymousAgainAfterLogout() {
        // a first start: nothing saved, so the session is anonymous
        session.autoLogin();
        Idle.forMillis(100);
        assertNotNull(session.getLoginInfo());
        assertEquals(LoginInfo.TYPE.ANONY, session.getLoginInfo().getType());
        assertFalse(session.isLogin());
        assertFalse(LiveSdk.getInstance().isLoggedIn());

        // a wrong password is refused by the store and leaves the session anonymous
        assertEquals("login:false:账号或密码错误", events.login("13800000001", "wrong1"));
        assertFalse(session.isLogin());
        assertFalse(ConfigMgr.getBoolean("", "login_auto_login_select", false));

        // the right one logs in; the profile then comes from getmyinfo (which needs the session)
        assertEquals("login:true:1001", events.login("13800000001", "lin123"));
        assertTrue(session.isLogin());
        assertTrue(LiveSdk.getInstance().isLoggedIn());
        assertEquals("1001", session.getCurrentUserId());
        String sid = session.getSessionId();
        assertEquals("1001", ConfigMgr.getString("", "login_uid", ""));
        assertEquals(sid, ConfigMgr.getString("", "login_sid", ""));
        assertTrue(Idle.until(() -> "13800000001".equals(session.getLoginInfo().getPhone()), 5000));
        assertEquals(2, AttrLevelHelper.getInstance().getLevel(session.getLoginInfo().getAttr()));
        // and the singers the user follows (seeded: 1001 follows 2001)
        UserInfoManagerImpl profile = RoomManager.getQTUserInfoMgr();
        assertTrue(Idle.until(() -> profile.getFocusUidList() != null && profile.getFocusUidList().contains("2001"), 5000));

        // logout clears the saved login at once, and the session once the server ended it
        session.onLogout();
        assertEquals("", ConfigMgr.getString("", "login_sid", "x"));
        assertFalse(ConfigMgr.getBoolean("", "login_auto_login_select", true));
        assertTrue(Idle.until(() -> !session.isLogin(), 5000));
        assertEquals(LoginInfo.TYPE.ANONY, session.getLoginInfo().getType());
        assertFalse(LiveSdk.getInstance().isLoggedIn());
        assertEquals(null, profile.getFocusUidList());

        // the ended session can no longer be restored: a start with it stays anonymous
        ConfigMgr.setString("", "login_uid", "1001", false);
        ConfigMgr.setString("", "login_sid", sid, false);
        ConfigMgr.setString("", "login_type", "ACCOUNT", false);
        ConfigMgr.setBoolean("", "login_auto_login_select", true, false);
        session.autoLogin();
        assertTrue(events.next("login").startsWith("login:false:"));
        assertFalse(session.isLogin());
        assertFalse(ConfigMgr.getBoolean("", "login_auto_login_select", true));
    }

    @Test
    public void aLoginOfTheAccountElsewhereLogsThisSessionOut() throws Exception {
        assertEquals("login:true:1001", events.login("13800000001", "lin123"));
        String sid = session.getSessionId();

        // another device logs in to the same account (the login_kw request as the session sends it)
        String raw = "username=13800000001&password=" + StringUtils.encode(Base64Helper.encode("lin123"))
                + UserInfoUtil.buildDeviceParams();
        String url = LiveUrls.buildLoginKwArUrl(ByteCodec.encode(StringUtils.toBytes(raw)));
        Thread other = new Thread(() -> new HttpSession().execute(url));
        other.start();
        other.join(5000);

        // this device's next request with its ended session (a room entry) is answered 12
        HashMap<String, String> params = new HashMap<>();
        params.put("singeruid", "2001");
        params.put("userid", "1001");
        NetRequestTask<RoomParser> enter = new NetRequestTask<RoomParser>(LiveUrls.buildEnterRoomUrl(params),
                HttpMethod.GET, RoomParser.class) {
            @Override
            public void onSuccess(RoomParser result) {
            }

            @Override
            public void onFailure(String error, Throwable e) {
            }
        };
        enter.addCookie("websid", sid);
        HttpClient.execute(enter);
        assertTrue(Idle.until(() -> !session.isLogin(), 5000));
        assertEquals("", ConfigMgr.getString("", "login_sid", "x"));
        assertFalse(LiveSdk.getInstance().isLoggedIn());
    }

    @Test
    public void anAnswerWithoutAStatusKeepsTheSession() throws Exception {
        assertEquals("login:true:1001", events.login("13800000001", "lin123"));

        // an incomplete answer, with neither status nor stat
        new SimpleNetResult().parse("{\"data\":{}}");
        Idle.forMillis(500);
        assertTrue(session.isLogin());
    }

    @Test
    public void aLoginReplyWithoutTheUserInfoObjectStillLogsIn() throws Exception {
        // the stand-in's own login_kw reply, less its userInfo object
        String raw = "username=13800000001&password=" + StringUtils.encode(Base64Helper.encode("lin123"))
                + UserInfoUtil.buildDeviceParams();
        String url = LiveUrls.buildLoginKwArUrl(ByteCodec.encode(StringUtils.toBytes(raw)));
        HttpResponse[] reply = new HttpResponse[1];
        Thread request = new Thread(() -> reply[0] = new HttpSession().execute(url));
        request.start();
        request.join(5000);
        JSONObject body = new JSONObject(ByteCodec.decode(reply[0].getContent()));
        body.remove("userInfo");
        reply[0].data = StringUtils.toBytes(ByteCodec.encode(StringUtils.toBytes(body.toString())));

        LoginInfo info = new LoginInfo(LoginInfo.TYPE.ACCOUNT);
        info.setName("13800000001");
        info.setPwd("lin123");
        new AccountLoginCallback(info).onResult(reply[0]);
        assertEquals("login:true:1001", events.next("login"));
        assertTrue(session.isLogin());
    }

    @Test
    public void aThirdPartyLoginReplyWithTheAccountsPasswordSavesNoPassword() {
        HttpResponse reply = new HttpResponse();
        reply.success = true;
        reply.data = StringUtils.toBytes("{\"result\":\"succ\",\"uid\":\"1001\",\"sid\":\"s1001\",\"uname\":\"13800000001\","
                + "\"userInfo\":{\"name\":\"13800000001\",\"password\":\"lin123\"}}");
        new LoginResultHandler(new LoginInfo(LoginInfo.TYPE.THIRD_QQ)).onResult(reply);
        assertEquals("", ConfigMgr.getString("", "login_password_secret", null));
    }

    @Test
    public void levelNamesComeFromTheLevelTable() {
        // MainActivity loads the table at start (seeded: rich level 2 "Patron", singer level 3 "3星")
        session.initUserConfig();
        assertTrue(Idle.until(() -> "Patron".equals(session.getRichLevelName(2)), 5000));
        assertEquals("新人", session.getRichLevelName(0));
        assertEquals("3星", session.getSingerLevelName(3, 0));
        assertEquals(10000L, session.getRichLevelStartExp(3));
        assertEquals(49999L, session.getSingerExpUpperBound(2));
    }

    @Test
    public void aSavedLoginIsRestoredAtTheNextStart() {
        assertEquals("login:true:1001", events.login("13800000001", "lin123"));
        String sid = session.getSessionId();
        assertTrue(Idle.until(() -> "13800000001".equals(session.getLoginInfo().getPhone()), 5000));

        // the next start: the process has no login in memory, only the saved one
        session.saveLoginInfo(null);
        session.autoLogin();
        assertEquals("login:true:1001", events.next("login"));
        assertTrue(session.isLogin());
        assertEquals(LoginInfo.TYPE.ACCOUNT, session.getLoginInfo().getType());
        assertEquals(sid, session.getSessionId());
        assertEquals("13800000001", session.getLoginInfo().getName());
        assertTrue(Idle.until(() -> "13800000001".equals(session.getLoginInfo().getPhone()), 5000));
    }
}
