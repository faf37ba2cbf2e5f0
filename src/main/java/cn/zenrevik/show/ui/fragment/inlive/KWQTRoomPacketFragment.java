/*
 * Red-packet panel that holds a gift page and a coin page in a ViewPager. Above the pager are two
 * tab labels that recolor for the selected page and a pointer image that slides while paging. A
 * rule panel is inflated from a ViewStub the first time it is needed and slides up and down. A
 * login-gated history popup is also available. createContentView builds everything in a fixed
 * order: find views (which also creates the pager adapter), set tab texts, bind listeners, add the
 * two pages, create the popup, attach the adapter and select page 0. The back key closes the popup
 * first, then the rule panel, and only then falls through to the base class.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.viewpager.MyBillPagerAdapter;
import cn.zenrevik.show.ui.controller.QTPacketHistoryController;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;

import java.util.List;

public class KWQTRoomPacketFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {
    private static final String TAG = "KWQTRoomPacketFragment";

    // 页面根视图
    private View rootView;

    // 顶部控件
    private View topView;
    private ImageView onePacketImage;
    private TextView giftTab;
    private TextView coinTab;
    private TextView ruleText;
    private TextView recordText;
    private ViewPager pager;
    /**
     * Container whose visibility marks the rule panel as open; isRuleShown and animateRule both
     * depend on it.
     */
    private View ruleRel;

    // 规则面板控件
    private View ruleLayout;
    private View ruleTabRel;
    private View ruleBack;
    private View ruleTop;

    // 数据
    private MyBillPagerAdapter pagerAdapter;
    private KWQTInnerGiftPacketFragment giftFragment;
    private KWQTInnerCoinPacketFragment coinFragment;
    /**
     * Hidden if it is still showing, then released in onDestroy.
     */
    private QTPacketHistoryController popupController;

    // 动画
    private TranslateAnimation slideAnimation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The history popup is hidden before release so it is not left on screen.
        if (popupController != null) {
            if (popupController.isShowing()) {
                popupController.hideHistory();
            }
            popupController.release();
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // When the panel is back on top, this re-applies the screen mode and tells the pages they
        // are shown. onFragmentHidden sends the matching hide.
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
        if (pagerAdapter != null) {
            pagerAdapter.dispatchFragmentShow();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (pagerAdapter != null) {
            pagerAdapter.dispatchFragmentHide();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object target, List items) {
        // Each step below depends on an earlier one. findViews creates pagerAdapter, initFragments
        // fills it, and createPopup anchors to rootView.
        rootView = inflater.inflate(R.layout.kwqt_room_packet_fragment, null);
        findViews(rootView);
        setupTabTexts();
        bindListeners();
        initFragments();
        createPopup();
        // Set only after initFragments, so both pages exist when the pager first reads the
        // adapter.
        pager.setAdapter(pagerAdapter);
        selectPage(0);
        // The root is stored in the inherited contentView field as well as being returned.
        contentView = rootView;
        return rootView;
    }

    private void initFragments() {
        giftFragment = new KWQTInnerGiftPacketFragment();
        coinFragment = new KWQTInnerCoinPacketFragment();
        // The order of addFragment fixes the positions: gift is 0 and coin is 1, matching the tab
        // ids in onClick and updateTabColors.
        pagerAdapter.addFragment(giftFragment);
        pagerAdapter.addFragment(coinFragment);
    }

    private void setupTabTexts() {
        onePacketImage.setVisibility(View.VISIBLE);
        giftTab.setVisibility(View.VISIBLE);
        coinTab.setVisibility(View.VISIBLE);
        giftTab.setText("礼物红包");
        giftTab.setTextColor(getContext().getResources().getColor(R.color.packet_color_1));
        // The coin tab label is the app_money string resource followed by the packet suffix.
        coinTab.setText(MainActivity.getCurrentActivity().getResources().getString(R.string.app_money) + "红包");
        coinTab.setTextColor(getContext().getResources().getColor(R.color.packet_color_2));
    }

    /**
     * Changing the pager item also triggers onPageSelected. updateTabColors runs here as well, so
     * tab colors update even when the pager is null.
     */
    private void selectPage(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
            pagerAdapter.notifyDataSetChanged();
        }
        updateTabColors(position);
    }

    /**
     * The selected tab gets packet_color_1 and the other tab gets packet_color_2; any position
     * other than 0 or 1 leaves the colors unchanged.
     */
    private void updateTabColors(int position) {
        if (position == 0) {
            giftTab.setTextColor(getContext().getResources().getColor(R.color.packet_color_1));
            coinTab.setTextColor(getContext().getResources().getColor(R.color.packet_color_2));
        } else if (position == 1) {
            coinTab.setTextColor(getContext().getResources().getColor(R.color.packet_color_1));
            giftTab.setTextColor(getContext().getResources().getColor(R.color.packet_color_2));
        }
    }

    private void findViews(View root) {
        topView = root.findViewById(R.id.qt_room_packet_top);
        onePacketImage = (ImageView) root.findViewById(R.id.qt_room_packet_one_image);
        giftTab = (TextView) root.findViewById(R.id.qt_room_packet_gift_text);
        coinTab = (TextView) root.findViewById(R.id.qt_room_packet_coin_text);
        ruleText = (TextView) root.findViewById(R.id.qt_room_packet_rule_text);
        recordText = (TextView) root.findViewById(R.id.qt_room_packet_record_text);
        pager = (ViewPager) root.findViewById(R.id.qt_room_packet_page);
        ruleRel = root.findViewById(R.id.qt_room_packet_rule_rel);
        // The adapter uses the child fragment manager, so the two pages belong to this fragment.
        pagerAdapter = new MyBillPagerAdapter(getChildFragmentManager());
    }

    private void createPopup() {
        popupController = new QTPacketHistoryController(rootView, null);
    }

    private void bindListeners() {
        topView.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        coinTab.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        // Besides recoloring tabs, the listener slides the pointer image under the tabs while the
        // pager scrolls.
        pager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qt_room_packet_gift_text) {
            selectPage(0);
            return;
        }
        if (id == R.id.qt_room_packet_coin_text) {
            selectPage(1);
            return;
        }
        if (id == R.id.qt_room_packet_rule_text) {
            showRuleLayout();
            return;
        }
        if (id == R.id.qt_room_packet_record_text) {
            // History opens only for a logged-in user. Otherwise the login page
            // opens instead.
            if (RoomManager.getUserInfoMgr().isLogin()) {
                if (popupController != null) {
                    popupController.showHistory();
                }
            } else {
                JumpUtils.openLogin(false);
            }
            return;
        }
        if (id == R.id.qt_room_packet_top) {
            // Closes this panel by its class name, which also removes the pages and popup with it.
            FragmentControl.getInstance().closeFragment(KWQTRoomPacketFragment.class.getName());
            return;
        }
        if (id == R.id.packet_rule_back) {
            animateRule(false);
            return;
        }
    }

    private void showRuleLayout() {
        // The stub can be inflated only once, so later calls reuse ruleLayout. Its listeners are
        // set again on every call.
        if (ruleLayout == null) {
            ((ViewStub) rootView.findViewById(R.id.qt_room_packet_rule_stub)).inflate();
            ruleLayout = rootView.findViewById(R.id.packet_rule_layout);
        }
        if (ruleLayout != null) {
            ruleTabRel = ruleLayout.findViewById(R.id.qt_room_packet_tab_rel);
            ruleBack = ruleLayout.findViewById(R.id.packet_rule_back);
            ruleTop = ruleLayout.findViewById(R.id.qt_room_rule_packet_top);
            ruleBack.setOnClickListener(this);
            ruleTop.setOnClickListener(this);
            ruleTabRel.setOnClickListener(this);
            animateRule(true);
        }
    }

    private void animateRule(final boolean show) {
        // Before the first inflate, ruleLayout is null, so a hide request does nothing.
        if (ruleLayout == null || ruleRel == null) {
            return;
        }

        if (show) {
            // Made visible before the slide starts so the slide-in can be seen. In the hide case,
            // visibility is cleared only when the animation ends.
            ruleRel.setVisibility(View.VISIBLE);
            ruleLayout.setVisibility(View.VISIBLE);
            // Slides in from one own-height below (Y offset 1.0 to 0.0). The hide branch reverses
            // this, moving from 0.0 to 1.0.
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }

        slideAnimation.setDuration(300L);
        slideAnimation.setFillEnabled(true);
        // Fill-after keeps the end position after the 300 ms run; the end listener then sets the
        // final visibility.
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    ruleRel.setVisibility(View.VISIBLE);
                    ruleLayout.setVisibility(View.VISIBLE);
                    return;
                }
                ruleRel.setVisibility(View.GONE);
                ruleLayout.setVisibility(View.GONE);
            }
        });
        ruleLayout.startAnimation(slideAnimation);
    }

    private boolean isRuleShown() {
        // isShown is false if ruleRel or any of its ancestors is not visible.
        return ruleRel != null && ruleRel.isShown();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // When popupController is null, the rule panel is not checked and the key goes straight to
        // the base class.
        if (popupController != null) {
            if (popupController.isShowing()) {
                popupController.hideHistory();
                return true;
            }
            if (isRuleShown()) {
                animateRule(false);
                return true;
            }
            return super.handleKeyEvent(keyCode, event);
        }
        return super.handleKeyEvent(keyCode, event);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With W = dip2px(208), the image center sits at (position + 0.5 + offset) * W / 2.
            // That is W/4 on page 0 and 3W/4 on page 1. For W = 624 and an image 30 px wide, page
            // 0 gives dx = 156 - 15 = 141.
            float dx = (((float) position) + 0.5f + positionOffset) * DisplayUtils.dip2px(208.0f) / 2.0f +
                    (float) (-onePacketImage.getWidth() / 2);
            onePacketImage.setTranslationX(dx);
        }

        @Override
        public void onPageSelected(int position) {
            // Setting the item that is already current just recolors the tabs, so swipes update
            // them too.
            if (pager != null) {
                pager.setCurrentItem(position);
                updateTabColors(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
