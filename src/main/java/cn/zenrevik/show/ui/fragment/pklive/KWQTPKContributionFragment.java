/*
 * Shows a two-tab PK contribution panel: a ViewPager holds two inner list pages, each loading
 * ranks for one PK id, while tab headers and a sliding indicator follow the pager. Callers set
 * firstTabId, secondTabId, isPkMode and currentTab before the content view is built, because
 * createContentView copies them into the child pages, the title and the first selection. bindViews
 * must run before initListeners and addPages, since both use the views and the adapter it creates.
 * A tap on a tab header moves the pager, and the page-change listener then restyles the headers; a
 * tap on the top area closes the panel when it is the top fragment.
 */
package cn.zenrevik.show.ui.fragment.pklive;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.viewpager.MyBillPagerAdapter;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.List;

/**
 * 功能描述：PK 贡献榜
 */

public class KWQTPKContributionFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {
    private TextView titleText;

    private View oneLayout;
    private View twoLayout;
    private ImageView indicatorImage;
    private TextView oneText;
    private TextView twoText;
    private View topView;

    private ViewPager pager;
    private MyBillPagerAdapter pagerAdapter;
    /**
     * tabViews and tabTexts share one index: slot 0 holds the first tab's layout and label, slot 1
     * the second's, so one loop index can highlight both together.
     */
    private View[] tabViews = new View[2];
    private TextView[] tabTexts = new TextView[2];

    /**
     * 两个页签对应的pkid
     */
    public String firstTabId, secondTabId;

    /**
     * pk模式
     */
    public boolean isPkMode;

    /**
     * Index of the page shown first, read only when the content view is built; the highlight loops
     * match it against 0 and 1, so any other value leaves no header highlighted.
     */
    public int currentTab;

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 1);
        // 子页面使用ChildFragmentManager，需要手动通知显示
        if (pagerAdapter != null) pagerAdapter.dispatchFragmentShow();

    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // Mirrors the show call in onFragmentShown so child pages see matching show and hide calls.
        if (pagerAdapter != null) pagerAdapter.dispatchFragmentHide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews(Bundle arguments) {
        // Builds the content at once with no container and no extra data; createContentView
        // ignores its extra and datas arguments.
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object extra, List datas) {
        View rootView = inflater.inflate(R.layout.kwqt_room_pk_contribution_fragment, null);
        bindViews(rootView);
        initListeners();
        // addPages must run before setAdapter so the adapter already holds both pages when the
        // pager first asks for its count.
        addPages();
        pager.setAdapter(pagerAdapter);
        selectTab(currentTab);
        //高亮当前选中的tab
        for (int i = 0; i < tabViews.length; i++) {
            // Headers are styled here as well as in onPageSelected because selecting page 0 on a
            // fresh pager reports no page change, so the listener would never highlight the first
            // tab.
            tabViews[i].setSelected(i == currentTab);
            if (i == currentTab)
                tabTexts[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            else
                tabTexts[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        contentView = rootView;
        return contentView;
    }

    private void addPages() {
        //实例化两个Fragment：
        KWQTPKContributionInnerFragment pagerFragment;
        pagerFragment = new KWQTPKContributionInnerFragment();
        // Each inner page gets its PK id, its tab index (which picks its empty-list hint) and the
        // mode before it is added, because the inner fragment reads them when it builds its view
        // and sends its first request.
        pagerFragment.pkId = firstTabId;
        pagerFragment.tabIndex = 0;
        pagerFragment.isPkMode = isPkMode;

        pagerAdapter.addFragment(pagerFragment);
        pagerFragment = new KWQTPKContributionInnerFragment();
        pagerFragment.pkId = secondTabId;
        pagerFragment.tabIndex = 1;
        pagerFragment.isPkMode = isPkMode;

        pagerAdapter.addFragment(pagerFragment);

    }


    private void initListeners() {
        //通过ViewPager.addOnPageChangeListener()添加ViewPager切换事件，来切换高亮：
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        topView.setOnClickListener(this);
        pager.addOnPageChangeListener(pageChangeListener);//设置ViewPager的滚动事件监听器

    }

    private void bindViews(View rootView) {
        titleText = rootView.findViewById(R.id.qt_room_contribution_title);
        oneLayout = rootView.findViewById(R.id.qt_room_contribution_one_rel);
        twoLayout = rootView.findViewById(R.id.qt_room_contribution_two_rel);

        oneText = rootView.findViewById(R.id.qt_room_contribution_one_text);
        twoText = rootView.findViewById(R.id.qt_room_contribution_two_text);
        // 这里将两个selelcted 组件保存一下，在设置高亮时，一起操作，画出来的表象才同步一致
        this.tabViews[0] = oneLayout;
        this.tabViews[1] = twoLayout;
        tabTexts[0] = oneText;
        tabTexts[1] = twoText;
        indicatorImage = rootView.findViewById(R.id.qt_room_contribution_one_image);
        pager = rootView.findViewById(R.id.qt_room_contribution_page);
        topView = rootView.findViewById(R.id.qt_room_contribution_top);
        // The adapter is created here, which is why bindViews has to come before addPages and
        // before pager.setAdapter in createContentView.
        pagerAdapter = new MyBillPagerAdapter(getChildFragmentManager());
        // The title depends on isPkMode, so the mode must already be set when the views are bound.
        if (isPkMode) {
            titleText.setText("PK任务贡献榜");
        } else {
            titleText.setText("本场PK贡献榜");
        }
    }

    // 选中某一个tab
    private void selectTab(int index) {
        // Before the views exist pager is null and a tab selection is ignored; the header styling
        // is left to onPageSelected.
        if (pager != null) {
            pager.setCurrentItem(index);
            pagerAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qt_room_contribution_one_rel) {
            selectTab(0);
        } else if (id == R.id.qt_room_contribution_two_rel) {
            selectTab(1);
        } else if (id == R.id.qt_room_contribution_top) {
            // 点击上方关闭面板
            Fragment topFragment = FragmentControl.getInstance().getTopFragment();
            // Closes only when this panel is the top fragment, so a tap here never closes some
            // other fragment stacked above it.
            if (topFragment != null && topFragment instanceof KWQTPKContributionFragment) {
                FragmentControl.getInstance().closeTopFragment();
            }
        }
    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 指示器从当前tab的中间移动到下一个tab的中间，tab共2个，各占半个屏幕宽度
            float translateX = (position + 0.5f + positionOffset) * ScreenUtils.getScreenWidth() / 2.0f + (0 - indicatorImage.getWidth() / 2);
            indicatorImage.setTranslationX(translateX);

        }

        @Override
        public void onPageSelected(int position) {
            if (pager != null)
                pager.setCurrentItem(position);
            for (int i = 0; i < tabViews.length; i++) {
                // Only the header at the selected position is marked selected and bold; the other
                // is reset, keeping exactly one highlighted.
                tabViews[i].setSelected(i == position);
                if (i == position)
                    tabTexts[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                else
                    tabTexts[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
