/*
 * Hosts a tabbed song-list screen in which tab buttons and a ViewPager switch between child pages,
 * and an indicator image slides under the tabs as the pager scrolls. The pages are an
 * all-accompaniment list and a native list, plus a choose-song page only when anchorMode is true.
 * The tab count used to place the indicator follows the same flag. Show and hide events go through
 * SongListPageAdapter to the child page that is visible.
 */
package cn.zenrevik.ui.show.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.DisplayUtils;
import cn.zenrevik.show.base.utils.ScreenUtils;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;

import java.util.List;

/**
 * 主播的歌单列表
 */
public class AnchorSongListFragment extends NoneFullScreenBaseFragment implements View.OnClickListener {
    private View allButton, nativeButton, chooseButton;
    private ViewPager songPager;
    private View rootView = null;
    // 为 true 时显示点歌页
    private boolean anchorMode = false;
    private SongListPageAdapter pageAdapter;
    /**
     * Static, so all instances share it, and onDestroy of any instance resets it to null.
     */
    public static String lastSongListId;
    private View topView;
    private ImageView indicatorImage;
    private LoginInfo loginInfo;

    public static AnchorSongListFragment getInstance() {
        AnchorSongListFragment fragment = new AnchorSongListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyLoad = false;
    }

    @Override
    protected void initViews( Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object arg, List list) {
        rootView = inflater.inflate(R.layout.anchor_song_list_fagment, null, false);
        // A clickable root takes touches on the empty parts of the layout, so they do not reach
        // views underneath.
        rootView.setClickable(true);
        setupViews();
        return rootView;
    }

    private void setupViews() {

        allButton = rootView.findViewById(R.id.accompaniment_all);
        allButton.setOnClickListener(this);
        nativeButton = rootView.findViewById(R.id.accompaniment_native);
        nativeButton.setOnClickListener(this);
        chooseButton = rootView.findViewById(R.id.choose_song);
        chooseButton.setOnClickListener(this);

        // The choose-song button and the choose-song page both depend on anchorMode, which has to
        // be set before setupViews runs.
        if (!anchorMode) {
            chooseButton.setVisibility(View.GONE);
        }


        topView = rootView.findViewById(R.id.qt_room_song_top);
        topView.setOnClickListener(this);
        indicatorImage = (ImageView) rootView.findViewById(R.id.qt_room_song_one_image);

        songPager = (ViewPager) rootView.findViewById(R.id.middle_pager);
        songPager.addOnPageChangeListener(pageChangeListener);

        pageAdapter = new SongListPageAdapter(getChildFragmentManager());

        pageAdapter.addFragment(new AccompanimentListsFragment());
        pageAdapter.addFragment(new AccompanimentNativeFragment());
        if (anchorMode) {
            pageAdapter.addFragment(new AccompanimentChooseFragment());
        }
        songPager.setAdapter(pageAdapter);

        // Opens on the first page without animation.
        songPager.setCurrentItem(0, false);

        // Login info is read from RoomManager only while the field is null, then kept.
        if (loginInfo == null) {
            loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
        }

    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        // The top area closes the screen only when an AnchorSongListFragment is on top. The choose
        // button has no branch here, so clicking it does nothing.
        if (v == topView) {
            fragment = FragmentControl.getInstance().getTopFragment();
            if (fragment != null && fragment instanceof AnchorSongListFragment) {
                FragmentControl.getInstance().closeTopFragment();
            }

        } else if (v == allButton) {
            selectPage(0);
        } else if (v == nativeButton) {
            selectPage(1);
        }
    }

    private void selectPage(int index) {
        if (this.songPager != null) {
            this.songPager.setCurrentItem(index);
            pageAdapter.notifyDataSetChanged();
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Centres the indicator under the current tab: the screen is split into 2 tabs, or 3
            // in anchorMode, and offset is the tab centre minus half the indicator width. For
            // example, with width 1080, 2 tabs and indicator 60, position 0 at rest gives
            // 0.5*540-30 = 240, and halfway to page 1 gives 540-30 = 510. The half width uses
            // integer division, so a width of 61 gives 30.
            float offset;
            if (anchorMode == false) {
                offset = (position + 0.5f + positionOffset) * ScreenUtils.getScreenWidth() / 2f + (-indicatorImage.getWidth() / 2);
            } else {
                offset = (position + 0.5f + positionOffset) * ScreenUtils.getScreenWidth() / 3f + (-indicatorImage.getWidth() / 2);
            }

            indicatorImage.setTranslationX(offset);
        }

        @Override
        public void onPageSelected(int position) {
            if (!(songPager == null)) {
                songPager.setCurrentItem(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (pageAdapter != null) {
            pageAdapter.dispatchResume();
        }

        // The status bar mode is set again on each show.
        DisplayUtils.setStatusBarMode(MainActivity.getInstance(), 2);
    }

    @Override
    public void onFragmentHidden() {
        // Child pages get their hidden call before this fragment's own hidden handling runs.
        if (pageAdapter != null) {
            pageAdapter.dispatchPause();
        }
        super.onFragmentHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lastSongListId != null) {
            lastSongListId = null;
        }
    }
}
