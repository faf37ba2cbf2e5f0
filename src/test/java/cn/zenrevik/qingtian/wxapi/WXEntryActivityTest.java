/*
 * Follows the WeChat sign-in path: an answer delivered to the entry activity's onResp, the token
 * reply handled by WxLoginCallback, and the login result observed through LoginWatch. Each test
 * first builds MainActivity, then opens a LoginWatch in try-with-resources so it is closed when
 * the test ends. The test then awaits a success or failure event of type THIRD_WX from the watch.
 * A null from await within its timeout means no such event was sent.
 */
package cn.zenrevik.qingtian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.net.HttpResponse;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.mod.user.WxLoginCallback;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.test.LoginWatch;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's WeChat entry activity gets the sign-in answer from WeChat; its code is
 * exchanged for a token and signs the WeChat user in through the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds WeChat's sign-in answer. errCode 0 is an approval carrying a code, while -2 and -4
     * are the cancel and deny answers used below.
     */
    private static SendAuth.Resp answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "kuwo";
        return resp;
    }

    @Test
    public void approvedSignInCodeLogsTheWeChatUserIn() {
        Robolectric.buildActivity(MainActivity.class).setup();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        try (LoginWatch watch = LoginWatch.start()) {
            // no other tap within the last second (sign-in requests are throttled to one a second)
            ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
            entry.onResp(answer(0, "021abcWX"));

            // The entry activity finishes at once, but the login completes later, so the watch
            // waits up to ten seconds. The id the backend assigns must then be the current user
            // id.
            assertTrue(entry.isFinishing());
            LoginInfo info = watch.await(true, LoginInfo.TYPE.THIRD_WX, 10000);
            assertNotNull(info);
            assertFalse(info.getId().isEmpty());
            assertEquals(info.getId(), RoomManager.getUserInfoMgr().getCurrentUserId());
            assertTrue(RoomManager.getUserInfoMgr().isLogin());
        }
    }

    @Test
    public void aTokenReplyThatIsNotJsonEndsTheSignInWithAFailure() {
        Robolectric.buildActivity(MainActivity.class).setup();

        try (LoginWatch watch = LoginWatch.start()) {
            // the token request answered by an error page instead of WeChat's JSON
            HttpResponse reply = new HttpResponse();
            // success is set, so only parsing the HTML body can fail, and calling onResult
            // directly skips the token request itself.
            reply.success = true;
            reply.data = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            new WxLoginCallback().onResult(reply);

            // A failure event of the WeChat type must arrive within five seconds, leaving the user
            // logged out.
            assertNotNull(watch.await(false, LoginInfo.TYPE.THIRD_WX, 5000));
            assertFalse(RoomManager.getUserInfoMgr().isLogin());
        }
    }

    @Test
    public void cancelledOrDeniedSignInSaysSoAndSendsNoLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        try (LoginWatch watch = LoginWatch.start()) {
            // Each toast is checked right after its call, because the later toast replaces the
            // latest one.
            entry.onResp(answer(-2, null));
            assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
            entry.onResp(answer(-4, null));
            assertEquals("未能成功授权，请稍后重试", ShadowToast.getTextOfLatestToast());

            assertTrue(entry.isFinishing());
            // The 500 ms wait for a success also gives any failure event time to arrive, so the
            // failure check that follows uses a zero timeout.
            assertNull(watch.await(true, LoginInfo.TYPE.THIRD_WX, 500));
            assertNull(watch.await(false, LoginInfo.TYPE.THIRD_WX, 0));
        }
    }
}
