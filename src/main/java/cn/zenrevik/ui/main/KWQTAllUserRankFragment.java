/*
 * Shows the contribution rank page as a three-page ViewPager of KWQTUserRankTabFragment instances,
 * switched by three tab views. The entranceType from arguments is read in restoreSelectedTab, but
 * both of its branches open page 0. onFragmentShown also returns the pager to page 0 each time the
 * fragment is shown. The parent moves the pager through selectTab.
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

import java.util.List;

public class KWQTAllUserRankFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * Index-aligned with tabFragments: tab i shows page i.
     */
    private View[] tabViews = new View[3];
    private Fragment[] tabFragments = new Fragment[3];
    private int entranceType;

    /**
     * 创建当前Fragment的一个实例
     */
    public static KWQTAllUserRankFragment newInstance(int position) {
        KWQTAllUserRankFragment fragment = new KWQTAllUserRankFragment();
        Bundle args = new Bundle();
        // Stored under the key that restoreSelectedTab reads.
        args.putInt("entranceType", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set to true before super.onCreate, as in the singer rank fragment.
        lazyLoad = true;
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
        return inflater.inflate(R.layout.kwqt_contribution_ranking_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View rootView) {
        //tab相关
        // TAB栏作为子Fragment的点击响应者，父fragment中监听事件
        tabViews[0] = rootView.findViewById(R.id.cb_day);
        tabViews[1] = rootView.findViewById(R.id.cb_week);
        tabViews[2] = rootView.findViewById(R.id.cb_all);
        for (int i = 0; i < tabViews.length; i++) {
            View tabView = tabViews[i];
            // The tag holds the page index that tabClickListener reads back.
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
        }
        // Page indexes 0 to 2 map to child arguments 1 to 3, e.g. page 0 is built with 1. No child
        // is built with 0.
        tabFragments[0] = KWQTUserRankTabFragment.newInstance(1);
        tabFragments[1] = KWQTUserRankTabFragment.newInstance(2);
        tabFragments[2] = KWQTUserRankTabFragment.newInstance(3);

        viewPager = (ViewPager) rootView.findViewById(R.id.cb_view_pager);
        // A limit equal to the page count keeps all three pages loaded.
        viewPager.setOffscreenPageLimit(tabFragments.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.length; i++) {
                    View tabView = tabViews[i];
                    boolean selected = (position == i);
                    if (tabView instanceof TextView) {
                        TextView rb = (TextView) tabView;
                        rb.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                        // The selected tab is bold at 16sp and the others are normal at 14sp.
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16 : 14);
                        rb.invalidate();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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


        // Must run after setAdapter, because it moves the pager.
        restoreSelectedTab();
    }


    private void restoreSelectedTab() {
        entranceType = getArguments().getInt("entranceType");

        // Both branches open page 0, so any entranceType, including 2, starts this fragment on
        // page 0.
        if (entranceType != 2) {
            viewPager.setCurrentItem(0);
        } else {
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
    public void onFragmentShown() {
        super.onFragmentShown();
        // Resets to page 0 on every show, so a tab picked earlier is not kept across shows.
        viewPager.setCurrentItem(0);
    }

    public void selectTab(int position) {
        // The guard makes the call do nothing before setupViews has created the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }
}
