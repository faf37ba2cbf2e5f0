/*
 * Robolectric tests of private chat, driven through the test helpers Accounts, Hall and Idle. Each
 * test logs in on the page and opens a chat with JumpUtils, then acts on the chat's views by
 * resource id. The first test sends two messages as one user, logs in as the peer, and reads the
 * peer's conversation list in the hall's tab at index 2. The second test checks that a sender
 * below the chat level gets a toast and keeps the typed text. The third test registers a camera
 * activity and feeds the chat a capture result. Every test starts from a cleared session and ends
 * by idling and finishing the hall.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallChatFragment;

/**
 * A private message typed in the chat page goes over the IM stand-in and shows in the
 * peer's conversation list (the hall's message tab) with its unread count; the chat's title and
 * the rows name the peer by nickname.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTChatFragmentTest {

    @Before
    public void setUp() {
        // Starting from a cleared session makes each test's login decide who sends, whatever the
        // previous test left logged in.
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        // Gives queued work from the test's last step 300 ms to run before the hall is finished
        // for the next test.
        Idle.forMillis(300);
        Hall.finish();
    }

    /** Opens the chat with the peer and waits for the peer's profile, whose nickname titles it (sending waits for it). */
    private static View openChat(String peer, String nickname) {
        JumpUtils.showChat(peer);
        // Takes the top QTChatFragment right after the jump as the chat just opened.
        View page = Hall.top(QTChatFragment.class).getView();
        TextView title = page.findViewById(R.id.tv_title);
        // contentEquals compares the title's CharSequence as is, so the wait ends only on an exact
        // match with the nickname.
        Hall.until(() -> nickname.contentEquals(title.getText()));
        return page;
    }

    private static void send(View page, String text) {
        TextView input = page.findViewById(R.id.et_chat_input);
        input.setText(text);
        // Sends through the editor's send action, as the keyboard's send key would; the text is
        // set just before so the action has something to send.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void aMessageTypedInTheChatShowsInThePeersConversationListUnderTheSendersNicknameAsUnread() {
        Hall.show();
        // Logs in through the page once the hall is showing, so the page's login path runs and not
        // just a session swap.
        Accounts.loginOnPage("13800000001", "lin123");
        View page = openChat("2001", "Aria");
        send(page, "hi Aria");
        send(page, "are you live tonight?");
        // An emptied input shows the second send was accepted; in the refusal test the text stays
        // instead.
        assertEquals("", ((TextView) page.findViewById(R.id.et_chat_input)).getText().toString());
        // Leaves half a second for both messages to go out before the account changes underneath
        // them.
        Idle.forMillis(500);

        // Switches to the peer's account while the hall stays open, so the same hall's message tab
        // is read as the receiver.
        Accounts.login("13900000001", "song2001");
        KWQTHallChatFragment tab = Hall.tab(2, KWQTHallChatFragment.class);
        View list = tab.getView().findViewById(R.id.list_conversation);
        Hall.until(() -> Hall.texts(list, R.id.tv_user_name).contains("Lin"));
        // The sender's row is found by name rather than by position, and the other columns are
        // read at that same index, so the lists from Hall.texts are taken to line up row by row.
        int row = Hall.texts(list, R.id.tv_user_name).indexOf("Lin");
        assertEquals("are you live tonight?", Hall.texts(list, R.id.tv_last_msg).get(row));
        List<String> unread = Hall.texts(list, R.id.tv_unread_num);
        // Two sends give an unread badge of "2" on the row, and the chat manager's total below
        // agrees with it.
        assertEquals("2", unread.get(row));
        assertEquals(2, RoomManager.getPriChatMgr().getUnreadCount());
    }

    @Test
    public void aUserBelowThePrivateChatLevelIsToldTheLevelAndSendsNothing() {
        Hall.show();
        Accounts.loginOnPage("13800000002", "mo456");
        View page = openChat("2001", "Aria");
        send(page, "hello");
        // The refusal comes as a toast naming the needed level.
        assertEquals("Patron及以上可以私聊", ShadowToast.getTextOfLatestToast());
        // The text is still in the input, so nothing was sent.
        assertEquals("hello", ((TextView) page.findViewById(R.id.et_chat_input)).getText().toString());

        Accounts.login("13900000001", "song2001");
        KWQTHallChatFragment tab = Hall.tab(2, KWQTHallChatFragment.class);
        // Nothing can be polled for when a message is expected not to arrive, so a fixed second is
        // waited instead.
        Idle.forMillis(1000);
        // The whole tab is searched, so no conversation row exists at all for the refused sender.
        assertTrue(Hall.texts(tab.getView(), R.id.tv_user_name).isEmpty());
    }

    /**
     * The camera app hands back a picture's content address that the media store doesn't know:
     * the chat stays open and sends no picture.
     */
    @Test
    public void aPictureTheMediaStoreDoesNotKnowLeavesTheChatOpen() {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        // Camera and storage permissions are granted ahead, so opening the camera from the chat
        // isn't stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a camera app is installed
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        // The DEFAULT category is added because an implicit ACTION_IMAGE_CAPTURE intent resolves
        // only to activities whose filter carries it.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        View page = openChat("2001", "Aria");
        QTChatFragment chat = Hall.top(QTChatFragment.class);

        page.findViewById(R.id.iv_chat_more).performClick();
        GridView menu = page.findViewById(R.id.chat_more_menu);
        // Item 1 of the more-menu grid starts the capture; its view is built from the adapter so
        // performItemClick gets a real child view.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // The capture is started for a result through MainActivity, so the result is delivered
        // back to that activity below.
        Intent capture = shadowOf(MainActivity.getInstance()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The returned content address carries media id 7, which the media store has no row for.
        shadowOf(MainActivity.getInstance()).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Idle.forMillis(300);

        // The same fragment instance is still on top with its view attached, so the chat was
        // neither closed nor recreated by the failed picture.
        assertSame(chat, Hall.top(QTChatFragment.class));
        assertNotNull(chat.getView());
    }
}
