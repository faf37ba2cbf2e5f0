package cn.zenrevik.qingtian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.live.activities.MainActivity;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * WeChat pay: WeChat hands the payment result to the app's pay entry activity, which says so and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void paidResultIsShownWhenWeChatReopensTheAppInANewProcess() {
        // a new process: no main activity has been created
        ReflectionHelpers.setStaticField(MainActivity.class, "instance", null);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        PayResp paid = new PayResp();
        paid.errCode = 0;
        entry.onResp(paid);

        assertTrue(entry.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
