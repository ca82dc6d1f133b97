/*
 * Lists a point of interest's buttons, passed in the arguments bundle, through ButtonAdapter. It
 * shows an empty message when there are none. Tapping a button of type 10 opens its URL in another
 * app.
 */
package com.qualetor.astragale.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.R;
import com.qualetor.astragale.adapter.ButtonAdapter;

import java.util.ArrayList;

public class ButtonPoiFragment extends Fragment {

    /**
     * Bundle keys written by newInstance; onCreateView reads the button list back under
     * LISTE_BUTTON.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String LISTE_BUTTON = "liste_buttons";



    private static final String IMAGE_URL = "imageUrl";
    private static final String IMAGE_ALT = "imageAlt";
    private static final String BANDEAU_URL = "bandeauUrl";
    private static final String BANDEAU_ALT = "bandeauAlt";

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static ButtonPoiFragment newInstance(int sectionNumber, ArrayList<POIButton> buttons) {
        ButtonPoiFragment fragment = new ButtonPoiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // The list is stored as a Serializable, so its POIButton elements have to be serializable
        // whenever the bundle is saved.
        args.putSerializable(LISTE_BUTTON, buttons);
        fragment.setArguments(args);
        return fragment;
    }

    public ButtonPoiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.button_poi_fragment, container, false);

        // Requires arguments set by newInstance; a missing list would fail at buttons.size()
        // below.
        ArrayList<POIButton> buttons =  (ArrayList<POIButton>) getArguments().getSerializable(LISTE_BUTTON);

        ListView lv = rootView.findViewById(R.id.listeButton);
        lv.setAdapter(new ButtonAdapter(getActivity(), 0, buttons));

        if (buttons.size() == 0) {
            // The empty layout's child at index 1 has to be a TextView, because the cast below
            // depends on that layout structure.
            LinearLayout layout = rootView.findViewById(R.id.empty);
            layout.setVisibility(View.VISIBLE);
            ((TextView) layout.getChildAt(1)).setText(getString(R.string.btn_poi_empty));
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View component, int position, long id) {

                POIButton poiButton = (POIButton) adapter.getAdapter().getItem(position);

                // Only the URL link button type (10) triggers an action
                switch (poiButton.getType()) {
                    case 10:
                        // An implicit VIEW intent lets the system pick the app that opens the URL;
                        // with none for it, the user is told.
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(poiButton.getUrl()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A short toast with the generic error string is the only feedback
                            // when no app can open the URL.
                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        return rootView;
    }
}
