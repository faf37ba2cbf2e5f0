/*
 * Seeds the effects cache with two minimal effect files and builds a bare layout that holds only
 * an SVGA view. A gift controller over that layout then gets another user's gift, then
 * removeOtherUsersGifts, then the logged-in user's own gift. The test passes once the view's
 * tag_first tag is cleared.
 */
package cn.zenrevik.show.ui.controller.gift;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.widget.RelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Hall;
import cn.zenrevik.test.Idle;

import com.opensource.svgaplayer.SVGAImageView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GiftSvgaControllerTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /** A gift effect of gid at version 1, as an earlier download left it in the effects' cache. */
    private static void cacheEffect(String gid) throws Exception {
        // The file is named gid plus "_v_1.svga" and goes in the directory FileUtils gives for 38.
        // It is a zip holding only a movie.spec entry with a 750 by 1334 view box.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(FileUtils.getDirPath(38) + gid + "_v_1.svga"))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":750,\"height\":1334}}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static GiftDisplayCmd gift(String gid, String fromUid) throws Exception {
        GiftDisplayCmd cmd = new GiftDisplayCmd();
        // Only the gift id and the sender change between calls. The receiver 2001 and showtype 1
        // are fixed.
        cmd.decode(new JSONObject().put("gid", gid).put("fid", fromUid).put("tid", "2001").put("showtype", 1));
        return cmd;
    }

    /**
     * Another user's gift hidden while its effect still loads: the user's own gift queued behind it
     * plays, and the view is free again after it.
     */
    @Test
    public void anOwnGiftQueuedBehindAHiddenGiftStillLoadingPlays() throws Exception {
        Hall.show();
        // login returns the user's id, which becomes the sender of the second gift so it counts as
        // the user's own.
        String uid = Accounts.login("13800000001", "lin123");
        cacheEffect("901");
        cacheEffect("902");
        RelativeLayout root = new RelativeLayout(RuntimeEnvironment.getApplication());
        SVGAImageView svga = new SVGAImageView(root.getContext());
        // The view gets the svga_iv_gift id before it goes into root, the layout passed to the
        // controller.
        svga.setId(R.id.svga_iv_gift);
        root.addView(svga, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        GiftSvgaController controller = new GiftSvgaController(root, null);

        controller.handle(gift("901", "1002"));
        // Called right after the first gift is handed over, before its effect can have loaded.
        controller.removeOtherUsersGifts();
        controller.handle(gift("902", uid));
        // The tag going back to null is the sign that the queue drained past both gifts.
        Idle.until("the view free again", () -> svga.getTag(R.id.tag_first) == null);
    }
}
