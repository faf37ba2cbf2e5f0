package cn.zenrevik.test;

import static org.junit.Assert.assertTrue;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.callback2.JsonResultAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * What the room services need around them in a test: the SDK host activity (FragmentControl's
 * containers), a signed-in or anonymous viewer, and a room entered through the hub. Observers
 * attached through it are detached by {@link #close()}.
 */
public final class RoomHost implements AutoCloseable {
    private static long lastJump;
    private final List<Object[]> attached = new ArrayList<>();

    /**
     * Starts the SDK host activity (sets the current activity and FragmentControl's manager) with
     * the room page classes the app registers at its first focus; the pages of an earlier test's
     * host are dropped from FragmentControl's stack first.
     */
    public static RoomHost start() {
        FragmentControl.getInstance().clearStack();
        cn.zenrevik.ui.helper.JumpUtils.init();
        return new RoomHost(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private final ActivityController<MainActivity> activity;

    private RoomHost(ActivityController<MainActivity> activity) {
        this.activity = activity;
    }

    /** Signs in with an account of the backend stand-in's seed ({@link Accounts#login}). */
    public RoomHost login(String account, String password) {
        Accounts.login(account, password);
        return this;
    }

    /**
     * An anonymous viewer: the account signed in by an earlier test (the modules live as long as
     * the test run) signs out as the settings page does, which leaves the anonymous login.
     */
    public RoomHost anonymous() {
        if (RoomManager.getUserInfoMgr().isLogin()) {
            RoomManager.getUserInfoMgr().onLogout();
        } else {
            RoomManager.getUserInfoMgr().anonyLogin();
        }
        assertTrue("signed out", Idle.until(() -> !RoomManager.getUserInfoMgr().isLogin(), 5000));
        return this;
    }

    /**
     * Enters the singer's room through the hub (as a tap on a singer does) and waits until it is
     * the current room and the room's chat has announced this viewer.
     */
    public RoomInfo enter(String singerUid) {
        List<String> entered = new ArrayList<>();
        attach(ObserverType.OBSERVER_CHAT_MGR, new JsonResultAdapter() {
            @Override
            public void onSysMsg(JSONObject msg) {
                if ("notifyenter".equals(msg.optString("cmd"))) {
                    entered.add(msg.optString("chatid"));
                }
            }
        });
        jump(singerUid);
        assertTrue("enter room " + singerUid, Idle.until(() -> {
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            return room != null && singerUid.equals(String.valueOf(room.getOwnerInfo().getId()))
                    && entered.contains(room.getChatInfo().getChatid());
        }, 8000));
        return RoomManager.getRoomMgr().getCurrentRoomInfo();
    }

    /**
     * Taps a singer: jumps to his room as the hall and the lists do. Jumps are throttled to one per
     * 800 ms, so this waits until that much time has passed since the last one.
     */
    public void jump(String singerUid) {
        Idle.forMillis(lastJump + 850 - System.currentTimeMillis());
        lastJump = System.currentTimeMillis();
        JumpUtils.jumpToRoom(singerUid, false);
    }

    /** Attaches an observer to the bus until {@link #close()}. */
    public <T extends EventObserver> T attach(ObserverType type, T observer) {
        ObserverManager.attach(type, observer);
        attached.add(new Object[] {type, observer});
        return observer;
    }

    /** Detaches the observers, leaves the room and destroys the host with its pages. */
    @Override
    public void close() {
        for (Object[] a : attached) {
            ObserverManager.detach((ObserverType) a[0], (EventObserver) a[1]);
        }
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        activity.pause().stop().destroy();
        FragmentControl.getInstance().clearStack();
        Idle.forMillis(50);
    }
}
