/*
 * Shows ordinary gift messages in two on-screen slots and turns repeats into combo counts. handle
 * checks the command against the room's gift manager, registers the two GiftShowView slots
 * (addSlot ignores a slot it already holds), then enqueueGift does one of three things: it raises
 * the count on a slot showing an equal command, binds the command to a free slot, or parks it in
 * pendingGifts. When a slot reports itself free, the listener from addSlot hands it the oldest
 * pending command. onInit must run first, because handle returns false while either view is null.
 */
package cn.zenrevik.show.ui.controller.gift;

import android.view.View;
import android.widget.RelativeLayout;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftDisplayCmd;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.controller.BaseController;
import cn.zenrevik.show.ui.controller.ControllerHost;
import cn.zenrevik.show.ui.controller.gift.view.GiftShowView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContinuousGiftController extends BaseController implements GiftDisplayHandler {

    /**
     * Order matters here. enqueueGift scans from the front and moves the slot it just used to
     * index 0.
     */
    private List<GiftSlot> slots = new ArrayList<>(2);
    /**
     * Entries are in arrival order. An equal command arriving later is merged into the existing
     * entry by raising its group count, not added again.
     */
    private List<GiftDisplayCmd> pendingGifts = new ArrayList<>();//未显示的

    //用来合并短时间内同一送礼人的相同礼物
    private ArrayList<GiftComboInfo> recentGifts = new ArrayList<>();

    /**
     * Set in onInit and left null when the base view is null. setBottomMargin then does nothing.
     */
    private View bulletView;
    private GiftShowView secondView;
    private GiftShowView firstView;

    public ContinuousGiftController(View baseView, ControllerHost host) {
        super(baseView, host);
    }

    @Override
    protected void onRelease() {
        // The listener is detached before release so the pending queue is no longer fed into a
        // released slot.
        for (GiftSlot slot : slots) {
            slot.setOnSlotFreeListener(null);
            slot.release();
        }
        slots.clear();
        pendingGifts.clear();
    }

    @Override
    protected void onInit() {
        // Leaving the views null here makes every later handle call return false.
        if (view == null) {
            AppLogger.debug("ContinuouslyGiftShowController", "init() called mBaseView = null");
            return;
        }

        bulletView = view.findViewById(R.id.layout_gift_bullet);

        secondView = new GiftShowView(view.findViewById(R.id.layout_second_gift));
        firstView = new GiftShowView(view.findViewById(R.id.layout_first_gift));
    }

    public void setBottomMargin(int value) {
        if (bulletView != null) {
            // The cast requires the parent to be a RelativeLayout. The margins are changed in
            // place, and only the bottom one is replaced.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bulletView
                    .getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, value);
        }
    }

    /**
     * 3秒内再次收到同一送礼人的相同礼物时合并数量并返回true
     */
    public boolean mergeRecentGift(GiftDisplayCmd cmd) {
        GiftComboInfo info = new GiftComboInfo(cmd);
        if (recentGifts.contains(info)) {
            GiftComboInfo prevInfo = recentGifts.get(recentGifts.indexOf(info));
            // GiftComboInfo equality means same gift and same sender id. Example: counts 1 at t=0
            // and 1 at t=2000 give a gap below 3000, so the entry becomes count 2 at t=2000 and
            // the method returns true. Because the time moves forward on each merge, the 3-second
            // window slides.
            if (info.timeMillis - prevInfo.timeMillis < 3000L) {
                prevInfo.timeMillis = info.timeMillis;
                prevInfo.count += info.count;
                return true;
            }
            // An expired entry is replaced, so its count restarts from this command's count.
            recentGifts.remove(prevInfo);
            recentGifts.add(info);
            return false;
        }
        recentGifts.add(info);
        return false;
    }

    @Override
    public boolean handle(GiftDisplayCmd cmd) {
        if (cmd == null) {
            return false;
        }
        if (cmd.gift() == null) {
            return false;
        }

        // An empty id is rejected before Integer.parseInt. A non-numeric id still makes parseInt
        // throw.
        if (!StringUtils.isNotEmpty(cmd.gift().getId())) {
            return false;
        }
        if (RoomManager.getGiftMgr().getGiftById(Integer.parseInt(cmd.gift().getId())) == null) {
            return false;
        }

        //注意，必须使用这两个参数，否则 不触发addSlot 和 enqueueGift
        if (firstView == null || secondView == null) {
            return false;
        }

        // These calls run on every command, but each view is added and given a listener only once.
        addSlot(firstView);
        addSlot(secondView);
        enqueueGift(cmd);

        return true;
    }

    /**
     * 添加用来播放礼物的slot
     */
    public synchronized void addSlot(GiftSlot slot) {
        if (slot != null && !slots.contains(slot)) {
            slots.add(slot);
            slot.setOnSlotFreeListener(new GiftSlot.OnSlotFreeListener() {

                @Override
                public void onSlotFree(GiftSlot slot) {
                    // The head of the queue is taken and played. With nothing waiting, currentCmd
                    // is cleared so enqueueGift treats the slot as free.
                    if (pendingGifts.size() > 0) {
                        GiftDisplayCmd cmd = pendingGifts.get(0);
                        pendingGifts.remove(cmd);
                        slot.bindCmd(cmd);
                    } else {
                        slot.currentCmd = null;
                    }
                }
            });
        }
    }

    private synchronized void enqueueGift(GiftDisplayCmd cmd) {
        if (cmd == null) {
            return;
        }
        // The first slot in list order that is either free or showing an equal command wins. A
        // free slot ahead of a matching one therefore takes the gift as a new display.
        for (GiftSlot slot : slots) {
            //先看是否有连击的在显示
            GiftDisplayCmd prevCmd = slot.getCmd();
            if (prevCmd != null) {
                if (prevCmd.equals(cmd)) {
                    prevCmd.setGroupCount(prevCmd.getGroupCount() + 1);
                    slot.refresh();
                    //放在最前面
                    slots.remove(slot);
                    slots.add(0, slot);
                    return;
                }
            } else {//如果有空闲的slot，那么就显示他
                // A fresh display starts its combo count at 1.
                cmd.setGroupCount(1);
                slot.bindCmd(cmd);
                //把 空闲的 slot 调到第一个
                slots.remove(slot);
                slots.add(0, slot);
                return;
            }
        }

        // Reached only when every slot is busy with a different gift.
        if (pendingGifts.contains(cmd)) {//如果未显示的有这个，直接叠加
            int index = pendingGifts.indexOf(cmd);
            GiftDisplayCmd prevCmd = pendingGifts.get(index);
            prevCmd.setGroupCount(prevCmd.getGroupCount() + 1);
        } else {
            cmd.setGroupCount(1);
            pendingGifts.add(cmd);
        }
    }

    @Override
    public void removeOtherUsersGifts() {
        // Keeps only pending commands sent by the current user. Gifts already bound to slots are
        // untouched.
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
     * Only compared through ArrayList contains and indexOf, which rely on this equals.
     */
    private static class GiftComboInfo {
        GiftDisplayCmd gift;
        long timeMillis;
        int count;

        public GiftComboInfo(GiftDisplayCmd cmd) {
            this.gift = cmd;
            this.timeMillis = System.currentTimeMillis();
            this.count = cmd.gift().getCount();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof GiftComboInfo)) return false;

            GiftComboInfo that = (GiftComboInfo) o;
            GiftDisplayCmd thatGgift = that.gift;
            // Two entries match when their gifts are equal and their sender ids are equal strings.
            return gift.gift().equals(thatGgift.gift()) &&
                    gift.srcUserInfo().getId().equals(thatGgift.srcUserInfo().getId());
        }
    }

    /**
     * 播放礼物动画的控件
     */
    public static abstract class GiftSlot {

        /**
         * A null currentCmd marks the slot as free. The listener set by addSlot receives
         * onSlotFree to hand over the next pending command.
         */
        protected GiftDisplayCmd currentCmd;
        protected OnSlotFreeListener listener;

        public interface OnSlotFreeListener {
            void onSlotFree(GiftSlot slot);
        }

        /**
         * Called by bindCmd after currentCmd is set. refresh is called instead when only the combo
         * count changed.
         */
        protected abstract void play();

        protected abstract void refresh();

        protected abstract void release();

        /**
         * 绑定显示信息
         *
         * @param cmd 需要显示的礼物
         */
        private void bindCmd(GiftDisplayCmd cmd) {
            this.currentCmd = cmd;
            this.play();
        }

        /**
         * 获取当前正在执行的cmd
         */
        private GiftDisplayCmd getCmd() {
            return currentCmd;
        }

        private void setOnSlotFreeListener(OnSlotFreeListener listener) {
            this.listener = listener;
        }

    }
}
