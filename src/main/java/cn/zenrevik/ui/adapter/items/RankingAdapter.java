/*
 * Renders one ranking entry as an item delegate for a multi-type list, holding a single
 * QTAllRankBean that it returns for any position. getItemView reuses a view only when its tag is a
 * RankingViewHolder and otherwise inflates a fresh row. It then fills in rank, avatar, nickname,
 * one level icon chosen by rankType, coin count and live marker. One shared click listener reads
 * the bean back from the tapped view's tag, then enters the user's room when online or opens the
 * profile otherwise.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class RankingAdapter implements ItemDelegate {

  private Context context;
  private QTAllRankBean rankBean;
  private boolean isSpecial;
  /**
   * 0 shows the singer-level icon and 1 the rich-level icon; any other value leaves both icons as
   * the reused view had them.
   */
  private int rankType;

  public RankingAdapter(
          Context context, QTAllRankBean rankBean, boolean isSpecial, int rankType) {
    this.context = context;
    this.rankBean = rankBean;
    this.isSpecial = isSpecial;
    this.rankType = rankType;
  }

  @Override
  public Object getItemData(int position) {
    return getRankBean(position);
  }

  /**
   * The position is ignored: this delegate carries exactly one bean, so every position yields it.
   */
  public QTAllRankBean getRankBean(int position) {
      return rankBean;
  }

  @Override
  public int getItemType(int position) {
    // item view types: 75 for the highlighted entry, 74 for a normal one
    if (isSpecial) {
      return 75;
    }
    return 74;
  }

  @Override
  public View getItemView(int position, View convertView, ViewGroup parent) {
    RankingViewHolder holder;

    Object tmp = null;
    if (convertView != null) {
      tmp = convertView.getTag();
    }
    // A recycled view tagged with another holder type belongs to a different layout, so it is
    // dropped and a new row is inflated.
    if (tmp != null && !(tmp instanceof RankingViewHolder)) {
      convertView = null;
    }

    if (null == convertView) {
      holder = new RankingViewHolder();
      convertView =
          LayoutInflater.from(context)
              .inflate(R.layout.kwqt_ranking_list_item, null);
      // background
      if (isSpecial) {
        // The highlighted background is applied only at inflation; a normal row never sets one and
        // keeps the layout's default.
        convertView.setBackgroundResource(R.drawable.kwqt_rank_list_spec_item_bg);
      }
      holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_list_item);

      holder.rankView = (TextView) convertView.findViewById(R.id.tv_rank);

      holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.ranking_head);

      holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
        holder.levelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_lvl);
        holder.singerLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_singerlvl);
      holder.coinView = (TextView) convertView.findViewById(R.id.tv_money_number);
      holder.liveIcon = (ImageView) convertView.findViewById(R.id.iv_living);
      holder.liveLayout = (LinearLayout) convertView.findViewById(R.id.ll_living);


      convertView.setTag(holder);
    } else {
      holder = (RankingViewHolder) convertView.getTag();
    }
    // With no bean, the whole container is hidden, but the row itself stays in the list.
    if (rankBean != null) {
      holder.rankBean = rankBean;
      holder.rankView.setText(String.valueOf(rankBean.getRank()));

      // avatar
      ImageLoader.loadImage(holder.headView, rankBean.getPic(), R.drawable.kwqt_def_user_icon);
      // nickname
      holder.nicknameView.setText(rankBean.getNickName());

        if (rankType == 0) {
            String url = UserInfoUtil.getSingerLevelIconUrl(rankBean.getSingerLevel());
            holder.singerLevelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setVisibility(View.GONE);
            ImageLoader.loadImage(holder.singerLevelIcon, url);

        } else if (rankType == 1){

            String url = UserInfoUtil.getRichLevelIconUrl(rankBean.getRichLvl());
            holder.singerLevelIcon.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.levelIcon, url);
        }
      // coin
      holder.coinView.setText(String.valueOf(rankBean.getCoin()));
      // isliving
      holder.liveLayout.setVisibility(rankBean.getOnlineStatus()==1? View.VISIBLE : View.GONE);
      holder.container.setVisibility(View.VISIBLE);
    } else {
      holder.container.setVisibility(View.GONE);
    }
    // The holder is set on the tag again because the shared click listener finds the bean through
    // it.
    convertView.setTag(holder);
    convertView.setOnClickListener(clickListener);

    return convertView;
  }

  /**
   * One listener instance serves every row; it relies on each row's tag holding the
   * RankingViewHolder with the most recently bound bean.
   */
  View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      RankingViewHolder holder = (RankingViewHolder) v.getTag();
      if (holder.rankBean != null) {
        // With online status 1, the uid is used as the room id to enter; any other status opens
        // the profile.
        if (holder.rankBean.getOnlineStatus() == 1) {
          enterRoom(holder.rankBean.getUid());
        } else {
          JumpUtils.showAnchorInfo(holder.rankBean.getUid(), 2);
        }
      }
    }
  };

  /**
   * rankBean is kept so that a click acts on the entry the row currently shows.
   */
  public static class RankingViewHolder {
    RelativeLayout container;
    TextView rankView;
    SimpleDraweeView headView;
    TextView nicknameView;
      SimpleDraweeView levelIcon;
      SimpleDraweeView singerLevelIcon;
    TextView coinView;
    ImageView liveIcon;
    LinearLayout liveLayout;
    QTAllRankBean rankBean;
  }


  /**
   * Without a network, an alert is shown instead; a null or empty id is ignored.
   */
  private void enterRoom(String rid) {
    if (!NetworkStateUtil.isAvailable()) {
      showAlert(R.string.alert_no_network);
    } else {
      if (!TextUtils.isEmpty(rid)) {
          JumpUtils.jumpToRoom(rid, true);
      }
    }
  }
    /**
     * Hosts a title-only dialog on MainActivity's current activity, not on the delegate's context;
     * touches outside do not dismiss it.
     */
    private void showAlert(int message) {
        CommonDialog dialog =
                new CommonDialog(MainActivity.getCurrentActivity(), View.NO_ID);
        dialog.setTitleOnly(message);
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
