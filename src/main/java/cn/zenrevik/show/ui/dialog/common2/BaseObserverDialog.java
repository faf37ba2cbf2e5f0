/*
 * Dialog that closes itself when the room is left and reports its own opening and closing to
 * MainNotifier. On the first show() after creation or after a dismiss, it attaches a listener for
 * OBSERVER_QTLIVE whose onRoomLeft calls dismiss(). dismiss() detaches that listener again, so
 * show and dismiss must stay paired for registrations not to pile up. Subclasses set dialogType,
 * which show() passes to MainNotifier.
 */
package cn.zenrevik.show.ui.dialog.common2;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.callback.ChatRoomListener;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.mission.MainNotifier;

/**
 * 这个是一个Dialog，收到 OBSERVER_QTLIVE 通知时会自动消失
 */
public class BaseObserverDialog extends Dialog {
    private ChatRoomListener liveObserver;
    protected int dialogType;

    public BaseObserverDialog(@NonNull Context context) {
        super(context);
    }

    public BaseObserverDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseObserverDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // A repeated show() on a visible dialog returns early, so MainNotifier is not told twice.
        if (isShowing()) return;
        super.show();
        // dismiss() nulls the listener, so the next show() after a dismiss builds and attaches a
        // new one.
        if (liveObserver == null) {
            liveObserver = new SingerFightAdapter() {
                @Override
                public void onRoomLeft() {
                    BaseObserverDialog.this.dismiss();
                }
            };
            ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, liveObserver);
        }

        MainNotifier.notifySubPageChanged(true, dialogType, this.getClass().getName());
    }

    @Override
    public void dismiss() {
        // The close notice always carries type 0, whatever dialogType was, and is sent before the
        // window goes away.
        MainNotifier.notifySubPageChanged(false, 0, this.getClass().getName());
        super.dismiss();
        // The null check lets dismiss() run safely a second time, or without any show(), because
        // there is nothing to detach then.
        if (liveObserver != null) {
            ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, liveObserver);
            liveObserver = null;
        }
    }
}
