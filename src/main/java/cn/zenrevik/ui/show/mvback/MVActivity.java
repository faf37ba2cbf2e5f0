package cn.zenrevik.ui.show.mvback;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.ui.control.FragmentController;

/**
 * Second fragment host beside the main activity, opened with JumpUtils.startMvActivity. Its
 * fragments are shown in R.id.mv_container and stacked by FragmentController, which reaches this
 * activity through getInstance(). Back is offered to the top fragment first, then pops the top
 * fragment; the activity finishes when nothing is left to pop.
 */
public class MVActivity extends FragmentActivity {
    private static MVActivity instance;

    /**
     * The live host, or null when none is open.
     */
    public static MVActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.kwqt_activity_mv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FragmentController.getInstance().dispatchKeyEvent(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean closed = FragmentController.getInstance().closeFragment(Boolean.FALSE, null);
            if (!closed || FragmentController.getInstance().getTopFragment() == null) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragments of this host go with it, so their records must not outlive it.
        FragmentController.getInstance().clearStack();
        if (instance == this) {
            instance = null;
        }
    }
}
