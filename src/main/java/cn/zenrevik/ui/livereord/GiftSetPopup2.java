/*
 * Shows a bottom popup where the current user picks two room gifts, one for the hour list
 * (selectedType 0) and one for the headline (selectedType 1), each shown by name in its own
 * TextView. Tapping either select row opens one shared GiftSetPopup. The chosen gift is kept in
 * pendingGift and sent to saveRoomSetting as a key/value map. Results come back through
 * settingListener, which is attached to OBSERVER_QT_ISETTING in showAtLocation and detached in
 * dismiss. The constructor also asks the room setting manager to load the current settings.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.FollowAnchorAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.show.ui.utils.UiUtils;

import java.util.HashMap;

public class GiftSetPopup2 extends BasePopupWindowInLive implements View.OnClickListener {

    private Context context;
    private TextView hourGiftText;
    private TextView headlineGiftText;
    private GiftSetPopup giftPicker;
    /**
     * The view passed into the constructor, used as the position reference when the gift picker is
     * shown. In the constructor a local of the same name holds the inflated content view instead.
     */
    private View anchorView;

    /**
     * Set by onClick before the picker opens, then read later by the gift-select callback and by
     * onRoomSettingFailed. It decides which key is saved and which text and cached id are updated.
     */
    private int selectedType  = 0;  // 0:小时榜  1:头条
    /**
     * Last gift picked in the picker. It is set even when the hour-list check rejects the gift,
     * and onRoomSettingFailed reads it.
     */
    private GiftInfo pendingGift;

    public GiftSetPopup2(View anchor, Context context) {
        super(context);
        this.context = context;
        this.anchorView = anchor;
        // This local shadows the anchorView field, so the field keeps the constructor's anchor.
        View anchorView = View.inflate(context, R.layout.kwqt_singer_hour_gift_set_pop, null);
        setContentView(anchorView);

        // Full screen width and a fixed height of 218dp, converted to pixels for the device's
        // density.
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(DensityUtils.dip2px(context, 218));
        setAnimationStyle(R.style.RecodePopupAnimation);
        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));

        bindViews(anchorView);

        String userid = RoomManager.getUserInfoMgr().getCurrentUserId();
        String rid = RoomManager.getUserInfoMgr().getCurrentUserId();
        // Requests the current room settings using the user id and the session id.
        RoomManager.getRoomSettingMgr().loadRoomSetting(userid, RoomManager.getUserInfoMgr().getSessionId());
    }



    private void bindViews(View anchorView) {
        hourGiftText = (TextView)anchorView.findViewById(R.id.rv_hour_gift);
        anchorView.findViewById(R.id.tv_select_hour).setOnClickListener(this);
        headlineGiftText = (TextView)anchorView.findViewById(R.id.rv_headline_gift);
        anchorView.findViewById(R.id.tv_select_head).setOnClickListener(this);
    }

    /*回调，设置或修改后的结果*/
    FollowAnchorAdapter settingListener = new FollowAnchorAdapter() {
        @Override
        public void onRoomSettingSaved(boolean isSuccess, RoomSetInfo roomSetInfo, String errMsg) {
            // On success, each gift id in the saved RoomSetInfo is looked up through the gift
            // manager. An id with no matching gift leaves its text as it was.
            if( isSuccess) {
                GiftInfo giftInfo = RoomManager.getGiftMgr().getGiftById(roomSetInfo.getHourGid());
                if(null!= giftInfo){
                    hourGiftText.setText(giftInfo.getName());
                }
                giftInfo = RoomManager.getGiftMgr().getGiftById(roomSetInfo.getHeadlineGid());
                if(null!= giftInfo){
                    headlineGiftText.setText(giftInfo.getName());
                }
            }
        }

        @Override
        public void onRoomSettingFailed(boolean isSuccess, String errMsg) {
            // With isSuccess true, only the row matching selectedType gets pendingGift's name, and
            // the cached RoomSetInfo, when present, takes its id. With isSuccess false, errMsg is
            // toasted.
            if( isSuccess) {
                if(selectedType == 0 ){
                    hourGiftText.setText(pendingGift.getName());
                    if(RoomManager.getRoomSettingMgr().getRoomSetInfo() != null ){
                        RoomManager.getRoomSettingMgr().getRoomSetInfo().setHourGid(pendingGift.getId());
                    }
                } else {
                    headlineGiftText.setText(pendingGift.getName());
                    if(RoomManager.getRoomSettingMgr().getRoomSetInfo() != null ){
                        RoomManager.getRoomSettingMgr().getRoomSetInfo().setHeadlineGid(pendingGift.getId());
                    }
                }
               ToastUtils.show("设置成功");
            } else {
                ToastUtils.show(errMsg);
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Returns early when UiUtils.isThrottled(800) reports true, so a burst of taps doesn't
        // reopen the picker.
        if (UiUtils.isThrottled(800)) return;
        // The picker is built once and reused, and applyStyle(1) runs only at creation.
        if( giftPicker == null ){
            giftPicker = new GiftSetPopup(context);
            giftPicker.applyStyle(1);
        }

        // A new select listener is set on every click. It reads selectedType only when a gift is
        // picked, after the switch below has already set it.
        giftPicker.setOnGiftSelectListener(new GiftSetPopup.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftInfo gift) {
                pendingGift = gift;
                HashMap map = new HashMap();
                map.put("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
                // A rejected hour-list gift returns before saveRoomSetting, so no request is sent
                // even though pendingGift already points at it.
                if(selectedType == 0) {
                    //货币类礼物不能设为小时榜礼物
                    if(gift.isCurrency()) {
                        ToastUtils.show("");
                        return;
                    }
                    // Ids are put in as strings by concatenation, e.g. id 25 becomes "25".
                    map.put("hourgid", gift.getId() + "");
                } else {
                    map.put("headlinegid", gift.getId() + "");
                }

                RoomManager.getRoomSettingMgr().saveRoomSetting(RoomManager.getUserInfoMgr().getSessionId(), map);
            }
        });

        switch (v.getId()){
            case R.id.tv_select_hour:
                selectedType = 0;
                break;
            case R.id.tv_select_head:
                selectedType = 1;
                break;
        }
        // The boolean is true for the hour-list row and false for the headline row.
        giftPicker.showAtView(anchorView, selectedType==0);
    }

    @Override
    public void dismiss() {
        // Pairs with the attach in showAtLocation, so the listener is registered only while the
        // popup is up.
        ObserverManager.detach(ObserverType.OBSERVER_QT_ISETTING, settingListener);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this show method attaches settingListener. Showing the popup another way would
        // leave it unregistered.
        ObserverManager.attach(ObserverType.OBSERVER_QT_ISETTING, settingListener);
        super.showAtLocation(parent, gravity, x, y);

    }
}
