/*
 * Builds one itinerary tab from values that newInstance packs into the fragment arguments. The
 * title and description are shown as HTML, together with a formatted distance and duration. Two
 * flags decide whether the previous and next buttons are shown or removed. A start button opens
 * DetailItiActivity; the itinerary id goes from the arguments into the button tag and back out in
 * clickGotoIti.
 */
package com.qualetor.astragale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailItiActivity;
import com.qualetor.astragale.utils.image.ImageViewWS;

public class TabItiFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE_URL = "imageUrl";
    private static final String TITRE = "titre";
    private static final String IMAGE_ALT = "imageAlt";
    private static final String DURATION = "duration";
    private static final String DISTANCE = "distance";
    private static final String SUIANT ="suivant";
    private static final String PRECEDENT = "precedent";
    private static final String ID = "id";

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static TabItiFragment newInstance(int sectionNumber, String description, String image, String imageAlt, String titre, double duration, double distance, boolean suivant, boolean precedent,long id) {

        TabItiFragment fragment = new TabItiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(DESCRIPTION, description);
        args.putString(IMAGE_URL, image);
        args.putString(IMAGE_ALT, imageAlt);
        args.putString(TITRE, titre);
        args.putDouble(DURATION,duration);
        args.putDouble(DISTANCE,distance);
        args.putBoolean(SUIANT,suivant);
        args.putBoolean(PRECEDENT,precedent);
        args.putLong(ID,id);
        fragment.setArguments(args);

        return fragment;
    }


    public TabItiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sous_itineraire,
                container, false);

        String description = getArguments().getString(DESCRIPTION);
        String image = getArguments().getString(IMAGE_URL);
        String imageAlt = getArguments().getString(IMAGE_ALT);
        String titre = getArguments().getString(TITRE);
        double duration = getArguments().getDouble(DURATION);
        double distance = getArguments().getDouble(DISTANCE);
        boolean suivant = getArguments().getBoolean(SUIANT);
        boolean precedent = getArguments().getBoolean(PRECEDENT);
        long id = getArguments().getLong(ID);

        TextView descriptionTV = rootView.findViewById(R.id.iti_description);
        ImageViewWS imageView = rootView.findViewById(R.id.iti_image);
        TextView temps = rootView.findViewById(R.id.iti_temps);
        TextView distanceTV = rootView.findViewById(R.id.iti_distance);
        TextView titreTV = rootView.findViewById(R.id.iti_name);

        // Only the title gets the shared regular typeface from AppDelegate.
        titreTV.setTypeface(AppDelegate.instance().getTF_REGULAR());

        Button btnSuivant = rootView.findViewById(R.id.suivant);
        Button btnPrecedent = rootView.findViewById(R.id.precedent);
        Button commencer = rootView.findViewById(R.id.btnCOmmencer);

        // GONE rather than INVISIBLE, so a missing button gives up its space in the layout.
        btnSuivant.setVisibility(suivant ? View.VISIBLE : View.GONE);
        btnPrecedent.setVisibility(precedent ? View.VISIBLE : View.GONE);

        // The id is stored boxed as a Long, and clickGotoIti casts the tag back to long, so the
        // tag must stay a Long.
        commencer.setTag(id);
        commencer.setOnClickListener(clickGotoIti);

        descriptionTV.setText(Html.fromHtml(description));

        titreTV.setText(Html.fromHtml(titre));

        // Above 1000 the value is divided by 1000 for the km format, so 2500 gives 2.5. At 1000 or
        // less it is cut to an integer, so 850.7 gives 850 and 1000 stays 1000.
        distanceTV.setText( (distance > 1000) ? getString(R.string.uniteDistanceKm,distance/1000) : getString(R.string.uniteDistance,String.valueOf((int)distance)));

        // The cast binds before %, so the fraction is dropped first. Example: 125 gives hours 2
        // and minutes 5, padded to 05; 120 gives 2 and an empty minute string; 9 gives 0 and 09.
        int minutes = (int)duration % 60;
        temps.setText(getString(R.string.uniteTemps, String.valueOf((int)duration/60), minutes == 0 ? "" : (minutes < 10 ) ? "0"+ minutes : String.valueOf(minutes)));

        imageView.setVisibility(View.GONE);

        return rootView;
    }

    View.OnClickListener clickGotoIti = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the id set in onCreateView and passes it on under the extra key parametreIti.
            long id = (long) view.getTag();

            Intent i = new Intent(TabItiFragment.this.getActivity(), DetailItiActivity.class);
            i.putExtra("parametreIti", id);
            startActivity(i);
        }
    };

}
