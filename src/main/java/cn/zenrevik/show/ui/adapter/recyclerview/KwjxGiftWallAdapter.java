/*
 * Binds a gift wall where each row shows a gift and, when its count is above zero, that count plus
 * the avatar and nickname from getFirstpic and getFirstnickname. A row with a count of zero shows
 * a greyed icon and a placeholder label instead. setGifts keeps the caller's list itself and
 * refreshes, so later edits by the caller appear on the next bind. Taps go through one click
 * listener that reads the gift from a view tag and passes it to OnGiftWallClickListener.
 */
package cn.zenrevik.show.ui.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.GiftWallInfo;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class KwjxGiftWallAdapter extends RecyclerView.Adapter {
    private ArrayList<GiftWallInfo> gifts;
    private OnGiftWallClickListener listener;

    public void setGifts(ArrayList<GiftWallInfo> gifts) {
        // Stores the reference without copying; a null list shows zero rows.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kwjx_gift_wall_view_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder){
            final GiftWallInfo info;
            // A null list or a null entry makes this bind return without touching the row.
            if (gifts == null || null == gifts.get(position)){
                info = null;
            }else {
                info = gifts.get(position);
            }
            if (info == null) {
                return;
            }
            ViewHolder vh = (ViewHolder) holder;
            vh.itemRoot.setTag(R.id.kwqt_view_tag_1, info);
            // Set again on each bind; the listener reads the GiftWallInfo from the tag set just
            // above.
            vh.itemRoot.setOnClickListener(clickListener);
            vh.nameView.setText(info.getName());
            long count = Long.valueOf(info.getCnt());
            // A count above zero counts as owned and switches the icon, text colours and
            // visibility of the count and user views.
            boolean hasHave = count >0;
            ImageLoader.loadImage(vh.iconView,hasHave ? info.getIcon():info.getIconGrey());
            vh.nameView.setTextColor(hasHave ? vh.itemRoot.getContext().getResources().getColor(R.color.white):vh.itemRoot.getContext().getResources().getColor(R.color.kw_common_cl_white_alpha_30));
            vh.countView.setVisibility(hasHave ? View.VISIBLE:View.GONE);
            // The formatted text decides the badge padding below: one character gets 6.5dp on each
            // side, longer text 3dp, so "5" gets a wider badge than "12".
            vh.countView.setText(hasHave ? StringUtils.formatCount(Long.valueOf(count), 1):"0");
            final boolean isSingleDigit = vh.countView.getText().length() == 1;
            vh.countView.setPadding(DisplayUtils.dip2px(isSingleDigit ? 6.5f:3),0,DisplayUtils.dip2px(isSingleDigit ? 6.5f:3),0);
            vh.userPicView.setVisibility(hasHave ? View.VISIBLE:View.GONE);
            // When isFonInvisible is true the avatar becomes a built-in mystery icon and the
            // nickname a fixed label.
            boolean isStealth =info.isFonInvisible();
            if (hasHave ){
                if (isStealth){
                    ImageLoader.loadImage(vh.userPicView,R.drawable.kwqt_def_mystery_icon);
                }else {
                    ImageLoader.loadImage(vh.userPicView,info.getFirstpic());
                }
            }
            // Rows with nothing owned show a fixed placeholder text.
            vh.userNameView.setText(hasHave ? (isStealth?"\u795e\u79d8\u4eba":info.getFirstnickname()):"\u5c1a\u672a\u83b7\u5f97");
            vh.userNameView.setTextColor(hasHave ? vh.itemRoot.getContext().getResources().getColor(R.color.white):vh.itemRoot.getContext().getResources().getColor(R.color.kw_common_cl_white_alpha_30));
        }
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0:gifts.size();
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                Object tag = view.getTag(R.id.kwqt_view_tag_1);
                if (tag instanceof GiftWallInfo) {
                    listener.onGiftWallClick((GiftWallInfo) tag);
                }
            }
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView iconView;
        TextView nameView;
        TextView countView;
        SimpleDraweeView userPicView;
        TextView userNameView;
        View itemRoot;
        ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_wall_git);
            nameView = (TextView) itemView.findViewById(R.id.tv_gift_wall_git_name);
            countView = (TextView) itemView.findViewById(R.id.tv_gift_wall_up_nuber);
            userPicView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_wall_user_pic);
            userNameView = (TextView) itemView.findViewById(R.id.tv_gift_wall_user_name);
        }
    }

    public void setOnGiftWallClickListener(OnGiftWallClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped row's GiftWallInfo.
     */
    public interface OnGiftWallClickListener {
        void onGiftWallClick(GiftWallInfo info);
    }
}
