/*
 * Pager adapter over a caller-supplied fragment list: a position indexes straight into the list
 * and the count is its size. Changes to the list therefore need the usual notifyDataSetChanged
 * call.
 */
package cn.zenrevik.ui.show.mvcoffee.horizon;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.zenrevik.jx.base.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ContentFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * This is the same manager the base class was given.
     */
    private FragmentManager fragmentManager;
    public ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list replaces the empty default and is kept, not copied.
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        AppLogger.error("dhl", "destroyItem");
        Fragment fragment = (Fragment) object;
        fragmentManager.beginTransaction().remove(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "11";
    }
}
