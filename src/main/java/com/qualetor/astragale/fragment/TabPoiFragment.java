/*
 * Builds one tab of a point-of-interest page from arguments that newInstance packs, using one of
 * two layouts. In accessibility mode it shows only the HTML description plus separate video and
 * audio buttons labelled with the given captions. Otherwise it shows an optional banner and image
 * read from the local photo directory, the description and glossary, and a row of optional 360,
 * video and audio buttons. Each button stores its media details as view tags. The three click
 * listeners read these back to start Vue360Activity or VideoActivity.
 */
package com.qualetor.astragale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.VideoActivity;
import com.qualetor.astragale.activity.Vue360Activity;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.utils.image.ImageViewWS;

public class TabPoiFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE_URL = "imageUrl";
    private static final String IMAGE_ALT = "imageAlt";
    private static final String BANDEAU_URL = "bandeauUrl";
    private static final String BANDEAU_ALT = "bandeauAlt";
    private static final String VIDEO = "video";
    private static final String SRT = "srt";
    private static final String AUDIO = "audio";
    private static final String VIEW_360 = "view_360";
    private static final String ECOUTEUR = "ecouteur";
    private static final String LEXIQUE = "lexique";
    private static final String LIBELLE_AUDIO = "libelle_audio";
    private static final String ACCESSIBILITY = "accessibility";
    private static final String LIBELLE_VIDEO = "libelle_video";
    private int REQUEST_CODE_READ_CONTACTS = 300;


    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static TabPoiFragment newInstance(int sectionNumber, String description, String lexique,
                                             String bandeauUrl, String bandeauAlt,
                                             String imageUrl, String imageAlt,
                                             String url360, String video, String srt, String audio, Boolean ecouteur,
                                             boolean accessibility,
                                             String libelle_audio,
                                             String libelle_video) {

        TabPoiFragment fragment = new TabPoiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(DESCRIPTION, description);
        args.putString(IMAGE_URL, imageUrl);
        args.putString(IMAGE_ALT, imageAlt);
        args.putString(BANDEAU_URL, bandeauUrl);
        args.putString(BANDEAU_ALT, bandeauAlt);
        args.putString(VIEW_360, url360);
        args.putString(VIDEO, video);
        args.putString(SRT, srt);
        args.putString(AUDIO, audio);
        // putBoolean takes a primitive, so a null ecouteur throws while being unboxed.
        args.putBoolean(ECOUTEUR, ecouteur);
        args.putString(LEXIQUE,lexique);
        args.putBoolean(ACCESSIBILITY,accessibility);
        args.putString(LIBELLE_AUDIO,libelle_audio);
        args.putString(LIBELLE_VIDEO,libelle_video);
        fragment.setArguments(args);

        return fragment;
    }


    public TabPoiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_onglet_poi,
                container, false);

        String description = getArguments().getString(DESCRIPTION);
        String image = getArguments().getString(IMAGE_URL);
        String imageAlt = getArguments().getString(IMAGE_ALT);
        String bandeau = getArguments().getString(BANDEAU_URL);
        String bandeauAlt = getArguments().getString(BANDEAU_ALT);
        String video = getArguments().getString(VIDEO);
        String srt = getArguments().getString(SRT);
        String v360 = getArguments().getString(VIEW_360);
        String audio = getArguments().getString(AUDIO);
        String lexique = getArguments().getString(LEXIQUE);
        Boolean ecouteur = getArguments().getBoolean(ECOUTEUR);
        boolean isAccessibility = getArguments().getBoolean(ACCESSIBILITY);
        String libelle_audio = getArguments().getString(LIBELLE_AUDIO);
        String libelle_video = getArguments().getString(LIBELLE_VIDEO);

        TextView descriptionTV = rootView.findViewById(R.id.descriptionOnglet);
        TextView lexiqueTV = rootView.findViewById(R.id.lexiqueOnglet);
        ImageViewWS bandeauIV = rootView.findViewById(R.id.bandeauOnglet);
        ImageViewWS imageView = rootView.findViewById(R.id.imageOnglet);
        Button v360Onglet = rootView.findViewById(R.id.btn360Onglet);
        Button videoOnglet = rootView.findViewById(R.id.btnideaoOnglet);
        Button audioOnglet = rootView.findViewById(R.id.btnAudioOnglet);
        Button audioAccess = rootView.findViewById(R.id.btnAudioAccess);
        Button videoAccessibility = rootView.findViewById(R.id.btnVideoAccess);

        Log.d("WS","accessibility > " + isAccessibility);

        // In this branch the banner, image, glossary and option row are hidden, and both media
        // buttons get an earphone flag of false.
        if ( isAccessibility) {
            bandeauIV.setVisibility(View.GONE);
            descriptionTV.setText(Html.fromHtml(description));
            imageView.setVisibility(View.GONE);

            lexiqueTV.setVisibility(View.GONE);

            ( (View) audioOnglet.getParent()).setVisibility(View.GONE);

            //Optional Video access
            if (video != null && !video.equals("")) {
                videoAccessibility.setVisibility(View.VISIBLE);
                videoAccessibility.setText(libelle_video);
                // The tags are keyed by resource ids so that one button can carry the URL, the
                // subtitle path and the earphone flag together. onclickVideo reads back the same
                // three keys.
                videoAccessibility.setTag(R.string.urlTag, video);
                videoAccessibility.setTag(R.string.srtTag,srt);
                videoAccessibility.setTag(R.string.needEarphoneTag,false);
                videoAccessibility.setOnClickListener(onclickVideo);
            }

            //Optional Audio access
            if (audio != null && !audio.equals("")) {
                audioAccess.setVisibility(View.VISIBLE);
                audioAccess.setText(libelle_audio);
                audioAccess.setTag(R.string.urlTag, audio);
                // Audio has no subtitles, so an empty string is stored and the listener passes an
                // empty subtitle path.
                audioAccess.setTag(R.string.srtTag,"");
                audioAccess.setTag(R.string.needEarphoneTag,false);
                audioAccess.setOnClickListener(onclickAudio);
            }
        } else {
            if ( bandeau !=null && !bandeau.equals("") ) {
                bandeauIV.setVisibility(View.VISIBLE);

                // Only the file name is kept: the last path segment with any query removed. For
                // example, media/poi/banner.jpg?v=2 becomes banner.jpg, which is looked up under
                // Constantes.PATH_DIR plus photo/. The full URL is passed as well.
                String[] urlArray = bandeau.split("/");
                bandeauIV.loadImageFromDir(Constantes.PATH_DIR(TabPoiFragment.this.getActivity()) + "photo/" + urlArray[urlArray.length - 1].split("\\?")[0], 1, bandeau, "", false);
                // The alt text becomes the content description, so screen readers have a label for
                // the image.
                bandeauIV.setContentDescription(bandeauAlt);

                ( (View) audioOnglet.getParent()).setVisibility(View.GONE);
            } else {
                bandeauIV.setVisibility(View.GONE);
            }

            descriptionTV.setText(Html.fromHtml(description));

            if(image != null && !image.equals("")) {
                imageView.setVisibility(View.VISIBLE);

                String[] urlArray = image.split("/");
                // Same file-name rule as for the banner: last path segment, query removed.
                imageView.loadImageFromDir(Constantes.PATH_DIR(TabPoiFragment.this.getActivity()) + "photo/" + urlArray[urlArray.length - 1].split("\\?")[0], 1, image,"", false);
                imageView.setContentDescription(imageAlt);
            } else {
                imageView.setVisibility(View.GONE);
            }

            lexiqueTV.setText(isAccessibility ? "" : Html.fromHtml(lexique));

            // Counts the media buttons that have content; each missing one is set to GONE on its
            // own.
            int nombreOption = 0;
            //Optional 360 view
            if (v360 != null && !v360.equals("")) {
                // The 360 URL uses the plain, unkeyed tag, which onclickVue reads with getTag().
                v360Onglet.setTag(v360);
                v360Onglet.setOnClickListener(onclickVue);

                nombreOption++;
            } else {v360Onglet.setVisibility(View.GONE);}

            //Optional Video
            if(video != null && !video.equals("")) {
                videoOnglet.setTag(R.string.urlTag, video);
                videoOnglet.setTag(R.string.srtTag,srt);
                // Outside accessibility mode the earphone flag comes from the ecouteur argument.
                videoOnglet.setTag(R.string.needEarphoneTag,ecouteur);
                videoOnglet.setOnClickListener(onclickVideo);

                nombreOption++;
            } else
            { videoOnglet.setVisibility(View.GONE); }

            //Optional Audio
            if(audio != null && !audio.equals("")) {
                audioOnglet.setTag(R.string.urlTag, audio);
                audioOnglet.setTag(R.string.srtTag,"");
                audioOnglet.setTag(R.string.needEarphoneTag,ecouteur);
                audioOnglet.setOnClickListener(onclickAudio);

                nombreOption++;
            } else
            { audioOnglet.setVisibility(View.GONE); }

            // Sets the option row's final visibility from the count, overriding the hide done when
            // a banner is present. The row shows whenever at least one of 360, video or audio
            // exists.
            if ( nombreOption == 0 ) {
                ( (View) audioOnglet.getParent()).setVisibility(View.GONE);
            } else {
                ( (View) audioOnglet.getParent()).setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Sends the tagged URL and subtitle path to VideoActivity with dossier set to video. Casting
     * the earphone tag to boolean needs a Boolean to have been set, as both setup branches do.
     */
    private View.OnClickListener onclickVideo = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            Intent i = new Intent(TabPoiFragment.this.getActivity(), VideoActivity.class);

            String urlvideo = (String) v.getTag(R.string.urlTag);
            String urlsrt = (String) v.getTag(R.string.srtTag);
            i.putExtra("url_video",urlvideo);
            i.putExtra("url_srt",urlsrt);
            i.putExtra("nom", "");
            i.putExtra("externe", "");
            i.putExtra("dossier", "video");
            i.putExtra("ecouteur",(boolean)v.getTag(R.string.needEarphoneTag));
            startActivity(i);
        }
    };

    /**
     * Opens Vue360Activity with the URL from the button's plain tag and an empty name.
     */
    private View.OnClickListener onclickVue = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Intent i = new Intent(TabPoiFragment.this.getActivity(), Vue360Activity.class);
            i.putExtra("url_vue360", (String) view.getTag());
            i.putExtra("nom", "");
            startActivity(i);
        }
    };

    /**
     * Audio also goes to VideoActivity, with its URL under url_video; only dossier set to audio
     * differs from onclickVideo.
     */
    private View.OnClickListener onclickAudio = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            Intent i = new Intent(TabPoiFragment.this.getActivity(), VideoActivity.class);
            String urlAudio = (String) view.getTag(R.string.urlTag);
            String urlsrt = (String) view.getTag(R.string.srtTag);

            i.putExtra("url_video",urlAudio);
            i.putExtra("url_srt",urlsrt);
            i.putExtra("nom", "");
            i.putExtra("externe", "");
            i.putExtra("dossier", "audio");
            i.putExtra("ecouteur",(boolean)view.getTag(R.string.needEarphoneTag));
            startActivity(i);
        }
    };

}
