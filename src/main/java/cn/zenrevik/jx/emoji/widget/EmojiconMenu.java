/*
 * Builds an emoji picker entirely in code and fills it from a list of groups. setEmojiData keeps
 * only groups that have items, adds one tab per kept group showing its first item, then calls
 * selectGroup(0). selectGroup cuts that group's items into pages of 21, which PageAdapter shows as
 * 7-column grids through GridAdapter. The tabs and the grid cells both get their images from
 * createItemView. Taps on unlocked cells go to the listener held by the base class, and delete and
 * send taps go to whatever listeners callers set.
 */
package cn.zenrevik.jx.emoji.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.emoji.model.EmojiGroup;
import cn.zenrevik.jx.emoji.model.EmojiItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of the chat inputs. From top to bottom: the emoji of the current group in pages
 * of 3 rows by 7, a row of page dots (the inner indicator), a divider, and the tab bar with one tab
 * per group, a delete button and a send button. Built-in emoji (view type 0) show their drawable
 * (the item id); downloaded ones (view type 1) load their image from the item tag.
 */
public class EmojiconMenu extends EmojiconMenuBase {
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /**
     * Items per page, 21; a group of 50 items gives pages of 21, 21 and 8.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    private final ViewPager pager;
    private final EmojiconIndicatorView indicator;
    private final View divider;
    private final LinearLayout tabBar;
    private final LinearLayout tabContainer;
    private final ImageView deleteButton;
    private final TextView sendButton;
    /**
     * Pixel size of 40dp: the height of one grid row and of the tab bar, and the base for tab
     * widths and cell paddings.
     */
    private final int cellSize;

    private final List<EmojiGroup> groups = new ArrayList<EmojiGroup>();
    /**
     * Sublist views (List.subList) into the current group's item list, rebuilt by selectGroup;
     * PageAdapter reads its page count and contents from here.
     */
    private final List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();
    /**
     * -1 means no group is selected, so no tab is highlighted.
     */
    private int currentGroup = -1;

    public EmojiconMenu(Context context) {
        this(context, null);
    }

    public EmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cellSize = DensityUtils.dip2px(context, 40f);
        int padding = DensityUtils.dip2px(context, 8f);

        pager = new ViewPager(context);
        pager.setAdapter(new PageAdapter());
        // Exactly three rows plus 8dp above and below, so 136dp when cells are 40dp.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, cellSize * ROWS + padding * 2));

