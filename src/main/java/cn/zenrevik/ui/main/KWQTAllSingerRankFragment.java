/*
 * Shows the singer rank page as a four-page ViewPager of KWQTSingerRankTabFragment instances,
 * built with indexes 0 to 3 and switched by four tab views. The parent's entranceType arrives
 * through fragment arguments. It is read in restoreSelectedTab after the pager is wired, which
 * picks page 1 for a value of 1 and page 0 otherwise. Page selection restyles the tabs, and the
 * parent moves the pager through selectTab.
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

public class KWQTAllSingerRankFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * Index-aligned with tabFragments: tab i shows page i.
     */
    private View[] tabViews = new View[4];
    private Fragment[] tabFragments = new Fragment[4];
    private int entranceType;

    /**
     * 创建当前Fragment的一个实例
     */
    public static KWQTAllSingerRankFragment newInstance(int position) {
        KWQTAllSingerRankFragment fragment = new KWQTAllSingerRankFragment();
        Bundle args = new Bundle();
        // Stored in arguments under "entranceType", the key restoreSelectedTab reads, so the value
        // survives recreation by the framework.
        args.putInt("entranceType", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set to true before super.onCreate, unlike the parent fragment, which sets it to false.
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
        return inflater.inflate(R.layout.kwqt_singer_ranking_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View rootView) {
        //tab相关
        // TAB栏作为子Fragment的点击响应者，父fragment中监听事件
        tabViews[0] = rootView.findViewById(R.id.cb_hour);
        tabViews[1] = rootView.findViewById(R.id.cb_day);
        tabViews[2] = rootView.findViewById(R.id.cb_week);
        tabViews[3] = rootView.findViewById(R.id.cb_all);
        for (int i = 0; i < tabViews.length; i++) {
            View tabView = tabViews[i];
            // The tag holds the page index that tabClickListener reads back.
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
        }
        // Each page gets its own index, 0 to 3, as the argument to newInstance.
        tabFragments[0] = KWQTSingerRankTabFragment.newInstance(0);
        tabFragments[1] = KWQTSingerRankTabFragment.newInstance(1);
        tabFragments[2] = KWQTSingerRankTabFragment.newInstance(2);
        tabFragments[3] = KWQTSingerRankTabFragment.newInstance(3);

        viewPager = (ViewPager) rootView.findViewById(R.id.cb_view_pager);
        // A limit equal to the page count keeps all four pages loaded.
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
        // getArguments() is non-null only for instances made through newInstance.
        entranceType = getArguments().getInt("entranceType");

        // Example: a parent entranceType of 1 gives page 1, while 0, 2 and any other value give
        // page 0.
        switch (entranceType) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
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
    public void onFragmentShown() {
        // Only calls super, so the shown page stays as it was.
        super.onFragmentShown();
    }

    /**
     * The parent calls this on page selection. It does nothing until setupViews has created
     * the pager.
     */
    public void selectTab(int position) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(position);
    }
}
