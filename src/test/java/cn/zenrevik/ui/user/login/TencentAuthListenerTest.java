package cn.zenrevik.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.test.LoginWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * QQ's sign-in answer comes back to the main activity as an activity result (request
 * 11101); its token signs the QQ user in through the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentAuthListenerTest {

    @Test
    public void qqTokenFromTheActivityResultLogsTheQqUserIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent data = new Intent().putExtra("response",
                "{\"ret\":0,\"access_token\":\"8FC1A29D3B\",\"openid\":\"4A1B9E\",\"expires_in\":\"7776000\"}");

        try (LoginWatch watch = LoginWatch.start()) {
            // no other tap within the last second (sign-in requests are throttled to one a second)
            ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
            main.onActivityResult(11101, Activity.RESULT_OK, data);

            LoginInfo info = watch.await(true, LoginInfo.TYPE.THIRD_QQ, 10000);
            assertNotNull(info);
            assertFalse(info.getId().isEmpty());
            assertTrue(info.getNickName().startsWith("QQ user"));
            assertEquals(info.getId(), RoomManager.getUserInfoMgr().getCurrentUserId());
        }
    }
}
