/*
 * Draws graffiti gifts, whose points the sender placed on an area of known width and height, by
 * scaling them to this screen and passing them to GraffitiDisplayView. handle draws at once when
 * the view is idle and otherwise queues the command. Each display-end callback polls the queue,
 * skips commands without usable graffiti info, and draws the first drawable one.
 * removeOtherUsersGifts trims the queue to the current user's gifts. onInit must run before
 * handle: while graffitiView is null, handle accepts commands without drawing or queuing them.
 */
package cn.zenrevik.show.ui.controller.gift;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.base.bean.GraffitiInfo;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.view.graffiti.GraffitiDisplayView;
import cn.zenrevik.show.ui.view.graffiti.GraffitiPoint;

import java.util.Iterator;
import java.util.LinkedList;

public class GraffitiGiftController extends BaseController implements GiftDisplayHandler {

    private GraffitiDisplayView graffitiView;
    /**
     * Queued in arrival order and may hold undrawable commands. These are filtered out only when
     * polled.
     */
    LinkedList<GiftDisplayCmd> pendingGifts = new LinkedList<>();

    public GraffitiGiftController(View baseView, ControllerHost host) {
        super(baseView, host);
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onInit() {
        // view must be non-null here.
        graffitiView = (GraffitiDisplayView) view.findViewById(R.id.graffiti_display);
        // Registered once here. The callback is the only place that takes commands off the queue.
        graffitiView.setOnDisplayEndListener(new GraffitiDisplayView.OnDisplayEndListener() {

            @Override
            public void onDisplayEnd() {
                // Each display end starts the next drawable waiting gift. The next end event
                // continues the chain.
                GiftDisplayCmd cmd = pendingGifts.poll();
                // Example: with queue [A without info, B valid], A is polled and fails canDraw,
                // then B is polled and drawn. If the last polled command is undrawable,
                // drawGraffiti returns early on it.
                while (!canDraw(cmd) && !pendingGifts.isEmpty()) {
                    cmd = pendingGifts.poll();
                }
                if (cmd != null) {
                    drawGraffiti(cmd);
                }
            }
        });
    }

    @Override
    public boolean handle(GiftDisplayCmd cmd) {
        if (graffitiView != null) {
            if (graffitiView.isDisplaying()) {
                // handle returns true whether it queues, draws or does nothing.
                pendingGifts.add(cmd);
                return true;
            } else {
                drawGraffiti(cmd);
            }
        }
        return true;
    }

    @Override
    public void removeOtherUsersGifts() {
        Iterator<GiftDisplayCmd> it = pendingGifts.iterator();
        while (it.hasNext()) {
            GiftDisplayCmd cmd = it.next();
            String userid = RoomManager.getUserInfoMgr().getCurrentUserId();
            if (!userid.equals(cmd.srcUserInfo().getId())) {
                it.remove();
            }
        }
    }

    /**
     * Mirrors drawGraffiti's guard. Both area sizes are divisors in the scaling, so zero is
     * excluded.
     */
    private boolean canDraw(GiftDisplayCmd cmd) {
        GraffitiInfo info = cmd == null ? null : cmd.getGraffitiInfo();
        return info != null && info.getAreaWidth() != 0 && info.getAreaHeight() != 0;
    }

    private void drawGraffiti(GiftDisplayCmd cmd) {
        if (cmd == null) {
            return;
        }

        GraffitiInfo info = cmd.getGraffitiInfo();
        if (info == null || info.getAreaWidth() == 0 || info.getAreaHeight() == 0) {
            return;
        }

        LinkedList<GraffitiPoint> points = new LinkedList<>();

        int screenWidth = ScreenUtils.getScreenWidth();
        // The height the area would need if stretched to full screen width. Example: area 300×600
        // on a 1080-wide screen gives 2160.
        int newHeight = info.getAreaHeight() * screenWidth / info.getAreaWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) graffitiView
                .getLayoutParams();

        int parentViewHeight = ((ViewGroup) graffitiView.getParent()).getHeight();
        if (newHeight > parentViewHeight) {
            //横向居中
            params.width = info.getAreaWidth() * parentViewHeight / info.getAreaHeight();
            params.leftMargin = (ScreenUtils.getScreenWidth() - params.width) / 2;
        } else {
            params.leftMargin = 0;
            params.width = ScreenUtils.getScreenWidth();
        }
        params.height = parentViewHeight;

        // Point list i is drawn with gift id i, so giftIds needs at least as many entries as there
        // are point lists.
        for (int i = 0; i < info.getPoints().size(); i++) {
            String giftUrl = LiveUrls.buildGiftImageUrl(info.getGiftIds().get(i));

            LinkedList<Point> dots = info.getPoints().get(i);
            for (Point point : dots) {
                // x and y use the same factor, width/areaWidth, which keeps the aspect ratio.
                // Example: 900/300 maps (100,50) to (300,150). Multiplying before dividing limits
                // integer truncation to the final step.
                GraffitiPoint graffitiPoint = new GraffitiPoint(point.x * params.width / info.getAreaWidth(),
                        point.y * params.width / info.getAreaWidth(), giftUrl);
                points.add(graffitiPoint);
            }
        }

        graffitiView.display(points);
    }
}
