/*
 * Tests of editing a nickname from the My-info tab's profile editor. The first test saves a new
 * name and waits for the toast and for the editor to close. It then checks that the backend's
 * getmyinfo and the tab show the new name. The second test checks that an empty name and a name
 * another user holds are refused, with the editor still open and the old name kept on the backend
 * and in the cache. backendNickname() reads getmyinfo over plain HTTP with the session cookie.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;
import cn.zenrevik.ui.main.KWQTHallMyInfoFragment;

/**
 * The profile edited from the My-info tab's "编辑资料" is saved on the backend: its
 * getmyinfo then answers the new nickname, and the tab shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KWQTAnchorEditProfileFragmentTest {

    @Before
    public void setUp() {
        Accounts.clearSession();
    }

    @After
    public void tearDown() {
        Idle.forMillis(300);
        Hall.finish();
    }

    /** The nickname the stand-in's getmyinfo answers for the logged-in user. */
    private static String backendNickname() throws Exception {
        // Asks for the user currently logged in, whose session is sent as the websid cookie below.
        String uid = RoomManager.getUserInfoMgr().getCurrentUserId();
        URLConnection c = new URL("http://" + System.getProperty("qingtian.backend") + "/user/getmyinfo?userid=" + uid).openConnection();
        c.setRequestProperty("Cookie", "websid=" + RoomManager.getUserInfoMgr().getSessionId());
        try (InputStream in = c.getInputStream()) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            // The nickname is URL-decoded as UTF-8, so a Chinese name compares equal to the typed
            // text.
            return URLDecoder.decode(data.getString("nickname"), "UTF-8");
        }
    }

    private static View openEditor(KWQTHallMyInfoFragment myInfo) {
        // The edit button on the My-info tab pushes the profile editor, taken as the top fragment.
        myInfo.getView().findViewById(R.id.hall_my_user_edit).performClick();
        return Hall.top(KWQTAnchorEditProfileFragment.class).getView();
    }

    @Test
    public void aNicknameEditedOnTheProfileIsWhatTheBackendThenReturns() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13800000001", "lin123");
        KWQTHallMyInfoFragment myInfo = Hall.tab(3, KWQTHallMyInfoFragment.class);
        TextView name = myInfo.getView().findViewById(R.id.hall_my_user_name);
        // Waits for the tab to show the seeded name before editing, so the editor opens already
        // filled.
        Hall.until(() -> "Lin".contentEquals(name.getText()));

        View page = openEditor(myInfo);
        TextView nickname = page.findViewById(R.id.qt_personal_edit_name_text);
        assertEquals("Lin", nickname.getText().toString());
        nickname.setText("林间小路");
        page.findViewById(R.id.qt_personal_edit_save).performClick();

        // The toast comes once the backend has accepted the save, so it is polled for.
        Hall.until(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The editor closes after a successful save; the backend is queried only once it has left
        // the top.
        Hall.until(() -> !(FragmentControl.getInstance().getTopFragment() instanceof KWQTAnchorEditProfileFragment));
        assertEquals("林间小路", backendNickname());
        // The tab's name refreshes on its own after the save, so it is waited for rather than read
        // at once.
        Hall.until(() -> "林间小路".contentEquals(name.getText()));
    }

    @Test
    public void aNicknameTakenByAnotherUserIsRefusedAndTheOldOneStays() throws Exception {
        Hall.show();
        Accounts.loginOnPage("13800000002", "mo456");
        View page = openEditor(Hall.tab(3, KWQTHallMyInfoFragment.class));
        TextView nickname = page.findViewById(R.id.qt_personal_edit_name_text);

        nickname.setText("");
        page.findViewById(R.id.qt_personal_edit_save).performClick();
        // The empty name is checked at once without waiting, so the toast is shown during the
        // click itself.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        nickname.setText("Aria");
        page.findViewById(R.id.qt_personal_edit_save).performClick();
        // Refusing a taken name needs the backend's answer, so this toast is polled for.
        Hall.until(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // The editor stays on top after the refusal so the user can try another name.
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof KWQTAnchorEditProfileFragment);
        assertEquals("Mo", backendNickname());
        // Both the backend and the cached login info keep the old name "Mo".
        assertEquals("Mo", RoomManager.getUserInfoMgr().getLoginInfo().getNickName());
    }
}
