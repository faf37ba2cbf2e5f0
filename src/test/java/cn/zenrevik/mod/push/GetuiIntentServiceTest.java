package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

import com.huawei.hms.aaid.HmsInstanceId;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * J1: once the user consents, the app's start asks each push SDK to register; the device token
 * the push service then reports is handed, without its vendor prefix, to the IM SDK's offline
 * push once the user is logged into IM.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** The token the IM SDK holds for offline pushes (the stand-in keeps it in a field). */
    private static String heldToken() {
        Object token = ReflectionHelpers.getField(TIMManager.getInstance(), "offlinePushToken");
        return token == null ? null : ReflectionHelpers.getField(token, "token");
    }

    @Test
    public void consentRegistersEachPushSdkAndTheVendorTokenReachesImOfflinePushAfterLogin() {
        ShadowBuild.setManufacturer("Xiaomi");
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Hall.start(new Intent(app, MainActivity.class), false).get();
        assertNull(ReflectionHelpers.getField(PushManager.getInstance(), "intentService"));

        main.findViewById(R.id.policy_agree_btn).performClick();
        Idle.until("the HMS token asked for",
                () -> app.getPackageName().equals(ReflectionHelpers.getStaticField(HmsInstanceId.class, "requestedPackage")));
        assertEquals(GetuiService.class, ReflectionHelpers.getField(PushManager.getInstance(), "pushService"));
        assertEquals(app.getPackageName(), ReflectionHelpers.getStaticField(MiPushClient.class, "registeredPackage"));
        assertEquals(app.getPackageName(), ReflectionHelpers.getStaticField(com.meizu.cloud.pushsdk.PushManager.class, "registeredPackage"));

        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        ReflectionHelpers.setField(TIMManager.getInstance(), "offlinePushToken", null);
        // Getui reports the device token to the service that the app registered with it
        Class<? extends GTIntentService> service = ReflectionHelpers.getField(PushManager.getInstance(), "intentService");
        Robolectric.setupService(service).onReceiveDeviceToken(app, "XM_5f3a9c");
        assertNull(heldToken());

        Accounts.login("13800000002", "mo456");
        assertEquals("5f3a9c", heldToken());
    }
}
