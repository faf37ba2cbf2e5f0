/*
 * Drives an endlessly scrolling banner of rank pages, where each page is a SparseArray whose keys
 * 0, 1 and 2 hold the top three entries. With two or more pages getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each position onto a page with position % size. A
 * page view sits in activeViews while attached and moves to recycledViews after destroyItem;
 * obtainItemView takes from the recycled list before it inflates a new view. The hour, day and
 * user flags decide which rank each page stands for. applyRankBackground uses them for the picture
 * and updateSelectedIndex for the tab opened on a tap.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.QTRankItemBean;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.ui.helper.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class QTRankPagerAdapter extends PagerAdapter {
    private static final String TAG = "QTRankPagerAdapter";
    private List<View> activeViews = new ArrayList();
    private Context context;
    /**
     * The last rank tab sent to jumpToAllRank; it is kept between taps.
     */
    private int currentSelectIndex;
    private boolean dayRank = false;
    private boolean hourRank = false;
    /**
     * Limit on spare views; it is 5 until setRankPages sets it to the page count.
     */
    private int pageCount = 5;
    private List<View> recycledViews = new ArrayList();
    private ArrayList<SparseArray<QTRankItemBean>> rankPages;
    private boolean userRank = false;

    public QTRankPagerAdapter(Context context, boolean hourRank, boolean dayRank, boolean userRank) {
        this.context = context;
        this.hourRank = hourRank;
        this.dayRank = dayRank;
        this.userRank = userRank;
    }

    /**
     * pages must not be null, because its size is read at once. The list is stored by reference,
     * and getCount reads it on each call.
     */
    public void setRankPages(ArrayList<SparseArray<QTRankItemBean>> pages) {
        this.rankPages = pages;
        this.pageCount = this.rankPages.size();
    }

    // With more than one page the pager loops endlessly
    @Override
    public int getCount() {
        if (this.rankPages == null || this.rankPages.isEmpty()) {
            return 0;
        }
        if (this.rankPages != null && this.rankPages.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View contentView = (View) object;
        // Removal is skipped when the container has no children.
        if (container.getChildCount() > 0) {
            container.removeView(contentView);
        }
        if (this.activeViews.contains(contentView)) {
            this.activeViews.remove(contentView);
        }
        // At most pageCount spare views are kept, and the oldest is dropped first. With 2 pages
        // and 2 spares, one is removed before the new view is added, so 2 remain.
        if (this.recycledViews.size() >= this.pageCount) {
            this.recycledViews.remove(0);
        }
        this.recycledViews.add(contentView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View contentView = obtainItemView();
        ImageView rankItemImageView = (ImageView) contentView.findViewById(R.id.rank_item_image);
        SimpleDraweeView rankTopOne = (SimpleDraweeView) contentView.findViewById(R.id.rank_item_one);
        SimpleDraweeView rankOneTop = (SimpleDraweeView) contentView.findViewById(R.id.rank_item_two);
        SimpleDraweeView rankTwoTop = (SimpleDraweeView) contentView.findViewById(R.id.rank_item_three);
        if (this.rankPages != null && this.rankPages.size() != 0) {
            // A recycled view still shows its previous page's avatars, so all three are reset to
            // the default icon before the new ones load. Slots with no entry keep the default.
            ImageLoader.loadImage(rankTopOne, "", R.drawable.kwqt_def_user_icon);
            ImageLoader.loadImage(rankOneTop, "", R.drawable.kwqt_def_user_icon);
            ImageLoader.loadImage(rankTwoTop, "", R.drawable.kwqt_def_user_icon);
            // With 3 pages, position 7 gives index 1; with one page, every position maps to 0.
            final int index = position % this.rankPages.size();
            SparseArray<QTRankItemBean> rankDatas = this.rankPages.get(index);
            if (rankDatas != null) {
                // Slots are read by SparseArray keys 0, 1 and 2, so any entries under higher keys
                // are not shown.
                for (int k = 0; k < rankDatas.size(); k++) {
                    if (k == 0) {
                        ImageLoader.loadImage(rankTopOne, rankDatas.get(0).getPic(), R.drawable.kwqt_def_user_icon);
                    } else if (k == 1) {
                        ImageLoader.loadImage(rankOneTop, rankDatas.get(1).getPic(), R.drawable.kwqt_def_user_icon);
                    } else if (k == 2) {
                        ImageLoader.loadImage(rankTwoTop, rankDatas.get(2).getPic(), R.drawable.kwqt_def_user_icon);
                    }
                }
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures index, not position, so every copy of a page in the
                    // endless pager opens the same tab.
                    QTRankPagerAdapter.this.updateSelectedIndex(index);
                }
            });
            applyRankBackground(rankItemImageView, index);
            container.addView(contentView);
            contentView.setTag(Integer.valueOf(position));
            this.activeViews.add(contentView);
        }
        return contentView;
    }

    /**
     * Turns a page index into a rank tab for JumpUtils.jumpToAllRank: 0 hour, 1 day, 2 user. With day and
     * user pages only, index 0 gives 1 and index 1 gives 2. If no branch matches, the last value
     * is sent again.
     */
    private void updateSelectedIndex(int index) {
        if (this.rankPages != null) {
            if (this.rankPages.size() == 1) {
                if (this.hourRank) {
                    this.currentSelectIndex = 0;
                } else if (this.dayRank) {
                    this.currentSelectIndex = 1;
                } else if (this.userRank) {
                    this.currentSelectIndex = 2;
                }
            } else if (this.rankPages.size() == 2) {
                // With two pages, the absent rank is the first flag that is false. Index 0 and
                // index 1 then map to the two remaining ranks in hour, day, user order.
                if (!this.hourRank) {
                    if (index == 0) {
                        this.currentSelectIndex = 1;
                    } else if (index == 1) {
                        this.currentSelectIndex = 2;
                    }
                } else if (!this.dayRank) {
                    if (index == 0) {
                        this.currentSelectIndex = 0;
                    } else if (index == 1) {
                        this.currentSelectIndex = 2;
                    }
                } else if (!this.userRank) {
                    if (index == 0) {
                        this.currentSelectIndex = 0;
                    } else if (index == 1) {
                        this.currentSelectIndex = 1;
                    }
                }
            } else if (this.rankPages.size() == 3) {
                // Three pages are in hour, day, user order, so the index itself is the tab.
                this.currentSelectIndex = index;
            }
        }
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        AppLogger.info("QTRankPagerAdapter", "currentSelectIndex: " + this.currentSelectIndex);
        // This runs on every tap, even when the value did not change.
        JumpUtils.jumpToAllRank(this.currentSelectIndex);
    }

    /**
     * Takes the oldest spare view. A new view is inflated without a parent, so instantiateItem
     * adds it to the container itself.
     */
    private View obtainItemView() {
        View rankItem;
        if (this.recycledViews.size() != 0) {
            rankItem = this.recycledViews.get(0);
            this.recycledViews.remove(rankItem);
        } else {
            rankItem = View.inflate(this.context, R.layout.kwqt_hall_rank_inner_item, null);
        }
        return rankItem;
    }

    /**
     * Picks the page background with the same flag and index mapping as updateSelectedIndex: the
     * hour, day and user images for tabs 0, 1 and 2. When no branch matches, the background is
     * left as it was, which on a recycled view is the old page's picture.
     */
    private void applyRankBackground(ImageView imageView, int index) {
        if (this.rankPages != null) {
            if (this.rankPages.size() == 1) {
                if (this.hourRank) {
                    imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_hour));
                } else if (this.dayRank) {
                    imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_day));
                } else if (this.userRank) {
                    imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_user));
                }
            } else if (this.rankPages.size() == 2) {
                if (!this.hourRank) {
                    if (index == 0) {
                        imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_day));
                    } else if (index == 1) {
                        imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_user));
                    }
                } else if (!this.dayRank) {
                    if (index == 0) {
                        imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_hour));
                    } else if (index == 1) {
                        imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_user));
                    }
                } else if (!this.userRank) {
                    if (index == 0) {
                        imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_hour));
                    } else if (index == 1) {
                        imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_day));
                    }
                }
            } else if (this.rankPages.size() == 3) {
                if (index == 0) {
                    imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_hour));
                } else if (index == 1) {
                    imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_day));
                } else if (index == 2) {
                    imageView.setBackground(this.context.getResources().getDrawable(R.drawable.kwqt_hall_rank_user));
                }
            }
        }
    }

    /**
     * Empties both view lists so the adapter no longer holds the page views.
     */
    public void releaseViews() {
        CollectionUtils.clear(this.activeViews);
        this.recycledViews.clear();
    }
}
