/*
 * Lists the itineraries linked to a point of interest, received in the arguments bundle, through
 * ItineraireLieeAdapter. It reuses ButtonPoiFragment's layout and view ids. Tapping an itinerary
 * passes its nid to the hosting activity, which onAttach requires to implement
 * OnItiPoiFragmentListener.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.R;
import com.qualetor.astragale.adapter.ItineraireLieeAdapter;

import java.util.ArrayList;

public class ItiPoiFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String LISTE = "liste_iti";

    private ItiPoiFragment.OnItiPoiFragmentListener itiPoiListener;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static ItiPoiFragment newInstance(int sectionNumber, ArrayList<Itinary> listeIti) {
        ItiPoiFragment fragment = new ItiPoiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // Stored as a Serializable, so Itinary elements have to be serializable when the bundle is
        // saved.
        args.putSerializable(LISTE, listeIti);
        fragment.setArguments(args);
        return fragment;
    }

    public ItiPoiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.button_poi_fragment, container, false);
        // Requires arguments set by newInstance; a missing list would fail in the size check
        // below.
        ArrayList<Itinary> itis = (ArrayList<Itinary>) getArguments().getSerializable(LISTE);

        // The listeButton and empty ids come from the shared button_poi_fragment layout.
        ListView lv = rootView.findViewById(R.id.listeButton);
        lv.setAdapter(new ItineraireLieeAdapter(getActivity(), 0, itis));
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View component, int position, long id) {
                Itinary iti = (Itinary) adapter.getAdapter().getItem(position);
                // itiPoiListener is only non-null between onAttach and onDetach.
                itiPoiListener.gotoItiMasque(iti.getNid());
            }


        });

        if (itis.size() == 0) {
            // The empty layout's child at index 1 must be a TextView for this cast to work.
            LinearLayout layout = rootView.findViewById(R.id.empty);
            layout.setVisibility(View.VISIBLE);
            ((TextView) layout.getChildAt(1)).setText(getString(R.string.iti_poi_empty));
        }
        return rootView;
    }


    /**
     * When the fragment is detach from the activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches an activity this fragment has left; clicks after this
        // point would find it null.
        itiPoiListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException naming the activity when the host lacks the
            // interface.
            itiPoiListener = (ItiPoiFragment.OnItiPoiFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Interface between the activity and the fragment
     */
    public interface OnItiPoiFragmentListener {
        /**
         * Receives the nid of the tapped itinerary.
         */
        void gotoItiMasque(long nid);
    }
}
