/*
 * Hosts a tabbed contribution view: a ViewPager of child fragments under tab headers, a sliding
 * indicator, and a top area that closes it. Callers set roomId, isRecord, roomType and optionally
 * paddingBottom before the view is created. createContentView reads them to choose a layout: a
 * recorded room of type 2 gets two tabs, a session ranking and a gift record page, while any other
 * room gets three ranking tabs. Show and hide events are passed on to the pager adapter, and
 * refreshContent reloads both pages of the two-tab layout.
 */
package cn.zenrevik.show.ui.fragment.inlive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.adapter.viewpager.MyBillPagerAdapter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;

import java.util.List;

public class KWQTRoomContributionFragment extends NoneFullScreenBaseFragment implements View.OnClickListener{
    private final static String TAG = "KWQTRoomContributionFragment";
    public String roomId;
    private View tabOne;
    private View tabTwo;
    private View tabThree;
    private ImageView indicator;
    private ViewPager viewPager;

    private TextView tabTextTwo;
    private TextView titleOne;
    private View topView;
    private MyBillPagerAdapter pagerAdapter;

    /**
     * Used as the pager's bottom padding only in the two-tab layout, and it must be set before the
     * view is created.
     */
    private int paddingBottom;
    /**
     * Assigned only in the two-tab layout; refreshContent uses it.
     */
    private KWQTContributionInnerFragment innerFragment;
    public boolean isRecord;
    public int roomType;
    private KWQTPresentRecordFragment presentRecordFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        DisplayUtils.setStatusBarMode(MainActivity.getCurrentActivity(), 2);
        if (pagerAdapter != null){
            // Passes the show event on so the pages inside the pager can react to it.
            pagerAdapter.dispatchFragmentShow();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (pagerAdapter != null){
            pagerAdapter.dispatchFragmentHide();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
       showContent(createContentView(getLayoutInflater(), null,null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object anchor2, List data) {
        View contentView = inflater.inflate(R.layout.kwqt_room_contribution_fragment,null);
        // findViews also creates pagerAdapter, so it must come before setupPages adds pages and
        // before the adapter is set on the pager.
        findViews(contentView);

        updateTabTitles();
        setListeners();
        setupPages();

        // Set after every page has been added, so the pager starts with the full page list.
        viewPager.setAdapter(pagerAdapter);
        selectPage(0);

        this.contentView = contentView;

        return contentView;
    }

    private void updateTabTitles()
    {
        // The same isRecord and roomType test appears in setupPages, onPageScrolled and
        // refreshContent. Keep them in agreement so the visible tabs, the pages and the indicator
        // width match.
        if (isRecord && roomType == 2)
        {
            // Only two pages exist in this layout, so the third tab is hidden.
            tabThree.setVisibility(View.GONE);
            tabTextTwo.setText("礼物记录");
            titleOne.setText("本场贡献榜");
        }
        else
        {
            tabThree.setVisibility(View.VISIBLE);
            tabTextTwo.setText("本周贡献榜");
            titleOne.setText("本日贡献榜");
        }
    }

    private void setupPages()
    {
        if (isRecord && roomType == 2)
        {
            innerFragment = new KWQTContributionInnerFragment();
            // The type strings are handed as-is to each inner fragment and choose which ranking it
            // loads.
            innerFragment.currentType = "1";
            innerFragment.isRecord = isRecord;
            innerFragment.roomId = roomId;

            presentRecordFragment = new KWQTPresentRecordFragment();
            presentRecordFragment.roomId = roomId;
            pagerAdapter.addFragment(innerFragment);
            pagerAdapter.addFragment(presentRecordFragment);
            // Keeps the left, top and right padding and replaces only the bottom.
            viewPager.setPadding(viewPager.getPaddingLeft(),viewPager.getPaddingTop(),viewPager.getPaddingRight(),paddingBottom);
        }
        else
        {
            KWQTContributionInnerFragment innerFragmentOne = new KWQTContributionInnerFragment();
            innerFragmentOne.roomId = roomId;
            innerFragmentOne.currentType = "6";
            pagerAdapter.addFragment(innerFragmentOne);

            KWQTContributionInnerFragment innerFragmentTwo = new KWQTContributionInnerFragment();
            innerFragmentTwo.roomId = roomId;
            innerFragmentTwo.currentType = "2";
            pagerAdapter.addFragment(innerFragmentTwo);

            KWQTContributionInnerFragment innerFragmentThree = new KWQTContributionInnerFragment();
            innerFragmentThree.roomId = roomId;
            innerFragmentThree.currentType = "3";
            pagerAdapter.addFragment(innerFragmentThree);
        }
    }

    private void setListeners() {
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        topView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    //初始化索引，id等的建立
    private void findViews(View contentView) {
        tabOne = contentView.findViewById(R.id.qt_room_contribution_one_rel);
        tabTwo = contentView.findViewById(R.id.qt_room_contribution_two_rel);
        tabThree = contentView.findViewById(R.id.qt_room_contribution_three_rel);
        indicator = (ImageView) contentView.findViewById(R.id.qt_room_contribution_one_image);
        viewPager = (ViewPager) contentView.findViewById(R.id.qt_room_contribution_page);
        titleOne = (TextView)contentView.findViewById(R.id.qt_room_contribution_one_text);
        tabTextTwo = (TextView)contentView.findViewById(R.id.qt_room_contribution_two_text);
        topView = contentView.findViewById(R.id.qt_room_contribution_top);
        pagerAdapter = new MyBillPagerAdapter(getChildFragmentManager());
    }

    /**
     * Does nothing before findViews has assigned the pager.
     */
    private void selectPage(int n) {
        if (viewPager != null){
            viewPager.setCurrentItem(n);
            pagerAdapter.notifyDataSetChanged();
        }
    }


    //三个导航按钮的点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //会触发onPageSelected
        if (id == R.id.qt_room_contribution_one_rel) {
            selectPage(0);
        } else if (id == R.id.qt_room_contribution_two_rel) {
            selectPage(1);
        } else if (id == R.id.qt_room_contribution_three_rel) {
            // Tab three is hidden in the two-tab layout, so index 2 is only reached when three
            // pages exist.
            selectPage(2);
        } else if (id ==R.id.qt_room_contribution_top) {
            Fragment currentFragment = FragmentControl.getInstance().getTopFragment();
            // Closes only when this fragment is on top, so a tap never closes some other fragment.
            if (currentFragment != null && currentFragment instanceof KWQTRoomContributionFragment) {
                FragmentControl.getInstance().closeTopFragment();
            }
        }
    }

    public void setPaddingBottom(int paddingBottom)
    {
        this.paddingBottom = paddingBottom;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        //选定了第几个pager
        @Override
        public void onPageSelected(int position) {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        //滑动指示器
        @Override
        public void onPageScrolled(int position, float positionOff, int positionOffPixels) {
            // The indicator is centred under the tab being scrolled. For example, with three tabs,
            // a 1080 px screen and a 60 px indicator, position 1 at offset 0 gives 1.5 × 360 − 30
            // = 510, which puts its centre at 540, the middle of the second tab.
            float translationX;

            if (isRecord && roomType == 2)
            {
                // 两个tab，屏宽平分
                translationX = (position + 0.5F + positionOff)
                        * ScreenUtils.getScreenWidth() / 2.0F - indicator.getWidth() / 2;
            }
            else
            {
                // 屏宽三等分
                translationX = (position + 0.5F + positionOff)
                        * ScreenUtils.getScreenWidth() / 3.0F - indicator.getWidth() / 2;
            }
            //指示器的x坐标根据此来设置
            indicator.setTranslationX(translationX);
        }
    };

    /**
     * Does nothing in the three-tab layout. The null checks cover a call made before setupPages
     * has created the two pages.
     */
    public void refreshContent()
    {
        AppLogger.info(TAG, "refreshContent -- > isRecord: " + isRecord + " ,contributionInnerFragment: " + innerFragment
                + " ,presentRecordFragment: " + presentRecordFragment);
        if (isRecord && roomType == 2)
        {
            if (innerFragment != null) {
                innerFragment.requestRecordContribution();
            }

            if (presentRecordFragment != null) {
                presentRecordFragment.refresh();
            }
        }
    }
}
