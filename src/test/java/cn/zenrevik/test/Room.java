package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

/**
 * For tests of the room screens: the app started as the launcher starts it (consent given, on
 * Wi-Fi, the hall showing), an account signed in, and a singer's room entered as a tap on him
 * does ({@link JumpUtils#jumpToRoom}). End the activities with {@link Hall#finish()} after each test.
 */
public final class Room {
    private Room() {
    }

    /** Signs in, enters the singer's room and returns the room page once its content shows. */
    public static QTLivePlayFragment enter(String account, String password, String singerUid) {
        Hall.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), true);
        Accounts.login(account, password);
        // jumps are throttled to one per 800 ms (an earlier test's may be that recent)
        Idle.forMillis(850);
        JumpUtils.jumpToRoom(singerUid, false);
        Idle.until("the room of " + singerUid, () -> {
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            return room != null && singerUid.equals(String.valueOf(room.getOwnerInfo().getId()))
                    && page() != null && page().getView() != null && view(R.id.ib_room_more) != null;
        });
        return page();
    }

    /** The room page, or null while none is open. */
    public static QTLivePlayFragment page() {
        return (QTLivePlayFragment) FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName());
    }

    /** The view of the room page with the id, or null. */
    public static View view(int id) {
        return page() == null || page().getView() == null ? null : page().getView().findViewById(id);
    }

    /** The popup window the app showed last, or null. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
