/*
 * Shows three red-packet choices taken from the first three entries of the packet manager's random
 * packet list. It lets the user pick one packet and one of two dispatch modes, then sends the
 * choice through the packet manager for the current room's owner. The packet observer is attached
 * in onCreate and detached in onDestroy. While attached, a successful list load repaints the three
 * items and a failed load or a failed send shows a toast. updatePacketViews fills the packet and
 * id fields, the click handlers set the selection fields, and sendPacket reads both to build the
 * request.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.callback2.QTPacketAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.bean.packet.QTPacketGift;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：直播间内派发红包界面
 */
public class KWQTInnerCoinPacketFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used by the balance and send logs; the observer callbacks log under a literal tag instead.
     */
    private static final String TAG = "KWQTInnerCoinPacketFragment";

    /**
     * Containers of the three packet items; they take clicks, and their background shows which one
     * is selected.
     */
    private View itemOneLin;
    private View itemTwoLin;
    private View itemThreeLin;

    /**
     * Right-hand parts of the items; only the selected item's part gets a background, and the
     * others are set to null.
     */
    private View itemOneRight;
    private View itemTwoRight;
    private View itemThreeRight;
    private ImageView leftCheckImage;
    private ImageView rightCheckImage;
    private TextView sendButton;

    //红包对应的价格
    private TextView itemOneRightPrice;
    private TextView itemTwoRightPrice;
    private TextView itemThreeRightPrice;

    //红包可领取人数
    private TextView itemOneRightPiece;
    private TextView itemTwoRightPiece;
    private TextView itemThreeRightPiece;

    /**
     * Set only by updatePacketViews, so they stay null until a list of at least three packets has
     * been shown; hasEnoughBalance then uses a price of 0.
     */
    private QTPacket packetOne;
    private QTPacket packetTwo;
    private QTPacket packetThree;
    /**
     * Ids default to 0 until loaded, and sendPacket sends nothing while the chosen id is 0.
     */
    private long packetId1;
    private long packetId2;
    private long packetId3;

    private TextView itemOneText;
    private TextView itemTwoText;
    private TextView itemThreeText;

    private View leftCheckLin;
    private View rightCheckLin;

    // 选中的红包序号(1-3)和派发方式(1-2)
    private int selectedItemIndex;
    /**
     * Mode 1 sends num "1" and mode 2 sends num "0" in sendPacket.
     */
    private int selectedCheckMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the detach in onDestroy, so the adapter gets packet callbacks for the
        // fragment's whole life, not only while it is shown.
        ObserverManager.attach(ObserverType.OBSERVER_ROOM_PACKET, packetObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_ROOM_PACKET, packetObserver);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // createContentView ignores both the container and the data list, so nulls are passed.
        View contentView = createContentView(getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List datas) {
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied by
        // this call.
        View rootView = inflater.inflate(R.layout.kwqt_inner_coin_packet_fragment, null);
        // bindViews must run first, because setListeners, initDefaultSelection and
        // updatePacketViews all use the fields it assigns.
        bindViews(rootView);
        setListeners();
        initDefaultSelection();
        // Fills the items from any list the manager already holds. requestPacketList then requests one
        // only when none is cached, and the success callback repaints the items.
        updatePacketViews();
        requestPacketList();
        return rootView;
    }

    private void requestPacketList() {
        // When offline, only a toast is shown and no request is made; any views already filled
        // keep their values.
        if (NetworkStateUtil.isAvailable()) {
            // Only a null list triggers a request, so a cached list that is empty or shorter than
            // three is never re-requested here.
            if (RoomManager.getPacketMgr().getRandomPackets() == null) {
                //获取可派发的红包列表
                RoomManager.getPacketMgr().requestPacketList();
            }
        } else {
            ToastUtils.show("无网络,请检查网络链接");
        }
    }

    // 默认选中第一个红包和左侧的派发方式
    private void initDefaultSelection() {
        // Highlights item one and the left mode directly, without the reset that selectPacketItem
        // does; the other items keep the layout's own backgrounds.
        itemOneLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_select_background));
        itemOneRight.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_right_background));

        leftCheckImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_selected_background));
        rightCheckImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_un_selected_background));

        // Matches the highlighted views, so sending without any click uses packet one in mode 1.
        selectedItemIndex = 1;
        selectedCheckMode = 1;
    }

    private void bindViews(View rootView) {
        itemOneLin = rootView.findViewById(R.id.packet_item_one_lin);
        itemTwoLin = rootView.findViewById(R.id.packet_item_two_lin);
        itemThreeLin = rootView.findViewById(R.id.packet_item_three_lin);

        itemOneRight = rootView.findViewById(R.id.packet_item_one_right);
        itemTwoRight = rootView.findViewById(R.id.packet_item_two_right);
        itemThreeRight = rootView.findViewById(R.id.packet_item_three_right);

        // The casts assume the layout declares these ids with those view types; a different type
        // throws ClassCastException here.
        leftCheckImage = (ImageView) rootView.findViewById(R.id.packet_check_left_image);
        rightCheckImage = (ImageView) rootView.findViewById(R.id.packet_check_right_image);
        sendButton = (TextView) rootView.findViewById(R.id.packet_send);

        //价格
        itemOneRightPrice = (TextView) rootView.findViewById(R.id.packet_item_one_right_price);
        itemTwoRightPrice = (TextView) rootView.findViewById(R.id.packet_item_two_right_price);
        itemThreeRightPrice = (TextView) rootView.findViewById(R.id.packet_item_three_right_price);

        //可领取个数
        itemOneRightPiece = (TextView) rootView.findViewById(R.id.packet_item_one_right_piece);
        itemTwoRightPiece = (TextView) rootView.findViewById(R.id.packet_item_two_right_piece);
        itemThreeRightPiece = (TextView) rootView.findViewById(R.id.packet_item_three_right_piece);

        itemOneText = (TextView) rootView.findViewById(R.id.packet_one_item_text);
        itemTwoText = (TextView) rootView.findViewById(R.id.packet_two_item_text);
        itemThreeText = (TextView) rootView.findViewById(R.id.packet_three_item_text);

        leftCheckLin = rootView.findViewById(R.id.packet_check_left_image_lin);
        rightCheckLin = rootView.findViewById(R.id.packet_check_right_image_lin);
    }

    private void setListeners() {
        // All six clickable views share this fragment as listener, and onClick dispatches by view
        // id.
        itemOneLin.setOnClickListener(this);
        itemTwoLin.setOnClickListener(this);
        itemThreeLin.setOnClickListener(this);

        leftCheckLin.setOnClickListener(this);
        rightCheckLin.setOnClickListener(this);

        sendButton.setOnClickListener(this);
    }

    // 用红包列表的前三个红包填充三个红包项
    private void updatePacketViews() {
        ArrayList<QTPacket> packetList = RoomManager.getPacketMgr().getRandomPackets();
        // With fewer than three packets nothing is touched, so fields and texts keep earlier
        // values. For example, a two-entry list leaves all three items as they were.
        if (packetList == null || packetList.size() < 3) {
            return;
        }
        // Only indices 0 to 2 match a branch, so with a list of five the entries at 3 and 4 are
        // ignored.
        for (int i = 0; i < packetList.size(); i++) {
            if (i == 0) {
                packetOne = packetList.get(0);
                packetId1 = packetOne.getId();
                itemOneRightPrice.setText(String.valueOf(packetOne.getPrice()));
                // A packet with piece 10 shows "10个人可领".
                itemOneRightPiece.setText(packetOne.getPiece() + "个人可领");
                ArrayList<QTPacketGift> packetGiftList = packetOne.getPacketGiftList();
                // Skipping here leaves only the "x" label unset; the price and piece texts and the
                // id were already written.
                if (packetGiftList == null || packetGiftList.size() < 1) {
                    continue;
                }
                // The label uses the piece count, not the gift list size: piece 10 gives "x10".
                itemOneText.setText("x" + packetOne.getPiece());
            } else if (i == 1) {
                packetTwo = packetList.get(1);
                packetId2 = packetTwo.getId();
                itemTwoRightPrice.setText(String.valueOf(packetTwo.getPrice()));
                itemTwoRightPiece.setText(packetTwo.getPiece() + "个人可领");
                ArrayList<QTPacketGift> packetGiftList = packetTwo.getPacketGiftList();
                if (packetGiftList == null || packetGiftList.size() < 1) {
                    continue;
                }
                itemTwoText.setText("x" + packetTwo.getPiece());
            } else if (i == 2) {
                packetThree = packetList.get(2);
                packetId3 = packetThree.getId();
                itemThreeRightPrice.setText(String.valueOf(packetThree.getPrice()));
                itemThreeRightPiece.setText(packetThree.getPiece() + "个人可领");
                ArrayList<QTPacketGift> packetGiftList = packetThree.getPacketGiftList();
                if (packetGiftList == null || packetGiftList.size() < 1) {
                    continue;
                }
                itemThreeText.setText("x" + packetThree.getPiece());
            }
        }
    }

    /**
     * 红包派发信息回调
     */
    private QTPacketAdapter packetObserver = new QTPacketAdapter() {
        @Override
        public void onPacketProductLoaded(boolean isSuccess, String errorMsg) {
            AppLogger.info("KWQTInnerCoinPacketFragment", "IQTPacketMgrObserver_getPacketProduct --> isSuccess" + isSuccess + " ,errorMsg: " + errorMsg);
            if (isSuccess) {
                // Repaints from the manager's list; if that list still holds fewer than three
                // packets, nothing changes.
                updatePacketViews();
            } else {
                ToastUtils.show(errorMsg);
            }
        }

        @Override
        public void onPacketSendResult(boolean isSuccess, String errorMsg) {
            AppLogger.info("KWQTInnerCoinPacketFragment", "IQTPacketMgrObserver_getPacketSend --> isSuccess" + isSuccess + " ,errorMsg: " + errorMsg);
            // Success is silent; by then sendPacket has already closed the panel.
            if (!isSuccess) {
                ToastUtils.show(errorMsg);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Clicks on any other id fall through every branch and do nothing.
        int id = view.getId();
        if (id == R.id.packet_item_one_lin) {
            selectPacketItem(1);
        } else if (id == R.id.packet_item_two_lin) {
            selectPacketItem(2);
        } else if (id == R.id.packet_item_three_lin) {
            selectPacketItem(3);
        } else if (id == R.id.packet_check_left_image_lin) {
            selectCheckMode(1);
        } else if (id == R.id.packet_check_right_image_lin) {
            selectCheckMode(2);
        } else if (id == R.id.packet_send) {
            sendPacket();
        }
    }

    // 选中了哪一个item
    private void selectPacketItem(int index) {
        // Every item is first reset to the unselected look and then one is highlighted. An index
        // outside 1 to 3 leaves all three unselected and keeps the old selectedItemIndex.
        itemOneLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));
        itemTwoLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));
        itemThreeLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));

        itemOneRight.setBackground(null);
        itemTwoRight.setBackground(null);
        itemThreeRight.setBackground(null);

        if (index == 1) {
            selectedItemIndex = 1;
            itemOneRight.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_right_background));
            itemOneLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_select_background));
        } else if (index == 2) {
            selectedItemIndex = 2;
            itemTwoRight.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_right_background));
            itemTwoLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_select_background));
        } else if (index == 3) {
            selectedItemIndex = 3;
            itemThreeRight.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_right_background));
            itemThreeLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_select_background));
        }
    }

    private void selectCheckMode(int index) {
        // Both mode images are reset before one is marked; an index other than 1 or 2 leaves both
        // unmarked and the old mode in place.
        leftCheckImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_un_selected_background));
        rightCheckImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_un_selected_background));

        if (index == 1) {
            selectedCheckMode = 1;
            leftCheckImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_selected_background));
        } else if (index == 2) {
            selectedCheckMode = 2;
            rightCheckImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_selected_background));
        }
    }

    // 检查余额是否够支付
    private boolean hasEnoughBalance() {
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if (loginInfo != null) {
            // Long.parseLong throws NumberFormatException for a null or non-numeric coin string,
            // and nothing here catches it.
            long balanceCoin = Long.parseLong(loginInfo.getCoin());
            // Stays 0 when the selected packet has not been loaded yet.
            long price = 0;
            if (selectedItemIndex == 1) {
                if (packetOne != null) {
                    price = packetOne.getPrice();
                }
            } else if (selectedItemIndex == 2) {
                if (packetTwo != null) {
                    price = packetTwo.getPrice();
                }
            } else if (selectedItemIndex == 3) {
                if (packetThree != null) {
                    price = packetThree.getPrice();
                }
            }
            AppLogger.info(TAG, "当前余额balanceCoin：" + balanceCoin + " 需要的晴天币price：" + price);
            // The balance must be positive and cover the price. Balance 100 with price 100 passes;
            // balance 0 fails even at price 0. With price 0 from an unloaded packet, any positive
            // balance passes.
            if (balanceCoin > 0 && balanceCoin >= price) {
                return true;
            }
        }
        return false;
    }

    // 直播间内发送红包
    private void sendPacket() {
        //校验用户登录状态
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            // A null login info here means nothing is sent and no message is shown.
            if (loginInfo != null) {
                // hasEnoughBalance fetches the login info again on its own instead of using this
                // local.
                boolean pass = hasEnoughBalance();
                AppLogger.info(TAG, "balanceCoin: " + pass);
                if (pass) {
                    String num = "1";
                    // Starts at packet one's id, and the branches below replace it with the id of
                    // the selected item.
                    long packetId = packetId1;
                    // The sid is passed as the first identifier and the login id as the second, in
                    // that order, to sendPacket.
                    String userIdentify = loginInfo.getSid();
                    String deviceIdentify = loginInfo.getId();
                    if (selectedCheckMode == 1) {
                        num = "1";
                    } else if (selectedCheckMode == 2) {
                        num = "0";
                    }
                    if (selectedItemIndex == 1) {
                        packetId = packetId1;
                    } else if (selectedItemIndex == 2) {
                        packetId = packetId2;
                    } else if (selectedItemIndex == 3) {
                        packetId = packetId3;
                    }
                    // Without current room info the click does nothing, and the panel stays open.
                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if (roomInfo != null) {
                        Long starId = roomInfo.getOwnerInfo().getId();
                        // The request goes out only when the packet id, the star id, the sid and the
                        // login id are all present; otherwise nothing is sent and the panel stays open.
                        if (packetId != 0 && starId != null && !TextUtils.isEmpty(String.valueOf(starId)) && !TextUtils.isEmpty(userIdentify) && !TextUtils.isEmpty(deviceIdentify)) {
                            RoomManager.getPacketMgr().sendPacket(userIdentify, deviceIdentify, String.valueOf(starId), String.valueOf(packetId), num);
                            // The packet panel closes right after the request is issued, without
                            // waiting for onPacketSendResult.
                            closePacketFragment();
                        }
                    }
                } else {
                    // Not enough balance closes the packet panel and then shows a low balance
                    // message, in that order.
                    FragmentControl.getInstance().closeFragment(KWQTRoomPacketFragment.class.getName());
                    ToastUtils.show("余额不足");
                }
            }
        } else {
            // A logged-out user sends nothing; the login page opens instead.
            JumpUtils.openLogin(false);
        }
    }

    /**
     * Asks the FragmentControl singleton to close the fragment registered under
     * KWQTRoomPacketFragment's class name, not this fragment's own name.
     */
    private void closePacketFragment() {
        FragmentControl.getInstance().closeFragment(KWQTRoomPacketFragment.class.getName());
    }

}
