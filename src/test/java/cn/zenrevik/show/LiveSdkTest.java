/*
 * Checks that LiveSdk holds only one host listener. A second registerObserver replaces the first,
 * events posted through SdkEventDispatcher arrive in posting order, and nothing arrives after
 * unregisterObserver. Both Host instances write into one shared list, each prefixing its name, so
 * the list shows which listener got each event and in what order.
 */
package cn.zenrevik.show;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.show.mod.sdk.SdkEventDispatcher;
import cn.zenrevik.test.Idle;

/**
 * The SDK facade's host listener: LiveSdk keeps one, and SdkEventDispatcher's events reach it on
 * the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSdkTest {

    /** Records the events it gets, each prefixed with the listener's name. */
    private static final class Host implements LiveEventListener {
        final String name;
        final List<String> got;

        Host(String name, List<String> got) {
            this.name = name;
            this.got = got;
        }

        @Override
        public void onLiveStart() {
            got.add(name + ":start");
        }

        @Override
        public void onMessage(String msg) {
            got.add(name + ":message:" + msg);
        }

        @Override
        public void onLoginChanged(boolean isLogin) {
            got.add(name + ":login:" + isLogin);
        }

        @Override
        public void onLiveStop() {
            got.add(name + ":stop");
        }

        @Override
        public void onGift(String msg) {
            got.add(name + ":gift:" + msg);
        }

        @Override
        public void onWebAction(String msg) {
            got.add(name + ":web:" + msg);
        }
    }

    @Test
    public void onlyTheLastRegisteredHostListenerGetsTheSdkEvents() {
        // A copy-on-write list, since events may be added from another thread while the test
        // thread reads its size.
        List<String> got = new CopyOnWriteArrayList<>();
        LiveSdk sdk = LiveSdk.getInstance();
        sdk.registerObserver(new Host("first", got));
        sdk.registerObserver(new Host("second", got));
        try {
            SdkEventDispatcher.postStartEvent();
            // A user id is expected to arrive as login true and null as login false.
            SdkEventDispatcher.postLoginEvent("1001");
            SdkEventDispatcher.postLoginEvent(null);
            SdkEventDispatcher.postMessageEvent("{\"a\":1}");
            SdkEventDispatcher.postStopEvent();
            // After the five expected entries, a further 50 ms gives any extra delivery time to
            // show up, such as the same event also reaching the first listener, before the exact
            // comparison.
            Idle.until(() -> got.size() >= 5, 2000);
            Idle.forMillis(50);
            assertEquals(List.of("second:start", "second:login:true", "second:login:false",
                    "second:message:{\"a\":1}", "second:stop"), got);
        } finally {
            sdk.unregisterObserver();
        }
        // Once unregistered, a new start event must add nothing, so the count stays at five.
        SdkEventDispatcher.postStartEvent();
        Idle.forMillis(100);
        assertEquals(5, got.size());
    }
}
