/*
 * Detects the soft keyboard opening and closing by measuring the visible display frame of an
 * activity's decor view on every global layout pass. It is a single shared instance: attach must
 * run before addListener with isMain false, because attach creates the listener list and registers
 * the layout callback. A height drop of more than 200 px is reported as shown and a rise of more
 * than 200 px as hidden, each with the pixel difference. The list listeners are notified first,
 * then the one main listener. detach unregisters the callback and clears the list, but the main
 * listener stays until removeMainListener is called.
 */
package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class KeyboardHeightObserver {
    /**
     * Held weakly so the shared instance does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Frame height at the last reported change; 0 means no baseline yet, so the next layout only
     * records one.
     */
    private int lastHeight;

    /**
     * One replaceable slot, separate from the list, notified after every list listener.
     */
    private OnKeyboardListener mainListener;

    private ArrayList<OnKeyboardListener> listeners;

    private View decorView;

    private KeyboardLayoutListener layoutListener;

    private KeyboardHeightObserver() {
    }

    public static final KeyboardHeightObserver getInstance() {
        return KeyboardHeightObserver.SingletonHolder.INSTANCE;
    }

    public void attach(Activity activity) {
        // attach resets the baseline and replaces the listener list, so listeners added before a
        // re-attach are dropped.
        this.activityRef = new WeakReference(activity);
        this.lastHeight = 0;
        this.listeners = new ArrayList();
        if(this.activityRef.get() != null) {
            this.decorView = this.activityRef.get().getWindow().getDecorView();
        }

        this.layoutListener = new KeyboardHeightObserver.KeyboardLayoutListener();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    /**
     * Adding the same listener twice to the list makes it fire twice per change; the main slot
     * simply overwrites the previous one.
     */
    public void addListener(OnKeyboardListener listener, boolean isMain) {
        if(isMain) {
            this.mainListener = null;
            this.mainListener = listener;
        } else {
            this.listeners.add(listener);
        }

    }

    public void removeMainListener() {
        this.mainListener = null;
    }

    public void detach() {
        if(this.layoutListener != null) {
            // The removal method was renamed in API 16, so older devices need the deprecated name.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                if(this.decorView != null) {
                    this.decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
                }
            } else if(this.decorView != null) {
                this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            }
        }
        // The main listener is not touched here and keeps receiving events after a later attach.
        this.decorView = null;

        if(this.listeners != null) {
            this.listeners.clear();
        }

    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public void onGlobalLayout() {
            // Example: baseline 1800, keyboard opens and the frame becomes 1000, so the drop of
            // 800 reports onKeyboardShown(800) and the baseline becomes 1000. Closing back to 1800
            // reports onKeyboardHidden(800).
            Rect frame = new Rect();
            KeyboardHeightObserver.this.decorView.getWindowVisibleDisplayFrame(frame);
            int height = frame.height();
            if(KeyboardHeightObserver.this.lastHeight == 0) {
                KeyboardHeightObserver.this.lastHeight = height;
            } else {
                if(KeyboardHeightObserver.this.lastHeight == height) {
                    return;
                }

                Iterator iterator;
                OnKeyboardListener listener;
                // Changes of 200 px or less neither notify nor move the baseline. They add up
                // against the old value: 1800 then 1700 is ignored, but a later 1550 reports a 250
                // px show.
                if(KeyboardHeightObserver.this.lastHeight - height > 200) {
                    iterator = KeyboardHeightObserver.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        listener = (OnKeyboardListener)iterator.next();
                        if(listener != null) {
                            listener.onKeyboardShown(KeyboardHeightObserver.this.lastHeight - height);
                        }
                    }

                    if(KeyboardHeightObserver.this.mainListener != null) {
                        KeyboardHeightObserver.this.mainListener.onKeyboardShown(KeyboardHeightObserver.this.lastHeight - height);
                    }

                    KeyboardHeightObserver.this.lastHeight = height;
                } else if(height - KeyboardHeightObserver.this.lastHeight > 200) {
                    iterator = KeyboardHeightObserver.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        listener = (OnKeyboardListener)iterator.next();
                        if(listener != null) {
                            listener.onKeyboardHidden(height - KeyboardHeightObserver.this.lastHeight);
                        }
                    }

                    if(KeyboardHeightObserver.this.mainListener != null) {
                        KeyboardHeightObserver.this.mainListener.onKeyboardHidden(height - KeyboardHeightObserver.this.lastHeight);
                    }

                    KeyboardHeightObserver.this.lastHeight = height;
                }

            }
        }
    }

    /**
     * heightDelta is always positive: the size in pixels of the drop or rise that triggered the
     * call.
     */
    public interface OnKeyboardListener {
        void onKeyboardShown(int heightDelta);

        void onKeyboardHidden(int heightDelta);
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final KeyboardHeightObserver INSTANCE = new KeyboardHeightObserver();

        private SingletonHolder() {
        }
    }
}
