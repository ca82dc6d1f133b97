/*
 * Builds the pages for one point of interest, starting with one TabPoiFragment per tab. After the
 * tabs come at most one buttons page and one linked-itineraries page, in that order. getCount adds
 * a page for each extra list that is not empty, and getItem maps the positions beyond the tabs
 * onto those pages.
 */
package com.qualetor.astragale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.BDD.object.POITab;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.fragment.ButtonPoiFragment;
import com.qualetor.astragale.fragment.ItiPoiFragment;
import com.qualetor.astragale.fragment.TabPoiFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	private List<POITab> _onglets;
	private ArrayList<POIButton> _buttons;
	private ArrayList<Itinary> _itinaries;
	private PointOfInterest _poi;
    private boolean _accessibilty=false;

	public SectionsPagerAdapter(FragmentManager fragmentManager,
			List<POITab> onglets, PointOfInterest poi,
			ArrayList<POIButton> _buttons, ArrayList<Itinary> _itinaries,boolean _accesibility) {
		super(fragmentManager);
		this._poi = poi;
		this._onglets = onglets;
		this._buttons = _buttons;
		this._itinaries = _itinaries;
        this._accessibilty=_accesibility;
	}

	@Override
	public Fragment getItem(int position) {
		// Tab pages also receive the point's earphone flag and the accessibility flag given to the
		// constructor.
		if (position < _onglets.size()) {
			POITab tab = _onglets.get(position);
			return TabPoiFragment.newInstance(position + 1,
					tab.getDescription(), tab.getLexique(),
					tab.getHeadImageUrl(), tab.getHeadImageAlt(),
					tab.getImageUrl(), tab.getImageAlt(), tab.getView360(),
					tab.getVideo(), tab.getSrt(), tab.getAudio(),
					_poi.isEarphone(), _accessibilty,tab.getAudioL(),tab.getVideoL());
		} else {
			// extra pages after the tabs: buttons first, then linked itineraries
			if (_buttons.size() > 0 && _itinaries.size() > 0) {
				// When both extra pages exist, the first position after the tabs is the buttons
				// page and the next is the itineraries page; for example, 3 tabs put buttons at 3
				// and itineraries at 4.
				if (position == _onglets.size()) {
					return ButtonPoiFragment.newInstance(position + 1, _buttons);
				} else {
					return ItiPoiFragment.newInstance(position + 1, _itinaries);
				}
			} else if (_buttons.size() > 0 && _itinaries.size() == 0) {
				return ButtonPoiFragment.newInstance(position + 1, _buttons);
			} else if (_buttons.size() == 0 && _itinaries.size() > 0) {
				return ItiPoiFragment.newInstance(position + 1, _itinaries);
			} else {
				// Reached only when both lists are empty, and getCount then exposes no position
				// past the tabs.
				return null;
			}
		}

	}

	@Override
	public int getCount() {
		// The total is the tabs plus one for buttons and one for itineraries when each list is
		// non-empty, so 2 tabs with only itineraries give 3 pages.
		int total = _onglets.size();
		if (_buttons.size() > 0) {
			total++;
		}
		if (_itinaries.size() > 0) {
			total++;
		}
		return total;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
