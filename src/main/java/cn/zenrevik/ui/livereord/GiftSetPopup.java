/*
 * Shows a bottom-anchored picker of paid gifts in a paged view with a page indicator, and hands
 * the chosen gift to a listener. showAtView records whether currency gifts are left out, attaches
 * a gift observer, shows the window and fills the pager from the gift manager. When the gift list
 * loads, the observer asks the manager to load the gift list for the current user and session.
 * When the bag gift list loads, it rebuilds the pager. A dismiss listener registered in the
 * constructor detaches the observer. applyStyle switches colours and backgrounds between a dark
 * and a light look.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.jx.base.util.DensityUtils;
import cn.zenrevik.jx.emoji.widget.EmojiconIndicatorView;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.GiftInfo;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.callback2.GraffitiAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.popwindow.inlive.BasePopupWindowInLive;
import cn.zenrevik.ui.adapter.QTGiftSetViewPageAdapter;

import java.util.ArrayList;

public class GiftSetPopup extends BasePopupWindowInLive implements View.OnClickListener {
    private Context context;
    private View contentView;
    private ViewPager giftPager;
    private EmojiconIndicatorView pagerIndicator;
    private TextView titleText;
    private QTGiftSetViewPageAdapter pagerAdapter;
    /**
     * Reused on every refresh: it is cleared and refilled, and the adapter is given this same
     * list.
     */
    private ArrayList<GiftInfo> gifts = new ArrayList<>();
    private PopupWindow.OnDismissListener dismissListener3;
    /**
     * Set to the first gift when the pager is filled, or by a tap in the adapter. It stays null if
     * the list is empty and nothing was tapped, and onClick passes it on as it is.
     */
    private GiftInfo selectedGift;
    private boolean excludeCurrency;

    /**
     * applyStyle treats any value other than STYLE_DARK as the light style.
     */
    public static final int STYLE_DARK = 1;
    public static final int STYLE_LIGHT = 2;

    public GiftSetPopup(Context context) {
        super(context);
        this.context = context;
        // This local variable hides the field of the same name; the field is assigned from
        // getContentView a few lines down.
        View contentView = View.inflate(context, R.layout.kwqt_gift_set_pop, null);
        setContentView(contentView);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));
        this.setAnimationStyle(R.style.gift_popup_ani_style);
        this.contentView = getContentView();
        // The height is fixed at 288 dp and the width is the full screen width, taken once at
        // construction.
        setHeight(DensityUtils.dip2px(context, 288.0F));
        setWidth(ScreenUtils.getScreenWidth());
        pagerIndicator = (EmojiconIndicatorView) contentView.findViewById(R.id.pager_indicator);
        giftPager = (ViewPager) contentView.findViewById(R.id.gift_viewpager);
        titleText = (TextView) contentView.findViewById(R.id.rv_title);
        pagerAdapter = new QTGiftSetViewPageAdapter(this.context);
        pagerAdapter.setOnGiftSelectedListener(new QTGiftSetViewPageAdapter.GiftSelectListener() {
            @Override
            public void onGiftSelected(int position) {
                // The adapter's position argument is passed to getGiftById as the gift id.
                selectedGift = RoomManager.getGiftMgr().getGiftById(position);
            }
        });
        giftPager.setAdapter(pagerAdapter);
        giftPager.setOnPageChangeListener(pageListener);
        // Registered once here, so the observer attached in showAtView is detached however the
        // popup closes.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ObserverManager.detach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
            }
        });
        contentView.findViewById(R.id.tv_select).setOnClickListener(this);
    }

    private GraffitiAdapter giftObserver = new GraffitiAdapter() {
        @Override
        public void onBagGiftListLoaded(boolean isSuccess) {
            // Only a successful load rebuilds the list; the indicator is updated only while the
            // pager is on screen.
            if (isSuccess) {
                refreshGiftList();
                if (giftPager.isShown()) {
                    int count = pagerAdapter.getCount();
                    pagerIndicator.setPageCount(count);
                    if (pagerAdapter.getCount() > 0) {
                        pagerIndicator.selectPage(giftPager.getCurrentItem());
                    }
                }

            }
        }

        @Override
        public void onGiftListLoaded(boolean isSuccess) {
            // When the gift list loads successfully, it asks the manager to load the gift list
            // again with the current user id and session id, and further results arrive through
            // these callbacks.
            if (isSuccess) {
                String id = RoomManager.getUserInfoMgr().getCurrentUserId();
                String rr = RoomManager.getUserInfoMgr().getSessionId();
                RoomManager.getGiftMgr().loadGiftList(id, rr);
            }
        }
    };

    // Keeps paid gifts, leaving out currency gifts when excludeCurrency is set.
    private void refreshGiftList() {
        // The field is cleared first, and the local list read from the manager below hides it, so
        // this.gifts is what gets filled.
        gifts.clear();
        ArrayList<GiftInfo> gifts = RoomManager.getGiftMgr().getGiftList();
        if (gifts != null && gifts.size() > 0) {
            for (GiftInfo info : gifts) {
                // Only gifts with a positive coin cost are kept. For example, a gift costing 0 is
                // skipped, and a currency gift costing 10 is skipped only when excludeCurrency is
                // set.
                if (info.getCoin() > 0) {
                    if (excludeCurrency && info.isCurrency()) {
                        continue;
                    } else {
                        this.gifts.add(info);
                    }
                }
            }
        }
        pagerAdapter.setGifts(this.gifts);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // onPopupHidden runs before the window is actually dismissed.
        onPopupHidden();
        super.dismiss();
    }

    public void showAtView(View anchor, boolean excludeCurrency) {
        this.excludeCurrency = excludeCurrency;
        // The observer is attached before the window is shown, so a load that finishes during
        // showing is still received.
        ObserverManager.attach(ObserverType.OBSERVER_QT_GIFT, giftObserver);
        int[] mLocation = new int[2];
        anchor.getLocationInWindow(mLocation);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Runs after showAtLocation because initGiftPager updates the indicator only when the
        // pager reports isShown.
        initGiftPager();
    }

    private void initGiftPager() {
        refreshGiftList();
        // Every opening returns to the first page and, if any gift exists, preselects the first
        // gift.
        giftPager.setCurrentItem(0);
        if (pagerAdapter.getGifts().size() > 0) {
            selectedGift = (GiftInfo) pagerAdapter.getGifts().get(0);
        }
        if (giftPager.isShown()) {
            int count = pagerAdapter.getCount();
            pagerIndicator.setPageCount(count);
            if (pagerAdapter.getCount() > 0) {
                pagerIndicator.selectPage(giftPager.getCurrentItem());
            }
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator is moved only while the pager is visible and has pages.
            if (giftPager.isShown()) {
                if (pagerAdapter.getCount() > 0) {
                    pagerIndicator.selectPage(position);
                }
            }
        }
    };

    private void onPopupHidden() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // The listener is optional; the popup closes after a select tap either way.
                if (selectListener != null) {
                    selectListener.onGiftSelected(selectedGift);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnGiftSelectListener {
        void onGiftSelected(GiftInfo gift);
    }

    private OnGiftSelectListener selectListener;

    public void setOnGiftSelectListener(OnGiftSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The dark style uses a white title and the dark gift backgrounds. The light branch also swaps
     * the indicator dot drawables, which the dark branch leaves unchanged.
     */
    public void applyStyle(int style) {
        if (style == STYLE_DARK) {
            titleText.setTextColor(context.getResources().getColor(R.color.white));
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_gift_bg));
            if (pagerAdapter != null) {
                pagerAdapter.setItemBackground(context.getResources().getColor(R.color.rgbd9d9d9),
                        context.getResources().getDrawable(R.drawable.kwqt_gift_item_bg));
            }
        } else {
            titleText.setTextColor(context.getResources().getColor(R.color.rgb404040));
            this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kwqt_gift_set_bg));
            if (pagerAdapter != null) {
                pagerAdapter.setItemBackground(context.getResources().getColor(R.color.rgb404040),
                        context.getResources().getDrawable(R.drawable.kwqt_gift_set_item_bg));

                pagerIndicator.setSelectDrawId(R.drawable.kwjx_emoji_dot_unselected, R.drawable.kwqt_gift_set_emoji_dot_unselected);

            }
        }

    }

}
