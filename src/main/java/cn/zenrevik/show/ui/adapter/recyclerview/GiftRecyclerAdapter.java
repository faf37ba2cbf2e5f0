/*
 * Binds a grid of gifts with one selected gift id and reports selection changes to an
 * OnGiftSelectListener, with a flag that tells user taps apart from programmatic changes. setGifts
 * copies a new list and reconciles selectedId with it, and setSelectedId sets the id directly.
 * Taps go through one shared click listener, which sets the id and rebinds every row. Rows find
 * their gift through a view tag written at bind time, and a RedPacketGiftInfo entry is drawn as a
 * fixed special row whose taps call onRedPacketClick instead of selecting.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.view.datepicker.DateFormatUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GiftRecyclerAdapter extends RecyclerView.Adapter{
    private List<GiftInfo> gifts = new ArrayList<>();
    /**
     * -1 means nothing is selected; any other value is a gift id, not a position.
     */
    private int selectedId = -1;
    private OnGiftSelectListener listener;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.kwqt_gift_item,
                null);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftInfo gift = gifts.get(position);
        GiftViewHolder giftVH = (GiftViewHolder) holder;
        // The tag lets the shared click listener recover this row's gift.
        giftVH.itemView.setTag(R.id.kwqt_view_tag_1, gift);
        // The special entry hides price, count, expiry and selection marks and shows a built-in
        // image with a fixed label.
        if (gift instanceof RedPacketGiftInfo){
            ((GiftViewHolder) holder).nameView.setText("\u7ea2\u5305");
            ((GiftViewHolder)holder).priceIcon.setVisibility(View.INVISIBLE);
            ((GiftViewHolder) holder).priceView.setVisibility(View.INVISIBLE);
            ((GiftViewHolder) holder).selectedIndicator.setVisibility(View.GONE);
            ((GiftViewHolder)holder).continuousTag.setVisibility(View.GONE);
            ((GiftViewHolder) holder).endTimeView.setVisibility(View.GONE);
            ImageLoader.loadImage(((GiftViewHolder) holder).icon, R.drawable.kwqt_red_packet_in_gift_list);
        }else {
            ((GiftViewHolder) holder).selectedIndicator.setVisibility(gift.getId() == selectedId ? View.VISIBLE : View.GONE);
            ((GiftViewHolder) holder).nameView.setText(gift.getName());
            int coin = gift.getCoin();
            // A non-empty count shows that count plus an expiry date formatted from getEndtm, and
            // hides the coin icon and continuous-send tag.
            if (StringUtils.isNotEmpty(gift.getCount())) {
                ((GiftViewHolder) holder).priceView.setText(gift.getCount()+"\u4e2a");
                ((GiftViewHolder) holder).priceView.setVisibility(View.VISIBLE);
                ((GiftViewHolder) holder).continuousTag.setVisibility(View.GONE);
                ((GiftViewHolder) holder).priceIcon.setVisibility(View.GONE);
                ((GiftViewHolder) holder).endTimeView.setVisibility(View.VISIBLE);
                ((GiftViewHolder) holder).endTimeView.setText(DateFormatUtil.formatDate(String.valueOf(gift.getEndtm())) + "\u8fc7\u671f");
            } else {
                // With no count, coin 0 shows a fixed label without the coin icon; a positive coin
                // shows the number, the coin icon, and the continuous-send tag when isLucky is
                // true.
                if (coin == 0) {
                    ((GiftViewHolder) holder).priceView.setText("\u514d\u8d39");
                    ((GiftViewHolder) holder).priceIcon.setVisibility(View.GONE);
                    ((GiftViewHolder) holder).continuousTag.setVisibility(View.GONE);
                } else {
                    ((GiftViewHolder) holder).priceIcon.setVisibility(View.VISIBLE);
                    ((GiftViewHolder) holder).continuousTag.setVisibility(gift.isLucky() ? View.VISIBLE : View.GONE);
                    ((GiftViewHolder) holder).priceView.setText("" + coin);
                }
                ((GiftViewHolder) holder).priceView.setVisibility(View.VISIBLE);
                ((GiftViewHolder) holder).endTimeView.setVisibility(View.GONE);
            }
            // The icon is loaded at one fifth of the screen width on each side; on a 1080 px
            // screen that is 216 by 216.
            ImageLoader.loadResizedUrl(((GiftViewHolder) holder).icon, gift.getIcon(), R.drawable.kwqt_def_gift,ScreenUtils.getScreenWidth() / 5,ScreenUtils.getScreenWidth() / 5);
        }
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0:gifts.size();
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        // -1 or an empty list leaves the selection unchanged; otherwise the id is stored and
        // reported with isUserSelected false, without rebinding rows.
        if (selectedId == -1 || gifts.size() <= 0) {
            return ;
        }
        this.selectedId = selectedId;
        if (listener != null) {
            listener.onGiftSelected(this.selectedId,false);
        }
    }

    public void setGifts(List<GiftInfo> gifts) {
        // The caller's list is copied, so later edits to it do not reach the adapter; this method
        // does not notify the RecyclerView.
        this.gifts.clear();
        if (gifts != null) {
            this.gifts.addAll(gifts);
            // No selection yet: select the first gift
            if (selectedId == -1) {
                if (this.gifts.size() > 0) {
                    selectedId = this.gifts.get(0).getId();
                }
            } else {
                // Keep the previous selection only if the new list still contains it
                if (this.gifts.size() == 0){
                    selectedId = -1;
                }else {
                    // The previous id is kept only if the gift manager resolves it and the new
                    // list contains that object by equals; otherwise the first gift wins, so ids
                    // [3,7] keep a previous 7 and ids [3,5] switch it to 3.
                    GiftInfo selectGift = RoomManager.getGiftMgr().getGiftById(selectedId);
                    if (selectGift == null || !this.gifts.contains(selectGift)) {
                        selectedId = this.gifts.get(0).getId();
                    }
                }
            }
        } else {
            // A null list clears the selection.
            selectedId = -1;
        }
        // Only notify when there is a valid selection
        if(selectedId != -1 &&listener != null) {
            // Reported as a programmatic change with isUserSelected false; nothing is reported
            // while the selection is -1.
            listener.onGiftSelected(selectedId,false);
        }
    }

    public List<GiftInfo> getGifts() {
        // Returns the adapter's own list, so callers editing it change what gets bound.
        return gifts;
    }

    public void setOnGiftSelectListener(OnGiftSelectListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                Object tag = view.getTag(R.id.kwqt_view_tag_1);
                // The red-packet check has to come first because RedPacketGiftInfo is also a
                // GiftInfo.
                if (tag instanceof RedPacketGiftInfo){
                    listener.onRedPacketClick();
                }else if (tag instanceof GiftInfo){
                    GiftInfo gift = (GiftInfo) tag;
                    selectedId = gift.getId();
                    // Rebinding every row hides the old selection mark and shows the new one
                    // before the listener hears isUserSelected true.
                    notifyDataSetChanged();
                    listener.onGiftSelected(gift.getId(),true);
                }
            }
        }
    };

    class GiftViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView nameView;
        TextView priceView;
        ImageView priceIcon;
        View selectedIndicator;
        View continuousTag;
        TextView endTimeView;
        public GiftViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_gift);
            nameView = (TextView) itemView.findViewById(R.id.tv_gift_name);
            // Selected state is what lets a TextView with marquee ellipsizing scroll long text.
            nameView.setSelected(true);
            priceView = (TextView) itemView.findViewById(R.id.tv_gift_price);
            priceView.setSelected(true);
            priceIcon = (ImageView) itemView.findViewById(R.id.tv_gift_price_icon);
            selectedIndicator = (View) itemView.findViewById(R.id.iv_gift_selected_indicator);
            continuousTag = itemView.findViewById(R.id.continuously_send_tag);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_end_time);
            // Every row shares one click listener, which reads the gift from the row's tag.
            itemView.setOnClickListener(clickListener);
        }
    }


    public interface OnGiftSelectListener {
        void onRedPacketClick();
        void onGiftSelected(int giftId,boolean isUserSelected);
    }

    /**
     * Marker subtype with no members of its own; onBindViewHolder and the click listener branch on
     * it.
     */
    public static class RedPacketGiftInfo extends GiftInfo{}

}
