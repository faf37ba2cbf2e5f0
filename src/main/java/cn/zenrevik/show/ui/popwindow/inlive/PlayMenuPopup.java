/*
 * Full-screen, transparent menu offering sharing and a switch for other users' gift effects. The
 * constructor inflates the layout and then initViews wires the clicks. onClick either starts
 * sharing or flips the gift-effect setting, and it dismisses the menu on every click. Sharing
 * first checks storage permission, then lazily builds a single share popup and toggles it over the
 * current activity's decor view.
 */
package cn.zenrevik.show.ui.popwindow.inlive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import cn.zenrevik.config.R;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.popwindow.RoomSharePopupWindow;

public class PlayMenuPopup extends BasePopupWindowInLive implements View.OnClickListener {
    private RoomSharePopupWindow sharePopup;
    /**
     * Passed through unchanged to the share popup.
     */
    private ObserverHub shareCallback;

    public PlayMenuPopup(Context context, ObserverHub shareCallback) {
        super(context);
        this.shareCallback = shareCallback;
        
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.gift_popup_ani_style);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // Must precede initViews, which looks up children through getContentView.
        setContentView(View.inflate(context, R.layout.kwqt_play_menu_pop, null));
        initViews();
    }

    protected void initViews() {
        // top_view has no branch in onClick, so tapping it only dismisses the menu.
        getContentView().findViewById(R.id.top_view).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_share).setOnClickListener(this);
        View giftView = getContentView().findViewById(R.id.tv_display_gift);
        // Selection mirrors the stored config once, at construction.
        giftView.setSelected(RoomManager.getGiftEffectConfig().isDisplayGift());
        giftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            share();
        } else if (v.getId() == R.id.tv_display_gift) {
            // Selected means effects are displayed. The new state is written to the config, and
            // the toast confirms showing or blocking.
            v.setSelected(!v.isSelected());
            RoomManager.getGiftEffectConfig().setDisplayGift(v.isSelected());
            if (v.isSelected()) {
                ToastUtils.show("已恢复其他用户的礼物特效");
            } else {
                ToastUtils.show("已屏蔽其他用户的礼物特效");
            }
        }
        // Also runs after share(), so the menu closes whether or not the share popup opened.
        dismiss();
    }
    
    protected void share() {
        if (!PermissionUtils.checkPermissions(MainActivity.getCurrentActivity(), PermissionGroups.getStoragePermissions(),
                9)) {
            PermissionUtils.requestPermissions(MainActivity.getCurrentActivity(),
                    PermissionGroups.getStoragePermissions(), 9,
                    "请在权限设置中，开启存储读写权限后，重新点击修改");
            return;
        }
        
        // Built once and reused. togglePopup receives the current activity's root view.
        if (sharePopup == null) {
            sharePopup = new RoomSharePopupWindow(getContentContext(), "liveplay", shareCallback);
        }
        sharePopup.togglePopup(MainActivity.getCurrentActivity().getWindow().getDecorView());
    }

    private Context getContentContext() {
        // The context the layout was inflated with in the constructor.
        return getContentView().getContext();
    }

}
