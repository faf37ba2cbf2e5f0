package cn.zenrevik.show.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The app's event bus. Observers attach to an ObserverType channel; a notification hands each
 * attached observer to the callback as {@code ob} and runs {@code call()} on the main thread.
 * Tasks are run on the main thread too.
 */
public final class ObserverManager {

    private static final EnumMap<ObserverType, List<EventObserver>> observers = new EnumMap<>(ObserverType.class);

    private static Handler mainHandler;

    private ObserverManager() {
    }

    /**
     * One notification: {@code ob} is set to each observer in turn before {@code call()} runs.
     */
    public static abstract class ObserverCallback<T> {
        public T ob;

        public abstract void call();
    }

    /**
     * A piece of work run by the bus (or by a thread pool, since it is a Runnable).
     */
    public static abstract class TaskCallback implements Runnable {
        public abstract void call();

        @Override
        public void run() {
            call();
        }
    }

    private static synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void attach(ObserverType type, EventObserver observer) {
        if (type == null || observer == null) {
            return;
        }
        synchronized (observers) {
            List<EventObserver> list = observers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(type, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public static void detach(ObserverType type, EventObserver observer) {
        if (type == null || observer == null) {
            return;
        }
        synchronized (observers) {
            List<EventObserver> list = observers.get(type);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /**
     * Notifies the observers of a channel later, on the main thread.
     */
    public static <T> void notifyObservers(final ObserverType type, final ObserverCallback<T> callback) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                deliver(type, callback);
            }
        });
    }

    /**
     * Notifies the observers of a channel on the main thread and returns once they have run.
     */
    public static <T> void syncNotify(final ObserverType type, final ObserverCallback<T> callback) {
        syncRun(new TaskCallback() {
            @Override
            public void call() {
                deliver(type, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(ObserverType type, ObserverCallback<T> callback) {
        if (type == null || callback == null) {
            return;
        }
        List<EventObserver> snapshot;
        synchronized (observers) {
            List<EventObserver> list = observers.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<>(list);
        }
        Class<? extends EventObserver> handlerClass = type.getHandlerClass();
        // A callback reaches only the observers of its own type (its T), not every observer of the channel.
        Type obType = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        for (EventObserver observer : snapshot) {
            synchronized (observers) {
                List<EventObserver> list = observers.get(type);
                if (list == null || !list.contains(observer)) {
                    continue; // detached by an earlier observer of this notification
                }
            }
            if (handlerClass != null && !handlerClass.isInstance(observer) || !((Class<?>) obType).isInstance(observer)) {
                continue;
            }
            callback.ob = (T) observer;
            callback.call();
        }
        callback.ob = null;
    }

    /**
     * Runs the task later on the main thread.
     */
    public static void asyncRun(TaskCallback task) {
        if (task != null) {
            handler().post(task);
        }
    }

    /**
     * Runs the task synchronously on the main thread: at once when called there, otherwise the
     * calling thread waits for it.
     */
    public static void syncRun(final TaskCallback task) {
        if (task == null) {
            return;
        }
        if (onMainThread()) {
            task.call();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the task on the main thread after the delay (milliseconds).
     */
    public static void postDelayed(long delayMillis, TaskCallback task) {
        if (task != null) {
            handler().postDelayed(task, delayMillis);
        }
    }

    /**
     * Runs the task on the thread of the given handler; the main thread when it is null.
     */
    public static void runOnHandler(Handler target, TaskCallback task) {
        if (task != null) {
            (target == null ? handler() : target).post(task);
        }
    }

    /**
     * Drops a task that was posted and has not run yet.
     */
    public static void cancelTask(TaskCallback task) {
        if (task != null) {
            handler().removeCallbacks(task);
        }
    }
}
