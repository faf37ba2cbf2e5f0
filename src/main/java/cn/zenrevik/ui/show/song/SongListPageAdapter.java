/*
 * Keeps the song-list pages as a list of ready-made fragment instances and hands them to
 * FragmentPagerAdapter in the order they were added. Positions past the end give null pages. Show
 * and hide calls from the host reach only the page that is currently visible.
 */
package cn.zenrevik.ui.show.song;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class SongListPageAdapter extends FragmentPagerAdapter {

    /**
     * Wraps one page fragment.
     */
    class PageHolder {
        public BaseFragment fragment;

        PageHolder(BaseFragment fragment) {
            this.fragment = fragment;
        }
    }

    public ArrayList<PageHolder> holders;

    private FragmentManager fragmentManager;

    public SongListPageAdapter(FragmentManager fm) {
        super(fm);
        holders = new ArrayList<>();
        this.fragmentManager = fm;

    }

    public void addFragment(BaseFragment fragment) {
        PageHolder holder = new PageHolder(fragment);
        holders.add(holder);

    }

    /**
     * Returns null for a position past the end instead of throwing.
     */
    public BaseFragment getFragment(int position) {
        if (position >= holders.size()) {
            return null;
        }

        return holders.get(position).fragment;
    }

    @Override
    public long getItemId(int position) {
        if (position >= holders.size()) {
            return super.getItemId(position);
        }

        // The id is the fragment's hashCode, so FragmentPagerAdapter tags each page by its
        // instance rather than by its position.
        return holders.get(position).fragment.hashCode();
    }


    @Override
    public Fragment getItem(int position) {
        if (position >= holders.size()) {
            return null;
        }

        // Returns the stored instance; no new fragment is created here.
        return holders.get(position).fragment;
    }

    @Override
    public int getCount() {
        return holders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void dispatchResume() {
        for (PageHolder ph : holders) {
            // Only a page that is added, shown and has the user-visible hint gets onFragmentShown; null
            // holders are skipped.
            if (ph == null || ph.fragment == null || !ph.fragment.isAdded() || !ph.fragment.isVisible()
                    || !ph.fragment.getUserVisibleHint()) {
                continue;
            }
            ph.fragment.onFragmentShown();
        }
    }

    public void dispatchPause() {
        for (PageHolder ph : holders) {
            // Same filter as dispatchResume, so only the current page gets onFragmentHidden.
            if (ph == null || ph.fragment == null || !ph.fragment.isAdded() || !ph.fragment.isVisible()
                    || !ph.fragment.getUserVisibleHint()) {
                continue;
            }
            ph.fragment.onFragmentHidden();
        }
    }
}
