/*
 * Lists users as contact rows with avatar, nickname, signature, gender icon and a level icon from
 * getRichlvl; tapping a row opens a chat for that user's uid. The adapter owns its list: setUsers
 * replaces its contents and addUsers appends to them. Neither method notifies the RecyclerView, so
 * callers must trigger a refresh afterwards.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class QTContectAdapter extends RecyclerView.Adapter {
    private ArrayList<UserPageInfo> users = new ArrayList<>();
    private Context context;

    public QTContectAdapter(Context context){

        this.context = context;
    }

    public ArrayList<UserPageInfo> getUsers() {
        return users;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.kwqt_chat_contect, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            final UserPageInfo info = users.get(position);
            ViewHolder vh = (ViewHolder) holder;
            // The uid tag is read by the shared click listener, and only a String tag opens a
            // chat.
            vh.itemRoot.setTag(R.id.tag_first,info.getUid());
            vh.nameView.setText(info.getNickname());
            // An empty signature falls back to a fixed default text.
            vh.signView.setText(StringUtils.isNotEmpty(info.getPersonsignature()) ? info.getPersonsignature() : "\u4e3b\u4eba\u5f88\u61d2\uff0c\u6ca1\u6709\u8bbe\u7f6e\u4e2a\u6027\u7b7e\u540d");
            // Gender 1 and 2 pick their own icons; any other value shows the unknown icon, and the
            // icon is visible in all three cases.
            switch (Integer.valueOf(info.getGender())) {
                case 1:
                    ((ViewHolder) holder).sexIcon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).sexIcon.setImageResource(R.drawable.kwqt_hall_my_sex_man);
                    break;
                case 2:
                    ((ViewHolder) holder).sexIcon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).sexIcon.setImageResource(R.drawable.kwqt_hall_my_sex_woman);
                    break;
                default:
                    ((ViewHolder) holder).sexIcon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).sexIcon.setImageResource(R.drawable.kwqt_hall_my_sex_unknow);
            }
            // getRichlvl is parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException during binding.
            ImageLoader.loadImage(vh.levelIcon, UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(info.getRichlvl())));
            ImageLoader.loadImage(vh.avatarView, info.getPic());
        }
    }

    @Override
    public int getItemCount() {
        // The owned list is only cleared and filled, never replaced, so it is never null here.
        return users.size();
    }

    public void setUsers(ArrayList<UserPageInfo> users) {
        this.users.clear();
        // Contents are copied into the owned list; the RecyclerView is not notified here.
        this.users.addAll(users);
    };

    public void addUsers(ArrayList<UserPageInfo> users) {
        // Appends after the existing users without notifying.
        this.users.addAll(users);
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.tag_first);
            if (tag instanceof String){
                // The uid string goes to JumpUtils.showChat.
                JumpUtils.showChat((String) tag);
            }
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView  avatarView;
        TextView  nameView;
        TextView  signView;
        ImageView sexIcon;
        SimpleDraweeView levelIcon;
        View itemRoot;
        ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            signView = (TextView) itemView.findViewById(R.id.tv_sign);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            levelIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_lev);
            // The listener is attached once per holder; the row-specific uid comes from the tag
            // written at bind time.
            itemRoot.setOnClickListener(clickListener);
        }
    }
}
