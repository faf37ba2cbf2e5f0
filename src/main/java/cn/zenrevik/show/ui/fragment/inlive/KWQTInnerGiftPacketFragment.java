/*
 * Shows four fixed red packets from the room packet manager, lets the user pick one packet and one
 * of two check boxes, and asks the manager to send that choice to the current room owner.
 * createContentView finds the views, wires the clicks, marks packet 1 and the left box as the
 * default choice, fills the packet slots from any list already cached, and requests the list only
 * when none is cached and the network is up. A QTPacketAdapter attached in onCreate and detached
 * in onDestroy refills the slots once a list arrives and toasts load or send failures. Clicks
 * update two indexes, selectedItemIndex and selectedCheckIndex. sendPacket reads them with the
 * cached packets and ids to pick the price, id and type for the request.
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
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.callback2.QTPacketAdapter;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.packet.QTPacket;
import cn.zenrevik.show.base.bean.packet.QTPacketGift;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

//红包选择与发送的界面
public class KWQTInnerGiftPacketFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag for the observer callbacks and the send path; isBalanceCoin logs under the same text
     * written out as a literal.
     */
    private static final String TAG = "KWQTInnerGiftPacketFragment";

    //赠送
    private TextView sendText;

    //各个红包的价格
    private TextView itemOneRightPrice;
    private TextView itemTwoRightPrice;
    private TextView itemThreeRightPrice;
    private TextView itemFourRightPrice;

    //各个红包的礼物个数
    private TextView itemOneRightPiece;
    private TextView itemTwoRightPiece;
    private TextView itemThreeRightPiece;
    private TextView itemFourRightPiece;

    //各个礼物的数量
    private TextView firstItemOneText;
    private TextView firstItemTwoText;
    private TextView secondItemOneText;
    private TextView secondItemTwoText;
    private TextView threeItemOneText;
    private TextView threeItemTwoText;
    private TextView threeItemThreeText;
    private TextView fourItemOneText;
    private TextView fourItemTwoText;
    private TextView fourItemThreeText;
    private TextView fourItemFourText;

    //四个红包礼物
    private SimpleDraweeView firstItemOneImage;
    private SimpleDraweeView firstItemTwoImage;
    private SimpleDraweeView secondItemOneImage;
    private SimpleDraweeView secondItemTwoImage;
    private SimpleDraweeView threeItemOneImage;
    private SimpleDraweeView threeItemTwoImage;
    private SimpleDraweeView threeItemThreeImage;
    private SimpleDraweeView fourItemOneImage;
    private SimpleDraweeView fourItemTwoImage;
    private SimpleDraweeView fourItemThreeImage;
    private SimpleDraweeView fourItemFourImage;

    //四个红包照
    private View itemOneLin;
    private View itemTwoLin;
    private View itemThreeLin;
    private View itemFourLin;

    //四个红包旁的礼物背景
    private View itemOneRight;
    private View itemTwoRight;
    private View itemThreeRight;
    private View itemFourRight;

    //左侧选框
    private ImageView checkLeftImage;
    private View checkLeftImageLin;

    //右侧选框
    private ImageView checkRightImage;
    private View checkRightImageLin;

    /**
     * Packets from positions 0 to 3 of the manager's fixed list. bindPackets sets all four in one
     * pass, and only when that list holds at least four entries; until then they stay null, which
     * sendPacket and isBalanceCoin check.
     */
    private QTPacket packetOne, packetTwo, packetThree, packetFour;
    /**
     * Ids copied from the same four packets when they are bound. They stay 0 until bindPackets
     * runs with a list of four or more, and sendPacket picks one of them by selectedItemIndex.
     */
    private long packetOneId, packetTwoId, packetThreeId, packetFourId;
    //选中的红包序号（1-4）
    private int selectedItemIndex;
    //选中的选框（1代表左侧，2代表右侧）
    private int selectedCheckIndex;

    /**
     * Attaches the packet observer before the views are built, so a list that finishes loading
     * later reaches bindPackets; onDestroy detaches the same instance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM_PACKET, packetObserver);

    }

    /**
     * Detaches the observer attached in onCreate, so load and send results stop reaching this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_ROOM_PACKET, packetObserver);
    }

    /**
     * Adds nothing to the base behaviour here; showing or hiding the fragment neither refreshes
     * the packet list nor resets the selection.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    protected void initViews(Bundle args) {
        // Builds the content with no parent and no layer or turn-over views, then hands it to the
        // base class to display.
        View contentView = createContentView(this.getLayoutInflater(), null, null);
        showContent(contentView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object layer, List turnOverViews) {
        // Inflated with a null root, so the root's layout attributes have no parent container to
        // apply to at this point.
        View view = inflater.inflate(R.layout.kwqt_inner_gift_packet_fragment, null);
        // The order matters. Views must be found before listeners and default backgrounds are set,
        // and bindPackets shows any cached list before initData decides whether a request is
        // needed.
        findViews(view);
        setOnClickListener();
        setDefaultValues();
        bindPackets();
        // When no list is cached yet, the fetch started here ends in onPacketProductLoaded, which
        // calls bindPackets again.
        initData();
        return view;
    }

    /**
     * 初始化界面控件
     */
    private void findViews(View view) {
       // Each packet slot has a clickable row, a right-side area that gets the highlight, price
       // and piece labels, and gift image and count pairs: two each in slots one and two, three in
       // slot three and four in slot four.
       itemOneLin = view.findViewById(R.id.packet_item_one_lin);
       itemTwoLin = view.findViewById(R.id.packet_item_two_lin);
       itemThreeLin = view.findViewById(R.id.packet_item_three_lin);
       itemFourLin = view.findViewById(R.id.packet_item_four_lin);

       itemOneRight = view.findViewById(R.id.packet_item_one_right);
       itemTwoRight = view.findViewById(R.id.packet_item_two_right);
       itemThreeRight = view.findViewById(R.id.packet_item_three_right);
       itemFourRight = view.findViewById(R.id.packet_item_four_right);

       // The check images only show state; clicks are taken by their enclosing views, found at the
       // end of this method.
       checkLeftImage = view.findViewById(R.id.packet_check_left_image);
       checkRightImage = view.findViewById(R.id.packet_check_right_image);
       sendText = view.findViewById(R.id.packet_send);

       firstItemOneImage = view.findViewById(R.id.packet_first_item_one);
       firstItemTwoImage = view.findViewById(R.id.packet_first_item_two);
       secondItemOneImage = view.findViewById(R.id.packet_second_item_one);
       secondItemTwoImage = view.findViewById(R.id.packet_second_item_two);
       threeItemOneImage = view.findViewById(R.id.packet_three_item_one);
       threeItemTwoImage = view.findViewById(R.id.packet_three_item_two);
       threeItemThreeImage = view.findViewById(R.id.packet_three_item_three);
       fourItemOneImage = view.findViewById(R.id.packet_four_item_one);
       fourItemTwoImage = view.findViewById(R.id.packet_four_item_two);
       fourItemThreeImage = view.findViewById(R.id.packet_four_item_three);
       fourItemFourImage = view.findViewById(R.id.packet_four_item_four);

       itemOneRightPrice = view.findViewById(R.id.packet_item_one_right_price);
       itemTwoRightPrice = view.findViewById(R.id.packet_item_two_right_price);
       itemThreeRightPrice = view.findViewById(R.id.packet_item_three_right_price);
       itemFourRightPrice = view.findViewById(R.id.packet_item_four_right_price);

       itemOneRightPiece = view.findViewById(R.id.packet_item_one_right_piece);
       itemTwoRightPiece = view.findViewById(R.id.packet_item_two_right_piece);
       itemThreeRightPiece = view.findViewById(R.id.packet_item_three_right_piece);
       itemFourRightPiece = view.findViewById(R.id.packet_item_four_right_piece);

       firstItemOneText = view.findViewById(R.id.packet_first_item_one_text);
       firstItemTwoText = view.findViewById(R.id.packet_first_item_two_text);
       secondItemOneText = view.findViewById(R.id.packet_second_item_one_text);
       secondItemTwoText = view.findViewById(R.id.packet_second_item_two_text);
       threeItemOneText = view.findViewById(R.id.packet_three_item_one_text);
       threeItemTwoText = view.findViewById(R.id.packet_three_item_two_text);
       threeItemThreeText = view.findViewById(R.id.packet_three_item_three_text);
       fourItemOneText = view.findViewById(R.id.packet_four_item_one_text);
       fourItemTwoText = view.findViewById(R.id.packet_four_item_two_text);
       fourItemThreeText = view.findViewById(R.id.packet_four_item_three_text);
       fourItemFourText = view.findViewById(R.id.packet_four_item_four_text);

       checkLeftImageLin = view.findViewById(R.id.packet_check_left_image_lin);
       checkRightImageLin = view.findViewById(R.id.packet_check_right_image_lin);
    }

    /**
     * 初始化点击事件
     */
    private void setOnClickListener() {
        // All clickable views share this fragment as their listener, and onClick tells them apart
        // by view id.
        itemOneLin.setOnClickListener(this);
        itemTwoLin.setOnClickListener(this);
        itemThreeLin.setOnClickListener(this);
        itemFourLin.setOnClickListener(this);

        checkLeftImageLin.setOnClickListener(this);
        checkRightImageLin.setOnClickListener(this);

        sendText.setOnClickListener(this);
    }

    /**
     * 初始化拉取红包的数据
     */
    private void initData() {
        // Requests the list only when the network is available and the manager holds none. A
        // cached list was already shown by bindPackets, so no second request is made. Without a
        // network only a toast is shown, and the slots keep their layout defaults.
        if(NetworkStateUtil.isAvailable()){
            if (RoomManager.getPacketMgr().getFixedPackets() == null) {
                RoomManager.getPacketMgr().requestPacketList();
            }
        }else{
            ToastUtils.show("无网络,请检查网络链接");
        }
    }

    @Override
    public void onClick(View v) {
        // Packet rows map to indexes 1 to 4 and the two check areas to 1 (left) and 2 (right);
        // these are the values sendPacket and isBalanceCoin read later.
        int id = v.getId();
        //四个红包的点击事件
        if (id == R.id.packet_item_one_lin) {
            setCheckItem(1);
        } else if (id == R.id.packet_item_two_lin) {
            setCheckItem(2);
        } else if (id == R.id.packet_item_three_lin) {
            setCheckItem(3);
        } else if (id == R.id.packet_item_four_lin) {
            setCheckItem(4);
        }else if (id == R.id.packet_check_left_image_lin){
            setCheck(1);
        }else if (id == R.id.packet_check_right_image_lin){
            setCheck(2);
        } else if (id == R.id.packet_send) {
            //送出红包
            sendPacket();

        }
    }

    /**
     * 设置默认的数据
     */
    private void setDefaultValues() {
        //默认第一个数据选中
        itemOneLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_select_background));
        // These drawables match the ones setCheckItem(1) applies, so the first-shown state equals
        // a tap on the first packet.
        itemOneRight.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_right_background));
        //默认左侧选框选中
        checkLeftImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_selected_background));
        checkRightImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_un_selected_background));

        // Both indexes start at 1, so a send with no clicks uses the first packet and packet type
        // "1".
        selectedItemIndex = 1;
        selectedCheckIndex = 1;
    }

    /**
     * 设置选中的选框
     */
    private void setCheck(int index) {
        // Both boxes are cleared first, so exactly one ends up marked for index 1 or 2. Any other
        // index leaves both unmarked and keeps the previous selectedCheckIndex.
        checkLeftImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_un_selected_background));
        checkRightImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_un_selected_background));
        if(index==1){
            selectedCheckIndex=1;
            checkLeftImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_selected_background));
        }else if(index==2){
            selectedCheckIndex = 2;
            checkRightImage.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_selected_background));
        }
    }

    /**
     * 设置选中的红包及其背景
     */
    private void setCheckItem(int index) {
        // Every row and right area is reset before the chosen one is marked, so only one packet
        // looks selected. An index outside 1 to 4 clears all highlights and leaves
        // selectedItemIndex unchanged.
        itemOneLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));
        itemTwoLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));
        itemThreeLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));
        itemFourLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_background));

        itemOneRight.setBackground(null);
        itemTwoRight.setBackground(null);
        itemThreeRight.setBackground(null);
        itemFourRight.setBackground(null);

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
        } else if (index == 4) {
            selectedItemIndex = 4;
            itemFourRight.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_right_background));
            itemFourLin.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_packet_item_select_background));
        }
    }


    /**
     * Receives packet-manager callbacks between onCreate and onDestroy. Only the load and send
     * results are overridden; every other QTPacketAdapter callback keeps the adapter's own
     * behaviour.
     */
    private QTPacketAdapter packetObserver = new QTPacketAdapter() {

        @Override
        public void onPacketProductLoaded(boolean isSuccess, String msg) {
            AppLogger.info(TAG, "IQTPacketMgrObserver_getPacketProduct --> isSuccess" + isSuccess +
                    " ,errorMsg: " + msg);
            // A successful load re-runs bindPackets, which reads the freshly stored list from the
            // manager; no data from the callback itself is used.
            if (isSuccess) {
                //绑定拉取到的红包
                bindPackets();
            } else {
                ToastUtils.show(msg);
            }
        }

        @Override
        public void onPacketSendResult(boolean isSuccess, String msg) {
            AppLogger.info(TAG, "IQTPacketMgrObserver_getPacketSend --> isSuccess" + isSuccess +
                    " ,errorMsg: " + msg);
            // A successful send shows nothing here, because sendPacket already closed the packet
            // view when the request went out.
            if (!isSuccess) {
                ToastUtils.show(msg);
            }
        }
    };

    /**
     * Fills the four slots from the manager's list. A list shorter than four binds nothing, and
     * entries past the fourth are ignored. A slot's gifts are bound only when its gift list has at
     * least as many entries as the slot has pairs; for example, slot three with only two gifts
     * keeps all three pairs at their layout defaults.
     */
    private void bindPackets() {
        // This reads the list already held by the packet manager and does not request it. When the
        // list is null it returns and waits for onPacketProductLoaded to call it again after a fetch.
        ArrayList<QTPacket> qtPackets = RoomManager.getPacketMgr().getFixedPackets();
        if (qtPackets == null) {
            return;
        }
        // The loop walks the whole list, but only indexes 0 to 3 match a branch, so with five
        // packets the fifth is skipped.
        if (qtPackets.size() >= 4) {
            for (int i = 0; i < qtPackets.size(); i++) {
                if (i == 0) {
                    packetOne = qtPackets.get(0);
                    packetOneId = qtPackets.get(0).getId();
                    // The price is shown as the raw number, and the piece label as the count
                    // followed by the gift word, e.g. a piece of 3 reads "3个礼物".
                    itemOneRightPrice.setText(String.valueOf(packetOne.getPrice()));
                    itemOneRightPiece.setText(packetOne.getPiece() + "个礼物");
                    ArrayList<QTPacketGift> qtPacketGifts = packetOne.getPacketGiftList();
                    // Slot one needs at least two gifts; entries past the second are looped over
                    // but never shown.
                    if (qtPacketGifts != null && qtPacketGifts.size() >= 2) {
                        for (int j = 0; j < qtPacketGifts.size(); j++) {
                            if (j == 0) {
                                // Each count gets an x prefix, so a num of 5 reads "x5". The image
                                // URL is built from the gift's gid and ver, and the default gift
                                // drawable is passed alongside it.
                                firstItemOneText.setText("x" + qtPacketGifts.get(0).getNum());
                                ImageLoader.loadImage(firstItemOneImage, getGiftImageUrl(qtPacketGifts.get(0).getGid(), qtPacketGifts.get(0).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 1) {
                                firstItemTwoText.setText("x" + qtPacketGifts.get(1).getNum());
                                ImageLoader.loadImage(firstItemTwoImage, getGiftImageUrl(qtPacketGifts.get(1).getGid(), qtPacketGifts.get(1).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                        }
                    }
                }
                if (i == 1) {
                    packetTwo = qtPackets.get(1);
                    packetTwoId = qtPackets.get(1).getId();
                    itemTwoRightPrice.setText(String.valueOf(packetTwo.getPrice()));
                    itemTwoRightPiece.setText(packetTwo.getPiece() + "个礼物");
                    ArrayList<QTPacketGift> qtPacketGifts = packetTwo.getPacketGiftList();
                    // Slot two also needs at least two gifts, and only the first two are shown.
                    if (qtPacketGifts != null && qtPacketGifts.size() >= 2) {
                        for (int j = 0; j < qtPacketGifts.size(); j++) {
                            if (j == 0) {
                                secondItemOneText.setText("x" + qtPacketGifts.get(0).getNum());
                                ImageLoader.loadImage(secondItemOneImage, getGiftImageUrl(qtPacketGifts.get(0).getGid(), qtPacketGifts.get(0).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 1) {
                                secondItemTwoText.setText("x" + qtPacketGifts.get(1).getNum());
                                ImageLoader.loadImage(secondItemTwoImage, getGiftImageUrl(qtPacketGifts.get(1).getGid(), qtPacketGifts.get(1).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }

                        }
                    }
                }
                if (i == 2) {
                    packetThree = qtPackets.get(2);
                    packetThreeId = qtPackets.get(2).getId();
                    itemThreeRightPrice.setText(String.valueOf(packetThree.getPrice()));
                    itemThreeRightPiece.setText(packetThree.getPiece() + "个礼物");
                    ArrayList<QTPacketGift> qtPacketGifts = packetThree.getPacketGiftList();
                    // Slot three needs at least three gifts; with exactly two, none of its three
                    // pairs is updated.
                    if (qtPacketGifts != null && qtPacketGifts.size() >= 3) {
                        for (int j = 0; j < qtPacketGifts.size(); j++) {
                            if (j == 0) {
                                threeItemOneText.setText("x" + qtPacketGifts.get(0).getNum());
                                ImageLoader.loadImage(threeItemOneImage, getGiftImageUrl(qtPacketGifts.get(0).getGid(), qtPacketGifts.get(0).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 1) {
                                threeItemTwoText.setText("x" + qtPacketGifts.get(1).getNum());
                                ImageLoader.loadImage(threeItemTwoImage, getGiftImageUrl(qtPacketGifts.get(1).getGid(), qtPacketGifts.get(1).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 2) {
                                threeItemThreeText.setText("x" + qtPacketGifts.get(2).getNum());
                                ImageLoader.loadImage(threeItemThreeImage, getGiftImageUrl(qtPacketGifts.get(2).getGid(), qtPacketGifts.get(2).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                        }
                    }
                }
                if (i == 3) {
                    packetFour = qtPackets.get(3);
                    packetFourId = qtPackets.get(3).getId();
                    itemFourRightPrice.setText(String.valueOf(packetFour.getPrice()));
                    itemFourRightPiece.setText(packetFour.getPiece() + "个礼物");
                    ArrayList<QTPacketGift> qtPacketGifts = packetFour.getPacketGiftList();
                    // Slot four needs at least four gifts and shows the first four.
                    if (qtPacketGifts != null && qtPacketGifts.size() >= 4) {
                        for (int j = 0; j < qtPacketGifts.size(); j++) {
                            if (j == 0) {
                                fourItemOneText.setText("x" + qtPacketGifts.get(0).getNum());
                                ImageLoader.loadImage(fourItemOneImage, getGiftImageUrl(qtPacketGifts.get(0).getGid(), qtPacketGifts.get(0).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 1) {
                                fourItemTwoText.setText("x" + qtPacketGifts.get(1).getNum());
                                ImageLoader.loadImage(fourItemTwoImage, getGiftImageUrl(qtPacketGifts.get(1).getGid(), qtPacketGifts.get(1).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 2) {
                                fourItemThreeText.setText("x" + qtPacketGifts.get(2).getNum());
                                ImageLoader.loadImage(fourItemThreeImage, getGiftImageUrl(qtPacketGifts.get(2).getGid(), qtPacketGifts.get(2).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                            if (j == 3) {
                                fourItemFourText.setText("x" + qtPacketGifts.get(3).getNum());
                                ImageLoader.loadImage(fourItemFourImage, getGiftImageUrl(qtPacketGifts.get(3).getGid(), qtPacketGifts.get(3).getVer()), R.drawable.kwqt_packet_gift_defult);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Passes the gift id, and the version turned into a string, to LiveUrls.buildGiftPngUrl; a ver
     * of 3 is passed as "3".
     */
    private String getGiftImageUrl(long gid, int ver) {
        String url = LiveUrls.buildGiftPngUrl(gid, String.valueOf(ver));
        return url;
    }


    /**
     * 关闭红包视图
     */
    private void closeFragment(){
        // Closes through FragmentControl by KWQTRoomPacketFragment's class name, not this class's;
        // the short-balance branch of sendPacket makes the same call.
        FragmentControl.getInstance().closeFragment(KWQTRoomPacketFragment.class.getName());
    }

    /**
     * 检查余额是否足够支付选中的红包
     */
    private boolean isBalanceCoin(){
        // Returns false when no login info is held. Otherwise it compares the selected packet's
        // price with the coin balance parsed from the login info. That balance must be a whole
        // decimal number for Long.parseLong to succeed.
        boolean balanceCoin = false;
        LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        if(loginInfo!=null){
            long balance = Long.parseLong(loginInfo.getCoin());
            // Stays 0 if the selected packet is not bound. sendPacket has already returned in that
            // case, because packetFour is then null too.
            long selectCoin = 0;
            if(selectedItemIndex==1){
                if(packetOne!=null){
                    selectCoin = packetOne.getPrice();
                }
            }else if(selectedItemIndex==2){
                if(packetTwo!=null){
                    selectCoin = packetTwo.getPrice();
                }
            }else if(selectedItemIndex==3){
                if(packetThree!=null){
                    selectCoin = packetThree.getPrice();
                }
            }else if(selectedItemIndex==4){
                if(packetFour!=null){
                    selectCoin = packetFour.getPrice();
                }
            }
            AppLogger.info("KWQTInnerGiftPacketFragment","当前余额balanceCoin："+balance+" 需要的晴天币price："+selectCoin);
            // A zero or negative balance always fails, even for a zero price. Example: balance 500
            // and price 520 gives false, so sendPacket opens the pay page; balance 520 and price
            // 520 gives true.
            if (balance > 0 && balance >= selectCoin) {
                balanceCoin = true;
            } else {
                balanceCoin = false;
            }
        }
        return balanceCoin;
    }

    /**
     * 发红包
     */
    private void sendPacket(){
        // A user who is not logged in is sent to the login page instead. A logged-in user with no
        // login info gets no response at all.
        if (RoomManager.getUserInfoMgr().isLogin()) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            if(loginInfo!=null){
                // Nothing is sent until bindPackets has stored a list of four packets.
                if (packetFour == null) {
                    return;
                }
                // The request is made only when the cached balance covers the price; its outcome
                // arrives later through onPacketSendResult.
                boolean balanceCoin = isBalanceCoin();
                AppLogger.info(TAG,"balanceCoin: "+balanceCoin);
                if(balanceCoin){
                    // These defaults apply if an index falls outside the known values: packet
                    // one's id and type "1".
                    long packetId = packetOneId;
                    String sid = loginInfo.getSid();
                    String nid = loginInfo.getId();
                    String packetType =String.valueOf(1);
                    // The left box sends type "1" and the right box sends "0".
                    if(selectedCheckIndex==1){
                        packetType = "1";
                    }else if(selectedCheckIndex==2){
                        packetType = "0";
                    }
                    if(selectedItemIndex==1){
                        packetId =packetOneId;
                    }else if(selectedItemIndex==2){
                        packetId =packetTwoId;
                    }else if(selectedItemIndex==3){
                        packetId =packetThreeId;
                    }else if(selectedItemIndex==4){
                        packetId =packetFourId;
                    }
                    RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
                    if(roomInfo!=null){
                        // The room id sent is the id from the current room's owner info.
                        Long roomId =  roomInfo.getOwnerInfo().getId();
                        // The request goes out only when a current room exists and the owner id,
                        // sid and user id are all non-empty. Otherwise the tap ends silently and
                        // the view stays open.
                        if(roomId!=null&&!TextUtils.isEmpty(String.valueOf(roomId))
                                &&!TextUtils.isEmpty(sid)&&!TextUtils.isEmpty(nid)){
                            //发红包
                            RoomManager.getPacketMgr().sendPacket(sid,nid,String.valueOf(roomId),String.valueOf(packetId),packetType);
                            // The packet view is closed right after the request is issued, without
                            // waiting for the result. A failed send is only reported by the toast
                            // in onPacketSendResult.
                            closeFragment();
                        }
                    }
                }else{
                    // When the balance is short, the packet view is closed before the room pay
                    // screen opens.
                    FragmentControl.getInstance().closeFragment(KWQTRoomPacketFragment.class.getName());
                    JumpUtils.showRoomPay();
                }
            }
        } else {
            JumpUtils.openLogin(false);
        }
    }

}
