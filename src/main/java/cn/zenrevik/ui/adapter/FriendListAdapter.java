/*
 * Backs a list of friends, each row showing an avatar, a nickname, a fan count and an invite
 * button. setFriends stores one list as both the full and the displayed list. FriendFilter builds
 * a new matching sublist from the full list, and publishResults swaps it in as the displayed list,
 * so the full list stays intact for the next query. getCount, getItem and getView all read the
 * displayed list. A tap on the invite button reads the friend from the button's tag and, unless
 * isPking() is true, sends an invitation through the PK session; every notifyDataSetChanged also
 * informs the listener.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.pklive.QTMyPKFriendInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.StringCompareUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Unfiltered source that FriendFilter always scans; only setFriends replaces it.
     */
    private List<QTMyPKFriendInfo> allFriends;
    /**
     * What the rows show: either the list given to setFriends or the latest filter result.
     */
    private List<QTMyPKFriendInfo> displayedFriends;
    private FriendFilter filter;
    private LayoutInflater inflater;
    private Context context = null;
    private OnDataChangedListener listener;

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView hotNumberText;
        ImageView inviteButton;
        TextView nameText;

        ViewHolder() {
        }
    }

    public FriendListAdapter(Context con, OnDataChangedListener listener) {
        this.context = con;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Both fields get the caller's list by reference, with no copy, so later changes to that list
     * show in the rows; calling notifyDataSetChanged afterwards is left to the caller.
     */
    public void setFriends(List<QTMyPKFriendInfo> followers) {
        this.displayedFriends = followers;
        this.allFriends = followers;
    }

    /**
     * Created on first use and then reused, so one filter instance serves every query.
     */
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new FriendFilter();
        }
        return this.filter;
    }

    @Override
    public int getCount() {
        return this.displayedFriends != null ? this.displayedFriends.size() : 0;
    }

    public QTMyPKFriendInfo getFriend(int position) {
        return this.displayedFriends != null ? this.displayedFriends.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return (this.displayedFriends != null ? Integer.valueOf(this.displayedFriends.get(position).getUid()) : null).intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is inflated once and its child views are cached in a ViewHolder on the tag; a
        // recycled row reuses that holder and only has its data rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.kwqt_pk_friend_itme, null);
            holder.avatar = (SimpleDraweeView) view.findViewById(R.id.image_fans_icon);
            holder.nameText = (TextView) view.findViewById(R.id.text_name);
            holder.hotNumberText = (TextView) view.findViewById(R.id.text_hot_number);
            holder.inviteButton = (ImageView) view.findViewById(R.id.button_friend_invitation);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        bindFriend(holder, !this.displayedFriends.isEmpty() ? this.displayedFriends.get(position) : null);
        return view;
    }

    public void bindFriend(ViewHolder holder, QTMyPKFriendInfo friend) {
        if (holder != null && friend != null) {
            ImageLoader.loadImage(holder.avatar, friend.getPic(), R.drawable.kwqt_def_user_icon);
            holder.nameText.setText(StringUtils.isNotEmpty(friend.getNickname()) ? friend.getNickname() : "未知");
            holder.hotNumberText.setText(String.valueOf(friend.getFanscnt()));
            // A getIspk() value of 1 picks the in-PK image; any other value picks the invitation
            // image.
            holder.inviteButton.setImageResource(friend.getIspk() == 1 ? R.drawable.kwqt_image_pk_friend_pking : R.drawable.kwqt_image_pk_friend_invitation);
            holder.inviteButton.setOnClickListener(friend.getIspk() == 1 ? this : null);
            // The friend is stored on the button's tag so the one shared onClick can tell which
            // row was tapped.
            holder.inviteButton.setTag(friend);
            holder.inviteButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        QTMyPKFriendInfo friend = (QTMyPKFriendInfo) view.getTag();
        // A button that never went through bindFriend has no tag, so the click is ignored.
        if (friend == null) {
            return;
        }
        if (!friend.isPking()) {
            RoomManager.getPkSession().inviteFriend(friend, 2);
        }
    }

    /**
     * The base notification runs first and then the listener is called. notifyDataSetInvalidated
     * is not overridden, so an invalidation does not reach the listener.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onDataChanged();
        }
    }

    class FriendFilter extends Filter {
        FriendFilter() {
        }

        // Matches the nickname directly or through its converted form
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();
            List<QTMyPKFriendInfo> newValues = new ArrayList<>();
            // The scan always covers the full list, not the current result, so widening a query
            // brings rows back. Matching ignores case and finds the query anywhere in the text:
            // the query "AN" matches the nickname "Sandy" because "sandy" contains "an". Entries
            // that are null or have an empty nickname are never returned.
            for (QTMyPKFriendInfo info : FriendListAdapter.this.allFriends) {
                if (info != null) {
                    String nick = info.getNickname();
                    if (info != null && !TextUtils.isEmpty(info.getNickname())) {
                        if (nick.toLowerCase().contains(prefix.toString().toLowerCase())) {
                            newValues.add(info);
                        } else {
                            // The converted form is tried only when the plain nickname misses; a
                            // null or empty converted string drops the entry.
                            String py = StringCompareUtils.toPinyin(nick);
                            if (!TextUtils.isEmpty(py) && py != null && py.toLowerCase().contains(prefix.toString().toLowerCase())) {
                                newValues.add(info);
                            }
                        }
                    }
                }
            }
            result.values = newValues;
            result.count = newValues.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced. A non-empty result notifies normally, which also
            // reaches the listener; an empty result invalidates the data set instead.
            FriendListAdapter.this.displayedFriends = (List) results.values;
            if (results.count > 0) {
                FriendListAdapter.this.notifyDataSetChanged();
            } else {
                FriendListAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
