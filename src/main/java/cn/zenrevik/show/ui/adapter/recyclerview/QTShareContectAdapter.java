/*
 * Lists the users a room share can be sent to, in one of two modes. Flat mode shows the plainUsers
 * search results with the keyword highlighted. Sectioned mode shows recent chats followed by
 * friends, with a header on each section. Mode depends on recentCount and friendCount. setUsers
 * zeroes both counts, which switches to flat mode, and setRecentUsers and setFriendUsers set them
 * again; none of the setters notify the adapter. Tapping a row stores its uid and the current room
 * owner, then opens a confirm dialog. On confirm, canPrivateChat decides between sending a custom
 * C2C message about the owner and closing the top fragment.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.ShareUserPageInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.im.model.Message2;
import cn.zenrevik.show.mod.chat.enums.ChatType;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QTShareContectAdapter extends RecyclerView.Adapter {

    /**
     * Section sizes given by the caller. onBindViewHolder uses them for header and divider
     * positions and to split positions between recentUsers and friendUsers, while getItemCount
     * uses the list sizes.
     */
    private int recentCount;
    private int friendCount;
    /**
     * Built on the first tap and reused. Its OK listener reads the selectedUid and shareOwner
     * fields rather than captured values, so it acts on the most recently tapped row.
     */
    private CommonDialog actionDialog;
    private String keyword;
    private String selectedUid;
    private Singer shareOwner;
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the uid that onBindViewHolder set on the row; any other tag is
            // ignored.
            Object o = v.getTag(R.id.tag_first);
            if (o instanceof String) {
                QTShareContectAdapter.this.selectedUid = (String) o;
                final RoomInfo rl = RoomManager.getRoomMgr().getCurrentRoomInfo();
                // With no current room nothing is shown, although selectedUid has already been
                // updated.
                if (rl == null) {
                    return;
                }
                final Singer owner = rl.getOwnerInfo();
                QTShareContectAdapter.this.shareOwner = owner;
                if (actionDialog == null) {
                    actionDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
                    actionDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    actionDialog.setOkButton("发送", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Singer owner = QTShareContectAdapter.this.shareOwner;
                            // When canPrivateChat refuses, it has already shown a toast, and the
                            // top fragment is closed instead of sending.
                            if (QTShareContectAdapter.this.canPrivateChat(selectedUid)) {
                                JSONObject ext = new JSONObject();
                                try {
                                    ext.put("showType", 101);
                                    ext.put("content", "快来一起聊聊天吧~");
                                    JSONObject sharext = new JSONObject();
                                    sharext.put("sharePic", owner.getPic());
                                    sharext.put("shareName", owner.getName());
                                    sharext.put("shareUid", owner.getId());
                                    // The owner details go in as a serialized JSON string under
                                    // "ext", not as a nested object.
                                    ext.put("ext", sharext.toString());
                                    ext.put("jumpType", "1");
                                    ext.put("jumpValue", owner.getId());
                                    // The whole ext object becomes the custom message body and is
                                    // sent one-to-one to the tapped uid.
                                    Message2 message2 = RoomManager.getPriChatMgr().createCustomMessage(ext.toString());
                                    RoomManager.getPriChatMgr().sendMessage(selectedUid, message2, ChatType.C2C);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                FragmentControl.getInstance().closeTopFragment();
                            }
                        }
                    });
                }
                // The message is rebuilt on every tap because the dialog instance is reused.
                actionDialog.setMessage("确认分享" + owner.getName() + "直播间吗？");
                actionDialog.hideTitleBar();
                actionDialog.show();
            }
        }
    };
    /**
     * Data for flat mode, replaced by setUsers.
     */
    private ArrayList<ShareUserPageInfo> plainUsers = new ArrayList<>();
    private ArrayList<ShareUserPageInfo> friendUsers = new ArrayList<>();
    private ArrayList<ShareUserPageInfo> recentUsers = new ArrayList<>();
    /**
     * Uids for which canPrivateChat requires the current user to follow them first.
     */
    private ArrayList<String> followedUids = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.kwqt_share_chat_contect, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ShareUserPageInfo user = null;
            // With recentCount 3 and friendCount 5, headers appear at positions 0 and 3, and
            // dividers are hidden at 2 and 7, the last row of each section. In flat mode both
            // counts are 0, so no header shows and the divider checks become -1, hiding none.
            if (recentCount > 0 && position == 0) {
                ((ViewHolder) holder).sectionTitle.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).sectionTitle.setText("最近聊天");
            } else if (friendCount > 0 && position == recentCount) {
                ((ViewHolder) holder).sectionTitle.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).sectionTitle.setText("好友");
            } else {
                ((ViewHolder) holder).sectionTitle.setVisibility(View.GONE);
            }
            if (position == recentCount - 1 || position == recentCount + friendCount - 1) {
                ((ViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            if (recentCount == 0 && friendCount == 0) {
                user = plainUsers.get(position);
                ((ViewHolder) holder).nameView.setText(highlightName(user.getNickname()));
            } else {
                // Positions from recentCount onward map into friendUsers; with recentCount 3,
                // position 4 reads friendUsers[1].
                if (position > recentCount - 1) {
                    position = position - recentCount;
                    user = friendUsers.get(position);
                } else {
                    user = recentUsers.get(position);
                }
                ((ViewHolder) holder).nameView.setText(user.getNickname());
            }
            ((ViewHolder) holder).root.setTag(R.id.tag_first, user.getUid());
            ImageLoader.loadImage(((ViewHolder) holder).avatar, user.getPic());
        }
    }

    /**
     * Wraps the first match of keyword in a #4AD9D9 font tag. keyword must be non-null, or indexOf
     * throws. The name parts are HTML-encoded before Html.fromHtml, so markup in a name shows as text.
     */
    private Spanned highlightName(String nameAndUid) {
        // Matching is case-sensitive and highlights only the first match. For name "abc123" and
        // keyword "c1", index is 2, so "c1" is wrapped and "ab" and "23" stay plain.
        int index = nameAndUid.indexOf(keyword);
        int len = keyword.length();
        if (index < 0) {
            return Html.fromHtml(TextUtils.htmlEncode(nameAndUid));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.htmlEncode(nameAndUid.substring(0, index)));
        sb.append("<font color=");
        sb.append("#4AD9D9").append(">");
        sb.append(TextUtils.htmlEncode(nameAndUid.substring(index, index + len)));
        sb.append("</font>");
        sb.append(TextUtils.htmlEncode(nameAndUid.substring(index + len, nameAndUid.length())));
        return Html.fromHtml(sb.toString());
    }


    @Override
    public int getItemCount() {

        // Flat mode applies when neither count is positive.
        return recentCount <= 0 && friendCount <= 0 ? plainUsers.size() : recentUsers.size() + friendUsers.size();
    }

    /**
     * Resets both section counts, so the adapter shows plainUsers until recent or friend users are
     * set again.
     */
    public void setUsers(ArrayList<ShareUserPageInfo> users, String kw) {
        friendCount = 0;
        recentCount = 0;
        keyword = kw;
        plainUsers.clear();
        plainUsers.addAll(users);
    }

    /**
     * count is stored as given and is not checked against users.size().
     */
    public void setFriendUsers(ArrayList<ShareUserPageInfo> users, int count) {
        friendUsers.clear();
        friendCount = count;
        friendUsers.addAll(users);
    }

    public void setFollowedUids(List<String> uids) {
        this.followedUids.clear();
        this.followedUids.addAll(uids);
    }

    public void setRecentUsers(ArrayList<ShareUserPageInfo> users, int count) {
        recentUsers.clear();
        recentCount = count;
        recentUsers.addAll(users);
    }

    /**
     * Applies two checks in order. First, a uid in followedUids that the current user does not
     * follow is refused. Second, unless the user is a super manager, the login status must equal
     * the string "2". Each refusal shows a toast and returns false.
     */
    private boolean canPrivateChat(String uid) {
        if (followedUids.contains(uid)) {
            if (!RoomManager.getFollowMgr().isFollowed(uid)) {
                ToastUtils.show("对方设置关注以后才能私聊哦,请先关注");
                return false;
            }
        }
        int money = AppConfig.getPrivateChatLevel();
        boolean isSuperManager = RoomManager.getChatManager().isSuperManager();
        int fixLevel = 2;
        if (!String.valueOf(fixLevel).equals(RoomManager.getUserInfoMgr().getLoginInfo().getStatus()) && !isSuperManager) {

            String attr = AttrLevelHelper.getRichLevelName(money + "");
            // With an empty level name, for example at level 5, the toast reads "5富"; otherwise it
            // reads the name followed by "及以上可以私聊".
            attr = TextUtils.isEmpty(attr) ? money + "富" : attr + "及以上可以私聊";
            ToastUtils.show(attr);
            return false;
        }
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nameView;
        TextView sectionTitle;
        View root;
        View divider;


        ViewHolder(View v) {
            super(v);
            root = v;
            avatar = (SimpleDraweeView) v.findViewById(R.id.iv_user_head);
            nameView = (TextView) v.findViewById(R.id.tv_user_name);
            sectionTitle = (TextView) v.findViewById(R.id.title);
            divider = v.findViewById(R.id.divider_line);
            // Every row shares one listener, which tells rows apart by the uid tag on root.
            root.setOnClickListener(itemClickListener);
        }

    }

}
