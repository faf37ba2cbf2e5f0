/*
 * Tests of the user page. The first test reaches a fan's page through contacts, the fans tab, the
 * chat with him and the chat's more popup. It checks his counts, follows and unfollows him (the
 * unfollow asks in a dialog), and opens a chat from the page. The second test switches the user
 * offline on the My-info tab, opens his own page, and saves a new signature through the
 * description editor. text() reads a TextView's text by id on a given page.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.prichat.QTChatFragment;
import cn.zenrevik.show.ui.fragment.prichat.QTTypedContectFragment;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallChatFragment;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * A fan's user page (Bo, live now, so his row in the fans list enters his room), opened from
 * the chat with him that the contacts' fans tab opens: his profile and counts from the backend,
 * follow and unfollow (asked first), and "私信" to chat with him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTAnchorInfoFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aFansPageShowsHimAndIsFollowedUnfollowedAndChattedFrom() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        // Contacts open from the message tab at index 2; title child 2 below switches to the fans
        // tab.
        Hall.tab(2, KWQTHallChatFragment.class).getView().findViewById(R.id.iv_contacts).performClick();
        View contacts = Hall.top(QTTypedContectFragment.class).getView();
        ((ViewGroup) contacts.findViewById(R.id.ll_items_title)).getChildAt(2).performClick();
        ViewPager pager = contacts.findViewById(R.id.rl_address_pager);
        // Waits for Bo to appear on the fans tab; tapping his row's parent opens the chat with
        // him.
        Hall.until(() -> Hall.withText(((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView(), "Bo") != null);
        ((View) Hall.withText(((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView(), "Bo").getParent()).performClick();
        Hall.top(QTChatFragment.class).getView().findViewById(R.id.iv_more).performClick();
        // The chat's more button opens a popup whose homepage button pushes the user page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_user_homepage).performClick();

        View page = Hall.top(KWQTAnchorInfoFragment.class).getView();
        // The page fills in from the backend, so the name is waited for before the counts are
        // read.
        Hall.until(() -> "Bo".equals(text(page, R.id.qt_personal_page_user_name)));
        assertEquals("0", text(page, R.id.qt_personal_fans_count));
        // Bo has no fans and one follow, the seeded Lin, so 0 and 1.
        assertEquals("1", text(page, R.id.qt_personal_follow_count));

        page.findViewById(R.id.qt_personal_page_follow).performClick();
        // The first tap follows at once, with no dialog, and the follow manager reports Bo as
        // followed.
        Hall.until(() -> RoomManager.getFollowMgr().isFollowed("2002"));

        // unfollowing asks first
        page.findViewById(R.id.qt_personal_page_follow).performClick();
        // A second tap on the same button asks in a dialog before unfollowing.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消关注吗", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.ok_btn).performClick();
        // Only the confirm button goes on to unfollow.
        Hall.until(() -> !RoomManager.getFollowMgr().isFollowed("2002"));

        page.findViewById(R.id.qt_personal_page_pri_chat).performClick();
        QTChatFragment chat = Hall.top(QTChatFragment.class);
        // The page's private-chat button opens a chat with Bo, 2002.
        assertEquals("2002", chat.peerId);
        assertFalse(RoomManager.getFollowMgr().isFollowed("2002"));
        // Only Bo's follow changed; Lin's seeded follow of Aria, 2001, is still there.
        assertTrue(RoomManager.getFollowMgr().isFollowed("2001"));
    }

    /**
     * My-info's online switch takes the user offline; on his own page (My-info's 用户主页) the
     * signature he edits and saves shows as typed.
     */
    @Test
    public void myInfoGoesOfflineAndASignatureSavedOnOnesOwnPageShowsAsTyped() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        View myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class).getView();
        // The user starts online after login, so the switch below goes one way, to offline.
        assertTrue(RoomManager.getUserInfoMgr().isOnline());
        myInfo.findViewById(R.id.iv_online_type).performClick();
        // Going offline is polled for, since the change comes after the tap returns.
        Hall.until(() -> !RoomManager.getUserInfoMgr().isOnline());

        // This entry opens the logged-in user's own page, the same KWQTAnchorInfoFragment used for
        // others.
        myInfo.findViewById(R.id.qt_hall_my_page_lin).performClick();
        View page = Hall.top(KWQTAnchorInfoFragment.class).getView();
        Hall.until(() -> "Lin".equals(text(page, R.id.qt_personal_page_user_name)));
        // Tapping the signature on one's own page opens the description editor.
        page.findViewById(R.id.qt_personal_page_explain_text).performClick();
        View editor = Hall.top(KWQTEditDescriptionFragment.class).getView();
        ((TextView) editor.findViewById(R.id.qt_personal_edit_explain_text)).setText("今天也要好好唱歌");
        editor.findViewById(R.id.qt_personal_edit_save).performClick();
        // After saving, the editor's text shows on the user page exactly as typed.
        Hall.until(() -> "今天也要好好唱歌".equals(text(page, R.id.qt_personal_page_explain_text)));
    }
}
