package cn.zenrevik.show.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.callback.SeatStateListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;

/**
 * Watches how much of the window stays visible above the soft keyboard and the navigation bar,
 * and tells the OBSERVER_NAVIGATION listeners when either appears or goes away.
 * <p>
 * The visible height is read from the root view's visible display frame on every layout. A loss
 * of more than a quarter of the height without the keyboard counts as the keyboard; a smaller
 * change counts as the navigation bar.
 */
public class ViewLayoutHelper {
    private static final String TAG = "ViewLayoutHelper";

    private volatile static ViewLayoutHelper instance;

    private View rootView;
    /**
     * Visible height while no keyboard is shown; it follows the navigation bar.
     */
    private int baseHeight;
    private int lastVisibleHeight;
    /**
     * Height last reported by onKeyboardShown, 0 while the keyboard is hidden.
     */
    private int keyboardHeight;
    private final Rect visibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkVisibleHeight();
        }
    };

    private ViewLayoutHelper() {
    }

    public static ViewLayoutHelper getInstance() {
        if (instance == null) {
            synchronized (ViewLayoutHelper.class) {
                if (instance == null) {
                    instance = new ViewLayoutHelper();
                }
            }
        }
        return instance;
    }

    /**
     * windowHeight is the visible height of the window with no keyboard shown, as given by
     * ScreenUtils.getWindowHeight. A second call moves the watch to the new root view.
     */
    public void init(View root, int windowHeight) {
        release();
        if (root == null) {
            return;
        }
        rootView = root;
        baseHeight = windowHeight;
        lastVisibleHeight = windowHeight;
        keyboardHeight = 0;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void release() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView = null;
        }
    }

    private void checkVisibleHeight() {
        if (rootView == null) {
            return;
        }
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        if (visibleHeight <= 0 || visibleHeight == lastVisibleHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        int covered = baseHeight - visibleHeight;
        if (covered > baseHeight / 4) {
            // A keyboard whose height changes while it stays open is reported as a hide of the
            // old height and a show of the new one, so every show is matched by a hide of the
            // same height.
            if (keyboardHeight != covered) {
                if (keyboardHeight > 0) {
                    notifyKeyboardHidden(keyboardHeight);
                }
                keyboardHeight = covered;
                AppLogger.debug(TAG, "keyboard shown, height " + covered);
                notifyKeyboardShown(covered);
            }
            return;
        }
        if (keyboardHeight > 0) {
            AppLogger.debug(TAG, "keyboard hidden, height " + keyboardHeight);
            notifyKeyboardHidden(keyboardHeight);
            keyboardHeight = 0;
        }
        if (visibleHeight < baseHeight) {
            notifyNavigationBarShown(baseHeight - visibleHeight);
        } else if (visibleHeight > baseHeight) {
            notifyNavigationBarHidden(visibleHeight - baseHeight);
        }
        baseHeight = visibleHeight;
    }

    private void notifyKeyboardShown(final int height) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_NAVIGATION, new ObserverManager.ObserverCallback<SeatStateListener>() {
            @Override
            public void call() {
                ob.onKeyboardShown(height);
            }
        });
    }

    private void notifyKeyboardHidden(final int height) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_NAVIGATION, new ObserverManager.ObserverCallback<SeatStateListener>() {
            @Override
            public void call() {
                ob.onKeyboardHidden(height);
            }
        });
    }

    private void notifyNavigationBarShown(final int height) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_NAVIGATION, new ObserverManager.ObserverCallback<SeatStateListener>() {
            @Override
            public void call() {
                ob.onNavigationBarShown(height);
            }
        });
    }

    private void notifyNavigationBarHidden(final int height) {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_NAVIGATION, new ObserverManager.ObserverCallback<SeatStateListener>() {
            @Override
            public void call() {
                ob.onNavigationBarHidden(height);
            }
        });
    }
}
