/*
 * Renders one fan or followed user: avatar, nickname, gender and rich-level icons, signature, and
 * a follow button shown only when the follow manager from RoomManager does not list the user as
 * followed. Tapping the row either enters the user's live room after a network check or opens the
 * anchor info page. Tapping the follow button hands the bean to a FollowClickListener set by the
 * owner. The bean is fixed at construction and returned from getFollow and getItemData for any
 * position.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.QTFollowBean;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class FansListItem implements ItemDelegate{
    
    private static final String TAG="QTFansListAdapterItem";
    
    private Context context;
    private QTFollowBean follow;
    private FollowClickListener listener;
    
    
    
    public FansListItem(Context context,QTFollowBean follow) {
        this.context = context;
        this.follow = follow;
    }

    public QTFollowBean getFollow(int position){
        return follow;
    }
    
    
    public static class FansViewHolder{
        SimpleDraweeView avatarImage;
        TextView nameText;
        SimpleDraweeView sexImage;
        SimpleDraweeView levelImage;
        TextView uidText;
        
        ImageView followButton;
        
        View contentLayout;
        
    }
    
    
    @Override
    public int getItemType(int position) {
        return 68;
    }

    /**
     * Inflates once and caches the child views in a holder tag; with a null bean nothing is bound,
     * so a recycled row keeps its old content and listeners.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder = null;
        if(convertView == null){
            holder = new FansViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_my_fans_item, null);
            holder.avatarImage = (SimpleDraweeView)convertView.findViewById(R.id.qt_my_fans_item_image);
            holder.nameText = (TextView)convertView.findViewById(R.id.qt_my_fans_item_name);
            holder.sexImage = (SimpleDraweeView)convertView.findViewById(R.id.qt_my_fans_item_sex);
            holder.levelImage = (SimpleDraweeView)convertView.findViewById(R.id.qt_my_fans_item_level);
            holder.uidText = (TextView)convertView.findViewById(R.id.qt_my_fans_item_uid);
            holder.followButton = (ImageView)convertView.findViewById(R.id.qt_my_fans_item_follow);
            holder.contentLayout = convertView.findViewById(R.id.qt_my_fans_item_rel);
            
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder)convertView.getTag();
        }
        
        if(follow != null){
            // The avatar and gender icon fall back to bundled placeholders passed to ImageLoader;
            // the level icon is loaded without one.
            ImageLoader.loadImage(holder.avatarImage, follow.getPic(), R.drawable.kwqt_def_user_icon);
            holder.nameText.setText(follow.getNickname());
            
            // UserInfoUtil turns the gender and rich level into icon URLs.
            String sexIcon = UserInfoUtil.getGenderIconUrl(follow.getSex());
            ImageLoader.loadImage(holder.sexImage, sexIcon,R.drawable.kwqt_hall_my_sex_unknow);
            String levelUrl = UserInfoUtil.getRichLevelIconUrl(follow.getRichlevel());
            ImageLoader.loadImage(holder.levelImage, levelUrl);
            // An empty signature is replaced by a fixed placeholder sentence, shown in the view
            // held as uidText.
            if(TextUtils.isEmpty(follow.getPersonsignature())){
                holder.uidText.setText("主人很懒，没有设置个性签名");
            } else {
                holder.uidText.setText(follow.getPersonsignature());
            }
            
            // The uid is passed to the follow manager as a string; a followed user's button is
            // hidden with GONE, so the row reflows.
            if(isFollowed(String.valueOf(follow.getUid()))){
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            
            // Listeners capture this item's bean and are rebound on each call, so a recycled row
            // acts on the current user.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    AppLogger.info(TAG,"item条目点击 --> uid: "+follow.getUid());
                   
                    // status "2" with livestatus 1 means the user is live: enter the room
                    if("2".equals(String.valueOf(follow.getStatus())) && 1 == follow.getLivestatus()){
                        // The uid is a Long and may be null; a null uid makes the tap do nothing.
                        Long uid = follow.getUid();
                        if(uid != null){
                            enterRoom(String.valueOf(uid));
                        }
                            
                    } else {
                        Long uid = follow.getUid();
                        if(uid != null){
                            // Users who are not live open the anchor info page, with the uid and a
                            // fixed second argument of 2.
                            JumpUtils.showAnchorInfo(String.valueOf(follow.getUid()),2);
                        }
                    }
                }
            });
            
            
            // The item only reports the tap; it does not change follow state or the button itself.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    AppLogger.info(TAG,"关注按钮点击 --> uid: "+follow.getUid());
                    
                    if(listener != null){
                        listener.onFollowClick(follow);
                    }
                }
            });
        }
        
        
        
        return convertView;
    }

    /**
     * Without network, it shows a modal notice instead of navigating; with network, it jumps to
     * the room for a non-empty id, passing true as the second argument.
     */
    private void enterRoom(String id){
        if (!NetworkStateUtil.isAvailable()) {
            showDialog(R.string.alert_no_network);
        } else {
            if (!TextUtils.isEmpty(id))
                JumpUtils.jumpToRoom(id, true);
        }
    }
    
    /**
     * Builds a title-only CommonDialog on MainActivity.getCurrentActivity() with a null listener
     * for the OK button; touching outside does not dismiss it.
     */
    private void showDialog(int message) {
        CommonDialog commonDialog = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        commonDialog.setTitleOnly(message);
        commonDialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }
    
    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    public interface FollowClickListener{
        public void onFollowClick(QTFollowBean follow);
    }
    
    /**
     * Delegates to the follow manager reached through RoomManager, so the button state reflects
     * what that manager holds when the row is drawn.
     */
    private boolean isFollowed(String id){
        return RoomManager.getFollowMgr().isFollowed(id);
    }
    
    @Override
    public Object getItemData(int position) {
        return getFollow(position);
    }
}
