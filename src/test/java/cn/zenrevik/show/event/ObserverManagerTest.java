/*
 * Exercises ObserverManager's observers, which are kept per ObserverType, and its main-looper task
 * helpers under Robolectric. notifyObservers queues delivery on the main looper, so tests idle the
 * shadow main looper before asserting, while syncNotify delivers on the calling thread. Observers
 * attached through the static attach stay until detached, so each test detaches what it attached;
 * otherwise later tests would log into their own seen list through stale callbacks. The task test
 * uses idle and idleFor to move the paused main looper's clock and checks order, cancellation and
 * a blocking call made from a worker thread.
 */
package cn.zenrevik.show.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.show.callback.DismissListener;
import cn.zenrevik.show.callback.StatusCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObserverManagerTest {

    /**
     * Log filled by the observers that status builds, in delivery order; JUnit makes a new test
     * object per method, so each test starts empty.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * The logged entry is "name:visibility", so assertions can tell which observer ran and with
     * what value.
     */
    private StatusCallback status(final String name) {
        return new StatusCallback() {
            @Override
            public void onGiftStateChanged(boolean isVisible) {
                seen.add(name + ":" + isVisible);
            }
        };
    }

    /**
     * Sends the given visibility to the OBSERVER_GLGIFT channel through the asynchronous
     * notifyObservers path.
     */
    private static void notifyGlGift(final boolean visible) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(visible);
            }
        });
    }

    @Test
    public void notifyReachesAttachedObserversOnTheMainLooperUntilDetached() {
        StatusCallback a = status("a");
        StatusCallback b = status("b");
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, a);
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, b);
        // Attaching a again is a duplicate: the expected log holds one a entry per notify, so a
        // second attach must not register a twice.
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, a);
        notifyGlGift(true);
        assertTrue("delivery waits for the main looper", seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // a comes before b, following the order they were first attached.
        assertEquals(List.of("a:true", "b:true"), seen);

        // After a is detached, only b hears the false notification.
        ObserverManager.detach(ObserverType.OBSERVER_GLGIFT, a);
        notifyGlGift(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a:true", "b:true", "b:false"), seen);
        // b is detached too, so its registration does not reach other tests.
        ObserverManager.detach(ObserverType.OBSERVER_GLGIFT, b);
    }

    @Test
    public void syncNotifyRunsAtOnceAndSkipsObserversOfOtherChannels() {
        final List<String> dismissed = new ArrayList<>();
        DismissListener other = new DismissListener() {
            @Override
            public void onDismissed() {
                dismissed.add("x");
            }
        };
        StatusCallback a = status("a");
        // other listens on a different channel and must stay silent when OBSERVER_GLGIFT is
        // notified.
        ObserverManager.attach(ObserverType.OBSERVER_CHAT_ROW_SHARE, other);
        ObserverManager.attach(ObserverType.OBSERVER_GLGIFT, a);
        ObserverManager.syncNotify(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<StatusCallback>() {
            @Override
            public void call() {
                ob.onGiftStateChanged(true);
            }
        });
        // No looper was idled, so this entry shows syncNotify delivered on the test thread before
        // returning.
        assertEquals(List.of("a:true"), seen);
        assertTrue(dismissed.isEmpty());
        ObserverManager.detach(ObserverType.OBSERVER_CHAT_ROW_SHARE, other);
        ObserverManager.detach(ObserverType.OBSERVER_GLGIFT, a);
    }

    @Test
    public void tasksRunOnTheMainLooperAndCancelledOnesDoNot() throws Exception {
        ObserverManager.TaskCallback later = new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                seen.add("later");
            }
        };
        ObserverManager.TaskCallback dropped = new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                seen.add("dropped");
            }
        };
        // Both tasks are due 1000 ms ahead on the paused main looper; only dropped is cancelled
        // before the clock moves.
        ObserverManager.postDelayed(1000, later);
        ObserverManager.postDelayed(1000, dropped);
        ObserverManager.asyncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                seen.add("async:" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        ObserverManager.cancelTask(dropped);
        // idle runs only what is due now: the asyncRun task, which reports running on the main
        // looper, while both delayed tasks still wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("async:true"), seen);
        // Moving the clock one second makes later due; dropped never appears because cancelTask
        // removed it.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(List.of("async:true", "later"), seen);

        // syncRun from a worker waits until the main thread has run the task
        Thread worker = new Thread(() -> ObserverManager.syncRun(new ObserverManager.TaskCallback() {
            @Override
            public void call() {
                seen.add("sync");
            }
        }));
        worker.start();
        // syncRun blocks the worker until the main looper runs the task, and this test thread
        // drives that looper, so it must keep idling while it waits; a plain join would never
        // return.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms join timeout sends the loop back to idling until the worker has finished.
            worker.join(10);
        }
        assertEquals(List.of("async:true", "later", "sync"), seen);
    }
}
