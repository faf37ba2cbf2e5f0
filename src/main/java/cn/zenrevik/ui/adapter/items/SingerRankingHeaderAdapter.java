/*
 * Renders the top-three header of a ranking list as an item delegate, with an optional countdown
 * to the end of the current hour. Each getItemView call looks up the header's child views again
 * and stores them in fields, so the fields always point at the most recently bound view. bindRanks
 * then fills one to three slots from rankList and shows placeholders in the rest. A shared click
 * listener maps each avatar's view id back to a list index and then enters that user's room or
 * opens the profile. When showCountdown is set before binding, a CountdownTimer rewrites the
 * remaining time on each tick until stopCountdown is called.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.ranking.QTAllRankBean;
import cn.zenrevik.show.base.utils.CountdownTimer;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.user.UserInfoUtil;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SingerRankingHeaderAdapter implements ItemDelegate {

  private RelativeLayout top1Container;
  private SimpleDraweeView top1Avatar;
  private SimpleDraweeView top1SingerLevelIcon;
  private SimpleDraweeView top1RichLevelIcon;
  private TextView top1Name;
  private TextView top1Coin;
  private ImageView top1Online;
  private RelativeLayout top2Container;
  private SimpleDraweeView top2Avatar;
  private SimpleDraweeView top2SingerLevelIcon;
  private SimpleDraweeView top2RichLevelIcon;

  private TextView top2Name;
  private TextView top2Coin;
  private ImageView top2Online;
  private RelativeLayout top3Container;
  private SimpleDraweeView top3Avatar;
  private SimpleDraweeView top3SingerLevelIcon;
  private SimpleDraweeView top3RichLevelIcon;

  private TextView top3Name;
  private TextView top3Coin;
  private ImageView top3Online;

  /**
   * Read only inside bindViews, so setShowCountdown has to be called before the header is bound
   * for the countdown to appear.
   */
  private boolean showCountdown;
  private TextView leftTimeView;
  private CountdownTimer countdownTimer;
  /**
   * Start time in seconds; 0 means unset, and in that case the first tick takes the current clock
   * time.
   */
  private long startTime;

  private Context context;
  private int rankType;
  /**
   * Only the first three entries are shown. The list is read on every bind and every click, so
   * changes to it appear on the next bind.
   */
  private ArrayList<QTAllRankBean> rankList;

  public SingerRankingHeaderAdapter(
          Context context, ArrayList rankList, int rankType) {
    this.context = context;
    this.rankList = rankList;
    this.rankType = rankType;
  }

  @Override
  public Object getItemData(int position) {
    // Returns null because the header has no single data item.
    return null;
  }

  @Override
  public int getItemType(int position) {
    // item view type of the top-three header
    return 73;
  }

  @Override
  public View getItemView(int position, View convertView, ViewGroup parent) {
    // A view handed back for reuse is rebound as is; bindViews runs on every call, not only after
    // inflation.
    if (null == convertView) {
      convertView =
          LayoutInflater.from(context)
              .inflate(R.layout.kwqt_singer_ranking_list_header, null);
    }
    bindViews(convertView);
    return convertView;
  }

  /**
   * Overwrites every view field with children of convertView, so the bind methods and listeners
   * that follow act on this view only.
   */
  private void bindViews(View convertView) {
    top1Container = (RelativeLayout) convertView.findViewById(R.id.singer_ranking_header_top1_rel);
      top1Avatar = (SimpleDraweeView) convertView.findViewById(R.id.singer_ranking_header_top1);
      top1SingerLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_singerlvl_top1);
      top1RichLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_richlvl_top1);
      top1Name = (TextView) convertView.findViewById(R.id.tv_singer_top1_nickname);
    top1Online = (ImageView) convertView.findViewById(R.id.iv_top1_online);
    top1Coin = (TextView) convertView.findViewById(R.id.tv_top1_coin);

    top2Container = (RelativeLayout) convertView.findViewById(R.id.singer_ranking_header_top2_rel);
    top2Avatar = (SimpleDraweeView) convertView.findViewById(R.id.singer_ranking_header_top2);
      top2SingerLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_singerlvl_top2);
      top2RichLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_richlvl_top2);
      top2Name = (TextView) convertView.findViewById(R.id.tv_singer_top2_nickname);
    top2Online = (ImageView) convertView.findViewById(R.id.iv_top2_online);
    top2Coin = (TextView) convertView.findViewById(R.id.tv_top2_coin);

      top3Container = (RelativeLayout) convertView.findViewById(R.id.singer_ranking_header_top3_rel);
    top3Avatar = (SimpleDraweeView) convertView.findViewById(R.id.singer_ranking_header_top3);
      top3SingerLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_singerlvl_top3);
      top3RichLevelIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_richlvl_top3);
      top3Name = (TextView) convertView.findViewById(R.id.tv_singer_top3_nickname);
    top3Online = (ImageView) convertView.findViewById(R.id.iv_top3_online);
    top3Coin = (TextView) convertView.findViewById(R.id.tv_top3_coin);

    // All three avatars share one listener, which tells them apart by view id.
    top1Avatar.setOnClickListener(clickListener);
    top2Avatar.setOnClickListener(clickListener);
    top3Avatar.setOnClickListener(clickListener);

    // Sizes 0 to 2 map to themselves and anything larger maps to 3, so entries past the third
    // never reach the header.
    if (rankList == null || rankList.size() == 0) {

      bindRanks(0);

    } else if (rankList.size() == 1) {
      bindRanks(1);
    } else if (rankList.size() == 2) {
      bindRanks(2);
    } else if (rankList.size() >= 3) {
      bindRanks(3);
    }
    // leftTimeView is looked up only here, so the tick handler depends on showCountdown having
    // been true at bind time.
    if (showCountdown) {
      leftTimeView = (TextView) convertView.findViewById(R.id.tv_lefttime);
      leftTimeView.setVisibility(View.VISIBLE);
      startCountdown();
    }
  }

  /**
   * Creates the timer on first use. On later binds it stops the running timer and starts it again,
   * so there is one timer per adapter.
   */
  private void startCountdown() {
    if (countdownTimer == null) {
      countdownTimer =
          new CountdownTimer(
              new CountdownTimer.TickListener() {

                @Override
                public void onTick(CountdownTimer timer) {
                  long nowTime = 0;
                  if (startTime == 0) {
                    startTime = System.currentTimeMillis() / 1000;
                  }
                  // milliseconds left until the end of the current hour
                  nowTime = 3600000 - ((startTime * 1000) % 3600000);
                  // The remaining time is measured from startTime, not from the current clock.
                  // With startTime 7,500 s, 7,500,000 ms mod 3,600,000 is 300,000, which leaves
                  // 3,300,000 ms. After 60 ticks counted as one second each, 3,240,000 ms remain
                  // and print as 54:00.
                  if ((timer.getTickCount() * 1000) <= nowTime) {
                    leftTimeView.setText(
                        "距小时榜截止: " + formatCountdown(nowTime - timer.getTickCount() * 1000));

                  } else {

                    // Once the ticks pass the end of the hour, the text is pinned at zero rather
                    // than letting the subtraction go negative.
                    leftTimeView.setText("距小时榜截止 00:00");

                  }
                }
              });
    } else {
      countdownTimer.stop();
    }

    // Reached both after first creation and after a stop, so a rebind restarts the ticking.
    countdownTimer.start(1000);
  }

  /**
   * Only minutes and seconds are printed through Date in GMT, so values wrap every hour. For
   * example, 2,100,000 ms prints 35:00, and 3,600,000 prints 00:00.
   */
  private String formatCountdown(long ms) {
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date = new Date(ms);

    return formatter.format(date);
  }

  /**
   * Takes effect only at the next bind; changing it later neither starts nor stops a running
   * countdown.
   */
  public void setShowCountdown(boolean showCountdown) {
    this.showCountdown = showCountdown;
  }

  /**
   * Must be given in seconds, because the tick handler multiplies it by 1000; passing 0 lets the
   * first tick use the current time.
   */
  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  /**
   * Calls bindTop1, bindTop2 and bindTop3 in that order because each one blanks every later slot;
   * running them in reverse would wipe slots 2 and 3. A rankSize outside 0 to 3 does nothing.
   */
  private void bindRanks(int rankSize) {
    switch (rankSize) {
      case 1:
        {
          bindTop1();
          break;
        }
      case 2:
        {
          bindTop1();
          bindTop2();
          break;
        }
      case 3:
        {
          bindTop1();
          bindTop2();
          bindTop3();
          break;
        }
      case 0:
        {
          showAllEmpty();
          break;
        }
    }
  }

  private void showAllEmpty() {
    showEmptyTop1();
    showEmptyTop2();
    showEmptyTop3();
  }

  /**
   * Shows the placeholder picture and fixed text, and hides the level icons, coin and online
   * marker with INVISIBLE, so the slot keeps its size in the layout.
   */
  private void showEmptyTop1() {

      ImageLoader.loadImage(top1Avatar, R.drawable.kwqt_rank_nodata_headpic);

    top1Name.setText("虚位以待");
      top1SingerLevelIcon.setVisibility(View.INVISIBLE);
    top1RichLevelIcon.setVisibility(View.INVISIBLE);
    top1Coin.setVisibility(View.INVISIBLE);
    top1Online.setVisibility(View.INVISIBLE);
  }

  private void showEmptyTop2() {
      ImageLoader.loadImage(top2Avatar, R.drawable.kwqt_rank_nodata_headpic);
    top2Name.setText("虚位以待");
      top2SingerLevelIcon.setVisibility(View.INVISIBLE);
      top2RichLevelIcon.setVisibility(View.INVISIBLE);
    top2Coin.setVisibility(View.INVISIBLE);
    top2Online.setVisibility(View.INVISIBLE);
  }

  private void showEmptyTop3() {
      ImageLoader.loadImage(top3Avatar, R.drawable.kwqt_rank_nodata_headpic);
    top3Name.setText("虚位以待");
      top3SingerLevelIcon.setVisibility(View.INVISIBLE);
      top3RichLevelIcon.setVisibility(View.INVISIBLE);
    top3Coin.setVisibility(View.INVISIBLE);
    top3Online.setVisibility(View.INVISIBLE);
  }

  /**
   * Reads rankList.get(0), which bindRanks reaches only when the list has at least one entry.
   */
  private void bindTop1() {
    // Coin and online marker are made visible first because a reused header may have had them
    // hidden by a placeholder.
    top1Coin.setVisibility(View.VISIBLE);
    top1Online.setVisibility(View.VISIBLE);
    QTAllRankBean singerRankBean = rankList.get(0);
    ImageLoader.loadImage(top1Avatar, singerRankBean.getPic(), R.drawable.kwqt_def_user_icon);
    top1Name.setText(singerRankBean.getNickName());

      // For rankType 0 the singer-level icon is shown with g0 as fallback, and for 1 the
      // rich-level icon; other values leave the icons' visibility untouched.
      if (rankType == 0) {
          top1SingerLevelIcon.setVisibility(View.VISIBLE);
          top1RichLevelIcon.setVisibility(View.INVISIBLE);
          String url = UserInfoUtil.getSingerLevelIconUrl(singerRankBean.getSingerLevel());
          ImageLoader.loadImage(top1SingerLevelIcon, url, R.drawable.g0);

      } else if (rankType == 1){
          top1RichLevelIcon.setVisibility(View.VISIBLE);
          top1SingerLevelIcon.setVisibility(View.INVISIBLE);
          String url = UserInfoUtil.getRichLevelIconUrl(singerRankBean.getRichLvl());
          ImageLoader.loadImage(top1RichLevelIcon, url, R.drawable.kwqt_rich_level_default);
      }
    top1Coin.setText(String.valueOf(singerRankBean.getCoin()));
    // The online marker made visible above is hidden again with GONE when the status is not 1.
    if (singerRankBean.getOnlineStatus() == 1) {
      top1Online.setVisibility(View.VISIBLE);

    } else {
      top1Online.setVisibility(View.GONE);
    }
    // Placeholders for slots 2 and 3, which bindTop2 and bindTop3 overwrite when they follow.
    showEmptyTop2();
    showEmptyTop3();
  }

  private void bindTop2() {
    top2Coin.setVisibility(View.VISIBLE);
    top2Online.setVisibility(View.VISIBLE);
    QTAllRankBean singerRankBean = rankList.get(1);
    ImageLoader.loadImage(top2Avatar, singerRankBean.getPic(), R.drawable.kwqt_def_user_icon);
    top2Name.setText(singerRankBean.getNickName());

      if (rankType == 0) {
          top2SingerLevelIcon.setVisibility(View.VISIBLE);
          top2RichLevelIcon.setVisibility(View.INVISIBLE);
          String url = UserInfoUtil.getSingerLevelIconUrl(singerRankBean.getSingerLevel());
          ImageLoader.loadImage(top2SingerLevelIcon, url, R.drawable.g0);

      } else if (rankType == 1){
          top2RichLevelIcon.setVisibility(View.VISIBLE);
          top2SingerLevelIcon.setVisibility(View.INVISIBLE);
          String url = UserInfoUtil.getRichLevelIconUrl(singerRankBean.getRichLvl());
          ImageLoader.loadImage(top2RichLevelIcon, url, R.drawable.kwqt_rich_level_default);
      }
    top2Coin.setText(String.valueOf(singerRankBean.getCoin()));
    if (singerRankBean.getOnlineStatus() == 1) {
      top2Online.setVisibility(View.VISIBLE);

    } else {
      top2Online.setVisibility(View.GONE);
    }

    // Slot 3 stays a placeholder unless bindTop3 runs next.
    showEmptyTop3();
  }

  /**
   * Last slot, so nothing after it needs blanking.
   */
  private void bindTop3() {
    top3Coin.setVisibility(View.VISIBLE);
    top3Online.setVisibility(View.VISIBLE);
    QTAllRankBean singerRankBean = rankList.get(2);
    ImageLoader.loadImage(top3Avatar, singerRankBean.getPic(), R.drawable.kwqt_def_user_icon);
    top3Name.setText(singerRankBean.getNickName());

      if (rankType == 0) {
          top3SingerLevelIcon.setVisibility(View.VISIBLE);
          top3RichLevelIcon.setVisibility(View.INVISIBLE);
          String url = UserInfoUtil.getSingerLevelIconUrl(singerRankBean.getSingerLevel());
          ImageLoader.loadImage(top3SingerLevelIcon, url, R.drawable.g0);
      } else if (rankType == 1){
          top3RichLevelIcon.setVisibility(View.VISIBLE);
          top3SingerLevelIcon.setVisibility(View.INVISIBLE);
          String url = UserInfoUtil.getRichLevelIconUrl(singerRankBean.getRichLvl());
          ImageLoader.loadImage(top3RichLevelIcon, url, R.drawable.kwqt_rich_level_default);
      }
    top3Coin.setText(String.valueOf(singerRankBean.getCoin()));
    if (singerRankBean.getOnlineStatus() == 1) {
      top3Online.setVisibility(View.VISIBLE);

    } else {
      top3Online.setVisibility(View.GONE);
    }
  }

  View.OnClickListener clickListener =
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              int vId = v.getId();
              // A null or empty list makes all three avatars inert, matching the placeholders
              // shown.
              if (rankList == null || rankList.size() == 0) {
                return;
              }
              if (vId == R.id.singer_ranking_header_top1) {

                if (rankList.get(0).getOnlineStatus() == 1) {
                  enterRoom(rankList.get(0).getUid());
                } else {
                  JumpUtils.showAnchorInfo(rankList.get(0).getUid(), 2);
                }
              } else if (vId == R.id.singer_ranking_header_top2) {
                // The size checks before slots 2 and 3 keep the index within the list when those
                // avatars show placeholders.
                if (rankList.size() < 2) {
                  return;
                }
                if (rankList.get(1).getOnlineStatus() == 1) {
                  enterRoom(rankList.get(1).getUid());
                } else {
                  JumpUtils.showAnchorInfo(rankList.get(1).getUid(), 2);
                }
              } else if (vId == R.id.singer_ranking_header_top3) {
                if (rankList.size() < 3) {
                  return;
                }
                if (rankList.get(2).getOnlineStatus() == 1) {
                  enterRoom(rankList.get(2).getUid());
                } else {
                  JumpUtils.showAnchorInfo(rankList.get(2).getUid(), 2);
                }
              }
            }
          };


  /**
   * The avatar's uid is used as the room id. Without a network the user gets an alert and no jump,
   * and an empty id does nothing.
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
     * Hosts the dialog on MainActivity's current activity; touches outside do not dismiss it.
     */
    private void showAlert(int message) {
        CommonDialog dialog =
                new CommonDialog(MainActivity.getCurrentActivity(), View.NO_ID);
        dialog.setTitleOnly(message);
        dialog.setOkButton(R.string.alert_confirm, (View.OnClickListener) null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


  /**
   * Apart from a restart in startCountdown, this is the only place the timer is stopped, so
   * ticking continues until it is called.
   */
  public void stopCountdown() {
    if (countdownTimer != null) {
      countdownTimer.stop();
    }
  }
}
