/*
 * Shares the current live room. refreshContent fills the card with the owner's logo, picture and
 * name, the room id, and a QR code for LiveUrls.APP_STORE_URL. An extra friend button opens the
 * in-app friend share and closes the window. The click handler also marks platform shares, so the
 * base share observer posts its chat message on success.
 */
package cn.zenrevik.show.ui.popwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveUrls;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class RoomSharePopupWindow extends SharePopupWindow {

    protected TextView roomIdView;
    private SimpleDraweeView logoView;

    public RoomSharePopupWindow(Context ctx, String shareSource, ObserverHub hub) {
        super(ctx, shareSource, hub);
        // These views are looked up here, after the base constructor has already inflated rootView
        // through registerLiveObserver.
        roomIdView = (TextView) rootView.findViewById(R.id.tv_share_roomId);
        logoView = (SimpleDraweeView) rootView.findViewById(R.id.iv_share_logo);
        sourceType = ctx.getResources().getColor(R.color.kw_common_cl_black_alpha_40);
    }

    @Override
    protected void initExtraViews() {
        super.initExtraViews();
        rootView.findViewById(R.id.btn_friend).setOnClickListener(this);
    }

    @Override
    View registerLiveObserver() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.kwqt_room_share_view, null);
    }

    @Override
    public void refreshContent() {
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        // With no current room or no owner, the card keeps whatever it showed before.
        if (roomInfo == null || roomInfo.getOwnerInfo() == null) {
            return;
        }

        Singer singer = roomInfo.getOwnerInfo();
        if (singer != null) {
            ImageLoader.loadImage(logoView, singer.getLogo(), R.drawable.kwqt_def_user_icon);
        }
        ImageLoader.loadImage(picView, singer.getPic(), R.drawable.kwqt_def_user_icon);
        nameView.setText(singer.getName());
        roomIdView.setText(MainActivity.getInstance().getResources().getString(R.string.app_userid2)+ roomInfo.getRoomId());
        String url = LiveUrls.APP_STORE_URL;
        Bitmap bitmap =  imageHelper.options.options.createQrCode(url);
        codeView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_friend) {
            JumpUtils.showShareToFriend();
            closeWindow();
        }

        // Any tap other than the background and the friend button counts as a platform share. It
        // sets sharePending so that a later share success posts the chat message.
        if (v != bgView && v.getId() != R.id.btn_friend) {
            sharePending = true;
        }
    }

}
