/*
 * Binds a non-full-screen page to the live room and to the main screen. From attach to detach, it
 * listens on the live observer channel and closes itself by tag when the room is left. Between
 * view creation and view destruction, it reports itself as the open sub page.
 */
package cn.zenrevik.show.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.callback2.SingerFightAdapter;
import cn.zenrevik.show.mod.mission.MainNotifier;

public abstract class NoneFullScreenBaseFragment extends BaseFragment {

    /**
     * Sent with the shown notice in onViewCreated, so subclasses set it before then; the hidden
     * notice always sends 0.
     */
    protected int screenId;

    private SingerFightAdapter observer = new SingerFightAdapter() {
        @Override
        public void onRoomLeft() {
            FragmentControl.getInstance().closeFragment(NoneFullScreenBaseFragment.this.getTag());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ObserverManager.attach(ObserverType.OBSERVER_QTLIVE, observer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QTLIVE, observer);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        MainNotifier.notifySubPageChanged(true, screenId, this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        MainNotifier.notifySubPageChanged(false, 0, this.getClass().getName());
        super.onDestroyView();
    }

}
