/*
 * Robolectric tests of one-key sign-in. Most tests bring MainActivity through setup, pass a JSON
 * carrier token to loginWithToken, and use LoginWatch to wait up to 10 seconds for an account
 * sign-in to succeed or fail. The last test fetches a real reply from the sign-in URL, adds a
 * password to it, and passes it to OneKeyLoginThread's private result handler by reflection.
 */
package cn.zenrevik.mod.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.login.OneKeyLoginThread;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.base.net.HttpSession;
import cn.zenrevik.show.base.utils.codec.ByteCodec;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.test.LoginWatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The carrier token that the one-key sign-in page hands over (JumpUtils.jumpToOneKeyLogin
 * passes it to RoomManager.getWxLogin().loginWithToken) signs in the account of that phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginImplTest {

    private static String token(String accessToken) {
        // Only accessToken varies; the tests expect the known token to sign in user 1001, while
        // "expired" and an unknown page make the sign-in fail.
        return "{\"appId\":\"sy-app\",\"accessToken\":\"" + accessToken + "\",\"telecom\":\"CMCC\","
                + "\"timestamp\":\"1700000000000\",\"randoms\":\"7b1c\",\"device\":\"robolectric\","
                + "\"version\":\"2.3.4.3\",\"sign\":\"a1b2c3\"}";
    }

    @Test
    public void carrierTokenLogsInTheAccountOfThePhone() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // Try-with-resources closes the watch even when an assertion fails inside it.
        try (LoginWatch watch = LoginWatch.start()) {
            RoomManager.getWxLogin().loginWithToken(token("CM-13800000001-9f2e"));

            // The first argument selects a successful result; a null return means none arrived
            // within the time limit.
            LoginInfo info = watch.await(true, LoginInfo.TYPE.ACCOUNT, 10000);
            assertNotNull(info);
            assertEquals("1001", info.getId());
            // The current user id must match the signed-in account.
            assertEquals("1001", RoomManager.getUserInfoMgr().getCurrentUserId());
        }
    }

    @Test
    public void tokenTheCarrierDoesNotKnowFailsWithAToast() {
        Robolectric.buildActivity(MainActivity.class).setup();

        try (LoginWatch watch = LoginWatch.start()) {
            RoomManager.getWxLogin().loginWithToken(token("expired"));

            assertNotNull(watch.await(false, LoginInfo.TYPE.ACCOUNT, 10000));
            assertEquals("一键登录失败", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The sign-in request failing (the server has no such page) fails the sign-in as well. */
    @Test
    public void aFailedSignInRequestFailsTheSignIn() {
        Robolectric.buildActivity(MainActivity.class).setup();
        String url = LiveUrls.ONE_CLICK_LOGIN_URL;
        // LiveUrls.ONE_CLICK_LOGIN_URL is a static field, so the finally block restores it for
        // later tests.
        LiveUrls.ONE_CLICK_LOGIN_URL = url.replace("login_oneClickSY", "login_gone");
        try (LoginWatch watch = LoginWatch.start()) {
            RoomManager.getWxLogin().loginWithToken(token("CM-13800000001-9f2e"));

            assertNotNull(watch.await(false, LoginInfo.TYPE.ACCOUNT, 10000));
        } finally {
            LiveUrls.ONE_CLICK_LOGIN_URL = url;
        }
    }

    /** A reply that hands back the account's name and password signs in and saves no password. */
    @Test
    public void thePasswordInTheReplyIsNotSaved() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Builds the request by hand: f names the caller and q carries the access-token parameter
        // encoded with ByteCodec.
        String url = LiveUrls.ONE_CLICK_LOGIN_URL + "f=show_ar&q="
                + ByteCodec.encode(StringUtils.toBytes("&accessToken=CM-13800000001-9f2e"));
        HttpResponse[] reply = new HttpResponse[1];
        Thread request = new Thread(() -> reply[0] = new HttpSession().execute(url));
        request.start();
        // Waits at most 5 seconds; if the request has not returned by then, reply[0] is still null
        // and the next line throws.
        request.join(5000);
        // The body is ByteCodec-encoded JSON, so it is decoded, a password is added to userInfo,
        // and the result is encoded again into data for the handler to read.
        JSONObject body = new JSONObject(ByteCodec.decode(reply[0].getContent()));
        body.getJSONObject("userInfo").put("password", "lin123");
        reply[0].data = StringUtils.toBytes(ByteCodec.encode(StringUtils.toBytes(body.toString())));

        // Passes a fresh ACCOUNT LoginInfo and the edited reply straight to the private handler,
        // skipping the network step.
        ReflectionHelpers.callInstanceMethod(new OneKeyLoginThread(null), "handleLoginResult",
                ClassParameter.from(LoginInfo.class, new LoginInfo(LoginInfo.TYPE.ACCOUNT)),
                ClassParameter.from(HttpResponse.class, reply[0]));
        assertTrue(RoomManager.getUserInfoMgr().isLogin());
        // The null default makes an absent key fail the check, because the test expects an empty
        // string to be stored.
        assertEquals("", ConfigMgr.getString("", "login_password_secret", null));
    }
}
