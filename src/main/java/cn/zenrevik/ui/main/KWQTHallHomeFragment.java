/*
 * Hosts a ViewPager of hall pages under a custom tab bar and a search entry. When the hall type is
 * not 1 it shows one hot page with the tab bar hidden. When the hall type is 1 it takes singer
 * categories from the hall manager, starting a load if none are cached, and builds one page and
 * one custom tab per category once they exist. Two observers, attached in onCreate and detached in
 * onDestroy, retry the request when the network comes back and build the tabs when a load
 * finishes. Tab and page selection are kept in step through updateTabSelection, and visibility,
 * show and hide events are passed on to the pager adapter.
 */
package cn.zenrevik.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.callback2.AppObserverAdapter;
import cn.zenrevik.show.callback2.QTRankAdapter;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.bean.QTSingerCategory;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.view.MyTabLayout;
import cn.zenrevik.ui.adapter.QTHallViewPagerAdapter;
import cn.zenrevik.ui.helper.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class KWQTHallHomeFragment extends BaseFragment {

    private static final String TAG = "KWQTHallHomeFragment";

    private QTHallViewPagerAdapter pagerAdapter;

    private View searchView;
    private ViewPager viewPager;
    private MyTabLayout tabLayout;

    /**
     * Guards initTabBinding so the adapter and tabs are built at most once per view, even if both
     * the cached-data path and the load callback reach it.
     */
    private boolean initialized = false;
    /**
     * Tabs in category order, so a list index equals a page position; each tab's custom view
     * carries that same index as its tag.
     */
    private ArrayList<TabLayout.Tab> tabs = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.info(TAG, "onAttach --> ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.info(TAG, "onDetach --> ");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observers live from onCreate to onDestroy, longer than the view, so their callbacks
        // can arrive while no view exists; categoryObserver checks getView for that reason.
        ObserverManager.attach(ObserverType.OBSERVER_QT_HALL, categoryObserver);
        ObserverManager.attach(ObserverType.OBSERVER_APP, networkObserver);
        AppLogger.info(TAG, "onCreate --> ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.info(TAG, "setUserVisibleHint --> isVisibleToUser: " + isVisibleToUser);
        // pagerAdapter stays null until setupSingleHotPage or initTabBinding has run, for example
        // while categories are still loading, so each forwarding call is null-checked.
        if (pagerAdapter != null) {
            pagerAdapter.setFragmentsVisible(isVisibleToUser);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLogger.info(TAG, "Resume --> ");
        if (pagerAdapter != null) {
            pagerAdapter.resumeFragments();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        AppLogger.info(TAG, "Pause --> ");
        if (pagerAdapter != null) {
            pagerAdapter.pauseFragments();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.info(TAG, "onDestroyView --> ");
        // Clearing the flag lets the next view rebuild its adapter and tabs; otherwise
        // initTabBinding would skip and the new pager would be left with no adapter.
        initialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy --> ");
        ObserverManager.detach(ObserverType.OBSERVER_QT_HALL, categoryObserver);
        ObserverManager.detach(ObserverType.OBSERVER_APP, networkObserver);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Requires an attached activity; status and keys are passed as null because
        // createContentView does not read them.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View rootView = createContentView(layoutInflater, null, null);
        showContent(rootView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object status, List keys) {
        AppLogger.info(TAG, "onCreateContentView --> ");
        View rootView = inflater.inflate(R.layout.kwqt_hall_home_fragment, null);
        bindViews(rootView);
        // Only hall type 1 loads the singer category tabs; otherwise a single hot tab is shown
        if (AppConfig2.getHallType() != 1) {
            setupSingleHotPage();
        } else {
            requestSingerCategory();
        }
        return rootView;
    }

    private void setupSingleHotPage() {
        tabLayout.setVisibility(View.GONE);
        // Child pages go into the child fragment manager so they follow this fragment's lifecycle.
        pagerAdapter = new QTHallViewPagerAdapter(getChildFragmentManager());
        KWQTHallHotFragment hotFragment = new KWQTHallHotFragment();
        // viewType 1 matches the category id that addCategoryFragments also turns into a hot page.
        hotFragment.viewType = 1;
        pagerAdapter.addFragment(hotFragment);
        viewPager.setAdapter(pagerAdapter);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpToKwqtSearch();
            }
        });
    }

    private void requestSingerCategory() {
        AppLogger.info(TAG, "requestSingerCategory --> ");
        // Checked again here because networkObserver calls this method directly, whatever the hall
        // type.
        if (AppConfig2.getHallType() != 1)
            return;

        ArrayList<QTSingerCategory> categories = RoomManager.getQTHallMgr().getQTSingerCategory();
        // An empty cache means nothing has been loaded yet. The load result comes back through
        // categoryObserver, which then calls initTabBinding, so this branch builds no tabs itself.
        if (categories.size() <= 0) {
            if (isNetworkAvailable()) {
                RoomManager.getQTHallMgr().loadSingerCategories(false);
            } else {
                ToastUtils.show("无网络,请检查网络链接!");
            }
        } else {
            AppLogger.info(TAG, "分类数据已经获取完毕 --> ");
            initTabBinding();
        }
    }

    private boolean isNetworkAvailable() {
        if (NetworkStateUtil.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Category id 1 becomes a hot page and any other id becomes a category page for that id; null
     * entries are skipped. Example: ids [1, 3, 7] give pages Hot(viewType 1), Category(3) and
     * Category(7), in that order.
     */
    private void addCategoryFragments(ArrayList<QTSingerCategory> categories) {
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                QTSingerCategory category = categories.get(i);
                if (category != null) {
                    int type = category.getId();
                    if (type == 1) {
                        KWQTHallHotFragment hotFragment = new KWQTHallHotFragment();
                        hotFragment.viewType = type;
                        pagerAdapter.addFragment(hotFragment);
                    } else {
                        KWQTHallCategoryFragment categoryFragment = new KWQTHallCategoryFragment();
                        categoryFragment.categoryTypeId = type;
                        pagerAdapter.addFragment(categoryFragment);
                    }
                }
            }
        }
    }

    private void bindViews(View rootView) {
        searchView = rootView.findViewById(R.id.hall_home_search);
        tabLayout = (MyTabLayout) rootView.findViewById(R.id.hall_home_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.hall_home_pager);
        // ViewPager treats an offscreen limit below 1 as 1, so the pages next to the current one
        // are still kept created.
        viewPager.setOffscreenPageLimit(0);
    }

    private void initTabBinding() {
        AppLogger.info(TAG, "initTabBinding --> isInit: " + initialized);
        if (!initialized) {
            // Reads the list again from the manager instead of taking it from the caller, so both
            // entry paths use the same current data.
            ArrayList<QTSingerCategory> categories = RoomManager.getQTHallMgr().getQTSingerCategory();
            pagerAdapter = new QTHallViewPagerAdapter(getChildFragmentManager());
            addCategoryFragments(categories);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates one tab per adapter page, so it must run after the pages
            // are added and before setupTabViews looks tabs up with getTabAt.
            tabLayout.setupWithViewPager(viewPager);
            setupTabViews(categories);
            bindTabListeners();
            initialized = true;
        }
    }

    private void setupTabViews(ArrayList<QTSingerCategory> categories) {
        if (categories != null) {
            tabs.clear();
            int size = categories.size();
            // With one category or none the tab bar is hidden and tabs stays empty. onPageSelected
            // checks the size before indexing for this reason.
            if (size <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                // Each tab is one fifth of the screen width. On a 1080 px screen each tab is 216
                // px, so five tabs exactly fill the bar and a sixth overflows, which is the case
                // that sets intercept to false.
                int width = ScreenUtils.getScreenWidth() / 5;
                if (size <= 5) {
                    tabLayout.setIntercept(true);
                } else {
                    tabLayout.setIntercept(false);
                }
                for (int index = 0; index < size; index++) {
                    View child = LayoutInflater.from(getContext()).inflate(R.layout.kwqt_hall_home_tab_single, null);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.findViewById(R.id.hall_home_rel).getLayoutParams();
                    layoutParams.width = width;
                    SimpleDraweeView imageView = (SimpleDraweeView) child.findViewById(R.id.hall_home_tab_image);
                    TextView textView = (TextView) child.findViewById(R.id.hall_home_tab_text);
                    ImageLoader.loadImage(imageView, categories.get(index).getPic());
                    textView.setText(categories.get(index).getName());
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    // getTabAt(index) is non-null only while the tab count from setupWithViewPager
                    // matches the category count used here.
                    tab.setCustomView(child);
                    // The index stored as a tag is what updateTabSelection compares and then uses
                    // as the page to show.
                    child.setTag(index);
                    tabs.add(tab);
                }
                // Styles tab 0 as selected and moves the pager to page 0, so the first screen
                // matches the first tab.
                updateTabSelection(tabs.get(0));
            }
        }
    }

    private void setCurrentPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void updateTabSelection(TabLayout.Tab tab) {
        if (tabs != null) {
            // Expects a custom view whose tag is an Integer; only tabs built in setupTabViews have
            // one.
            int selectedTag = (int) tab.getCustomView().getTag();
            AppLogger.info(TAG, "selectedTag: " + selectedTag);
            for (int index = 0; index < tabs.size(); index++) {
                View childView = tabs.get(index).getCustomView();
                int tag = (int) childView.getTag();
                View rlView = childView.findViewById(R.id.hall_home_tab_rel);
                TextView textView = (TextView) childView.findViewById(R.id.hall_home_tab_text);
                // Example: selecting tag 2 of four tabs gives tab 2 full opacity, the selected
                // background and bold dark text, dims tabs 0, 1 and 3 to 0.4 alpha, and moves the
                // pager to page 2.
                if (tag == selectedTag) {
                    rlView.setAlpha(1.0f);
                    rlView.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_hall_home_tab_shpe_selected));
                    textView.setTextColor(Color.parseColor("#FF404040"));
                    textView.getPaint().setFakeBoldText(true);
                    // Moving the pager fires onPageSelected, which calls this method again for the
                    // same tab. That second setCurrentItem targets the page already shown, which
                    // ViewPager ignores, so the loop stops.
                    setCurrentPage(tag);
                } else {
                    rlView.setAlpha(0.4f);
                    rlView.setBackground(getContext().getResources().getDrawable(R.drawable.kwqt_hall_home_tab_shpe));
                    textView.setTextColor(Color.parseColor("#FF737373"));
                    textView.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    private void bindTabListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                AppLogger.info(TAG, "onTabSelected --> ");
                // Tab clicks restyle all tabs and move the pager; swiping comes back through
                // onPageSelected below.
                updateTabSelection(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppLogger.info(TAG, "onPageSelected --> position: " + position + " tabList.size(): " + tabs.size());
                // With one category or none, tabs is empty, so a swipe must not index into it.
                if (tabs != null && tabs.size() > 0 && position < tabs.size())
                    updateTabSelection(tabs.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The search click is wired here for the category layout; setupSingleHotPage wires the
        // same action for the single-page layout.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.jumpToKwqtSearch();
            }
        });
    }

    private AppObserverAdapter networkObserver = new AppObserverAdapter() {
        @Override
        public void onNetworkStateChanged(boolean isSuccess, boolean isNetwork) {
            AppLogger.info(TAG, "IAppObserver_NetworkStateChanged --> state: " + isSuccess + " ,isWifi: " + isNetwork);
            // Only the first flag starts a retry; the second flag is logged but not used.
            // requestSingerCategory returns at once unless the hall type is 1, and it builds
            // nothing if the cache is empty and offline.
            if (isSuccess) {
                requestSingerCategory();
            }
        }
    };

    private QTRankAdapter categoryObserver = new QTRankAdapter() {
        @Override
        public void onSingerCategoryLoaded(boolean success) {
            AppLogger.info(TAG, "IQTHallMgrObserver_getSingerCategory --> isSuccess: " + success);
            // Skipped after onDestroyView or before the view exists, because initTabBinding works
            // on the view's pager and tab bar.
            if (success && getView() != null) {
                initTabBinding();
            }
        }
    };
}
