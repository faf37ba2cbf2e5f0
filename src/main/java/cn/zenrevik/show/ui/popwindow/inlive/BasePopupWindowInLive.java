/*
 * Base class for popups shown inside the live room, pairing every show with a notification and a
 * room observer and every dismiss with their undoing. Each of the four show overrides calls the
 * platform show first, then registers a room-leave observer and reports a sub-page as shown,
 * passing sourceType and the runtime class name. dismiss reports the sub-page hidden, closes the
 * window and detaches the observer. Dismiss listeners are collected into a set and fanned out by a
 * single wrapper installed on the platform once.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.mod.mission.MainNotifier;

import java.util.HashSet;

//所有用于直播间内的popup window，继承于该类
public class BasePopupWindowInLive extends PopupWindow {

    /**
     * Sent with the "shown" notification. dismiss reports 0 instead of this value.
     */
    protected int sourceType = 0;
    
    public BasePopupWindowInLive() {
    }

    public BasePopupWindowInLive(int width, int height) {
        super(width, height);
    }

    public BasePopupWindowInLive(Context context) {
        super(context);
    }

    public BasePopupWindowInLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindowInLive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindowInLive(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePopupWindowInLive(View contentView) {
        super(contentView);
    }

    public BasePopupWindowInLive(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindowInLive(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Registering after super.show means a failing show never attaches an observer. The null
        // guard inside keeps repeated shows from attaching twice.
        registerLiveObserver();
        MainNotifier.notifySubPageChanged(true, sourceType, getClass().getName());
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        registerLiveObserver();
        MainNotifier.notifySubPageChanged(true, sourceType, getClass().getName());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        registerLiveObserver();
        MainNotifier.notifySubPageChanged(true, sourceType, getClass().getName());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        registerLiveObserver();
        MainNotifier.notifySubPageChanged(true, sourceType, getClass().getName());
    }

    /**
     * Non-null exactly while attached. Created on the first show after construction or after a
     * dismiss.
     */
    private ChatRoomListener liveObserver;

    //PopupWindow展示后注册直播观察者，收到通知时关闭PopupWindow
    private void registerLiveObserver() {
        if (liveObserver == null) {
            // Only onRoomLeft is overridden, so leaving the room closes the popup. Every other
            // callback keeps the adapter's behaviour.
            liveObserver = new SingerFightAdapter() {
                @Override
                public void onRoomLeft() {
                    BasePopupWindowInLive.this.dismiss();
                }

            };
            
            ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, liveObserver);
        }
    }

    @Override
    public void dismiss() {
        // Runs unconditionally, so calling dismiss on an already closed popup still sends a
        // "hidden" notification.
        MainNotifier.notifySubPageChanged(false, 0, getClass().getName());
        super.dismiss();
        // Clearing the field lets the next show attach a fresh observer.
        if (liveObserver != null) {
            ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, liveObserver);
            liveObserver = null;
        }
    }

    /**
     * Same instance added twice is kept once. Iteration order is unspecified.
     */
    private HashSet<PopupWindow.OnDismissListener> dismissListeners = new HashSet<>();

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Null is ignored, so passing null does not clear listeners already registered.
        if (onDismissListener == null) {
            return;
        }
        
        dismissListeners.add(onDismissListener);

        // The wrapper is handed to the platform only once; later calls just grow the set it
        // iterates.
        if (dismissListener == null) {
            dismissListener = new OnDismissListener() {
                @Override
                public void onDismiss() {
                    for (PopupWindow.OnDismissListener listener : dismissListeners) {
                        listener.onDismiss();
                    }
                }
            };
            super.setOnDismissListener(dismissListener);
        }

    }
    private OnDismissListener dismissListener;
}
