/*
 * Shows a floating red-packet entry in a live room, keeps the room's pending packets in a list,
 * and lets a logged-in user open a popup to grab the packet at the head of that list. Packets
 * arrive from a packet-manager observer (full list loads, grab results, luck lists) and from the
 * public insertPacket and updatePacketList calls fed with pushed JSON. Each change to the list
 * goes through refreshPacketView, which sets the count badge, drops an expired head packet and
 * restarts two countdown timers. Packet times are compared in seconds against a server clock built
 * from timeDiff. Room and H5 position callbacks shift the entry down with top padding, and
 * onRelease detaches the observers and stops the timers.
 */
package cn.zenrevik.show.ui.controller;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.callback2.LiveRoomAdapter;
import cn.zenrevik.show.callback2.QTPacketAdapter;
import cn.zenrevik.show.callback2.UserAssetAdapter;
import cn.zenrevik.show.ui.popwindow.PacketPopupWindow;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own entry view; view and context are not declared here, so
 * they come from BaseController.
 */
public class RedPacketController extends BaseController implements View.OnClickListener {

    private static final String TAG = "QTPacketController";
    /**
     * Element 0 is the packet the popup, badge and timers act on; insertPacket and removePacket
     * re-sort by effecttm, but a full load keeps the server's order.
     */
    private CopyOnWriteArrayList<QTPacket> packetList = new CopyOnWriteArrayList<>();

    private View packetView;
    private TextView timeText;
    private TextView numText;
    private View relView;
    private PacketPopupWindow packetPopup;

    private CountdownTimer countdownTimer;
    private CountdownTimer expireTimer;
    private SimpleDateFormat timeFormat;
    /**
     * In seconds, so 5 * 60 = 300, which is five minutes of countdown shown tick by tick.
     */
    private static final int COUNTDOWN_THRESHOLD = 5 * 60;//开始计时的时间
    private CountdownTimer popupTimer = null;

    /**
     * Server seconds minus local seconds; for example, server 1000 and local 990 give 10, which
     * currentTime adds to the local clock.
     */
    private long timeDiff;
    /**
     * Set in pixels by initViews and doubled in the offset math when the viewer owns the room.
     */
    private int paddingBase = 0;//padding的基准，为10dp

    /**
     * Told through onEmpty when the popup reports that no packet is left; cleared in onRelease.
     */
    private PacketListener packetListener;

    /**
     * PacketPopupWindow的回调
     */
    private PacketPopupWindow.PacketListener popupListener = new PacketPopupWindow.PacketListener() {
        @Override
        public void onPacketAction(int type, QTPacket packet) {
            // Action codes from the popup: 1 grabs the given packet, 2 closes the popup, 3 closes
            // it and notifies packetListener, and 4 switches the popup to its luck-list view
            // (switchShowView type 3).
            if (type == 1) {//去抢
                // The id goes out as a string; the grab result comes back later through
                // onPacketRob.
                grabPacket(String.valueOf(packet.getId()));

            } else if (type == 2) {//dismiss
                dismissPopup();
            } else if (type == 3) {//没有红包
                dismissPopup();
                if (packetListener != null) {
                    packetListener.onEmpty();
                }
            } else if (type == 4) {//去手气列表
                notifyPopup(3, packet);
            }
        }
    };

