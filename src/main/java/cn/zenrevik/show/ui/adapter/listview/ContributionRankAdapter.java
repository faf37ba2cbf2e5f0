/*
 * Shows the top of a contribution ranking as rows of kwqt_pk_room_contribution_item: for each
 * QTRankInfo, a rank medal or number, avatar, rich level, nickname and coin total. setRankList
 * swaps in the whole list and refreshes the view, and getCount caps the rows at ten whatever the
 * list length. Ranks 1 to 3 get their own medal image and avatar background, and other ranks get a
 * plain number and the normal background. Entries whose online status is "1" are shown masked with
 * a fixed name and the mystery avatar.
 */
package cn.zenrevik.show.ui.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ranking.QTRankInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.user.UserInfoUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ContributionRankAdapter extends BaseAdapter {
    /**
     * Null until setRankList is first called, and getCount reports no rows while it is.
     */
    private ArrayList<QTRankInfo> rankList;
    private Context context;

    public ContributionRankAdapter(Context context) {

        this.context = context;
    }

    /**
     * Replaces the list by reference and calls notifyDataSetChanged, so callers need no separate
     * refresh, and null empties the view.
     */
    public void setRankList(ArrayList<QTRankInfo> rankList) {

        this.rankList = rankList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are capped at ten: a list of 25 entries shows 10 rows, and one of 7 shows 7.
        if (rankList == null) {
            return 0;
        } else if (rankList.size() < 10) {
            return rankList.size();
        } else
            return 10;
    }

    @Override
    public Object getItem(int position) {
        return getRankInfo(position);
    }

    public QTRankInfo getRankInfo(int position) {
        // Unlike getCount this has no cap, so position must lie within the list, and null comes
        // back only when no list has been set.
        if (rankList == null) {
            return null;
        }
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Inflated with a null parent, so the XML root's layout params are not applied. The holder
        // goes into the tag, and its fields are then filled from the new view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.kwqt_pk_room_contribution_item, null);
            view.setTag(holder);
            holder.rankText = (TextView) view.findViewById(R.id.qt_room_contribution_item_rank);
            holder.rankImage = (ImageView) view.findViewById(R.id.qt_room_contribution_item_image);
            holder.headerBgView = view.findViewById(R.id.qt_room_contribution_header_background_image);
            holder.headerImage = (SimpleDraweeView) view.findViewById(R.id.qt_room_contribution_header_image);
            holder.levelImage = (SimpleDraweeView) view.findViewById(R.id.qt_room_contribution_item_level);
            holder.nameView = (TextView) view.findViewById(R.id.qt_room_contribution_item_name);
            holder.valueView = (TextView) view.findViewById(R.id.qt_room_contribution_item_value);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // rankList is non-null here, because getCount returns 0 without a list and ListView binds
        // no rows then.
        QTRankInfo info = rankList.get(position);

        if (info != null) {
            String rank = info.getRank();
            // Both rank views are hidden and the background cleared first because a recycled row
            // may still show the previous row's rank. An empty rank leaves them so.
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.GONE);
            holder.headerBgView.setBackgroundDrawable(null);
            if (!TextUtils.isEmpty(rank)) {
                // The rank string from the entry, not the row position, picks the style: "1", "2"
                // and "3" set their medal image and background. Anything else shows the text, so
                // "8" appears as 8 on the normal background.
                if (rank.equals("1")) {// 冠军
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_contribution_rank_one));
                    holder.headerBgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_one_bg));

                } else if (rank.equals("2")) { // 第二
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_contribution_rank_two));
                    holder.headerBgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_two_bg));

                } else if (rank.equals("3")) { // 第三
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_contribution_rank_three));
                    holder.headerBgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_three_bg));

                } else {
                    holder.rankImage.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.VISIBLE);
                    holder.headerBgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_room_con_normal_bg));

                    holder.rankText.setText(info.getRank());
                }
            }

            // Online status "1" masks the entry: fixed name, mystery avatar and no level icon,
            // whatever else the entry holds.
            if ("1".equals(info.getOnlinestatus())) {
                holder.nameView.setText("神秘人");
                ImageLoader.loadImage(holder.headerImage, R.drawable.kwqt_def_mystery_icon);
                holder.levelImage.setVisibility(View.GONE);
            } else {
                /** 用户昵称 */
                holder.nameView.setText(info.getNickName());
                String richLevel = info.getRichLevel();
                // richLevel must be a decimal integer string when not empty, so "15" becomes level
                // 15 for the icon URL.
                if (!TextUtils.isEmpty(richLevel)) {
                    holder.levelImage.setVisibility(View.VISIBLE);
                    String url = UserInfoUtil.getRichLevelIconUrl(Integer.parseInt(richLevel));
                    ImageLoader.loadImage(holder.levelImage, url);
                } else {
                    holder.levelImage.setVisibility(View.GONE);
                }
                // 用户头像
                ImageLoader.loadImage(holder.headerImage, info.getPic(), R.drawable.kwqt_def_user_icon);
            }

            // 金币数
            if (TextUtils.isEmpty(info.getCoin())) {
                holder.valueView.setText("0");
            } else {
                String allcoin = "";
                // A non-empty coin string must parse as a long. Values below 1000000 go through
                // formatCount, and 1000000 and above go through formatCount with 1 as its
                // second argument. An empty string shows as 0.
                long curAllcoin = Long.parseLong(info.getCoin());
                // For instance "250000" takes the first branch and "2500000" the second.
                if (curAllcoin < 1000000) {
                    allcoin = StringUtils.formatCount(Long.parseLong(info.getCoin()));
                } else {
                    allcoin = StringUtils.formatCount(curAllcoin, 1);
                }
                holder.valueView.setText(allcoin);
            }
        }
        return view;
    }

    /**
     * Caches the row's subviews in the view tag for reuse.
     */
    public static class ViewHolder {
        TextView rankText;
        ImageView rankImage;
        View headerBgView;
        SimpleDraweeView headerImage;
        SimpleDraweeView levelImage;
        TextView nameView;
        TextView valueView;

    }

}
