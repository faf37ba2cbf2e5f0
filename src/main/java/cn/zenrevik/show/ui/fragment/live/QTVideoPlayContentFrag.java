/*
 * Video room content fragment. It inflates the room layout, binds its controls to one click
 * handler, and shows or clears the PK views when the room changes, based on the owner's live
 * method and fight data. Each getInstance call returns a new fragment.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.SingerFight;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.controller.PkLiveController;
import cn.zenrevik.show.ui.controller.PkTaskController;
import cn.zenrevik.show.ui.utils.LiveDialogs;

public class QTVideoPlayContentFrag extends QTRoomPlayContentBaseFrag implements View.OnClickListener {
    public static QTVideoPlayContentFrag getInstance() {
        return new QTVideoPlayContentFrag();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied at this
        // point.
        contentView = inflater.inflate(R.layout.kwqt_video_room_content, null);
        FrameLayout tabContent = contentView.findViewById(R.id.room_tab_content_rl);
        if (tabContent != null) {
            // The public chat fragment is added only when the layout has a tab content container.
            addPubChatFragment(tabContent);
        }
        countText = contentView.findViewById(R.id.tv_unread_num);
        headLineLayout = contentView.findViewById(R.id.tv_room_headline);
        rootLayout = contentView.findViewById(R.id.def_video_view);
        contentView.findViewById(R.id.ib_room_private_chat).setOnClickListener(this);
        contentView.findViewById(R.id.ib_room_more).setOnClickListener(this);
        // giftAnimView, gameEntryImage and voiceTextView are read by the base class. They drive
        // the animation start and stop, the entry's visibility and the voice-guide anchor, so they
        // must be assigned before onViewCreated.
        giftAnimView = contentView.findViewById(R.id.ib_room_send_gift);
        giftAnimView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_input_msg).setOnClickListener(this);
        gameEntryImage = contentView.findViewById(R.id.game_image_enter);
        gameEntryImage.setOnClickListener(this);
        contentView.findViewById(R.id.ib_leave_room).setOnClickListener(this);
        voiceTextView = contentView.findViewById(R.id.voice_text);
        voiceTextView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voice_text) {
            showInputDialog(true);
        } else if (v.getId() == R.id.ib_leave_room) {
            leaveRoom();
        } else if (v.getId() == R.id.ib_room_private_chat) {
            showPrivateChat();
        } else {
            if (v.getId() == R.id.tv_input_msg) {
                showChatInput();
            } else if (v.getId() == R.id.ib_room_send_gift) {
                showUserPage(new UserPageInfo[0]);
            } else if (v.getId() == R.id.ib_room_more) {
                showMenuPopup();
            } else if (v.getId() == R.id.game_image_enter && v.getVisibility() == 0 && !LiveDialogs.showParentalControlIfTeenagerMode()) {
                updateGiftPosition();
            }
        }
    }

    @Override
    protected void changeRoomContent() {
        super.changeRoomContent();
        RoomInfo roomInfo = RoomManager.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null && getActivity() != null) {
            // The owner info is dereferenced without a check, so a room here must carry one.
            String livemethod = roomInfo.getOwnerInfo().getLiveMethod();
            SingerFight singerFight = roomInfo.getSingerFight();
            AppLogger.debug("PkLiveController", "changeRoomContent");
            // PK views are shown only for live method "2" with fight data present. Both
            // controllers are created once and reused across room changes. A step of 2 is passed
            // to the timer as a boolean.
            if ("2".equals(livemethod) && singerFight != null) {
                if (this.pkController == null) {
                    this.pkController = new PkLiveController(getContext(), this.contentView, getActivity().getLayoutInflater(), this.rootLayout);
                }
                if (this.pkTaskController == null) {
                    this.pkTaskController = new PkTaskController(this.contentView, this);
                }
                this.pkTaskController.setPkLiveController(this.pkController);
                this.pkController.setScore(singerFight.ownerscore, singerFight.compscore);
                this.pkController.updateTimeWithExtra(2 == singerFight.step, singerFight.endtm, roomInfo.getSystm(), singerFight.fighttm);
                this.pkController.updateRank(singerFight.ranklist, singerFight.enemyRanklist);
                this.pkController.showPkLiveHead();
                this.pkTaskController.middlePKTask();
            } else if (this.pkController != null) {
                this.pkController.cleanAllPkViews();
            }
            // The chat layout is reset 500 ms later, and only if the chat fragment exists at that
            // time.
            this.contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (QTVideoPlayContentFrag.this.pubChatFragment != null) {
                        QTVideoPlayContentFrag.this.pubChatFragment.resetLayout();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onKeyboardChanged(Rect keyboardRect) {
        // Applies only to a rect wider than it is tall. For example, top 1200, bottom 1800, left 0
        // and right 1080 give a height of 600, which is less than 1080. rootLayout then gets a top
        // margin of 1200 and a height of 600.
        if (this.rootLayout != null && keyboardRect.bottom - keyboardRect.top < keyboardRect.right - keyboardRect.left) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.rootLayout.getLayoutParams();
            param.setMargins(0, keyboardRect.top, 0, 0);
            param.height = keyboardRect.bottom - keyboardRect.top;
            this.rootLayout.setLayoutParams(param);
        }
    }
}
