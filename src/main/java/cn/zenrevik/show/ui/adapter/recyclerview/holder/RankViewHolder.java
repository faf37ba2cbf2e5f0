/*
 * Shows one ranking row; the base adapter reaches it through bindRankItem, not setItem or
 * bindItem. Each bind resets the avatar and calls applyRankTypeLayout to show or hide the level,
 * status and role views for the rank type. It then chooses a medal icon for the first three
 * positions or a number after that, and fills the text and icons for types 1 to 5. Every bind sets
 * visibility again because holders are recycled between rows.
 */
package cn.zenrevik.show.ui.adapter.recyclerview.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.ResourceUtil;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.ranking.RankInfo;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class RankViewHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<RankInfo> {
    private Context context;
    private TextView rankNumText;
    private TextView nameText;
    private SimpleDraweeView levelView;
    private SimpleDraweeView roleView;
    private SimpleDraweeView headPicView;
    private TextView giftNameText;
    private TextView statusText;
    private ViewGroup rankNumLayout;
    private ImageView rankIconView;

    /**
     * Holds the rich-level drawable id last resolved in case 2; no other case reads it.
     */
    private int richLevelResId;

    public RankViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.rank_list_item);
        this.context = context;
        rankNumText = (TextView) findView(R.id.ranking_num);
        headPicView = (SimpleDraweeView) findView(R.id.common_ranking_head_pic);
        nameText = (TextView) findView(R.id.ranking_common_name);
        levelView = (SimpleDraweeView) findView(R.id.common_level);
        statusText = (TextView) findView(R.id.common_status);
        roleView = (SimpleDraweeView) findView(R.id.common_role);
        giftNameText = (TextView) findView(R.id.gift_holder_name);
        rankNumLayout = (ViewGroup) findView(R.id.ranking_list_num);
        rankIconView = (ImageView) findView(R.id.iv_rank_icon);
    }

    /**
     * Left empty; the base adapter never calls setItem on this holder, because of its instanceof
     * branch.
     */
    @Override
    public void setItem(RankInfo rankInfo) {
    }


    @Override
    public void bindRankItem(RankInfo rankInfo, int position, int rankType) {
        // Resets to the default icon before loading, so a recycled row does not show the previous
        // avatar. In case 5 with a null item, the default icon stays.
        headPicView.setImageDrawable(context.getResources().getDrawable(R.drawable.kwqt_def_user_icon));
        // Sets visibility first; an unknown type such as 0 changes nothing, leaving what the last
        // bind set.
        applyRankTypeLayout(position, rankType);
        // Positions are zero-based: 0, 1 and 2 get medal images and hide the number. Position 3
        // shows the number, which cases 1 to 4 set to "4".
        if (position == 0) {//排名第一显示第一名logo
            rankIconView.setImageResource(R.drawable.kwjx_family_list_item_grade_one);
            rankIconView.setVisibility(View.VISIBLE);
            rankNumText.setVisibility(View.GONE);
        } else if (position == 1) {
            rankIconView.setImageResource(R.drawable.kwjx_family_list_item_grade_two);
            rankIconView.setVisibility(View.VISIBLE);
            rankNumText.setVisibility(View.GONE);
        } else if (position == 2) {
            rankIconView.setImageResource(R.drawable.kwjx_family_list_item_grade_three);
            rankIconView.setVisibility(View.VISIBLE);
            rankNumText.setVisibility(View.GONE);
        } else {
            rankIconView.setVisibility(View.GONE);
            rankNumText.setVisibility(View.VISIBLE);
        }
        // Cases 1 to 4 call rankInfo without a null check, and only case 5 guards against null.
        switch (rankType) {
            case 1:
                showRankNumLayout();
                giftNameText.setVisibility(View.GONE);
                ImageLoader.loadImage(headPicView, rankInfo.getPic());

                if (StringUtils.isNotEmpty(rankInfo.getName())) {
                    nameText.setText(rankInfo.getName());
                } else {
                    // An empty name shows the fixed placeholder "未知".
                    nameText.setText("未知");
                }

                // A room id above zero shows as "房号:" plus the id, and zero or less clears the
                // text so a recycled row's text goes away.
                if (rankInfo.getRoomId() > 0) {
                    statusText.setText("房号:" + rankInfo.getRoomId());
                } else {
                    statusText.setText("");
                }
                // Looks up a drawable named "g" plus the singer level, for example level 12 gives
                // "g12". A result of zero or less skips the icon and leaves levelView as it was.
                int singerLvl = ResourceUtil.getInstance().getResId("g" + rankInfo.getSingerLevel(), context, R.drawable.class);
                if (singerLvl > 0) {
                    Drawable drawable = context.getResources().getDrawable(singerLvl);
                    // Shrinks the bounds to a third of the intrinsic size, for example 90x60
                    // becomes 30x20. Integer division drops any remainder.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3, drawable.getIntrinsicHeight() / 3);
                    levelView.setImageDrawable(drawable);
                }
                // Converts the zero-based position to the one-based rank text, so position 5 shows
                // "6".
                rankNumText.setText("" + (position + 1));
                break;
            case 2:
                showRankNumLayout();
                giftNameText.setVisibility(View.GONE);
                ImageLoader.loadImage(headPicView, rankInfo.getPic());
                if (StringUtils.isNotEmpty(rankInfo.getName())) {
                    nameText.setText(rankInfo.getName());
                } else {
                    nameText.setText("未知");
                }
                // Same lookup by name, using "f" plus the rich level, shown in roleView.
                richLevelResId = ResourceUtil.getInstance().getResId("f" + rankInfo.getRichLevel(), context, R.drawable.class);
                if (richLevelResId > 0) {
                    Drawable drawable = context.getResources().getDrawable(richLevelResId);
                    int nameSize = (int) nameText.getTextSize();
                    // Scales to the name's text height and keeps the aspect ratio. For example,
                    // 120x40 with a text size of 30 gives 120*30/40 = 90 by 30. Multiplying before
                    // dividing keeps integer precision, and a positive intrinsic height is
                    // required.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * nameSize / drawable.getIntrinsicHeight(), nameSize);
                    roleView.setImageDrawable(drawable);
                }

                if (rankInfo.getRoomId() > 0) {
                    statusText.setText("房号:" + rankInfo.getRoomId());
                } else {
                    statusText.setText("");
                }
                rankNumText.setText("" + (position + 1));
                break;
            case 3:
                showRankNumLayout();
                giftNameText.setVisibility(View.GONE);
                ImageLoader.loadImage(headPicView, rankInfo.getPic());
                if (StringUtils.isNotEmpty(rankInfo.getName())) {
                    nameText.setText(rankInfo.getName());
                } else {
                    nameText.setText("未知");
                }
                // The songcnt value followed by "星币".
                statusText.setText(rankInfo.getSongcnt() + "星币");
                int songSingerLvl = ResourceUtil.getInstance().getResId("g" + rankInfo.getSingerLevel(), context, R.drawable.class);
                if (songSingerLvl > 0) {
                    Drawable drawable = context.getResources().getDrawable(songSingerLvl);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3, drawable.getIntrinsicHeight() / 3);
                    levelView.setImageDrawable(drawable);
                }
                rankNumText.setText("" + (position + 1));
                break;
                
            case 4:
                showRankNumLayout();
                giftNameText.setVisibility(View.GONE);
                ImageLoader.loadImage(headPicView, rankInfo.getPic());
                if (StringUtils.isNotEmpty(rankInfo.getName())) {
                    nameText.setText(rankInfo.getName());
                } else {
                    nameText.setText("未知");
                }
                // Same "g" plus singer-level lookup and one-third sizing as case 1.
                int group = ResourceUtil.getInstance().getResId("g" + rankInfo.getSingerLevel(), context, R.drawable.class);
                if (group > 0) {
                    Drawable drawable = context.getResources().getDrawable(group);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3, drawable.getIntrinsicHeight() / 3);
                    levelView.setImageDrawable(drawable);
                }

                // Shows "粉丝数:" followed by songcnt.
                statusText.setText("粉丝数:" + rankInfo.getSongcnt());
                rankNumText.setText("" + (position + 1));
                break;
            case 5:
                // Hides the rank number layout, so neither medal nor number shows. The name goes
                // into both nameText and giftNameText, and the status shows cnt.
                hideRankNumLayout();
                giftNameText.setVisibility(View.VISIBLE);
                if (rankInfo != null) {
                    nameText.setText(rankInfo.getName());
                    statusText.setText("" + rankInfo.getCnt());
                    giftNameText.setText(rankInfo.getName());
                    String pic = rankInfo.getPic();
                    ImageLoader.loadImage(headPicView, pic);
                }
                break;
        }
    }

    /**
     * Type 2 hides level and status and shows the role; type 4 shows all three; types 1 and 3 show
     * level and status. Any other type leaves visibility unchanged.
     */
    public void applyRankTypeLayout(int position, int type) {
        switch (type) {
            case 1:
                showLevelView();
                showStatusView();
                hideRoleView();
                break;
            case 2:
                hideLevelView();
                hideStatusView();
                showRoleView();
                break;
            case 3:
                showLevelView();
                showStatusView();
                hideRoleView();
                break;
            case 4:
                showLevelView();
                showStatusView();
                showRoleView();
                break;
            case 5:
                hideLevelView();
                showStatusView();
                hideRoleView();
                break;
        }
    }

    /**
     * The helpers below set VISIBLE or GONE; GONE also removes the view's space from the row
     * layout.
     */
    public void showRankNumLayout() {
        rankNumLayout.setVisibility(View.VISIBLE);
    }

    public void hideRankNumLayout() {
        rankNumLayout.setVisibility(View.GONE);
    }

    public void showLevelView() {
        levelView.setVisibility(View.VISIBLE);
    }

    public void hideLevelView() {
        levelView.setVisibility(View.GONE);
    }

    public void showStatusView() {
        statusText.setVisibility(View.VISIBLE);
    }

    public void hideStatusView() {
        statusText.setVisibility(View.GONE);
    }

    public void showRoleView() {
        roleView.setVisibility(View.VISIBLE);
    }

    public void hideRoleView() {
        roleView.setVisibility(View.GONE);
    }
}
