/*
 * Splits a gift list into ViewPager pages of up to ten gifts. Each page is a RecyclerView in a
 * five-column grid whose own GiftPageAdapter holds a copied slice of the list. All pages share one
 * selectedGiftId: a tap on any gift updates it, refreshes every attached page and reports it to
 * the listener. instantiateItem and destroyItem move page views between activeViews and
 * recycledViews so they are reused rather than rebuilt. setItemBackground must run before gift
 * holders are created, because the color and drawable are applied only in the holder constructor.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class QTGiftSetViewPageAdapter extends PagerAdapter {
    private Context context;
    private GiftSelectListener pageListener;
    private ArrayList<GiftInfo> gifts = new ArrayList<>();
    /**
     * -1 means nothing is selected; setGifts selects the first gift whenever the list is not
     * empty.
     */
    private int selectedGiftId = -1;
    /**
     * Detached page views waiting for reuse; each still has its adapter, layout manager and
     * decoration.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Attached pages, the ones that selection changes and notifyDataSetChanged must reach.
     */
    private List<View> activeViews = new ArrayList<>();
    private int nameColor;
    private Drawable itemBackground;

    /**
     * Reads the GiftInfo that binding stored under kwqt_view_tag_1; tapping the gift that is
     * already selected returns early, so neither the pages nor the listener are notified.
     */
    private View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GiftInfo giftInfo = (GiftInfo) v.getTag(R.id.kwqt_view_tag_1);
            int giftId = giftInfo.getId();
            if (selectedGiftId == giftId) {
                return;
            }
            selectedGiftId = giftId;
            // Every attached page is refreshed because the previously selected gift may sit on a
            // different page from the one tapped.
            for (View view : activeViews) {
                if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) view;
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            if (pageListener != null) {
                pageListener.onGiftSelected(selectedGiftId);
            }
        }
    };

    public QTGiftSetViewPageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // 每页10个
        if (gifts.size() % 10 == 0) {
            return gifts.size() / 10;
        } else {
            return gifts.size() / 10 + 1;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages hold copied slices, so every page is rebuilt when the gift list changes.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A recycled page keeps its old slice until the slice is replaced below, so the
        // replacement must happen before the page is shown.
        View view = obtainPage();
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            if (adapter instanceof GiftPageAdapter) {
                // 设置页面礼物数据
                if ((position + 1) * 10 > gifts.size()) {
                    ((GiftPageAdapter) adapter).gifts = new ArrayList<>(gifts.subList(position * 10, gifts.size()));
                } else {
                    ((GiftPageAdapter) adapter).gifts = new ArrayList<>(gifts.subList(position * 10, (position + 1) * 10));
                }
                adapter.notifyDataSetChanged();
            }
        }
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        activeViews.add(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The removed page goes back to the pool with its stale slice, which is overwritten when
        // instantiateItem reuses it.
        View view = (View) object;
        activeViews.remove(view);
        container.removeView(view);
        recycledViews.add(view);
    }

    /**
     * 设置礼物列表
     */
    public void setGifts(ArrayList<GiftInfo> gifts) {
        // Copies the caller's list, so later changes to that list do not reach the pages; a null
        // or empty list leaves zero pages and selection -1.
        this.gifts.clear();
        selectedGiftId = -1;
        if (gifts != null) {
            this.gifts.addAll(gifts);
            if (this.gifts.size() > 0) {
                selectedGiftId = this.gifts.get(0).getId();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (activeViews != null) {
            for (View view : activeViews) {
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 从回收池子获取可以复用的页面view，如果回收池子为空，则新建一个页面view
     */
    private View obtainPage() {
        // Takes the first pooled view, and only newly created views go through setupPage, so each
        // page gets exactly one decoration and adapter.
        if (recycledViews != null && recycledViews.size() > 0) {
            View item = recycledViews.get(0);
            recycledViews.remove(item);
            return item;
        }
        RecyclerView pageView = new RecyclerView(context);
        // 设置页面view
        setupPage(pageView);

        return pageView;
    }

    private void setupPage(RecyclerView pageView) {
        // The span lookup returns 1 for every position, so each gift fills one of the five
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 1;
                    default:
                        return 1;
                }
            }
        });
        pageView.setLayoutManager(gridLayoutManager);
        pageView.setAdapter(new GiftPageAdapter());
        ((DefaultItemAnimator) pageView.getItemAnimator()).setSupportsChangeAnimations(false);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageView.addItemDecoration(new GiftSpaceDecoration());
    }

    private class GiftSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            if (pos % 5 < 4) {
                outRect.left = 0;
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.right = DisplayUtils.dip2px(1.0F);
            } else {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
                outRect.top = 0;
            }
            if (pos < parent.getAdapter().getItemCount() / 5 * 5) {
                outRect.bottom = DisplayUtils.dip2px(1.0F);
            }
        }
    }

    public void setOnGiftSelectedListener(GiftSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 单页礼物列表适配器
     */
    class GiftPageAdapter extends RecyclerView.Adapter {
        /**
         * This page's slice, replaced by instantiateItem each time the page is shown.
         */
        private List<GiftInfo> gifts = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GiftViewHolder(View.inflate(context, R.layout.kwqt_gift_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GiftInfo giftInfo = gifts.get(position);
            GiftViewHolder viewHolder = (GiftViewHolder) holder;
            // This tag is what giftClickListener reads to learn which gift was tapped.
            viewHolder.itemView.setTag(R.id.kwqt_view_tag_1, giftInfo);
            viewHolder.selectedIndicator.setVisibility(giftInfo.getId() == selectedGiftId ? View.VISIBLE : View.GONE);
            viewHolder.nameText.setText(giftInfo.getName());
            int coin = giftInfo.getCoin();
            viewHolder.priceText.setText("" + coin);
            // The continuous-send tag appears only for gifts whose isLucky returns true.
            viewHolder.continuousSendTag.setVisibility(giftInfo.isLucky() ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(viewHolder.icon, giftInfo.getIcon());
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView icon;
            TextView nameText;
            TextView priceText;
            ImageView selectedIndicator;
            View continuousSendTag;

            public GiftViewHolder(View itemView) {
                super(itemView);
                View contentView = itemView.findViewById(R.id.ll_content);
                // Background and name color are read here once per holder, so changes made after a
                // holder exists do not reach it.
                contentView.setBackground(itemBackground);
                icon = itemView.findViewById(R.id.iv_gift);
                nameText = itemView.findViewById(R.id.tv_gift_name);
                nameText.setSelected(true);
                nameText.setTextColor(nameColor);
                priceText = itemView.findViewById(R.id.tv_gift_price);
                priceText.setTextColor(context.getResources().getColor(R.color.rgba6a6a6));
                selectedIndicator = itemView.findViewById(R.id.iv_gift_selected_indicator);
                selectedIndicator.setImageResource(R.drawable.kwqt_gift_item_select_bg);
                continuousSendTag = itemView.findViewById(R.id.continuously_send_tag);
                itemView.setOnClickListener(giftClickListener);
            }
        }
    }

    /**
     * Only affects gift holders created after this call, since existing holders are not restyled.
     */
    public void setItemBackground(int color, Drawable background) {
        this.nameColor = color;
        this.itemBackground = background;
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public ArrayList<GiftInfo> getGifts() {
        return gifts;
    }

    public interface GiftSelectListener {
        void onGiftSelected(int giftId);
    }
}
