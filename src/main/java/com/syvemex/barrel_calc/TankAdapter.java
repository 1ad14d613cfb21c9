package com.syvemex.barrel_calc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are kept in insertion order, so the position is the tank index.
 */
class TankAdapter extends FragmentPagerAdapter {
	private final List<Fragment> m_fragments = new ArrayList<Fragment>();

	public TankAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment frag) {
		m_fragments.add(frag);
	}

	@Override
	public Fragment getItem(int idx) {
		// An out-of-range index yields null rather than throwing.
		return (idx>=0 && idx<getCount())?m_fragments.get(idx):null;
	}

	/**
	 * The pager hands back the page the framework restored after re-creation, so that page
	 * replaces the new instance at its index.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int idx) {
		Fragment frag = (Fragment) super.instantiateItem(container, idx);
		m_fragments.set(idx, frag);
		return frag;
	}

	@Override
	public int getCount() {
		return m_fragments.size();
	}
}
