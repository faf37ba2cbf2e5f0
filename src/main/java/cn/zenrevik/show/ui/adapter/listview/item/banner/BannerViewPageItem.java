/*
 * Renders a list item holding a horizontally paged banner carousel with a row of indicator dots
 * beneath it. getItemView either builds a fresh view through createView or rebinds a recycled one
 * whose tag is a BannerViewHolder. It then attaches a page listener that highlights the dot for
 * the current page. The fields viewHolder, rootView and indicatorViews describe the most recently
 * built or bound view, and stopAutoScroll, startAutoScroll and isViewShown act on that view only.
 * Each adapter createView makes is kept in adapters so releaseAdapters can release them all.
 */
package cn.zenrevik.show.ui.adapter.listview.item.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.bean.banner.BannerList;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.adapter.listview.item.BaseListItem;
import cn.zenrevik.show.ui.view.pagerbanner.ViewPagerBanner;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPageItem extends BaseListItem<BannerList> {
    private View rootView;
    private BannerViewHolder viewHolder;
    /**
     * Dots of the latest bound view; fillIndicators clears and refills this list, and the page
     * listener reads it by index.
     */
    private List<View> indicatorViews = new ArrayList<>();
    /**
     * Layout mode passed to each BannerAdapter; only mode 0 makes createView size the pager and
     * pad the root view.
     */
    private int mode = 0;
    private static final String TAG = "BannerViewPageItem";
    /**
     * Gains one entry for each view createView builds and is not trimmed in this class, so
     * releaseAdapters also reaches adapters of views no longer on screen.
     */
    private List<BannerAdapter> adapters = new ArrayList<>();

    public BannerViewPageItem(Context context, BannerList data) {
        super(context, data);
    }

    public BannerViewPageItem(Context context, BannerList data,int mode) {
        super(context, data);
        this.mode = mode;
    }

    /**
     * 检查convertView是否可用
     *
     * @param convertView
     * @return true, 可用；false，不可用
     */
    private boolean isConvertViewValid(View convertView) {
        if (convertView == null) {
            return false;
        }
        Object tag = convertView.getTag();
        if (tag == null) {
            return false;
        }
        if (tag instanceof BannerViewHolder) {
            return true;
        }
        // A tag of any other type is logged and the view is rejected, which makes getItemView
        // inflate a new view instead of casting the tag.
        AppLogger.error(TAG, "checkConvertView tagView is not ViewHolder");
        return false;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Nulling a rejected view sends control into the creation branch below.
        if (!isConvertViewValid(convertView)) {
            convertView = null;
        }
        if (convertView == null) {
            viewHolder = new BannerViewHolder();
            convertView = createView(viewHolder);
        } else {
            viewHolder = (BannerViewHolder) convertView.getTag();
            // Reuse path: pushes the current banner list into the pager's existing adapter and
            // rebuilds the dots to match its size; with a null list the old pages and dots stay as
            // they were.
            BannerList data = getItemData(0);
            if (data != null) {
                List<Banner> bannerList = data.getBannerList();
                BannerAdapter adapter = (BannerAdapter) viewHolder.viewPager.getAdapter();
                if (bannerList != null) {
                    adapter.setBanners(bannerList);
                    fillIndicators(viewHolder, bannerList.size());
                }
            }
        }
        // Removing the previous listener first keeps a reused pager from collecting one extra
        // listener per bind.
        if (viewHolder.pageListener != null) {
            viewHolder.viewPager.removeOnPageChangeListener(viewHolder.pageListener);
        }
        viewHolder.pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < indicatorViews.size(); i++) {
                    if (indicatorViews != null && indicatorViews.size() > i) {
                        // Page indexes run far past the banner count, so the index is reduced
                        // modulo the dot count; with 3 dots, page 301 lights dot 1 and page 300
                        // lights dot 0.
                        if (i == (arg0 % indicatorViews.size())) {
                            indicatorViews.get(i).setBackgroundResource(R.drawable.banner_indicator_selected);
                        } else {
                            indicatorViews.get(i).setBackgroundResource(R.drawable.banner_indicator_narmal);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        viewHolder.viewPager.addOnPageChangeListener(viewHolder.pageListener);
        // Remembered so isViewShown can check whether this view is still attached.
        rootView = convertView;
        return convertView;
    }

    private View createView(BannerViewHolder viewHolder) {
        View view = View.inflate(context, R.layout.kwjx_main_banner, null);
        viewHolder.viewPager = (ViewPagerBanner) view.findViewById(R.id.contentPager);
        // App type 1 gets a 3dp gap between pages, any other type 10dp.
        if (AppConfig2.getAppType() != 1){
            viewHolder.viewPager.setPageMargin(DisplayUtils.dip2px(10F));
        }else {
            viewHolder.viewPager.setPageMargin(DisplayUtils.dip2px(3F));
        }
        // Turning off child clipping lets page content draw outside its own bounds.
        viewHolder.viewPager.setClipChildren(false);
        if (mode == 0){
            RelativeLayout.LayoutParams rl_viewPagerParams = (RelativeLayout.LayoutParams) viewHolder.viewPager.getLayoutParams();
            // Keeps a 330:106 aspect ratio from the screen width less 44dp; if that remainder is
            // 1000 px, height is 1000*106/330 = 321 and width is 321*330/106 = 999, integer
            // division losing a pixel.
            rl_viewPagerParams.height = (ScreenUtils.screenWidth - DisplayUtils.dip2px(44F)) *106/330;
            rl_viewPagerParams.width = rl_viewPagerParams.height *330/106;
            viewHolder.viewPager.setLayoutParams(rl_viewPagerParams);
            // App type 1 pads only the bottom by 5dp; other types pad top and bottom by 5dp.
            if (AppConfig2.getAppType() != 1){
                view.setPadding(0, DisplayUtils.dip2px(5F), 0, DisplayUtils.dip2px(5F));
            }else {
                view.setPadding(0,0,0,DisplayUtils.dip2px(5F));
            }
        }
        viewHolder.hintPanel = (ViewGroup) view.findViewById(R.id.banner_hint_panel_v3);
        // Banners are supplied after construction, and the adapter is recorded so releaseAdapters
        // can reach it.
        BannerAdapter adapter = new BannerAdapter(context, this, mode,null);
        viewHolder.viewPager.setAdapter(adapter);
        adapters.add(adapter);
        BannerList data = getItemData(0);
        if (data != null) {
            List<Banner> bannerList = data.getBannerList();
            if (bannerList != null) {
                adapter.setBanners(bannerList);
            }
            // A null list counts as size 0, which still clears the dot row.
            int size = bannerList == null ? 0 : bannerList.size();
            // With 3 banners the start page below is 0 + 3*100 = 300, and 300 % 3 = 0 lines up
            // with the first dot.
            fillIndicators(viewHolder, size);
            // Keeps up to 3 offscreen pages, fewer when there are fewer banners: 5 banners give 3,
            // 2 give 2.
            viewHolder.viewPager.setOffscreenPageLimit(Math.min(indicatorViews.size(), 3));
            // Start far from position 0 so the pager can be scrolled in both directions
            viewHolder.viewPager.setCurrentItem(BannerViewPageItem.BannerPageConstants.INITIAL_INDEX + (size * 100));
        }
        // This tag is what isConvertViewValid checks when the view comes back for reuse.
        view.setTag(viewHolder);
        return view;
    }

    private void fillIndicators(BannerViewHolder viewHolder, int size) {
        // Clearing both the list and the panel stops repeated calls from stacking dots.
        indicatorViews.clear();
        viewHolder.hintPanel.removeAllViews();

        int leftPadding = DisplayUtils.dip2px(4F);
        int rightPadding = DisplayUtils.dip2px(4F);
        // One params object serves every dot: 4dp square, 4dp margins on each side, equal weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(4F), DisplayUtils.dip2px(4F));
        for (int i = 0; i < size; i++) {
            ImageView indicatorView = new ImageView(context);
            indicatorView.setBackgroundResource(R.drawable.banner_indicator_narmal);
            // Each dot is tagged with its index as a string.
            indicatorView.setTag(String.valueOf(i));
            lp.setMargins(leftPadding, 0, rightPadding, 0);
            lp.weight = 1;
            viewHolder.hintPanel.addView(indicatorView, lp);
            indicatorViews.add(indicatorView);
        }
    }

    /**
     * Holds the pager, dot panel and current page listener of one inflated view, stored as that
     * view's tag.
     */
    private static final class BannerViewHolder {
        /**
         * 轮播面板
         */
        public ViewPagerBanner viewPager;
        /**
         * 指示点布局面板
         */
        public ViewGroup hintPanel;
        /**
         * 翻页监听，复用视图时先移除
         */
        public ViewPager.OnPageChangeListener pageListener;
    }

    /**
     * 轮播图无尽滚动的常量
     */
    public interface BannerPageConstants {
        /**
         * 起始索引值
         */
        int INITIAL_INDEX = 0;
    }


    /**
     * Acts on the last built or bound view only and does nothing before any view exists.
     */
    public void stopAutoScroll() {
        if (viewHolder != null && viewHolder.viewPager != null) {
            viewHolder.viewPager.stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        if (viewHolder != null && viewHolder.viewPager != null) {
            viewHolder.viewPager.startAutoScroll();
        }
    }

    @Override
    public int getItemType(int position) {
        // Every position reports view type 4.
        return 4;
    }


    /**
     * True only after a view has been returned and while it still has a parent; a detached or
     * never-built view gives false.
     */
    public boolean isViewShown() {
        if (rootView == null) {
            return false;
        }
        if (rootView.getParent() == null) {
            AppLogger.info(TAG, "rootView.getParent()==null");
            return false;
        }
        AppLogger.info(TAG, "checkViewIsShow is true");
        return true;

    }

    /**
     * Releases every adapter this item created, not just the one currently shown.
     */
    public void releaseAdapters() {
        if (CollectionUtils.isNotEmpty(adapters)){
            for (int i = 0; i <adapters.size() ; i++) {
                adapters.get(i).release();
            }
        }
    }
}
