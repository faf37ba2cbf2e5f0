/*
 * Renders one entry of a room's contributor ranking as a list row. getItemView reuses or inflates
 * a row with a ContributionViewHolder, then draws the rank badge, the viewer's name, avatar and
 * level, and the coin total from the single QTRankInfo held by the item. The position argument is
 * ignored throughout. Ranks 1 to 3 get an icon and a matching background, and any other non-empty
 * rank shows its number over a normal background. A viewer whose online status is "1" is shown as
 * "神秘人" with a default avatar and no level icon.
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
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 *  房间贡献者排行榜单条目
 *
 */
public class RoomContributionItem implements ItemDelegate{
    
    private Context context;
    
    private QTRankInfo rankInfo;
    
    public RoomContributionItem(Context context, QTRankInfo array){
        this.context = context;
        this.rankInfo = array;
    }

    @Override
    public int getItemType(int position) {
        // Fixed type 71. The reuse path below casts a recycled view's tag to
        // ContributionViewHolder without a check, so it relies on views being recycled only among
        // rows of this type.
        return 71;
    }

    @Override
    public Object getItemData(int position) {
        return getRankInfo(position);
    }

    /**
     * Position is ignored; this returns the one entry given to the constructor, which may be null.
     */
    public QTRankInfo getRankInfo(int position){
        return rankInfo;
    }
    
    @Override
    public View getItemView(int position, View contentView, ViewGroup parent) {
        ContributionViewHolder holder = null;
        if (contentView == null) {
            holder = new ContributionViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.kwqt_room_contribution_item, null);
            contentView.setTag(holder);
            holder.rankView = (TextView) contentView.findViewById(R.id.qt_room_contribution_item_rank);
            holder.rankIconView = (ImageView) contentView.findViewById(R.id.qt_room_contribution_item_image);
            holder.rankBackgroundView = contentView.findViewById(R.id.qt_room_contribution_header_background_image);
            holder.headerView = (SimpleDraweeView) contentView.findViewById(R.id.qt_room_contribution_header_image);
            holder.levelView = (SimpleDraweeView) contentView.findViewById(R.id.qt_room_contribution_item_level);
            holder.nameView = (TextView) contentView.findViewById(R.id.qt_room_contribution_item_name);
            holder.valueView = (TextView) contentView.findViewById(R.id.qt_room_contribution_item_value);
        } else {
            holder = (ContributionViewHolder) contentView.getTag();
        }
        
        // When rankInfo is null nothing in the row is rebound, so a recycled view keeps whatever
        // the previous entry drew.
        if(rankInfo != null){
            
            String rank = rankInfo.getRank();
            // Both rank views are hidden and the background cleared first, so a reused row never
            // keeps the previous row's icon, number or background. An empty rank leaves them so.
            holder.rankIconView.setVisibility(View.GONE);
            holder.rankView.setVisibility(View.GONE);
            holder.rankBackgroundView.setBackgroundDrawable(null);
            if(!TextUtils.isEmpty(rank)){
                // Ranks are compared as strings, so a rank of "01" is not treated as first and
                // falls through to the plain-number branch, showing "01" as text.
                if(rank.equals("1")){
                    holder.rankIconView.setVisibility(View.VISIBLE);
                    holder.rankIconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_contribution_rank_one));
                    holder.rankBackgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_one_bg));
                }else if(rank.equals("2")){
                    holder.rankIconView.setVisibility(View.VISIBLE);
                    holder.rankIconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_contribution_rank_two));
                    holder.rankBackgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_two_bg));
                }else if(rank.equals("3")){
                    holder.rankIconView.setVisibility(View.VISIBLE);
                    holder.rankIconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_contribution_rank_three));
                    holder.rankBackgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_three_bg));
                }else{
                    holder.rankIconView.setVisibility(View.GONE);
                    holder.rankView.setVisibility(View.VISIBLE);
                    holder.rankBackgroundView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_normal_bg));
                    holder.rankView.setText(rankInfo.getRank());
                }
            }
            
            
            String onlinestatus = rankInfo.getOnlinestatus();
            // Only the exact string "1" hides the viewer; null or any other status shows the real
            // nickname, level and avatar.
            if ("1".equals(onlinestatus)) {
                holder.nameView.setText("神秘人");
                ImageLoader.loadImage(holder.headerView,  R.drawable.kwqt_def_mystery_icon);
                holder.levelView.setVisibility(View.GONE);
            } else {
                holder.nameView.setText(rankInfo.getNickName());
                
                String level = rankInfo.getRichLevel();
                // The level view's visibility is set in both branches, so a recycled row never
                // keeps the previous viewer's level icon.
                if (!TextUtils.isEmpty(level)){
                    holder.levelView.setVisibility(View.VISIBLE);
                    
                    // The rich level must parse as an int; the number, not the string, is what
                    // picks the icon URL.
                    int rank_level = Integer.parseInt(level);
                    String rank_ = UserInfoUtil.getRichLevelIconUrl(rank_level);
                    ImageLoader.loadImage(holder.levelView, rank_);
                } else {
                    holder.levelView.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(holder.headerView, rankInfo.getPic(), R.drawable.kwqt_def_user_icon);
            }
            
            // An empty coin value shows "0". A value below 1,000,000 uses the plain formatter.
            // From 1,000,000 up, the value goes through formatCount with one decimal
            // place. The coin string must parse as a long.
            String value = "";
            if(TextUtils.isEmpty(rankInfo.getCoin())){
                value = "0";
            }else{
                long cionNumber = Long.parseLong(rankInfo.getCoin());
                if(cionNumber < 1000000){
                    // Below 1,000,000, for example 2500, the coin string is parsed again and
                    // passed to the one-argument formatter.
                    value = StringUtils.formatCount(Long.parseLong(rankInfo.getCoin()));
                }else{
                    value = StringUtils.formatCount(cionNumber, 1);
                }
               
            }
            holder.valueView.setText(value);
            
        }
        
        return contentView;
    }
    
    /**
     * Holds the row's child views so rebinding a recycled row skips the findViewById lookups.
     * rankBackgroundView is a plain View because only its background changes.
     */
    public static class ContributionViewHolder {
        SimpleDraweeView headerView;
        TextView nameView;
        TextView rankView;
        ImageView rankIconView;
        SimpleDraweeView levelView;
        TextView valueView;
        View rankBackgroundView;
    }


}
