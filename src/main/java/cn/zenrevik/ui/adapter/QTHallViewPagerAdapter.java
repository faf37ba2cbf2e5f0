/*
 * Supplies an append-only list of BaseFragment pages to a FragmentPagerAdapter and relays page
 * lifecycle events to them. addFragment wraps each fragment in a holder. getItem, getFragment and
 * getItemId look pages up by position and return null, or the base id, past the end. The resume,
 * pause and visibility methods walk every holder and forward the event only to fragments that are
 * currently added and visible.
 */
package cn.zenrevik.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class QTHallViewPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<FragmentHolder> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public QTHallViewPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void addFragment(BaseFragment baseFragment) {
        this.fragments.add(new FragmentHolder(baseFragment));
    }

    public BaseFragment getFragment(int position) {
        if (position >= this.fragments.size()) {
            return null;
        }
        return this.fragments.get(position).fragment;
    }

    @Override
    public long getItemId(int position) {
        // The id is the fragment's hashCode. FragmentPagerAdapter keys its cached fragments by
        // this id, so it treats a different instance at the same position as a new page.
        if (position >= this.fragments.size()) {
            return super.getItemId(position);
        }
        return this.fragments.get(position).fragment.hashCode();
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= this.fragments.size()) {
            return null;
        }
        return this.fragments.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    class FragmentHolder {
        public BaseFragment fragment;

        FragmentHolder(BaseFragment fragment) {
            this.fragment = fragment;
        }
    }

    public void resumeFragments() {
        Iterator it = this.fragments.iterator();
        while (it.hasNext()) {
            FragmentHolder holder = (FragmentHolder) it.next();
            // Only fragments the user can currently see are told they are shown. pauseFragments
            // uses the same four checks, so the two calls stay paired.
            if (holder != null && holder.fragment != null && holder.fragment.isAdded() && holder.fragment.isVisible() && holder.fragment.getUserVisibleHint()) {
                holder.fragment.onFragmentShown();
            }
        }
    }

    public void pauseFragments() {
        Iterator it = this.fragments.iterator();
        while (it.hasNext()) {
            FragmentHolder holder = (FragmentHolder) it.next();
            if (holder != null && holder.fragment != null && holder.fragment.isAdded() && holder.fragment.isVisible() && holder.fragment.getUserVisibleHint()) {
                holder.fragment.onFragmentHidden();
            }
        }
    }

    public void setFragmentsVisible(boolean visible) {
        Iterator it = this.fragments.iterator();
        while (it.hasNext()) {
            FragmentHolder holder = (FragmentHolder) it.next();
            // Unlike resume and pause, this loop does not check the user-visible hint, so every
            // added and visible page gets the change.
            if (holder != null && holder.fragment != null && holder.fragment.isAdded() && holder.fragment.isVisible()) {
                holder.fragment.onVisibilityChanged(visible);
            }
        }
    }
}
