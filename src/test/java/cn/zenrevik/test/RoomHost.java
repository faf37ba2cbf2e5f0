package cn.zenrevik.test;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the room services need around them in a test: the SDK host activity (FragmentControl's
 * containers), a signed-in or anonymous viewer, and a room entered through the hub. Observers
 * attached through it are detached by {@link #close()}.
 */
public final class RoomHost implements AutoCloseable {
    private final List<Object[]> attached = new ArrayList<>();

    /** Starts the SDK host activity (sets the current activity and FragmentControl's manager). */
    public static RoomHost start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return new RoomHost();
    }

    /** Signs in with the account and password of the backend stand-in's seed and waits for it. */
    public RoomHost login(String account, String password) {
        RoomManager.getUserInfoMgr().login(account, password);
        assertTrue("login " + account, Idle.until(() -> RoomManager.getUserInfoMgr().isLogin()
                && account.equals(RoomManager.getUserInfoMgr().getLoginInfo().getName()), 8000));
        return this;
    }

    /** An anonymous viewer, as after the start of the app without a saved login. */
    public RoomHost anonymous() {
        RoomManager.getUserInfoMgr().anonyLogin();
        return this;
    }

    /** Enters the singer's room through the hub and waits until it is the current room. */
    public RoomInfo enter(String singerUid) {
        RoomManager.getSwitcher().switchSinger(singerUid, null);
        assertTrue("enter room " + singerUid, Idle.until(() -> {
            RoomInfo room = RoomManager.getRoomMgr().getCurrentRoomInfo();
            return room != null && singerUid.equals(String.valueOf(room.getOwnerInfo().getId()));
        }, 8000));
        return RoomManager.getRoomMgr().getCurrentRoomInfo();
    }

    /** Attaches an observer to the bus until {@link #close()}. */
    public <T extends EventObserver> T attach(ObserverType type, T observer) {
        ObserverManager.attach(type, observer);
        attached.add(new Object[] {type, observer});
        return observer;
    }

    /** Detaches the observers and leaves the room. */
    @Override
    public void close() {
        for (Object[] a : attached) {
            ObserverManager.detach((ObserverType) a[0], (EventObserver) a[1]);
        }
        if (RoomManager.getRoomMgr().getCurrentRoomInfo() != null) {
            RoomManager.getRoomMgr().exitRoom();
        }
        Idle.forMillis(50);
    }
}
