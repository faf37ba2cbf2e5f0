package cn.zenrevik.mod.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.test.LoginWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The carrier token that the one-key sign-in page hands over (JumpUtils.jumpToOneKeyLogin
 * passes it to RoomManager.getWxLogin().loginWithToken) signs in the account of that phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginImplTest {

    private static String token(String accessToken) {
        return "{\"appId\":\"sy-app\",\"accessToken\":\"" + accessToken + "\",\"telecom\":\"CMCC\","
                + "\"timestamp\":\"1700000000000\",\"randoms\":\"7b1c\",\"device\":\"robolectric\","
                + "\"version\":\"2.3.4.3\",\"sign\":\"a1b2c3\"}";
    }

    @Test
    public void carrierTokenLogsInTheAccountOfThePhone() {
        Robolectric.buildActivity(MainActivity.class).setup();

        try (LoginWatch watch = LoginWatch.start()) {
            RoomManager.getWxLogin().loginWithToken(token("CM-13800000001-9f2e"));

            LoginInfo info = watch.await(true, LoginInfo.TYPE.ACCOUNT, 10000);
            assertNotNull(info);
            assertEquals("1001", info.getId());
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
        LiveUrls.ONE_CLICK_LOGIN_URL = url.replace("login_oneClickSY", "login_gone");
        try (LoginWatch watch = LoginWatch.start()) {
            RoomManager.getWxLogin().loginWithToken(token("CM-13800000001-9f2e"));

            assertNotNull(watch.await(false, LoginInfo.TYPE.ACCOUNT, 10000));
        } finally {
            LiveUrls.ONE_CLICK_LOGIN_URL = url;
        }
    }
}
