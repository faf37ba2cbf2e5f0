/*
 * Phone-layout room content: it inflates the room layout, puts the public chat fragment into the
 * tab container when that container exists, and fills in the inherited fields. Four controls share
 * onClick, which hands each tap to a base-class action: private chat, chat input, gift/user page,
 * or nothing for the more button.
 */
package cn.zenrevik.show.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.controller.widget.HeadLineLayout;

import com.opensource.svgaplayer.SVGAImageView;

@Deprecated
public class QTPhoneRoomContentFrag extends QTRoomPlayContentBaseFrag implements View.OnClickListener {

    public static QTPhoneRoomContentFrag getInstance() {
        return new QTPhoneRoomContentFrag();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // contentView, countText, headLineLayout and giftAnimView are fields inherited from the base
        // class, filled in here.
        contentView = inflater.inflate(R.layout.kwqt_phone_room_content, null);
        FrameLayout room_tab_content_rl = (FrameLayout) contentView.findViewById(R.id.room_tab_content_rl);

        // The chat fragment is only added when the layout provides the container, so a layout
        // without it still inflates without error.
        if (room_tab_content_rl != null) {
            addPubChatFragment(room_tab_content_rl);
        }

        countText = (TextView) contentView.findViewById(R.id.tv_unread_num);
        headLineLayout = (HeadLineLayout) contentView.findViewById(R.id.tv_room_headline);
        contentView.findViewById(R.id.ib_room_private_chat).setOnClickListener(this);
        contentView.findViewById(R.id.ib_room_more).setOnClickListener(this);

        // The gift control is an SVGA animation view that also acts as a clickable button.
        giftAnimView = (SVGAImageView) contentView.findViewById(R.id.ib_room_send_gift);
        giftAnimView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_input_msg).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_room_private_chat) {

            showPrivateChat();
        } else if (view.getId() == R.id.tv_input_msg) {

            // The chat input opens only when checkLogin() returns true.
            if (checkLogin()) {
                showChatInput();
            }
        } else if (view.getId() == R.id.ib_room_send_gift) {

            // An empty UserPageInfo array is passed.
            showUserPage(new UserPageInfo[0]);
        } else if (view.getId() == R.id.ib_room_more) {

            // 更多按钮暂无操作
        }
    }
}
