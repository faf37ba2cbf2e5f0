/*
 * Backs a ViewPager with a list of BaseFragment instances added in order through addFragment,
 * where the position in holders is the page index. Item ids come from fragment identity. The two
 * dispatch methods forward shown and hidden events only to fragments that are currently added,
 * visible and marked visible to the user.
 */
package cn.zenrevik.show.ui.adapter.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrevik.show.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class MyBillPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;
	public ArrayList<FragmentHolder> holders = new ArrayList<>();

	public MyBillPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	public void addFragment(BaseFragment fragment) {
		FragmentHolder holder = new FragmentHolder(fragment);
		holders.add(holder);
	}

	/**
	 * Returns null for an index past the end instead of throwing.
	 */
	public BaseFragment getFragment(int position) {
		if (position >= holders.size())
			return null;
		return holders.get(position).fragment;
	}

	@Override
	public long getItemId(int position) {
		// A position past the end falls back to the default id, which is the position itself.
		if (position >= holders.size()) {
			return super.getItemId(position);
		}
		// FragmentPagerAdapter looks up an already attached fragment by item id, so hashing the
		// fragment ties reuse to the instance rather than to its page index.
		return holders.get(position).fragment.hashCode();
	}

	@Override
	public Fragment getItem(int arg0) {
		if (arg0 >= holders.size()) {
			return null;
		}
		return holders.get(arg0).fragment;
	}

	@Override
	public int getCount() {
		return holders.size();
	}

	public void dispatchFragmentShow() {
		for (FragmentHolder holder : holders) {
			// All four checks must pass, so a fragment that is not attached or is off screen gets
			// no callback.
			if (holder != null && holder.fragment != null && holder.fragment.isAdded() && holder.fragment.isVisible() && holder.fragment.getUserVisibleHint()) {
				holder.fragment.onFragmentShown();
			}
		}
	}

	public void dispatchFragmentHide() {
		for (FragmentHolder holder : holders) {
			if (holder != null && holder.fragment != null && holder.fragment.isAdded() && holder.fragment.isVisible() && holder.fragment.getUserVisibleHint()) {
				holder.fragment.onFragmentHidden();
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int arg0) {
		// No page titles are provided.
		return null;
	}

	class FragmentHolder {
		public BaseFragment fragment;

		FragmentHolder(BaseFragment f) {
			fragment = f;
		}
	}
}
