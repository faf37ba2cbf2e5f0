package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zenrevik.test.Accounts;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * J1: the device token the push service reports is handed, without its vendor prefix, to the IM
 * SDK's offline push once the user is logged into IM.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    /** The token the IM SDK holds for offline pushes (the stand-in keeps it in a field). */
    private static String heldToken() {
        Object token = ReflectionHelpers.getField(TIMManager.getInstance(), "offlinePushToken");
        return token == null ? null : ReflectionHelpers.getField(token, "token");
    }

    @Test
    public void vendorTokenWithoutPrefixReachesImOfflinePushAfterLogin() {
        ShadowBuild.setManufacturer("Xiaomi");
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        ReflectionHelpers.setField(TIMManager.getInstance(), "offlinePushToken", null);

        new GetuiIntentService().onReceiveDeviceToken(RuntimeEnvironment.getApplication(), "XM_5f3a9c");
        assertNull(heldToken());

        Accounts.login("13800000002", "mo456");
        assertEquals("5f3a9c", heldToken());
    }
}
