/*
 * Plays large gift animations through a GLGiftView inflated from a ViewStub the first time handle
 * runs. A command plays only when all of these hold: the top fragment is a live play, live record
 * or non-full-screen fragment; no visible game fragment covers it; the gift has an id; and its
 * count is at least 99. Any running animation is cleared first, and the count is rounded down to a
 * tier passed to playUrl. The remaining public methods forward pause, clear, visibility and status
 * queries to the view, doing nothing before it is inflated.
 */
package cn.zenrevik.show.ui.controller.gift;

import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.controller.gift.view.glgift.GLGiftView;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;

public class GLGiftController extends BaseController implements GiftDisplayHandler {

    public GLGiftController(View baseView, ControllerHost host) {
        super(baseView, host);
    }

    /**
     * Null until the first handle call inflates the stub.
     */
    private GLGiftView glGiftView;

    @Override
    public boolean handle(GiftDisplayCmd cmd) {
        if (glGiftView == null) {
            // Inflating replaces the stub in the layout, so its id is found only once. Keeping the
            // result here lets later calls skip the lookup.
            glGiftView = (GLGiftView) ((ViewStub) view.findViewById(R.id.glgift_viewstub)).inflate();
        }
        if (glGiftView == null) {
            return false;
        }

        Fragment fragment = FragmentControl.getInstance().getGameOverlay().getGameFragment();
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();

        // Example: a QTLivePlayFragment on top with no game fragment gives true. The same fragment
        // with a shown game fragment gives false. LiveRecordFragment is matched by class simple
        // name.
        boolean flag = ((topFragment instanceof QTLivePlayFragment)
                || topFragment.getClass().getSimpleName().equals("LiveRecordFragment")
                || topFragment instanceof NoneFullScreenBaseFragment)
                && (null == fragment || fragment.isHidden());

        if ((flag)) {
            // The view is made visible before the count check, so even a gift below 99 reveals it.
            glGiftView.setVisibility(View.VISIBLE);

            if (cmd != null && cmd.gift() != null && StringUtils.isNotEmpty(cmd.gift().getId())) {
                if (cmd.gift().getCount() < 99) {
                    return false;
                }

                // A new qualifying gift replaces the running animation instead of waiting for it.
                if (isBusy()) {
                    clearGifts();
                }

                final int num = cmd.gift().getCount();
                int level = roundToTier(num);

                glGiftView.playUrl(cmd.gift().getId(), level);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private void renderFrame() {
        if (glGiftView != null) {
            glGiftView.requestRender();
        }
    }

    @Override
    protected void onInit() {

    }

    /**
     * Rounds down to the nearest tier. Examples: 99→99, 600→520, 1000→999, 5000→1314, 20000→9999.
     * Values below 99 come back unchanged, though handle never passes them.
     */
    private int roundToTier(int value) {
        int[] tiers = new int[]{99, 520, 999, 1314, 9999};
        if (value < tiers[0]) {
            return value;
        }
        if (value >= tiers[tiers.length - 1]) {
            return tiers[tiers.length - 1];
        }
        for (int i = 0; i < tiers.length - 1; i++) {
            if (value >= tiers[i] && value < tiers[i + 1]) {
                return tiers[i];
            }
        }
        return value;
    }

    public void pause() {
        if (glGiftView != null) {
            glGiftView.pause();
        }
    }

    @Override
    protected void onRelease() {
        if (glGiftView != null) {
            glGiftView.clear();
        }
    }


    @Override
    public void removeOtherUsersGifts() {
    }

    public void clearGifts() {
        if (glGiftView != null) {
            glGiftView.clear();
        }
    }

    public void hide() {
        if (glGiftView != null) {
            glGiftView.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (glGiftView != null) {
            glGiftView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0 until the view has been inflated.
     */
    public int getGiftCount() {
        if (glGiftView != null) {
            return glGiftView.getGiftsLength();
        }
        return 0;
    }

    public boolean isBusy() {
        if (glGiftView != null) {
            return glGiftView.isPlaying();
        }
        return false;
    }

}