        indicator = new EmojiconIndicatorView(context);
        LayoutParams indicatorLp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 16f));
        addView(indicator, indicatorLp);
        // Keeps the dots in step with swipes; selectGroup sets how many dots there are.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.selectPage(position);
            }
        });

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, cellSize));

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        tabScroll.addView(tabContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives the scrolling tabs all the width the delete and send
        // buttons leave free.
        tabBar.addView(tabScroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        deleteButton = new ImageView(context);
        deleteButton.setImageResource(R.drawable.kwjx_emotiondel);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        deleteButton.setPadding(padding, padding, padding, padding);
        tabBar.addView(deleteButton, new LayoutParams(cellSize, LayoutParams.MATCH_PARENT));

        sendButton = new TextView(context);
        sendButton.setText("发送");
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundColor(Color.GRAY);
        sendButton.setPadding(padding * 2, 0, padding * 2, 0);
        tabBar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the given groups, one tab each, and opens the first one. Null shows nothing.
     */
    public void setEmojiData(List<EmojiGroup> data) {
        groups.clear();
        tabContainer.removeAllViews();
        // Reset first, because selectGroup leaves currentGroup alone when the index is out of
        // range; otherwise an old index could highlight a tab.
        currentGroup = -1;
        if (data != null) {
            for (EmojiGroup group : data) {
                // Empty groups are dropped because a tab needs a first item and a page list needs
                // at least one page, so tab i matches groups.get(i) and not the caller's index.
                if (group != null && group.getItems() != null && !group.getItems().isEmpty()) {
                    groups.add(group);
                }
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            View tab = createItemView(groups.get(i).getItems().get(0));
            tab.setPadding(cellSize / 5, cellSize / 5, cellSize / 5, cellSize / 5);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(index);
                }
            });
            // Tabs are one and a half cells wide, for example 60dp when cells are 40dp.
            tabContainer.addView(tab, new LayoutParams(cellSize + cellSize / 2, LayoutParams.MATCH_PARENT));
        }
        // With no groups, index 0 is out of range: the pages stay empty, the pager shows nothing
        // and the indicator gets a count of 0.
        selectGroup(0);
    }

    /**
     * Splits the group into pages and marks its tab. An index outside the groups empties the pager.
     */
    private void selectGroup(int index) {
        pages.clear();
        // Out of range, currentGroup keeps its old value and the pages stay cleared.
        if (index >= 0 && index < groups.size()) {
            currentGroup = index;
            List<EmojiItem> items = groups.get(index).getItems();
            for (int start = 0; start < items.size(); start += PAGE_SIZE) {
                // Math.min shortens the last page, so 50 items give the ranges 0-21, 21-42 and
                // 42-50.
                pages.add(items.subList(start, Math.min(start + PAGE_SIZE, items.size())));
            }
        }
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // A faint translucent black marks the selected tab, and every other tab is cleared.
            tabContainer.getChildAt(i).setBackgroundColor(i == currentGroup ? 0x1f000000 : Color.TRANSPARENT);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop all its grids
        // and build them again from the new pages.
        pager.getAdapter().notifyDataSetChanged();
        // Goes back to the first page without animation, since the old position may not exist in
        // the new group.
        pager.setCurrentItem(0, false);
        indicator.setPageCount(pages.size());
    }

    /**
     * An image view for one emoji: the drawable of a built-in one, the loaded image of another.
     */
    private View createItemView(EmojiItem item) {
        // View type 1 loads its image from the URI in the tag through Fresco; any other type
        // treats the id as a drawable resource.
        if (item.getViewType() == 1) {
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            view.setImageURI(item.getTag());
            return view;
        }
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(item.getId());
        return view;
    }

    public void setInnerIndicatorViewVisible(int visibility) {
        indicator.setVisibility(visibility);
    }

    public void setTabBarVisibility(int visibility) {
        tabBar.setVisibility(visibility);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setSendTextColor(int color) {
        sendButton.setTextColor(color);
    }

    /**
     * The send button is greyed and ignores taps while disabled.
     */
    public void setSendEnable(boolean enable) {
        sendButton.setEnabled(enable);
        // The fade is only visual; setEnabled(false) is what stops taps from reaching the
        // listener.
        sendButton.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Drawable of the page dots, used for both the current and the other pages (a state list).
     */
    public void setIndicatorColorRes(int resId) {
        // The same resource goes in both slots, so the current page and the other pages differ
        // only by the drawable's own states.
        indicator.setSelectDrawId(resId, resId);
    }

    public void setDelImageResource(int resId) {
        deleteButton.setImageResource(resId);
    }

    public void setDeleteBtnListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setSendBtnListener(OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /** One grid of emoji per page of the current group. */
    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the group changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Final so the click listener resolves positions against the page this grid was built
            // for.
            final List<EmojiItem> items = pages.get(position);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            // A transparent selector hides the grid's default highlight on a tap.
            grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            grid.setAdapter(new GridAdapter(items));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    EmojiItem item = items.get(pos);
                    // Locked items and taps made while no listener is set do nothing.
                    if (listener != null && !item.isLocked()) {
                        listener.onEmojiSelected(item);
                    }
                }
            });
            container.addView(grid);
            // The grid itself is the page key, which matches the identity check in
            // isViewFromObject.
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class GridAdapter extends BaseAdapter {
        private final List<EmojiItem> items;

        GridAdapter(List<EmojiItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; nothing here reads it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiItem item = items.get(position);
            // convertView is never reused, so every call builds a fresh view.
            View view = createItemView(item);
            // A sixth of a cell on each side; at density 2 a 40dp cell is 80px, so 13px.
            int padding = cellSize / 6;
            view.setPadding(padding, padding, padding, padding);
            // Locked emoji are shown faded and cannot be picked.
            view.setAlpha(item.isLocked() ? 0.4f : 1f);
            // Each row is one cell high, so three rows fill the pager's content height.
            view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, cellSize));
            return view;
        }
    }
}
