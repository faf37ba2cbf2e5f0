/*
 * Binds the current room's audience to rows of kwqt_room_audience_item, one row per UserInfo in
 * users, with avatar, nickname, rich level, and admin, official, vip, badge and owner marks. The
 * room owner is fetched once in the constructor. Each row compares its user id with the owner's,
 * both to decide whether an invisible user is masked and to show the singer icon. Tapping the row
 * of a user who is not invisible opens that user's person card.
 */
package cn.zenrevik.show.ui.adapter.listview;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.AttrLevelHelper;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.jx.base.util.ImageUrls;
import cn.zenrevik.jx.chat.badge.BadgeText;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.inlive.KWQTRoomAudienceFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AudienceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<UserInfo> users = new ArrayList<>();
    /**
     * Read once in the constructor, and getView reads its id for every row, so it must be non-null
     * while rows are bound.
     */
    private Singer owner = null;
    private Context context;

    public AudienceListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        owner = RoomManager.getRoomMgr().getCurrentRoomInfo().getOwnerInfo();

    }

    @Override
    public int getCount() {

        if (users != null) {
            return users.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (users != null) {
            // Returns null for any position at or past the end instead of throwing.
            if (position < users.size()) {
                return users.get(position);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;

        // A new row is inflated only when the list offers no recycled view, and the ViewHolder
        // kept in the tag spares later binds the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.kwqt_room_audience_item, null);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.audience_item);
            holder.userIcon = (SimpleDraweeView) view.findViewById(R.id.audience_user_icon);
            holder.levelIcon = (SimpleDraweeView) view.findViewById(R.id.audience_level_img);
            holder.roleIcon = (ImageView) view.findViewById(R.id.audience_role_img);
            holder.singerIcon = (ImageView) view.findViewById(R.id.audience_singer_img);
            holder.officialIcon = (ImageView) view.findViewById(R.id.audience_level_official);
            holder.nameView = (TextView) view.findViewById(R.id.audience_name_tv);
            holder.vipIcon = (SimpleDraweeView) view.findViewById(R.id.audience_vip_img);
            holder.badgeView = (TextView) view.findViewById(R.id.audience_brage_img);
            // Inflating with a null parent leaves the root without layout params, so when
            // itemLayout has none it gets full width and a 56dp height before the list sizes the
            // row.
            ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(56.0F));
            }
            holder.itemLayout.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The element is read straight from users, so position must be below users.size().
        final UserInfo node = users.get(position);

        if (node != null) {

            // An invisible user is masked unless it is the room owner, with ids compared as
            // strings: owner id 1234 matches node id "1234". Every icon is hidden so a recycled
            // row keeps none of its previous user's marks.
            if (node.isInvisible() && !node.getId().equals(String.valueOf(owner.getId()))) {// 神秘人
                ImageLoader.loadImage(holder.userIcon, R.drawable.kwqt_def_mystery_icon);

                // 神秘人昵称
                holder.nameView.setText("神秘人");

                // 用户等级
                holder.levelIcon.setVisibility(View.GONE);

                // 隐藏其他图标
                holder.roleIcon.setVisibility(View.GONE);
                holder.officialIcon.setVisibility(View.GONE);
                holder.vipIcon.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
                holder.singerIcon.setVisibility(View.GONE);

            } else {// 非神秘人

                // 设置图标
                ImageLoader.loadImage(holder.userIcon, node.getPic(), R.drawable.kwqt_def_user_icon);

                // 用户等级
                String richLevel = node.getRichlvl();
                // richLevel must be a decimal integer string when not empty, for example "12" is
                // parsed to 12 and that number picks the level icon URL.
                if (!TextUtils.isEmpty(richLevel)) {
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    String url = UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(richLevel));
                    ImageLoader.loadImage(holder.levelIcon, url);
                } else {
                    holder.levelIcon.setVisibility(View.GONE);
                }

                // A failure to decode the nickname is logged, and the name view shows the
                // nickname as received.
                try {
                    // 用户昵称
                    holder.nameView.setText(StringUtils.decode(node.getNickname(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.nameView.setText(node.getNickname());
                }
                // 用户角色
                if (RoomManager.getUserRelations().isAdmin(node.getId())) {
                    holder.roleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.roleIcon.setVisibility(View.GONE);
                }

                // 官方帐号
                if ("1".equals(node.getRole())) {
                    holder.officialIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.officialIcon.setVisibility(View.GONE);
                }

                // A level of -1 from getLevel hides the vip icon. Any other level selects the
                // image URL.
                if (AttrLevelHelper.getInstance().getLevel(node.attr) == -1) {
                    holder.vipIcon.setVisibility(View.GONE);
                } else {

                    holder.vipIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(holder.vipIcon, ImageUrls.giftPngUrl(AttrLevelHelper.getInstance().getLevel(node.attr)));
                }

                // 徽章

                SpannableString spanText = BadgeText.loadBadgeIcons(context, holder.badgeView, node.getUserbadges());
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setText(spanText);
            }

            // 主播角色
            if (node.getId().equals(String.valueOf(owner.getId()))) {
                holder.singerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.singerIcon.setVisibility(View.GONE);
            }
        }

        // The row's user goes into the tag so the click handler reads the user the row was last
        // bound to.
        holder.itemLayout.setTag(node);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = (UserInfo) v.getTag();
                // Only isInvisible is tested here, so the row of any invisible user, the owner's
                // included, does nothing on tap.
                if (info.isInvisible()) {
                    return;
                } else {
                    boolean isMyself = false;
                    // isMyself stays false when no one is logged in, and otherwise is true when
                    // the tapped id equals the current user's id.
                    if (RoomManager.getUserInfoMgr().isLogin()) {
                        isMyself = info.getId().equals(RoomManager.getUserInfoMgr().getCurrentUserId());
                    }
                    // Fragments above the audience fragment are closed first, then the person card
                    // is opened with the id as a string.
                    FragmentControl.getInstance().closeFragmentsAbove(KWQTRoomAudienceFragment.class.getName());
                    JumpUtils.showPersonCardSimple("" + info.getId(), info.getNickname(), isMyself);
                }
            }
        });
        return view;
    }

    /**
     * A null list is ignored and the previous users stay. The list is kept by reference and no
     * refresh is triggered, so callers call notifyDataSetChanged afterwards.
     */
    public void setUsers(List<UserInfo> list) {

        if (list != null) {
            users = list;
        }
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    static class ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView userIcon;
        SimpleDraweeView levelIcon;
        ImageView roleIcon;
        ImageView singerIcon;
        ImageView officialIcon;
        TextView nameView;
        SimpleDraweeView vipIcon;
        TextView badgeView;
    }
}
