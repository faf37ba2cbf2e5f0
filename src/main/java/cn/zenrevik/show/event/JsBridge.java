package cn.zenrevik.show.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Attaches observers to ObserverManager for the lifetime of an ObserverHub (a fragment, a web
 * host). The bridge registers itself as the hub's listener: when the hub releases
 * (ObserverHub.release calls Listener.onRegistered), every observer bound through that hub is
 * detached; when the hub dispatches one observer (ObserverHub.dispatch calls Listener.onEvent),
 * only that observer is detached.
 */
public final class JsBridge {

    private static final Map<ObserverHub, List<Binding>> bindings = new HashMap<>();

    private static final ObserverHub.Listener hubListener = new ObserverHub.Listener() {
        @Override
        public void onRegistered(ObserverHub observerHub) {
            releaseAll(observerHub);
        }

        @Override
        public void onEvent(ObserverHub observerHub, ObserverType observerType, EventObserver event) {
            release(observerHub, observerType, event);
        }
    };

    private JsBridge() {
    }

    /**
     * Attaches observer under type and keeps it until the hub releases it. With a null hub the
     * observer stays attached until it is detached from ObserverManager directly.
     */
    public static void register(ObserverType type, EventObserver observer, ObserverHub hub) {
        ObserverManager.attach(type, observer);
        if (hub == null) {
            return;
        }
        synchronized (bindings) {
            List<Binding> list = bindings.get(hub);
            if (list == null) {
                list = new ArrayList<>();
                bindings.put(hub, list);
            }
            list.add(new Binding(type, observer));
        }
        hub.register(hubListener);
    }

    private static void releaseAll(ObserverHub hub) {
        List<Binding> list;
        synchronized (bindings) {
            list = bindings.remove(hub);
        }
        if (list != null) {
            for (Binding binding : list) {
                ObserverManager.detach(binding.type, binding.observer);
            }
        }
        hub.unregister(hubListener);
    }

    private static void release(ObserverHub hub, ObserverType type, EventObserver observer) {
        ObserverManager.detach(type, observer);
        synchronized (bindings) {
            List<Binding> list = bindings.get(hub);
            if (list == null) {
                return;
            }
            Iterator<Binding> iterator = list.iterator();
            while (iterator.hasNext()) {
                Binding binding = iterator.next();
                if (binding.type == type && binding.observer == observer) {
                    iterator.remove();
                }
            }
            if (list.isEmpty()) {
                bindings.remove(hub);
            }
        }
    }

    private static final class Binding {
        final ObserverType type;
        final EventObserver observer;

        Binding(ObserverType type, EventObserver observer) {
            this.type = type;
            this.observer = observer;
        }
    }
}
