/*
 * Tests the live room's "more" menu from a signed-in viewer's side. Each test grants storage
 * permissions, enters room 2001 through the Room helper and taps the more button. The first test
 * checks that the share entry closes the menu, opens the share popup and fills the card with the
 * singer and room id. The second test taps WeChat on that popup and reads the last MediaStore
 * insert the app recorded. Because Room.popup() is read after each tap, each step must close or
 * replace the previous popup before the next lookup.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.popwindow.RoomSharePopupWindow;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Room;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayMenuPopupTest {

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so each test enters the room from
        // the hall on its own.
        Hall.finish();
    }

    private static String text(View root, int id) {
        // Casts without checking, so an id that is missing or is not a TextView fails the test
        // with an exception rather than an assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The room's "more" menu, share: the room card (the singer and the room id) with the
     * share targets WeChat, Moments, QQ, QZone and Weibo, and share-to-friend.
     */
    @Test
    public void roomMenuShareOpensTheShareTargets() {
        // Granted on the shadow application before the room is entered, so permission checks later
        // in the flow pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The third argument is the room id that the card later shows as 房间号：2001.
        Room.enter("13800000001", "lin123", "2001");
        Room.view(R.id.ib_room_more).performClick();
        PopupWindow menu = Room.popup();
        assertTrue(menu instanceof PlayMenuPopup && menu.isShowing());

        menu.getContentView().findViewById(R.id.tv_share).performClick();
        // The menu must already be closed here; otherwise the next Room.popup() call could return
        // it instead of the share popup.
        assertTrue(!menu.isShowing());
        PopupWindow share = Room.popup();
        assertTrue(share instanceof RoomSharePopupWindow && share.isShowing());
        View card = share.getContentView();
        assertEquals("Aria", text(card, R.id.tv_share_name));
        assertEquals("房间号：2001", text(card, R.id.tv_share_roomId));
        // Labels are compared as an ordered list, so a swapped pair of buttons fails even if every
        // label exists.
        assertEquals(List.of("微信", "朋友圈", "QQ", "QQ空间", "微博"), List.of(text(card, R.id.btn_wechat),
                text(card, R.id.btn_timeline), text(card, R.id.btn_qq), text(card, R.id.btn_qzone), text(card, R.id.btn_weibo)));
        // Share-to-friend is only checked for visibility, since it is left out of the label list
        // above.
        for (int id : new int[] {R.id.btn_wechat, R.id.btn_timeline, R.id.btn_qq, R.id.btn_qzone, R.id.btn_weibo, R.id.btn_friend}) {
            // isShown is true only when the view and all of its ancestors are visible and
            // attached.
            assertTrue(card.findViewById(id).isShown());
        }
    }

    /** The room card shared to WeChat is saved as a JPEG picture and listed in the gallery as one. */
    @Test
    public void theRoomCardSharedAsAPictureIsListedAsAJpeg() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Room.enter("13800000001", "lin123", "2001");
        Room.view(R.id.ib_room_more).performClick();
        Room.popup().getContentView().findViewById(R.id.tv_share).performClick();
        // no other tap within the throttle's window
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        // With the stored time zeroed, the gap to the current clock exceeds the throttle window,
        // so this tap is not dropped as a repeat click.
        Room.popup().getContentView().findViewById(R.id.btn_wechat).performClick();

        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // Inserts are kept in call order, so the last one is the card saved by the WeChat tap,
        // even if earlier inserts exist.
        ContentValues picture = inserts.get(inserts.size() - 1).getContentValues();
        // The saved file is named after the room id, so room 2001 gives a path ending in 2001.jpg.
        assertTrue(picture.getAsString(MediaStore.Images.ImageColumns.DATA).endsWith("2001.jpg"));
        assertEquals("image/jpeg", picture.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
    }
}
