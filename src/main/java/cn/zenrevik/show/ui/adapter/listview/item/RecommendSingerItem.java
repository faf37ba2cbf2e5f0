/*
 * Binds one recommended singer to a list row and turns a tap on that row into entering the
 * singer's room. getItemView inflates or reuses a row, stores the singer in the row's
 * SingerViewHolder tag and attaches the shared click listener. The listener reads the singer back
 * from the tag, calls the dismiss listener, then goes through enterRoom, which checks the network
 * before jumping. The same singer is bound whatever position is asked for.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.live.QTRoomMenuFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 *  推荐主播条目adapter信息类
 *
 */
public class RecommendSingerItem implements ItemDelegate{
    
    private Context context;
    
    private Singer singer;
    
    private QTRoomMenuFragment.MenuDismissListener listener;
    
    public RecommendSingerItem(Context context, Singer singer, QTRoomMenuFragment.MenuDismissListener listener){
        this.context = context;
        this.singer = singer;
        this.listener = listener;
    }

    @Override
    public int getItemType(int position) {
        // Every instance reports type 0, so all recommended singer rows share one view type for
        // recycling.
        return 0;
    }

    @Override
    public Object getItemData(int position) {
        return singer;
    }
    
    @Override
    public View getItemView(int position, View contentView, ViewGroup parent) {
        Object tag = null;
        if (contentView != null) {
            tag = contentView.getTag();
        }
        // A recycled view whose tag is some other holder type is discarded and a fresh row is
        // inflated, so the cast in the else branch does not meet another holder class.
        if (tag != null && !(tag instanceof SingerViewHolder)) {
            contentView = null;
        }
        RecommendSingerItem.SingerViewHolder holder;
        if (contentView == null) {
            holder = new RecommendSingerItem.SingerViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_recommend_singer_item, null);
            holder.logoView = (SimpleDraweeView) contentView.findViewById(R.id.logo);
            holder.nameView = (TextView) contentView.findViewById(R.id.nickname);
            contentView.setTag(holder);
        }else{
            holder = (RecommendSingerItem.SingerViewHolder) contentView.getTag();
        }
        
        if(singer != null){
            // The singer is stored in the holder because the click listener reads it from the
            // tapped view's tag, not from this item's field.
            holder.singerInfo = singer;
            ImageLoader.loadImage(holder.logoView, singer.getLogo());
            
            holder.nameView.setText(singer.getName());
        }
        
        contentView.setTag(holder);
        // One listener object serves every row this item binds; it tells rows apart only through
        // their tags.
        contentView.setOnClickListener(clickListener);
        return contentView;
    }

    private void enterRoom(String roomId) {
        // Without a network the user gets an alert and no jump happens; an empty room id is
        // ignored without any message.
        if (!NetworkStateUtil.isAvailable()) {
            showAlertDialog(R.string.alert_no_network);
            return;
        }
        if (!TextUtils.isEmpty(roomId)) {
            JumpUtils.jumpToRoom(roomId, true);
        }
    }

    private void showAlertDialog(int msgId) {
        // The dialog is built on the activity MainActivity reports as current, not on this item's
        // context; it has only a confirm button with no action, and a touch outside does not close
        // it.
        CommonDialog dlg = new CommonDialog(MainActivity.getCurrentActivity(), -1);
        dlg.setTitleOnly(msgId);
        dlg.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
    
    public static class SingerViewHolder {
        SimpleDraweeView logoView;
        TextView nameView;
        Singer singerInfo;
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            SingerViewHolder holder = (SingerViewHolder)v.getTag();
            if(holder.singerInfo != null){
                // The menu is dismissed before the jump is tried, so it closes even when enterRoom
                // then shows the no-network alert. The room id is the singer's id turned into a
                // string.
                listener.onDismiss();
                enterRoom(String.valueOf(holder.singerInfo.getId()));
            }
            
        }
    };
}
