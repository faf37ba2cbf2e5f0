/*
 * Drives a share popup in two modes on top of the shared base window. showInvite sets invite mode,
 * hides the capture area and close button, and fills the fields the base sends as a media share.
 * showWithImage checks storage permission, then sets share mode and shows the capture area, whose
 * QR code refreshContent draws from the given path. Clicks go to the base handler first; after
 * that the close button closes the window, and so does the background outside share mode.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.config2.PermissionGroups;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.PermissionUtils;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;

public class InvitePopupWindow extends SharePopupWindow implements View.OnClickListener {

    private String imagePath;
    private View closeButton;

    public InvitePopupWindow(Context ctx, String shareSource, ObserverHub hub) {
        super(ctx, shareSource, hub);
    }

    @Override
    View registerLiveObserver() {
        return LayoutInflater.from(context).inflate(R.layout.kwqt_room_invite_share_view, null);
    }

    @Override
    protected void initExtraViews() {
        super.initExtraViews();
        // This runs from the base constructor, before this class's own field initializers, so
        // closeButton must stay without an initializer or it would be reset to null afterwards.
        closeButton = rootView.findViewById(R.id.iv_invitation_close);
        closeButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_bg).setOnClickListener(this);
    }

    public void showInvite(View anchor, String imageUrl, String shareUrl) {
        shareContainer.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        // These fields feed shareNow. If the popup is already showing, togglePopup dismisses it
        // instead, yet the fields still change.
        shareMode = MODE_INVITE;
        shareTitle = "送你一个大红包！";
        String appName =MainActivity.getInstance().getResources().getString(R.string.app_name_cn);
        shareContent = "来" + appName + "，和我一起领红包~";
        shareImage = imageUrl;
        shareLink = shareUrl;
        togglePopup(anchor);
    }

    @Override
    protected void shareNow() {
        super.shareNow();
    }

    public void showWithImage(View anchor, String path) {
        // Without storage permission this requests it with request code 9 and returns without
        // showing, so the caller has to call again once permission is granted.
        if (!PermissionUtils.checkPermissions(MainActivity.getInstance(), PermissionGroups.getStoragePermissions(), 9)) { //未授权
            PermissionUtils.requestPermissions(MainActivity.getInstance(),PermissionGroups.getStoragePermissions(),9,"请在权限设置中，开启存储读写权限后，重新点击修改");
            return;
        }
        shareMode = MODE_SHARE;
        imagePath = path;
        shareContainer.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        togglePopup(anchor);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_invitation_close) {
            closeWindow();

        } else if (v.getId() == R.id.iv_bg) {
            // In share mode a background tap keeps the window open. This branch runs even when the
            // base handler dropped a throttled click.
            if (shareMode != MODE_SHARE) {
                closeWindow();
            }
        }
    }

    @Override
    protected void refreshContent() {
        if (shareMode == MODE_SHARE) {
            LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
            String avatar = loginInfo.getPic();
            ImageLoader.loadImage(picView, avatar, R.drawable.kwqt_def_user_icon);
            nameView.setText(!StringUtils.isNotEmpty(loginInfo.getNickName()) ? "" : loginInfo.getNickName());
            Bitmap bitmap =  imageHelper.options.options.createQrCode(imagePath);
            codeView.setImageBitmap(bitmap);
        }
    }

}
