/*
 * Drives the feedback page through the hall UI and checks both what the screen shows and what the
 * backend recorded. The helper received() reads the backend's /stub/advice list from the host
 * named by the qingtian.backend system property, and it is the test's record of what was
 * submitted. Each test starts from a cleared session and ends by finishing the hall.
 */
package cn.zenrevik.show.ui.fragment.feedback;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;
import cn.zenrevik.ui.user.setting.KWQTHelpAndFeedBackFragment;

/**
 * Feedback from the My-info tab's "帮助与反馈": both fields are required; what is sent reaches
 * the backend with the sender, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FeedbackFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        // Idles briefly before finishing the hall, so work still pending from the last clicks runs
        // first.
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The feedback the stand-in received (its own outbox, like its SMS one). */
    private static JSONArray received() {
        // Opens a new connection on every call, so each call sees the backend's current list; any
        // I/O or JSON failure is rethrown as an AssertionError and fails the test.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + "/stub/advice").openStream()) {
            // The body is decoded as UTF-8 and its "data" array is returned; a response without
            // that key throws JSONException, which the catch below handles.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesTheBackendWithItsSender() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        // Tab index 3 is the My-info tab; clicking its help entry opens the help-and-feedback
        // page.
        Hall.tab(3, KWQTHallMyInfoFragment.class).getView().findViewById(R.id.qt_hall_my_help_lin).performClick();
        Hall.top(KWQTHelpAndFeedBackFragment.class).getView().findViewById(R.id.qt_hepl_feedback).performClick();
        View page = Hall.top(FeedbackFragment.class).getView();
        TextView content = page.findViewById(R.id.et_recommend_content);
        TextView contact = page.findViewById(R.id.et_recommend_contact);

        // Only the content field is filled, so this submit must be rejected.
        content.setText("The gift panel hides the chat");
        page.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写反馈内容和联系方式", ShadowToast.getTextOfLatestToast());
        // The idle gives any request from the rejected submit time to arrive, so the empty list
        // below shows that nothing was sent.
        Idle.forMillis(300);
        assertEquals(0, received().length());

        contact.setText("13800000001");
        page.findViewById(R.id.tv_submit).performClick();
        // The help page is now expected on top, which shows the feedback page closed after the
        // valid submit.
        Hall.top(KWQTHelpAndFeedBackFragment.class);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // Index 0 is this submit's record only because the list was checked empty above.
        JSONObject sent = received().getJSONObject(0);
        // The uid 1001 is the logged-in account's id; the feedback carries it although it was
        // never typed in.
        assertEquals("1001", sent.getString("uid"));
        assertEquals("13800000001", sent.getString("contact"));
        assertEquals("The gift panel hides the chat", sent.getString("content"));
    }
}