    private QTPacketAdapter packetMgrObserver = new QTPacketAdapter() {
        @Override
        public void onPacketsLoaded(boolean isSuccess, ArrayList<QTPacket> packets, long serverTimeDiff, String errorMsg) {
            AppLogger.info(TAG, "IQTPacketMgrObserver_getPacketList --> isSuccess: " + isSuccess + " ,packetList: " + packets
                    + " ,timeDiff: " + serverTimeDiff + " ,errorMsg: " + errorMsg);
            if (isSuccess) {
                // The clock offset is taken from every successful load, even one that returns no
                // packets.
                timeDiff = serverTimeDiff;
                if (packets != null && packets.size() > 0) {//有数据
                    if (packetList != null) {
                        // The whole list is replaced by the server's list, so local inserts made
                        // before the load are dropped.
                        packetList.clear();
                        packetList.addAll(packets);
                        refreshPacketView();
                    }
                } else {//没有数据
                    setViewVisible(false);
                }
            } else {
                // A failed load hides the entry, as an empty one does; the list itself is left as
                // it was.
                setViewVisible(false);
            }
        }

        @Override
        public void onPacketRob(boolean isSuccess, int status, QTPacket packet, String errorMsg) {
            AppLogger.info(TAG, "IQTPacketMgrObserver_getPacketRob --> isSuccess: " + isSuccess + " ,status: " + status + " ,packet: " + packet
                    + " ,errorMsg: " + errorMsg);
            // For status 12002 the popup gets a new placeholder packet flagged slow instead of the
            // returned one; the returned packet, if any, is still removed locally.
            if (status == 12002) {//红包太受欢迎，手慢了
                QTPacket slowPacket = new QTPacket();
                slowPacket.setSlow(true);
                notifyPopup(2, slowPacket);
                if (packet != null) {
                    removePacket(packet.getId());
                    refreshPacketView();
                }

            } else {
                // Any other status without success changes nothing, so the popup stays on its
                // current view.
                if (isSuccess) {
                    if (packet != null) {
                        // The slow flag is cleared so the popup's result view (type 2) shows the
                        // packet as won.
                        packet.setSlow(false);
                        notifyPopup(2, packet);
                        removePacket(packet.getId());
                        refreshPacketView();
                    }
                }

            }
        }

        @Override
        public void onPacketLuckListLoaded(boolean isSuccess, boolean isRefresh, ArrayList<QTPacket> luckPackets, String errorMsg) {
            AppLogger.info(TAG, "IQTPacketMgrObserver_getPacketLuckList --> isSuccess: " + isSuccess + " ,isRefresh: " + isRefresh
                    + " ,luckPacketList: " + luckPackets + " ,errorMsg: " + errorMsg);
            // Luck results are only applied while a popup object exists; stopRefresh runs on both
            // success and failure.
            if (packetPopup != null) {
                packetPopup.stopRefresh();
                if (isSuccess) {
                    // Without the refresh flag the results are appended, so successive loads
                    // accumulate in the popup's list.
                    if (isRefresh) {//如果是刷新的话，清空所有数据
                        packetPopup.getLuckPackets().clear();
                    }
                    packetPopup.getLuckPackets().addAll(luckPackets);
                    packetPopup.updateView(3, null);
                } else {
                    ToastUtils.show(errorMsg);
                }
            }
        }
    };
    private UserAssetAdapter userInfoObserver = new UserAssetAdapter() {
        @Override
        public void onLoginInfoLoaded(boolean success, LoginInfo loginInfo) {
            AppLogger.info(TAG, "IUserInfoObserver_onLoginFinish --> sucess: " + success + " ,loginInfo: " + loginInfo);
            // Reloading after login lets the request carry the user's id, which stays empty for a
            // guest.
            if (success) {
                requestPacketList();
            }
        }
    };

    public interface PacketListener {
        void onEmpty();
    }

    public void setPacketListener(PacketListener packetListener) {
        this.packetListener = packetListener;
    }

