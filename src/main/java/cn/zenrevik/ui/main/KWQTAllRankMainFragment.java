/*
 * Hosts the top-level rank screen: a title back button and a two-page ViewPager, with singer ranks
 * on page 0 and contribution ranks on page 1, switched by two tab views. The entranceType given to
 * newInstance picks the starting page and is passed on to both child fragments. Each time a page
 * is selected, that page's child is sent back to its first inner tab and the tab views are
 * restyled to mark the choice. The view tree is built in initViews through createContentView, and
 * the tabs and pager are wired in onViewCreated.
 */
package cn.zenrevik.ui.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import java.util.List;

public class KWQTAllRankMainFragment extends BaseFragment implements View.OnClickListener {
    private View rootView, backButton;
    private ViewPager viewPager;
    /**
     * The two arrays are index-aligned: tab i drives page i, so both must keep length 2 and the
     * same order.
     */
    private View[] tabViews = new View[2];
    private Fragment[] tabFragments = new Fragment[2];
    /**
     * Held only in a field, not in fragment arguments, so an instance recreated by the framework
     * starts with 0 and opens page 0.
     */
    private int entranceType;

    /**
     * 创建当前Fragment的一个实例
     */
    public static KWQTAllRankMainFragment newInstance(int entranceType) {
        KWQTAllRankMainFragment fragment = new KWQTAllRankMainFragment();
        fragment.entranceType = entranceType;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate. The two child fragments set it to true instead.
        lazyLoad = false;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        showContent(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List allData) {
        rootView = inflater.inflate(R.layout.kwqt_rank_main_fragment, null, false);
        backButton = rootView.findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        // Stored in the base class's contentView field as well as returned.
        contentView = rootView;
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View rootView) {
        //tab相关
        // TAB栏作为子Fragment的点击响应者，父fragment中监听事件
        tabViews[0] = rootView.findViewById(R.id.tv_singer_rank);
        tabViews[1] = rootView.findViewById(R.id.tv_contribution_rank);
        for (int i = 0; i < tabViews.length; i++) {
            View tabView = tabViews[i];
            // The tag holds the page index that tabClickListener reads back.
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
        }
        tabFragments[0] = KWQTAllSingerRankFragment.newInstance(entranceType);
        tabFragments[1] = KWQTAllUserRankFragment.newInstance(entranceType);

        viewPager = (ViewPager) rootView.findViewById(R.id.cb_view_pager);
        // A limit equal to the page count keeps both child fragments alive off-screen, so their
        // views and state survive page switches.
        viewPager.setOffscreenPageLimit(tabFragments.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // 选中某个页卡后，让子fragment回到第一个标签
                if (position == 0) {
                    KWQTAllSingerRankFragment rankPage = (KWQTAllSingerRankFragment) tabFragments[position];
                    rankPage.selectTab(0);
                } else if (position == 1) {
                    KWQTAllUserRankFragment rankPage = (KWQTAllUserRankFragment) tabFragments[position];
                    rankPage.selectTab(0);
                }

                for (int i = 0; i < tabViews.length; i++) {
                    View tabView = tabViews[i];
                    boolean selected = (position == i);
                    if (tabView instanceof TextView) {
                        TextView rb = (TextView) tabView;
                        // The selected tab is bold at 17sp and the others are normal at 14sp.
                        // Views that aren't a TextView are skipped.
                        rb.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 17 : 14);
                        rb.invalidate();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter returns the pre-built instances, so getItem never creates new fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments[position];
            }

            @Override
            public int getCount() {
                return tabFragments.length;
            }
        });
        // Runs after setAdapter so the pager has pages to move to. ViewPager fires onPageSelected
        // only when the item changes, so when the screen starts on page 0 the tab look comes from
        // the layout.
        selectInitialTab();
    }

    private void selectInitialTab() {
        // entranceType 2 opens page 1. Values 0, 1 and any other value open page 0; for example, 5
        // falls to the default case.
        switch (entranceType) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(0);
                break;
            case 2:
                viewPager.setCurrentItem(1);
                break;
            default:
                viewPager.setCurrentItem(0);
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an Integer tag are ignored.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int position = (Integer) v.getTag();
                viewPager.setCurrentItem(position);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it pops the top fragment
        // through FragmentControl.
        if (v.getId() == R.id.iv_title_back) {
            //后退一步
            FragmentControl.getInstance().closeTopFragment();
        }
    }

}
