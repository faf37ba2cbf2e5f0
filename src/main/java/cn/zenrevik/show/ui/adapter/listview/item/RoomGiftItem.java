/*
 * Shows one gift event in a room as a list row: a sentence naming the sender, the count and the
 * gift, plus the time of day it was sent. getItemView inflates or reuses a row holding a
 * GiftViewHolder and fills both text views from the single QTGiftInfo given at construction,
 * ignoring the position.
 */
package cn.zenrevik.show.ui.adapter.listview.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTGiftInfo;
import cn.zenrevik.show.base.utils.DateUtil;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;

/**
 *  房间里礼物列表单条目
 *
 */
public class RoomGiftItem implements ItemDelegate{
    
    private Context context;
    
    private QTGiftInfo giftInfo;
    
    public RoomGiftItem(Context context, QTGiftInfo array){
        this.context = context;
        giftInfo = array;
    }

    @Override
    public int getItemType(int position) {
        // Fixed type 72, used by every gift row.
        return 72;
    }

    @Override
    public Object getItemData(int position) {
        return getGiftInfo(position);
    }

    /**
     * Position is ignored; this returns the one gift given to the constructor.
     */
    public QTGiftInfo getGiftInfo(int position){
        return giftInfo;
    }
    
    @Override
    public View getItemView(int position, View contentView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (contentView == null) {
            holder = new GiftViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_room_gift_list_item, null);
            holder.nameView = (TextView) contentView.findViewById(R.id.qt_room_gift_item_name);
            holder.timeView = (TextView) contentView.findViewById(R.id.qt_room_gift_item_time);
            contentView.setTag(holder);
        } else {
            holder = (GiftViewHolder) contentView.getTag();
        }
        
        if(giftInfo != null){
            String action = null;
            String onlinestatus = giftInfo.getOnlinestatus();
            // Example: nickname "Ann", count 3, gift "Rose" gives "Ann赠送了3个Rose". With status "1"
            // the sender becomes "神秘人". String.valueOf writes a null nickname or gift name as the
            // text "null" instead of throwing.
            if ("1".equals(onlinestatus)) {
                action = "神秘人".concat("赠送了").concat(String.valueOf(giftInfo.getCnt())).concat("个").concat(String.valueOf(giftInfo.getGname()));
            } else {
                String nickname = giftInfo.getNickname();
                action = String.valueOf(nickname).concat("赠送了").concat(String.valueOf(giftInfo.getCnt())).concat("个").concat(String.valueOf(giftInfo.getGname()));
            }
            holder.nameView.setText(action);
            // getTm is read as seconds and multiplied into milliseconds; the long literal makes
            // the multiplication use long arithmetic, so an int seconds value cannot overflow.
            holder.timeView.setText(DateUtil.formatTimeOfDay(giftInfo.getTm() * 1000L));
        }
        return contentView;
    }
    
    public static class GiftViewHolder {
        TextView nameView;
        TextView timeView;
    }

}
