/*
 * Shows one TabItiFragment page per itinerary, passing its description, image URL, title,
 * duration, distance and id, and numbering pages from 1.
 */
package com.qualetor.astragale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.fragment.TabItiFragment;

import java.util.List;

public class SectionsItineraireAdapter extends FragmentPagerAdapter {
	private List<Itinary> _itinaries;

	public SectionsItineraireAdapter(FragmentManager fragmentManager,
			List<Itinary> itinaries) {
		super(fragmentManager);
		this._itinaries = itinaries;
	}

	@Override
	public Fragment getItem(int position) {
		// The two flags tell the page whether another page follows it and whether one precedes it;
		// with 3 itineraries, position 0 gets true then false, and position 2 gets false then
		// true.
		return TabItiFragment.newInstance(position + 1,
				_itinaries.get(position).getDescription(), _itinaries
						.get(position).getImageUrl(), "", _itinaries
						.get(position).getTitle(), _itinaries.get(position)
						.getDuration(), _itinaries.get(position).getDistance(),
				(position + 1 < _itinaries.size()), (position > 0),
				_itinaries.get(position).getNid());

	}

	@Override
	public int getCount() {
		return _itinaries.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
