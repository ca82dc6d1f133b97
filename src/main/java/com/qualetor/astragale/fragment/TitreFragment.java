/*
 * Shows one title, passed in through the arguments by newInstance, as HTML in the app's regular
 * typeface.
 */
package com.qualetor.astragale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.R;

public class TitreFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TITRE = "titre";

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static TitreFragment newInstance(int sectionNumber, String titre) {

        TitreFragment fragment = new TitreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(TITRE, titre);
        fragment.setArguments(args);

        return fragment;
    }


    public TitreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_titre,
                container, false);
        String titre = getArguments().getString(TITRE);
        TextView title = rootView.findViewById(R.id.titreFragment);
        // The title is parsed as HTML, so any markup in it is rendered rather than shown as text.
        title.setText(Html.fromHtml(titre));
        // The typeface comes from the shared AppDelegate instance, the same one the itinerary tab
        // uses for its title.
        title.setTypeface(AppDelegate.instance().getTF_REGULAR());

        return rootView;
    }
}
