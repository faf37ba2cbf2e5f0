/*
 * Hosts three QTContectFragment pages in a ViewPager with a row of title tabs and a sliding
 * indicator. The pages are made once in onCreate with indexes 0 to 2, and the pager adapter serves
 * them from that array, so its fixed count of 3 must match the array. Tapping a tab selects the
 * page stored in its tag; each page change bolds the matching title, moves the indicator and hides
 * the keyboard for the page shown.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;

import java.util.List;

public class QTTypedContectFragment extends BaseFragment {
    private static final String TAG = "QTTypedContectFragment";
    private ViewPager viewPager;
    private ViewGroup titleContainer;
    private View indicatorView;
    private View rootView;
    /**
     * One page per index 0 to 2, filled in onCreate before createContentView uses them.
     */
    private QTContectFragment[] contectFragments = new QTContectFragment[3];;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contectFragments[0] = QTContectFragment.newInstance(0);
        contectFragments[1] = QTContectFragment.newInstance(1);
        contectFragments[2] = QTContectFragment.newInstance(2);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List results) {
        rootView = inflater.inflate(R.layout.kwqt_contect_pager_fragment, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.rl_address_pager);
        titleContainer = (ViewGroup) rootView.findViewById(R.id.ll_items_title);

        // 返回按钮
        rootView.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back taps that UiUtils.isThrottled(300) reports as throttled are ignored.
                if (UiUtils.isThrottled(300)) {
                    return;
                }
                FragmentControl.getInstance().closeTopFragment();
            }
        });

        setupTitleTabs();

        indicatorView = rootView.findViewById(R.id.iv_indicator);

        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return contectFragments[position];
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        viewPager.addOnPageChangeListener(pageChangeListener);

        return rootView;
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (viewPager != null) {
            // Only the page currently shown is told that this fragment was hidden.
            QTContectFragment current = contectFragments[viewPager.getCurrentItem()];
            if (current != null) {
                current.onFragmentHidden();
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            AppLogger.debug(TAG, "onPageScrolled() called with: position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
            // Centers the indicator under the tab at position plus offset, each tab a third of the
            // screen: on a 1080 pixel screen, position 1 with offset 0.5 puts the center at 2.0 *
            // 360 = 720, then half the indicator width is subtracted.
            float lftMargin = -indicatorView.getWidth() / 2 + ((float)position + 0.5f + positionOffset) * ScreenUtils.getScreenWidth() / 3;
            indicatorView.setTranslationX(lftMargin);
        }

        @Override
        public void onPageSelected(int position) {
            AppLogger.debug(TAG, "onPageSelected() called with: position = [" + position + "]");
            // Only the TextView child whose index equals position is bold, which relies on the
            // title children being in page order.
            for (int i = 0;i < titleContainer.getChildCount(); i++) {
                View view = titleContainer.getChildAt(i);
                if (view instanceof TextView) {
                    TextView titleV = (TextView) view;
                    titleV.getPaint().setFakeBoldText(i == position);
                    view.invalidate();
                }
            }
            // getItem returns the existing array entry, so no new page is built here.
            QTContectFragment current = (QTContectFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(position);
            if (current != null) {
                UiUtils.hideKeyboardForFragment(current);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            AppLogger.debug(TAG, "onPageScrollStateChanged() called with: state = [" + state + "]");
        }
    };

    private void setupTitleTabs() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem((Integer) v.getTag());
            }
        };

        // Each child gets its index as tag for the click listener; only the first starts bold,
        // matching page 0 shown by default.
        for (int i=0; i<titleContainer.getChildCount(); i++) {
            View view = titleContainer.getChildAt(i);
            if (i == 0) {
                if (view instanceof TextView) {
                    TextView titleV = (TextView) view;
                    titleV.getPaint().setFakeBoldText(true);
                    view.invalidate();
                }
            }
            view.setTag(i);
            view.setOnClickListener(onClickListener);
        }
    }
}
