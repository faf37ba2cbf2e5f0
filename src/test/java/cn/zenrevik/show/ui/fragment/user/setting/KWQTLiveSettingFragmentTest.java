/*
 * Takes the anchor account from the user center through live settings to gift settings, and picks
 * the hour-list gift from a popup picker. Unlike the other page tests, it logs in with
 * Accounts.login before the hall is shown, has no setup method, and waits with Await.until, which
 * takes a description.
 */
package cn.zenrevik.show.ui.fragment.user.setting;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;
import cn.zenrevik.ui.user.setting.GiftSettingFragment;

/** The anchor's live settings (我的 → 直播设置) and the hour-list gift chosen in its gift settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTLiveSettingFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    @Test
    public void theHourGiftIsChosenFromTheGiftSettings() {
        Accounts.login("13900000003", "song2003");
        Hall.show().getView().findViewById(R.id.user_center_ll).performClick();
        MainActivity.getInstance().findViewById(R.id.qt_hall_my_live_lin).performClick();
        // The 礼物设置 text is a child of the clickable row, so the test taps its parent.
        View page = Hall.top(KWQTLiveSettingFragment.class).getView();
        ((View) Hall.withText(page, "礼物设置").getParent()).performClick();
        View gifts = Hall.top(GiftSettingFragment.class).getView();
        gifts.findViewById(R.id.rl_hour_setting).performClick();
        // The picker is a popup window, reached through the application's shadow as the latest
        // popup shown.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The gift's name text sits two levels under its selectable item, so that ancestor is
        // tapped before 确定 confirms.
        Await.until("the gifts", () -> Hall.withText(picker, "Rose") != null);
        ((View) Hall.withText(picker, "Rose").getParent().getParent()).performClick();
        Hall.withText(picker, "确定").performClick();
        // Passes once the hour-setting row itself shows the chosen gift name.
        Await.until("Rose as the hour gift", () -> Hall.withText(gifts.findViewById(R.id.rl_hour_setting), "Rose") != null);
    }
}
