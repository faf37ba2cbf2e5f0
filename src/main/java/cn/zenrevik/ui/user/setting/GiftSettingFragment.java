/*
 * Lets the user pick the gift used for the hour setting and for the headline setting of their
 * room. createContentView shows the current choices by looking up the gift IDs in the cached room
 * settings. Tapping either row records which setting is being edited in settingType and opens a
 * shared gift popup; choosing a gift stores it in selectedGift and sends a save request. The reply
 * arrives in giftSettingCallback, registered between onAttach and onDetach, which uses settingType
 * and selectedGift to update the matching label and the cached settings.
 */
package cn.zenrevik.ui.user.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.bean.setting.RoomSetInfo;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback2.FollowAnchorAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.common.KwTitleBar;
import cn.zenrevik.ui.livereord.GiftSetPopup;

import java.util.HashMap;
import java.util.List;

public class GiftSettingFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private GiftSetPopup giftPicker;
    private TextView hourText;
    private TextView headlineText;
    /**
     * Gift chosen in the popup, read again when the save reply arrives.
     */
    private GiftInfo selectedGift;
    private View floatView;
    private int settingType = 0; //0小时礼物和1头条礼物

    public static GiftSettingFragment getInstance() {
        return new GiftSettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so save replies reach onRoomSettingFailed while the
        // fragment is attached.
        ObserverManager.attach(ObserverType.OBSERVER_QT_ISETTING, giftSettingCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_QT_ISETTING, giftSettingCallback);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(savedInstanceState), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object args, List dataList) {
        rootView = inflater.inflate(R.layout.kwqt_gift_setting_fragment, null, false);
        KwTitleBar titleBar = rootView.findViewById(R.id.rl_records_header);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle("礼物设置").setTitleTypeface(Typeface.DEFAULT_BOLD).setOnBackClickListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeTopFragment();
            }
        });
        rootView.findViewById(R.id.rl_hour_setting).setOnClickListener(this);
        rootView.findViewById(R.id.rl_head_setting).setOnClickListener(this);
        hourText = rootView.findViewById(R.id.tv_hour);
        headlineText = rootView.findViewById(R.id.tv_head);
        RoomSetInfo roomSetInfo = RoomManager.getRoomSettingMgr().getRoomSetInfo();
        // With no cached settings, or with an ID that matches no known gift, the label keeps the
        // text from the layout.
        if (roomSetInfo != null) {
            GiftInfo hourGift = RoomManager.getGiftMgr().getGiftById(roomSetInfo.getHourGid());
            if (hourGift != null) {
                hourText.setText(hourGift.getName());
            }
            GiftInfo headGift = RoomManager.getGiftMgr().getGiftById(roomSetInfo.getHeadlineGid());
            if (headGift != null) {
                headlineText.setText(headGift.getName());
            }
        }
        floatView = rootView.findViewById(R.id.floatview);
        contentView = rootView;
        return rootView;
    }

    FollowAnchorAdapter giftSettingCallback = new FollowAnchorAdapter() {
        // The success flag decides the outcome: on success the label and cached settings are
        // updated, otherwise the message is shown as a toast.
        @Override
        public void onRoomSettingFailed(boolean success, String msg) {
            if (success) {
                // The reply carries no gift or setting type, so it is applied using settingType
                // and selectedGift as they stand when it arrives. A label changes only after a
                // successful reply.
                if (settingType == 0) {
                    hourText.setText(selectedGift.getName());
                    // The cached settings are updated too, so createContentView shows the new gift
                    // the next time the screen is built.
                    if (RoomManager.getRoomSettingMgr().getRoomSetInfo() != null) {
                        RoomManager.getRoomSettingMgr().getRoomSetInfo().setHourGid(selectedGift.getId());
                    }
                } else {
                    headlineText.setText(selectedGift.getName());
                    if (RoomManager.getRoomSettingMgr().getRoomSetInfo() != null) {
                        RoomManager.getRoomSettingMgr().getRoomSetInfo().setHeadlineGid(selectedGift.getId());
                    }
                }
            } else {
                ToastUtils.show(msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The popup is created once and reused; its dismiss listener hides floatView, which is
        // shown each time the popup opens.
        if (giftPicker == null) {
            giftPicker = new GiftSetPopup(getContext());
            giftPicker.applyStyle(2);
            giftPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    floatView.setVisibility(View.GONE);
                }
            });
        }

        // The listener is set on every click, but it reads settingType only when a gift is chosen,
        // after the switch below has set it.
        giftPicker.setOnGiftSelectListener(new GiftSetPopup.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftInfo info) {
                selectedGift = info;
                HashMap<String, String> params = new HashMap<>();
                // Only the key for the setting being edited is sent, with the gift ID as a decimal
                // string. For example, choosing gift 42 for the hour setting sends userid and
                // hourgid=42.
                params.put("userid", RoomManager.getUserInfoMgr().getCurrentUserId());
                if (settingType == 0) {
                    params.put("hourgid", info.getId() + "");
                } else {
                    params.put("headlinegid", info.getId() + "");
                }
                RoomManager.getRoomSettingMgr().saveRoomSetting(RoomManager.getUserInfoMgr().getSessionId(), params);
            }
        });
        switch (v.getId()) {
            case R.id.rl_hour_setting:
                settingType = 0;
                break;
            case R.id.rl_head_setting:
                settingType = 1;
                break;
            default:
                break;
        }
        floatView.setVisibility(View.VISIBLE);
        // The boolean tells the popup whether the hour setting is being edited.
        giftPicker.showAtView(rootView, settingType == 0);
    }
}
