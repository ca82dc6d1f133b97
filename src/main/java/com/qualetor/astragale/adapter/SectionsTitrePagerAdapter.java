/*
 * Shows one TitreFragment page per title string, in list order.
 */
package com.qualetor.astragale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualetor.astragale.fragment.TitreFragment;

import java.util.List;

public class SectionsTitrePagerAdapter extends FragmentPagerAdapter {
	private List<String> _titres;

	public SectionsTitrePagerAdapter(FragmentManager fragmentManager,
			List<String> titres) {
		super(fragmentManager);
		this._titres = titres;
	}

	@Override
	public Fragment getItem(int position) {
		// Page numbers start at 1, so position 0 becomes page 1.
		return TitreFragment.newInstance(position + 1, _titres.get(position));

	}

	@Override
	public int getCount() {
		return _titres.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
