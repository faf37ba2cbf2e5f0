/*
 * Renders system notices such as reconnect notices, role changes, kicks, chat bans and generic
 * notices. findViews sets the default system colour, and bindContent dispatches on the command
 * string to a binder. Each binder except the reconnect branch rebuilds the shared builder, puts
 * name spans from userTag or targetTag in place, and appends a trailing space before setting the
 * text.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.chat.data.ChatMessage;
import cn.zenrevik.jx.chat.message.FollowNotifyMessage;
import cn.zenrevik.jx.chat.message.FollowStateMessage;
import cn.zenrevik.jx.chat.message.NotifyMessage;
import cn.zenrevik.jx.chat.message.RoleMessage;

public class QTChatRowSystem extends ChatRow {
    public QTChatRowSystem(Context context, ChatMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private TextView contentText;

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.chat_list_item_system, this);
    }

    @Override
    protected void findViews() {
        contentText = findViewById(R.id.tv_content);
        // The role, kick and ban binders set no colour of their own. They show whatever colour the
        // view last had, which is this one unless an earlier bind on the same view changed it.
        contentText.setTextColor(context.getResources().getColor(R.color.rgbsys));
        if (textSize > 0) {
            contentText.setTextSize(textUnit, textSize);
        }
    }

    @Override
    public void bindContent() {
        if (message.getCmd().equals("notifyretryconnect")) {
            contentText.setTextColor(context.getResources().getColor(R.color.rgbsys));
            // The reconnect notice shows the body content directly, without the builder or any
            // spans.
            contentText.setText(((NotifyMessage) message.getBody()).content);
        } else if (message.getCmd().equals("notifyrole")) {
            bindRoleNotice((RoleMessage) message.getBody());
        } else if (message.getCmd().equals("notifykick")) {
            bindKickNotice((FollowStateMessage) message.getBody());
        } else if (message.getCmd().equals("notifychatforbid")) {
            bindChatForbidNotice((FollowNotifyMessage) message.getBody());
        } else {
            // Any command with no branch of its own is treated as a NotifyMessage. The colour is
            // set after bindSystemNotice returns because that method sets the system colour
            // itself, and the sub-type 1 highlight would otherwise be overwritten.
            bindSystemNotice((NotifyMessage) message.getBody());
            if (message.getSubType() == 1) {
                contentText.setTextColor(Color.parseColor("#FFD633"));
            } else {
                contentText.setTextColor(context.getResources().getColor(R.color.rgbsys));
            }
        }
    }

    public void bindSystemNotice(NotifyMessage notice) {
        if (notice == null) {
            return;
        }
        builder.clear();
        builder.append(notice.content);
        // The name is substituted only when both the user id and the nickname are non-empty;
        // otherwise the content is shown as is.
        if (StringUtils.isNotEmpty(notice.userId3) && StringUtils.isNotEmpty(notice.nickname4)) {
            userTag.setColor(context.getResources().getColor(R.color.rgbsys));
            userTag.setUser(notice.userId3, notice.nickname4, notice.onlineStatus);
            // '|' in the content marks where the user's name goes
            int start = notice.content.indexOf("|");
            // The builder holds exactly the content at this point, so content indices match
            // builder indices. With "Welcome | now", the '|' at index 8 becomes the name span.
            // Only the first '|' is replaced, and a '|' at index 0 is left as a literal character.
            if(start > 0){
                builder.replace(start, start + 1, userTag.getSpan());
            }

        }
        contentText.setTextColor(context.getResources().getColor(R.color.rgbsys));
        contentText.setText(builder.append(" "));
    }

    private void bindRoleNotice(RoleMessage roleMessage) {
        if (roleMessage == null) {
            return;
        }

        builder.clear();

        builder.append("系统消息: ");
        // userTag keeps the colour from its last setColor call, because this binder sets none.
        userTag.setUser(roleMessage.targetId, roleMessage.targetNickname, "0");
        builder.append(userTag.getSpan()).append(" ");

        // Role 1 and role 0 each append a fixed phrase. Any other value leaves only the prefix and
        // the name.
        if (roleMessage.role == 1) {
            builder.append("被任命为房间管理");
        } else if (roleMessage.role == 0) {
            builder.append("被取消房间管理员任命");
        }
        contentText.setText(builder.append(" "));
    }

    private void bindChatForbidNotice(FollowNotifyMessage chatForbid) {
        if (chatForbid == null || chatForbid.toNickname == null) {
            return;
        }

        builder.clear();

        builder.append("系统消息: ");
        // The ids are turned into strings by concatenation. The target comes first, then "被", then
        // the acting user.
        targetTag.setUser(chatForbid.toId + "", chatForbid.toNickname, chatForbid.toOnlineStatus, nickWidth);
        builder.append(targetTag.getSpan()).append(" ");
        builder.append("被").append(" ");
        userTag.setUser(chatForbid.fromId + "", chatForbid.fromNickname,
                chatForbid.onlineStatus, nickWidth);
        builder.append(userTag.getSpan()).append(" ");
        // Type 1 appends a fixed phrase whose duration is part of the text and not read from the
        // message. Type 2 appends the lift phrase, and any other type appends no action.
        switch (chatForbid.type) {
            case 1:
                builder.append("禁言5分钟");
                break;
            case 2:
                builder.append("解除禁言");
                break;
        }
        contentText.setText(builder.append(" "));
    }

    private void bindKickNotice(FollowStateMessage kick) {
        if (kick == null || kick.toNickname == null) {
            return;
        }

        builder.clear();

        builder.append("系统消息: ");

        // The kicked user comes first and the acting user follows "被". Both are shown with their
        // own online statuses and width-limited to nickWidth.
        targetTag.setUser(kick.toId + "", kick.toNickname, kick.toOnlineStatus, nickWidth);
        builder.append(targetTag.getSpan()).append(" ");

        builder.append("被").append(" ");

        userTag.setUser(kick.fromId + "", kick.fromNickname,
                kick.onlineStatus, nickWidth);
        builder.append(userTag.getSpan()).append(" ");

        builder.append("踢出房间");
        contentText.setText(builder.append(" "));
    }


}
