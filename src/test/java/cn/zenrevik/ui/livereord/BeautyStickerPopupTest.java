/*
 * Robolectric tests of the pre-live beauty popup. Each test opens it through openBeauty, which
 * reaches the pre-live screen, waits for the three stickers, taps the beauty button and takes the
 * latest popup. The tests then drive the popup's sliders, reset button and sticker grid. They
 * check the levels on RoomManager's live record manager and the values in ConfigMgr's "appconfig"
 * store.
 */
package cn.zenrevik.ui.livereord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.config.ConfigMgr;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.test.Anchor;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

/**
 * The beauty popup of the pre-live screen sets the preview's beauty levels and keeps them for
 * the next live.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BeautyStickerPopupTest {

    @After
    public void tearDown() {
        // Ends the activities the pre-live screen started, so the next test begins from a fresh
        // hall.
        Hall.finish();
    }

    private static PopupWindow openBeauty() {
        Anchor.openPreLive();
        // The stickers must be loaded before the tap, or the popup's grid could open without them.
        Await.until("the stickers", () -> RoomManager.getLiveRecordManager().getStickers().size() == 3);
        Anchor.click(R.id.btn_beauty);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails unless the last popup shown is a BeautyStickerPopup that is still showing, so a
        // different popup is not mistaken for it.
        assertTrue(popup instanceof BeautyStickerPopup && popup.isShowing());
        return popup;
    }

    private static SeekBar slider(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void levelsSetInThePopupApplyToThePreviewAndAreSavedWhenItCloses() {
        PopupWindow popup = openBeauty();
        slider(popup, R.id.beauty_smooth_percent_sb).setProgress(30);
        slider(popup, R.id.face_percent_sb).setProgress(70);
        // The nose slider sits in the "more" panel, which this tap makes visible; the next line
        // checks that before the slider is set.
        popup.getContentView().findViewById(R.id.ll_more_set).performClick();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.rl_beauty_more_set).getVisibility());
        slider(popup, R.id.more_nose_percent_sb).setProgress(40);
        assertEquals(30, RoomManager.getLiveRecordManager().getSmoothLevel());
        assertEquals(70, RoomManager.getLiveRecordManager().getFaceLevel());
        assertEquals(40, RoomManager.getLiveRecordManager().getNoseLevel());

        // Dismissing is what saves the levels, so the store is read only after this.
        popup.dismiss();
        // A default of -1 makes a missing key fail rather than match.
        assertEquals(30, ConfigMgr.getInt("appconfig", "smooth_precent", -1));
        assertEquals(70, ConfigMgr.getInt("appconfig", "shrink_face_precent", -1));
        // The nose level is saved inside a JSON string, so it is checked by substring.
        assertTrue(ConfigMgr.getString("appconfig", "key_beauty_setting", "").contains("\"IntensityNose\":40"));
        // what the next start loads (LiveRecordManager.init)
        RoomManager.getLiveRecordManager().resetBeauty();
        // Reloads from the store after resetBeauty cleared the levels, so 30 and 40 here prove
        // they came from the saved values.
        RoomManager.getLiveRecordManager().init();
        assertEquals(30, RoomManager.getLiveRecordManager().getSmoothLevel());
        assertEquals(40, RoomManager.getLiveRecordManager().getNoseLevel());
    }

    @Test
    public void resetPutsTheDefaultsBackOnlyOnceConfirmed() {
        PopupWindow popup = openBeauty();
        slider(popup, R.id.beauty_smooth_percent_sb).setProgress(30);
        popup.getContentView().findViewById(R.id.ll_main_reset).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog must leave the smooth level at 30.
        confirm.findViewById(R.id.cancel_btn).performClick();
        assertEquals(30, RoomManager.getLiveRecordManager().getSmoothLevel());

        popup.getContentView().findViewById(R.id.ll_main_reset).performClick();
        // Confirming restores the defaults: smooth 100 on both the slider and the manager, and
        // white 80.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(100, slider(popup, R.id.beauty_smooth_percent_sb).getProgress());
        assertEquals(100, RoomManager.getLiveRecordManager().getSmoothLevel());
        assertEquals(80, RoomManager.getLiveRecordManager().getWhiteLevel());
    }

    /**
     * The sticker row shows "none" and the stand-in's three stickers; one picked is downloaded,
     * put on the preview and framed in the row.
     */
    @Test
    public void aStickerPickedInThePopupIsSelected() {
        PopupWindow popup = openBeauty();
        GridView grid = popup.getContentView().findViewById(R.id.sticker_gv);
        // Gives the grid time to lay out its children before they are counted.
        Idle.forMillis(100);
        // Four cells: "none" plus the three stickers.
        assertEquals(4, grid.getChildCount());
        grid.getChildAt(3).findViewById(R.id.thum_img).performClick();
        // Picking the last cell, index 3, must make the sticker with code "3" current.
        Await.until("the sticker on the preview",
                () -> "3".equals(RoomManager.getLiveRecordManager().getCurrentSticker().stickerCode));
        Idle.forMillis(100);
        // The chosen cell is framed with a background, while another cell such as index 1 has
        // none.
        assertNotNull(grid.getChildAt(3).getBackground());
        assertNull(grid.getChildAt(1).getBackground());
    }
}
