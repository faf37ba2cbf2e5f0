/*
 * Turns the lifecycle's onResume and onPause into onFragmentShown and onFragmentHidden calls,
 * tracking when a fragment actually appears to the user. Each call picks one of three rules: the
 * fragment being the top fragment in FragmentControl, a one-time call for user-visible pages, or a
 * call every time when alwaysNotify is set. The fragment also serves as an ObserverHub holding a
 * single listener. That listener receives events through dispatch and has onRegistered called with
 * this fragment when the view is destroyed.
 */
package cn.zenrevik.show.ui.fragment;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import cn.zenrevik.show.CallbackDispatcher;
import cn.zenrevik.show.event.EventObserver;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.event.ObserverType;

/**
 * onResume and onPause are final. Subclasses react through onFragmentShown and onFragmentHidden, which these two
 * methods call in matching pairs.
 */
public class EmptyViewBaseFragment extends Fragment implements ObserverHub {
    private FragmentControl.FragmentType type = FragmentControl.FragmentType.Type_Main_Flag;

    /**
     * True while this fragment counts as the top fragment, from a resume until the next pause.
     */
    protected boolean current = false;
    protected boolean firstResume = true;
    private boolean firstPause = true;
    private boolean attached;
    private boolean userVisible;
    /**
     * When true, every resume and pause not caught by the first two rules still notifies.
     */
    public boolean alwaysNotify = false;
    private Listener listener;

    public void setType(FragmentControl.FragmentType type) {
        this.type = type;
    }

    public FragmentControl.FragmentType getType() {
        return type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallbackDispatcher.getInstance().sendMessage(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Example: the top fragment resumes with current false, so current becomes true and
        // onFragmentShown fires, and its next pause takes the current branch. A non-top fragment
        // marked user-visible notifies only on its first resume; after that, only alwaysNotify
        // makes later resumes notify.
        if (current == false && FragmentControl.getInstance().getTopFragment() == this) {
            current = true;
            onFragmentShown();
        } else if (isUserVisible() && firstResume){
            firstResume = false;
            onFragmentShown();
        } else if (alwaysNotify) {
            onFragmentShown();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (current) {
            current = false;
            onFragmentHidden();
        } else if (isUserVisible() && firstPause){
            firstPause = false;
            onFragmentHidden();
        } else if (alwaysNotify) {
            onFragmentHidden();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    @Override
    public void release() {
        if (listener != null) {
            listener.onRegistered(this);
        }
    }

    @Override
    public void dispatch(ObserverType v, EventObserver eventObserver) {
        if (listener != null) {
            listener.onEvent(this, v, eventObserver);
        }
    }

    @Override
    public void register(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void unregister(Listener listener) {
        // The argument is not compared: any call clears whichever listener is set.
        this.listener = null;
    }

    @Override
    public boolean isActive() {
        // attached is set in onAttach and cleared in onDetach; isRemoving also makes the fragment
        // inactive while it is being removed.
        return attached && !isDetached() && !isRemoving();
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Must be set before onResume for the one-time visible onFragmentShown to fire.
     */
    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event)  {
        return false;
    }
}
