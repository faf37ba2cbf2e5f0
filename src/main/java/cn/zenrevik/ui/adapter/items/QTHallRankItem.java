/*
 * Binds one list row holding an auto-scrolling pager of rank pages. The pages come from whichever
 * of the rank bean's three lists are non-empty, in the fixed order hour, day, user. The
 * constructor collects those lists and tells the pager adapter which kinds exist. getItemView
 * attaches the adapter, a page listener and a click listener to the view. Page selections are
 * folded into currentIndex, a rank-kind code (0 hour, 1 day, 2 user) that a click passes to the
 * full-rank screen. The holder and itemView fields keep the last bound view, and the scroll and
 * attachment methods act on it.
 */
package cn.zenrevik.ui.adapter.items;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTRankBean;
import cn.zenrevik.show.base.bean.QTRankItemBean;
import cn.zenrevik.show.ui.adapter.listview.multitype.ItemDelegate;
import cn.zenrevik.show.ui.view.pagerbanner.ViewPagerBanner;
import cn.zenrevik.ui.adapter.QTRankPagerAdapter;
import cn.zenrevik.ui.helper.JumpUtils;

import java.util.ArrayList;

/**
 * 大厅排行榜条目
 */
public class QTHallRankItem implements ItemDelegate {

    private static final String logTag = "QTHallRankAdapterItem";

    /**
     * Rank-kind code sent on click: 0 for the hour list, 1 for the day list, 2 for the user list,
     * no matter how many pages exist.
     */
    private int currentIndex;
    private QTRankPagerAdapter pagerAdapter;
    private Context context;
    private QTRankBean rankBean;
    private RankViewHolder2 holder;

    /**
     * Holds only the non-empty lists, in hour, day, user order; a page position modulo its size
     * gives the list shown.
     */
    ArrayList<SparseArray<QTRankItemBean>> pageLists;

    /**
     * Record which lists made it into pageLists; with fewer than three pages they decide how a
     * page index maps to a kind code.
     */
    private boolean hasHour;
    private boolean hasDay;
    private boolean hasUser;

    private View itemView;

    @Override
    public int getItemType(int position) {
        return 76;
    }

    @Override
    public Object getItemData(int position) {
        return getRankBean(position);
    }

    public QTHallRankItem(Context context,QTRankBean rankBean){
        this.context = context;
        this.rankBean = rankBean;
        // A null bean or all-empty lists leaves this empty, so the pager gets no pages and
        // selections change nothing.
        pageLists = new ArrayList<SparseArray<QTRankItemBean>>();
        if (rankBean != null) {
            if (rankBean.getHourList() != null && rankBean.getHourList().size() > 0) {
                pageLists.add(rankBean.getHourList());
                hasHour = true;
            }
            if (rankBean.getDayList() != null && rankBean.getDayList().size() > 0) {
                pageLists.add(rankBean.getDayList());
                hasDay = true;
            }
            if (rankBean.getUserList() != null && rankBean.getUserList().size() > 0) {
                pageLists.add(rankBean.getUserList());
                hasUser = true;
            }
        }

        pagerAdapter = new QTRankPagerAdapter(context, hasHour, hasDay, hasUser);
    }

    public QTRankBean getRankBean(int position){
        return rankBean;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent){
        if(convertView==null){
            // Stored in the field as well, so pause, start and isAttached act on the most recently
            // bound view.
            holder = new RankViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.kwqt_hall_rank_item, null);
            holder.rankRel = convertView.findViewById(R.id.rank_rel);
            holder.rankPager = convertView.findViewById(R.id.rank_pager);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder2)convertView.getTag();
        }
        if (rankBean != null) {
            holder.rankPager.setAdapter(pagerAdapter);
            // Recycled views keep the listener from their last bind; removing it first stops
            // listeners from piling up.
            if (holder.pageListener != null) {
                holder.rankPager.removeOnPageChangeListener(holder.pageListener);
            }
            holder.pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Guards the modulo against division by zero when no lists exist.
                    if (pageLists != null && pageLists.size() != 0) {
                        updateSelectedIndex(arg0 % pageLists.size());
                    }
                }
            };
            holder.rankPager.addOnPageChangeListener(holder.pageListener);

            pagerAdapter.setRankPages(pageLists);
            pagerAdapter.notifyDataSetChanged();
            // A high start position; the listener folds it with modulo, e.g. with three pages 100
            // % 3 = 1, the day page.
            holder.rankPager.setCurrentItem(100);

            holder.rankRel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    reportCurrentSelection();
                }
            });
        }

        this.itemView = convertView;
        return convertView;

    }

    /**
     * Maps a page index within pageLists to a kind code by finding which list is missing. Example:
     * with no hour list the pages are day and user, so index 1 yields 2.
     */
    private void updateSelectedIndex(int index) {
        if (pageLists != null) {
            if (pageLists.size() == 1) {
                if (hasHour) {
                    currentIndex = 0;
                } else if (hasDay) {
                    currentIndex = 0;
                } else if (hasUser) {
                    currentIndex = 2;
                }
            } else if (pageLists.size() == 2) {
                if (!hasHour) {
                    // 无小时榜（日榜、用户榜）
                    if (index == 0) {
                        currentIndex = 1;
                    } else if (index == 1) {
                        currentIndex = 2;
                    }
                } else if (!hasDay) {
                    // 无日榜 (小时榜、用户榜)
                    if (index == 0) {
                        currentIndex = 0;
                    } else if (index == 1) {
                        currentIndex = 2;
                    }
                } else if (!hasUser) {
                    // 无用户榜 (小时榜、日榜)
                    if (index == 0) {
                        currentIndex = 0;
                    } else if (index == 1) {
                        currentIndex = 1;
                    }
                }
            } else if (pageLists.size() == 3) {
                currentIndex = index;
            }
        }

    }

    private void reportCurrentSelection() {
        // With a single page no selection may have fired, so the kind code is set from the one
        // list present before jumping.
        if (pageLists != null && pageLists.size() == 1) {
            if (hasHour) {
                currentIndex = 0;
            } else if (hasDay) {
                currentIndex = 1;
            } else if (hasUser) {
                currentIndex = 2;
            }
        }

        AppLogger.info(logTag,  "currentSelectIndex: " + currentIndex);
        JumpUtils.jumpToAllRank(currentIndex);
    }

    public void pauseAutoScroll() {
        if (holder != null && holder.rankPager != null) {
            holder.rankPager.stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        if (holder != null && holder.rankPager != null) {
            holder.rankPager.startAutoScroll();
        }
    }

    /**
     * True only while the last returned view sits in a parent.
     */
    public boolean isAttached() {
        if (itemView == null) {
            return false;
        }

        return itemView.getParent() != null;
    }

    public void releaseAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.releaseViews();
        }
    }

    private class RankViewHolder2{
        View rankRel;
        ViewPagerBanner rankPager;
        ViewPager.OnPageChangeListener pageListener;
    }


}