    /**
     * Observers are attached before the first request so its result is not missed. Views are
     * inflated first so relView exists for setViewVisible. Timers are created last, which is why
     * refreshPacketView checks them for null.
     */
    public RedPacketController(View root, ControllerHost host) {
        super(root, host);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM_PACKET, packetMgrObserver);
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
        initViews();
        requestPacketList();
        initTimers();
    }

    /**
     * 为PacketView设置H5View的observer
     */
    public void bindH5Controller(RoomH5MoveController controller) {
        // A null controller is ignored, leaving padding to the room observer only.
        if (controller != null) {
            controller.setPositionListener(webViewListener);
        }
    }

    /**
     * 初始化计时器
     */
    private void initTimers() {
        // Formats a count of seconds as minutes and seconds of an epoch Date; for example, 125
        // renders as 02:05 under a whole-hour time zone offset.
        timeFormat = new SimpleDateFormat("mm:ss");
        // Started by refreshPacketView with 1 * 1000 and the seconds left until the head packet's
        // effecttm.
        countdownTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer countdownTimer) {
                // Text is updated per tick only once the countdown's remaining time is at most
                // COUNTDOWN_THRESHOLD (300 s). Before that it keeps the text that
                // refreshPacketView set when the timer started.
                if (countdownTimer.getRemaining() <= COUNTDOWN_THRESHOLD) {//开始计时
                    int remaining = countdownTimer.getRemaining();
                    if (timeText != null) {
                        if (remaining <= 0) {
                            timeText.setVisibility(View.GONE);
                        } else {
                            timeText.setText(formatTime(countdownTimer.getRemaining()));
                        }
                    }
                }
            }
        });
        // When its remaining time reaches 0, refreshPacketView runs again; that removes the
        // expired head packet and times the next one.
        expireTimer = new CountdownTimer(new CountdownTimer.TickListener() {
            @Override
            public void onTick(CountdownTimer countdownTimer) {
                if (countdownTimer.getRemaining() <= 0) {
                    refreshPacketView();
                }
            }
        });
    }

    /**
     * 请求红包列表
     */
    private void requestPacketList() {
        // Without a network this only shows a toast; nothing retries except the login observer.
        if (checkNetwork()) {
            RoomInfo curRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            if (curRoomInfo != null) {
                // Uses the room owner's id as the room key for the request; getOwnerInfo must not
                // be null when a room exists.
                Long id = curRoomInfo.getOwnerInfo().getId();
                if (id != null && !TextUtils.isEmpty(String.valueOf(id))) {
                    // Stays empty for guests, so guests can still load the list.
                    String sid = "";
                    if (RoomManager.getUserInfoMgr().isLogin()) {
                        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                        if (loginInfo != null) {
                            sid = loginInfo.getId();
                        }
                    }
                    RoomManager.getPacketMgr().getPacketList(sid, String.valueOf(id));
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Computed even when no root view exists, so the padding math always has a base.
        paddingBase = DisplayUtils.dip2px(10.0F);
        // The stub is inflated only once; after that the layout is looked up by its own id.
        if (view != null && packetView == null) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.room_packet);
            viewStub.inflate();
            packetView = view.findViewById(R.id.room_packet_layout);
        }
        if (packetView != null) {
            timeText = (TextView) packetView.findViewById(R.id.room_packet_time);
            numText = (TextView) packetView.findViewById(R.id.room_packet_num);
            relView = packetView.findViewById(R.id.room_packet_rel);
            // Taps are handled in onClick, which opens the popup or the login screen.
            relView.setOnClickListener(this);
            // The entry starts visible until the first load result or refresh decides otherwise.
            setViewVisible(true);
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    protected void onRelease() {
        // Detaching first stops new results from reaching refreshPacketView while the timers are
        // torn down.
        ObserverManager.detach(ObserverType.OBSERVER_ROOM_PACKET, packetMgrObserver);
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
        if (packetPopup != null) {
            packetPopup.dismiss();
        }
        if (countdownTimer != null) {
            if (countdownTimer.isRunning()) {
                countdownTimer.stop();
            }
            // Nulling the timers makes the null checks in refreshPacketView skip restarting them
            // if a late call arrives.
            countdownTimer = null;
        }
        if (expireTimer != null) {
            if (expireTimer.isRunning()) {
                expireTimer.stop();
            }
            expireTimer = null;
        }
        if (packetListener != null) {
            packetListener = null;
        }
        // popupTimer is stopped but kept, unlike the two packet timers.
        if (popupTimer != null && popupTimer.isRunning()) {
            popupTimer.stop();
        }
        packetView = null;
    }

    /**
     * 格式化时间
     */
    private String formatTime(long time) {
        return timeFormat.format(new Date(time * 1000));
    }

    /**
     * 插入红包
     */
    public void insertPacket(JSONObject json) {
        // Builds a packet from pushed JSON; missing numeric keys read as 0 and missing strings as
        // empty. The clock offset is refreshed from systm before it is stamped on the packet.
        AppLogger.info(TAG, "insertPacket --> ");
        if (json != null) {
            QTPacket packet = new QTPacket();
            packet.setId(json.optLong("id"));
            packet.setPrice(json.optLong("price"));
            packet.setEffecttm(json.optLong("effecttm"));
            packet.setExpiretm(json.optLong("expiretm"));
            packet.setFid(json.optString("fid"));
            packet.setType(json.optInt("type"));
            // The JSON key is fonlinestatus while the setter is setOnlinestatus; the names differ
            // on purpose to match the two sides.
            packet.setOnlinestatus(json.optString("fonlinestatus"));
            updateTimeDiff(json);
            packet.setCheckTimeDiff(timeDiff);
            packet.setFnickname(StringUtils.decode(json.optString("fnickname", "")));
            packet.setFpic(json.optString("fpic"));
            if (packetList != null) {
                packetList.add(packet);
                // Sorting before the refresh puts the earliest start time at the head, so the
                // countdown targets it.
                sortPackets();
                refreshPacketView();
            }
        }
    }

    /**
     * 删除红包
     */
    public void updatePacketList(JSONObject json) {
        AppLogger.info(TAG, "updatePacketList --> ");
        if (json != null) {
            long packetId = json.optLong("id");
            updateTimeDiff(json);
            if (packetId > 0) {
                removePacket(packetId);
                refreshPacketView();
            }
        }
    }

    /**
     * 删除红包
     */
    private void removePacket(long id) {
        // Scans the whole list and keeps the last match, then removes that one object, so with
        // duplicate ids a call removes only one of them.
        AppLogger.info(TAG, "removePacket --> packetId: " + id);
        if (packetList != null && packetList.size() > 0) {
            QTPacket removedPacket = null;
            for (int i = 0; i < packetList.size(); i++) {
                QTPacket packet = packetList.get(i);
                if (packet != null && packet.getId() == id) {
                    removedPacket = packet;
                }
            }
            if (removedPacket != null) {
                packetList.remove(removedPacket);
                sortPackets();
            }
        }
    }

    /**
     * 更新时间差
     */
    private void updateTimeDiff(JSONObject json) {
        if (json != null) {
            // Server time in seconds; a missing systm reads as 0, which makes timeDiff the
            // negative of local time.
            long serverTime = json.optLong("systm");
            long localTime = System.currentTimeMillis() / 1000;
            timeDiff = serverTime - localTime;
        }
    }

    /**
     * 按照开始抢的时间正排序红包列表
     */
    private void sortPackets() {
        // Orders by ascending effecttm with nulls last. The long difference is reduced to its sign
        // instead of being cast to int; for example, 100 against 160 gives -60 and returns -1.
        if (packetList != null && packetList.size() > 1) {
            Collections.sort(packetList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEffect((QTPacket) o1, (QTPacket) o2);
                }

                public int compareEffect(QTPacket packet1, QTPacket packet2) {
                    if (packet1 == null && packet2 == null) {
                        return 0;
                    }
                    if (packet1 == null) {
                        return 1;
                    }
                    if (packet2 == null) {
                        return -1;
                    }
                    long result = packet1.getEffecttm() - packet2.getEffecttm();
                    if (result == 0) {
                        return 0;
                    }
                    return result > 0 ? 1 : -1;
                }
            });
        }
    }

    /**
     * 刷新红包界面逻辑
     */
    private void refreshPacketView() {
        // Runs after every list change and on expireTimer's final tick; an empty list only hides
        // the entry.
        if (packetList != null && packetList.size() > 0) {//红包不为空的话，设置倒计时或者设置消失
            String textCount = "";
            int size = packetList.size();
            if (size <= 0) {
                textCount = "";
            } else if (size > 99) {
                textCount = "99+";
            } else {
                textCount = String.valueOf(size);
            }
            if (TextUtils.isEmpty(textCount)) {
                numText.setVisibility(View.GONE);
            } else {
                // A single packet hides the badge, so numbers appear only for two or more packets.
                if ("1".equals(textCount)) {
                    numText.setVisibility(View.GONE);
                } else {
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(textCount);
                }
            }
            setViewVisible(true);

            QTPacket packet = packetList.get(0);
            if (packet != null) {
                long effecttm = packet.getEffecttm();
                long expiretm = packet.getExpiretm();
                AppLogger.info(TAG, "effecttm: " + effecttm + " ,expiretm: " + expiretm);
                // An expired head packet is removed and the method calls itself until a live head
                // or an empty list remains; for example, two expired packets ahead of a live one
                // lead to three calls.
                if (currentTime() >= expiretm) {//红包以及失效
                    AppLogger.info(TAG, "\u7ea2\u5305\u5df2\u7ecf\u5931\u6548 ");
                    removePacket(packet.getId());
                    refreshPacketView();
                } else {
                    long expireDiff = 0;
                    // Once a packet is open the countdown text is hidden, and only the expiry
                    // timer runs, for the seconds left until expiretm.
                    if (currentTime() >= effecttm) {//可以开始抢
                        AppLogger.info(TAG, "\u7ea2\u5305\u53ef\u4ee5\u5f00\u62a2 ");
                        timeText.setVisibility(View.GONE);
                        expireDiff = expiretm - currentTime();
                    } else {//不可以抢
                        AppLogger.info(TAG, "\u7ea2\u5305\u4e0d\u53ef\u4ee5\u62a2\uff0c\u5f00\u59cb\u5012\u8ba1\u65f6");
                        // Works out to expiretm minus now; for example, effect 1100, expire 1400
                        // and now 1000 give 300 + 100 = 400 seconds, while diff is 100 and shows
                        // as 01:40.
                        expireDiff = (expiretm - effecttm) + (effecttm - currentTime());
                        long diff = effecttm - currentTime();
                        AppLogger.info(TAG, "diff: " + String.valueOf(diff));
                        if (diff > 0) {
                            timeText.setVisibility(View.VISIBLE);
                            timeText.setText(formatTime(diff));
                            // A countdown that is already running is stopped first, so it
                            // restarts from the current head packet's time.
                            if (countdownTimer != null) {
                                if (countdownTimer.isRunning()) {
                                    countdownTimer.stop();
                                }
                                // The seconds go through String and parseInt, so the count must
                                // fit in an int.
                                countdownTimer.start(1 * 1000, Integer.parseInt(String.valueOf(diff)));
                            }
                        } else {
                            timeText.setVisibility(View.GONE);
                        }

                    }
                    AppLogger.info(TAG, "expireDiff: " + String.valueOf(expireDiff));
                    // The expiry timer is restarted for the current head, so only one expiry is
                    // ever pending.
                    if (expireDiff > 0 && expireTimer != null) {
                        if (expireTimer.isRunning()) {
                            expireTimer.stop();
                        }
                        expireTimer.start(1 * 1000, Integer.parseInt(String.valueOf(expireDiff)));
                    }
                }
            }
        } else {
            setViewVisible(false);
        }
    }

    /**
     * 计时时间差
     */
    private long currentTime() {
        // Local epoch seconds shifted by timeDiff; for example, local 990 with timeDiff 10 gives
        // 1000, the value compared with effecttm and expiretm.
        long resultTime = (System.currentTimeMillis() / 1000) + timeDiff;
        AppLogger.info(TAG, "currentTimeDiff: " + timeDiff + " \uff0c\u8ba1\u7b97\u7684\u672c\u5730\u65f6\u95f4resultTime\uff1a" + resultTime);
        return resultTime;
    }


    /**
     * 设置视图状态
     */
    private void setViewVisible(boolean isShow) {
        // Needs relView from initViews; it toggles only the tappable part, not packetView.
        if (isShow) {
            relView.setVisibility(View.VISIBLE);
        } else {
            relView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示弹窗
     */
    private void showPopup(QTPacket curPacket) {
        // A new popup is built on each tap and replaces the previous reference; its listeners are
        // set after it is shown.
        packetPopup = new PacketPopupWindow(context, curPacket);
        packetPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        packetPopup.setPacketListener(popupListener);
        packetPopup.setGiftCallback(popupDismissListener);
    }

    /**
     * 消失弹窗
     */
    private void dismissPopup() {
        if (packetPopup != null) {
            // Popup codes 2 and 3 both end here, and nothing happens if no popup was ever opened.
            packetPopup.dismissIfShowing();
        }
    }

    @Override
    public void onClick(View view) {
        // Guests are sent to login instead; logged-in users get a popup for the head packet, and
        // an empty list gives nothing.
        if (view.getId() == R.id.room_packet_rel) {//点击了红包
            if (RoomManager.getUserInfoMgr().isLogin()) {
                if (packetList != null && packetList.size() > 0) {
                    showPopup(packetList.get(0));
                }
            } else {
                JumpUtils.openLogin(false);
            }
        }
    }

    /**
     * 判断网络是否可用
     */
    private boolean checkNetwork() {
        if (NetworkStateUtil.isAvailable()) {
            return true;
        } else {
            // The toast is shown on each failed check, so both the list request and the grab show
            // it.
            ToastUtils.show("\u65e0\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5");
            return false;
        }
    }

    /**
     * 抢红包
     */
    private void grabPacket(String packetId) {
        // A grab needs a network, a login, non-empty sid, fid and packet id, and a current room.
        // Only the network check gives feedback; the other checks return silently.
        if (checkNetwork()) {//判断网络是否可用
            if (RoomManager.getUserInfoMgr().isLogin()) {//判断用户是否登录
                LoginInfo info = RoomManager.getUserInfoMgr().getLoginInfo();
                if (info != null) {
                    String sid = info.getSid();
                    String fid = info.getId();
                    if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(packetId)) {
                        RoomInfo curRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                        if (curRoomInfo != null) {
                            Long id = curRoomInfo.getOwnerInfo().getId();
                            if (id != null && !TextUtils.isEmpty(String.valueOf(id))) {
                                RoomManager.getPacketMgr().getPacketRob(sid, fid, String.valueOf(id), packetId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 通知弹窗切换显示状态
     */
    private void notifyPopup(int type, QTPacket packet) {
        // Popup view types used here: 2 for a grab result and 3 for the luck list.
        if (packetPopup != null) {
            packetPopup.switchShowView(type, packet);
        }
    }

    /**
     * H5View移动的回调
     */
    private RoomH5MoveController.PositionListener webViewListener = new RoomH5MoveController.PositionListener() {

        @Override
        public void onPositionChanged(int webviewHeight) {
            AppLogger.info(TAG, "lastSingerViewHide --> webViewHeight: " + webviewHeight);
            // Only repositions the entry; the packet list and timers are untouched.
            updatePaddingForSinger(webviewHeight);
        }
    };
    /**
     * The left pendant showing or clearing drives refreshLocation, which sets or resets the top
     * padding.
     */
    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

        @Override
        public void onLeftPendantShown(int height) {
            AppLogger.info(TAG, "IRoomMgrObserver_onPendantLeftShow --> webViewHeight: " + height);
            refreshLocation(true, height);
        }

        @Override
        public void onLeftPendantCleared() {
            AppLogger.info(TAG, "IRoomMgrObserver_onPendantLeftHide --> ");
            refreshLocation(false, 0);
        }
    };

    /**
     * 用来设置偏移，使其显示在主播榜单以上
     */
    private void updatePaddingForSinger(int webViewHeight) {
        // Offsets the entry below the H5 view. The room owner (isRecord) gets twice the base
        // padding; for example, height 100 with scale 1.5 and base 30 gives 150 + 60 = 210,
        // against 180 for a viewer.
        if (packetView != null) {
            RoomInfo curRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
            boolean isRecord = false;
            if (curRoomInfo != null) {
                Singer singer = curRoomInfo.getOwnerInfo();
                if (RoomManager.getUserInfoMgr().isLogin()) {
                    // isRecord can only be true when a room exists and the user is logged in, and
                    // it needs the owner's id to be non-null.
                    isRecord = singer.getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                }
            }
            AppLogger.info(TAG, "isRecord: " + isRecord + " ,curRoomInfo.getLastSinger(): " + (curRoomInfo != null ? curRoomInfo.getLastSinger() : null));
            int top;
            if (isRecord) {
                top = (int) (webViewHeight * ScreenUtils.getScale()) + paddingBase * 2;
                packetView.setPadding(0, top, 0, 0);
            } else {
                top = (int) (webViewHeight * ScreenUtils.getScale()) + paddingBase;
                packetView.setPadding(0, top, 0, 0);
            }
            AppLogger.info(TAG, "top: " + top);
        }

    }

    /**
     * 启动定时器，2秒后用登录信息发起一次请求
     */
    public void startCountdown() {
        // Created lazily and reused; a running instance is stopped so repeated calls restart the
        // wait instead of stacking it.
        if (popupTimer == null) {
            popupTimer = new CountdownTimer(new CountdownTimer.TickListener() {
                @Override
                public void onTick(CountdownTimer countdownTimer) {
                    // On its tick a logged-in user triggers checkNewUserSharePacket; guests do
                    // nothing.
                    if (RoomManager.getUserInfoMgr().isLogin()) {
                        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
                        RoomManager.getQTUserInfoMgr().checkNewUserSharePacket();
                    }
                }
            });
        }
        if (popupTimer.isRunning()) {
            popupTimer.stop();
        }
        popupTimer.start(2000, 1);
    }

    /**
     * 弹窗回调，触发startCountdown
     */
    PacketPopupWindow.GiftCallback popupDismissListener = new PacketPopupWindow.GiftCallback() {
        @Override
        public void onGift() {
            startCountdown();
        }
    };

    /**
     * 让PacketView移动，使其在“上榜”以下
     */
    private void refreshLocation(boolean isPendantShow, int webViewHeight) {
        AppLogger.info(TAG, "refreshPacketLocation --> isPendantShow: " + isPendantShow + " ,webViewHeight: " + webViewHeight);
        if (packetView != null) {
            // With the pendant shown, the offset adds 24 dp when the room has a last singer;
            // otherwise it uses only the H5 height and base padding.
            if (isPendantShow) {
                RoomInfo curRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                boolean isRecord = false;
                if (curRoomInfo != null) {
                    Singer singer = curRoomInfo.getOwnerInfo();
                    if (RoomManager.getUserInfoMgr().isLogin()) {
                        isRecord = singer.getId().toString().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                    }
                }
                AppLogger.info(TAG, "isRecord: " + isRecord + " ,curRoomInfo.getLastSinger(): " + (curRoomInfo != null ? curRoomInfo.getLastSinger() : null));
                int top;
                if (isRecord) {
                    // curRoomInfo is non-null here because isRecord is only set inside the null
                    // check.
                    if (curRoomInfo.getLastSinger() != null) {
                        top = (int) (webViewHeight * ScreenUtils.getScale()) + paddingBase * 2 + DisplayUtils.dip2px(24.0F);
                        packetView.setPadding(0, top, 0, 0);
                    } else {
                        top = (int) (webViewHeight * ScreenUtils.getScale()) + paddingBase * 2;
                        packetView.setPadding(0, top, 0, 0);
                    }
                } else {
                    if (curRoomInfo != null && curRoomInfo.getLastSinger() != null) {
                        top = (int) (webViewHeight * ScreenUtils.getScale()) + paddingBase + DisplayUtils.dip2px(24.0F);
                        packetView.setPadding(0, top, 0, 0);
                    } else {
                        top = (int) (webViewHeight * ScreenUtils.getScale()) + paddingBase;
                        packetView.setPadding(0, top, 0, 0);
                    }
                }
                AppLogger.info(TAG, "top: " + top);
            } else {
                // A cleared pendant drops all top padding, whatever updatePaddingForSinger set
                // before.
                packetView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * “上榜”隐藏时，让PacketView移动，使其在“上榜”以下
     */
    public void onLastSingerHideChange(boolean isVisible) {
        // Sets the padding directly, so whichever of this method, refreshLocation or
        // updatePaddingForSinger runs last decides the offset. With true and no last singer, the
        // padding is left as it was.
        AppLogger.info(TAG, "onLastSingerViewHideChange --> isInit: " + isVisible);
        if (packetView != null) {
            if (isVisible) {
                RoomInfo curRoomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                if (curRoomInfo != null) {
                    if (curRoomInfo.getLastSinger() != null) {
                        packetView.setPadding(0, DisplayUtils.dip2px(24.0F), 0, 0);
                    }
                }
            } else {
                packetView.setPadding(0, 0, 0, 0);
            }
        }
    }
}
