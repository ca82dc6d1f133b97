/*
 * Shows a set of itineraries in a ViewPager and draws the selected one on a Google map.
 * onCreateView inflates the layout and asks the child SupportMapFragment for its map. onMapReady
 * then sets up marker clustering, loads every itinerary from the database, fills the pager and
 * draws the itinerary whose nid was passed in. Page changes call afficherItineraire, which does
 * one of two things. It either centres on a fixed point and slides in a mask layout, or it parses
 * the itinerary's trace and polygon JSON, draws both, places its POIs and merchants as cluster
 * items and fits the camera to them. The map, cluster manager and itinerary list are shared
 * between onMapReady and the pager callbacks, and the callbacks draw nothing until the list has
 * been loaded.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;
import com.qualetor.astragale.adapter.SectionsItineraireAdapter;
import com.qualetor.astragale.constante.MSFunctions;
import com.qualetor.astragale.utils.location.LocationSingleton;
import com.qualetor.astragale.utils.map.MyItem;
import com.qualetor.astragale.utils.map.PersonRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItinerairesFragment extends AbstractFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ClusterManager.OnClusterClickListener<MyItem>, ClusterManager.OnClusterItemClickListener<MyItem>, GoogleMap.OnMapClickListener, OnMapReadyCallback {

    public interface OnAccueilFragmentListener {
        void gotoPOI(final long nid);                      // aller sur la fiche details du POI
        void gotoProfil();
    }

    /**
     * Camera target used when the selected itinerary has isNeedHere set; it is shown at zoom level
     * 5.
     */
    private final Double LATITUDE = 46.921087;
    private final Double LONGITUDE = 2.623521;

    /**
     * Length in milliseconds of the camera animation that fits the drawn itinerary.
     */
    private final int DUREE_ANIMATION      = 800;
    private final int CAMERA_HEIGHT      = 800;

    /**
     * Padding in dp around the trace bounds; it is converted to pixels before being given to
     * newLatLngBounds.
     */
    private final int CAMERA_PADDING      = 30;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TITRE = "param1";
    private static final String ARG_SCREEN_NAME = "param3";
    private static final String ARG_PARAM_NID_ITI = "nid_iti";

    /**
     * Tracks the current map type; onClick flips it together with the button's selected state.
     */
    private boolean isSatellite = false;

    private Button btnSat;
    private TextView titreToolbar, titreItiMasque;
    private TranslateAnimation animAller,animRetour;
    /**
     * Lets onPageScrolled draw a page only once, on the first scroll callback after itineraries
     * are loaded; after that, onPageSelected handles changes.
     */
    private boolean first = true;

    private LinearLayout layoutMasque;

    private MyItem currentItem;

    /**
     * Marker for the user's last known position. A new one is added after every redraw because
     * clearing the map removes the old one.
     */
    private Marker moi;

    /**
     * nid of the itinerary to open first. If no loaded itinerary has this nid, the pager opens at
     * index 0.
     */
    private long _nidIti = 0;


    /**
     * Map
     */
    private GoogleMap mMap;

    private ClusterManager<MyItem> mClusterManager;
    private PersonRenderer personRenderer;

    /**
     * Starts empty so that pager callbacks arriving before onMapReady see size 0 and do nothing.
     */
    List<Itinary> itinaries = new ArrayList<>();

    /**
     * Pager
     */
    private ViewPager mPager;
    protected SectionsItineraireAdapter mPagerAdapter;

    public ItinerairesFragment() {
        super();
    }


    /**
     * Puts the title, analytics screen name and itinerary nid in the arguments Bundle, so they are
     * restored when Android recreates the fragment.
     */
    public static ItinerairesFragment newInstance(String titrePage, String screenNameAnalytics, long nidIti) {
        ItinerairesFragment fragment = new ItinerairesFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITRE, titrePage);
        args.putString(ARG_SCREEN_NAME, screenNameAnalytics);
        args.putLong(ARG_PARAM_NID_ITI, nidIti);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _titrePage = getArguments().getString(ARG_TITRE);
            _screenNameAnalytics = getArguments().getString(ARG_SCREEN_NAME);
            // A missing key gives 0, the same default as the field.
            _nidIti = getArguments().getLong(ARG_PARAM_NID_ITI, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_itineraire, container, false);

        btnSat = view.findViewById(R.id.btn_sat);
        titreToolbar = view.findViewById(R.id.main_textview_title);
        titreItiMasque = view.findViewById(R.id.titreItiMasque);

        titreToolbar.setText(getString(R.string.visites));

        /**
         * Configurer le viewpager
         */
        mPager = view.findViewById(R.id.pager);
        // Makes onPageScrolled and onPageSelected drive the map redraws.
        mPager.addOnPageChangeListener(this);

        layoutMasque = view.findViewById(R.id.layoutMasque);

        btnSat.setOnClickListener(this);
        // Selected means the normal map type is showing; onClick inverts this when switching to
        // satellite.
        btnSat.setSelected(true);

        titreItiMasque.setTypeface(AppDelegate.instance().getTF_REGULAR());

        // mMap is null the first time and after onDestroyView, so the new view's map is requested
        // asynchronously and all map setup happens in onMapReady.
        if (mMap == null) {

            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);
        }

        // Slides the mask layout from 500 px above its place down into place; animRetour below
        // makes the reverse move, 500 px upward.
        animAller = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-500,Animation.ABSOLUTE,0);
        animAller.setDuration(500);
        animAller.setInterpolator(new DecelerateInterpolator());

        animRetour = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,-500);
        animRetour.setDuration(500);
        animRetour.setInterpolator(new AccelerateInterpolator());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map goes with the view; the next onCreateView asks for the new one.
        mMap = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Switches between normal and satellite views. The map must already have been delivered to
        // onMapReady.
        if(view.getId() == R.id.btn_sat){
            if(isSatellite) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                isSatellite = false;
                btnSat.setSelected(true);
            }else {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                isSatellite = true;
                btnSat.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

        // Draws the page reported by the first scroll only when itineraries exist; the flag stays
        // true until then, so early scrolls are ignored.
        if (first) {
            if (itinaries.size() > 0) {
                afficherItineraire(position);
                first = false;
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {

        // Prevents afficherItineraire from indexing an empty list before the itineraries are
        // loaded or when the database has none.
        if (itinaries.size() > 0) {
            afficherItineraire(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends an "itineraires" screen view to the Analytics tracker each time the fragment
        // starts.
        AppDelegate.instance().getDefaultTracker().setScreenName("itineraires");
        AppDelegate.instance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null){

            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.setBuildingsEnabled(false);

            // The cluster manager groups MyItem markers, and PersonRenderer draws them on this
            // map.
            mClusterManager = new ClusterManager<MyItem>(getActivity(), mMap);
            personRenderer = new PersonRenderer(getActivity(), mMap, getActivity().getLayoutInflater(), mClusterManager);

            mClusterManager.setRenderer(personRenderer);

            // Routing camera and marker events through the cluster manager lets it re-cluster on
            // zoom and report item and cluster clicks to this fragment's listeners.
            mMap.setOnCameraChangeListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            mMap.setOnMapClickListener(this);

            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);

            // Insets the area used for map controls and camera fits by 50 dp at the top and 210 dp
            // at the bottom, converted to pixels.
            mMap.setPadding(0, MSFunctions.convertDpToPixels(50, getContext()), 0, MSFunctions.convertDpToPixels(210, getContext()));
        }

        // The mask starts hidden; afficherItineraire shows it again only for an itinerary with
        // isNeedHere set.
        layoutMasque.startAnimation(animRetour);
        layoutMasque.setVisibility(View.GONE);

        // 1. On recupere les itineraires en BDD
        BaseDAO baseDAO = new BaseDAO(this.getContext());
        // The database is opened just for this query and closed right after.
        baseDAO.open();
        itinaries =  baseDAO.selectAllItinary();
        baseDAO.close();

        int itiIndice = 0;
        // Keeps the last index whose nid matches. For example, nids 12, 7, 30 with _nidIti 7 give
        // index 1.
        for (int i=0;i<itinaries.size(); i++) {
            if (itinaries.get(i).getNid() == _nidIti){
                itiIndice = i;
            }
        }


        // 2. Afficher les itineraires dans la view pager
        if (itinaries.size() > 0) {
            // The adapter is created only when there is at least one itinerary; with none, the
            // pager stays without an adapter and the map stays empty.
            mPagerAdapter = new SectionsItineraireAdapter(getChildFragmentManager(), itinaries);
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(itiIndice);

            // 4. afficher l'item selected ou le premier si son nid = 0
             afficherItineraire(itiIndice);
        }
    }

    /**
     * Fonction affichant l'itinéraire demandée.
     * @param i itiSelected
     */
    private void afficherItineraire(final int i) {

        // i must be a valid index into itinaries; both callers check that the list is not empty.
        final Itinary itinary = itinaries.get(i);

        // On récupère les points d'interets de l'itineraire
        BaseDAO baseDAO = new BaseDAO(this.getContext());
        baseDAO.open();
        // Both maps are keyed by Integer; the marker loop below looks up keys from 1 up to their
        // combined size.
        HashMap<Integer, PointOfInterest> listPOI = baseDAO.selectPoiOfItinary(itinary.getNid());
        HashMap<Integer, Commercant> listComm = baseDAO.selectCommercantOfItinary(itinary.getNid());
        baseDAO.close();

        // These two lists are filled only when isNeedHere is false.
        ArrayList<LatLng> geoPoints = new ArrayList<>();
        ArrayList<LatLng> polygones = new ArrayList<>();

        if (itinary.isNeedHere()) {
            // Center la map sur la france
            if (mMap != null) {
                mMap.clear();
                mClusterManager.clearItems();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LATITUDE, LONGITUDE), 5));
            }

            Log.v("WS", "layout >> " + layoutMasque.getVisibility());
            // Mettre a jour le layout
            if (layoutMasque.getVisibility() == View.GONE) {
                layoutMasque.startAnimation(animAller);
            }
            layoutMasque.setVisibility(View.VISIBLE);
        } else {

            Log.v("WS", "layout efface >> " + layoutMasque);
            // Mettre a jour le layout
            if (layoutMasque.getVisibility() == View.VISIBLE) {
                layoutMasque.startAnimation(animRetour);
            }
            layoutMasque.setVisibility(View.GONE);
            layoutMasque.setVisibility(View.GONE);

            // Recuperer les coordonnees du trace
            try {

                // GeoJSON stores each point as [longitude, latitude], so index 1 becomes the
                // latitude; for example, [2.35, 48.85] gives LatLng(48.85, 2.35). If parsing
                // fails, the stack trace is printed and geoPoints keeps whatever points were added
                // before the failure.
                JSONObject geojson = new JSONObject(itinary.getGeoJson());
                JSONArray jsonArray = geojson.getJSONArray("coordinates");

                for (int j=0; j<jsonArray.length();j++) {
                    geoPoints.add(new LatLng(jsonArray.getJSONArray(j).getDouble(1), jsonArray.getJSONArray(j).getDouble(0)));
                }
            } catch (JSONException e) {
                // JSON Sintax error
                e.printStackTrace();
            }

            // Polygones
            try {

                // Parsed separately from the trace, so a bad polygon does not stop the trace from
                // being drawn.
                JSONObject polygone = new JSONObject(itinary.getPolygone());
                JSONArray jsonArrays = polygone.getJSONArray("coordinates");

                for (int k=0; k<jsonArrays.length();k++) {
                    polygones.add(new LatLng(jsonArrays.getJSONArray(k).getDouble(1), jsonArrays.getJSONArray(k).getDouble(0)));
                }
            } catch (JSONException e) {
                // JSON Sintax error
                e.printStackTrace();
            }

            Log.d("TEST", "coordonnées >> " + polygones.size());


            if (mMap != null) {

                // A trace needs at least two points. With fewer, the map is only cleared: no POI is
                // placed and the camera stays.
                if (geoPoints.size() > 1) {

                    mMap.clear();
                    mClusterManager.clearItems();

                    // Creer les points d'interets sur la map
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    // Colour of the trace line; its width is 2 dp in pixels.
                    final int colorTrace = getResources().getColor(R.color.color_tertiaire);

                    PolylineOptions linePolyline = new PolylineOptions();
                    linePolyline.width(MSFunctions.convertDpToPixels(2, getContext()));
                    linePolyline.color(colorTrace);

                    // Adds each segment's two ends, so inner points appear twice (A, B, C becomes
                    // A, B, B, C) along the same path. The bounds get every point but the last
                    // here, and the last one right after the loop.
                    for (int k=0; k<geoPoints.size()-1;k++){
                        linePolyline.add(geoPoints.get(k), geoPoints.get(k+1));
                        builder.include(geoPoints.get(k));
                    }
                    builder.include(geoPoints.get(geoPoints.size()-1));


                    mMap.addPolyline(linePolyline);

                    // Checks keys 1 to maxSize, trying the POI map first and the merchant map
                    // second, so a key present in both shows only the POI. For example, POIs 1–3
                    // and merchants 4–5 give maxSize 5, and j from 0 to 4 looks up keys 1 to 5.
                    // Commercant values go into a PointOfInterest variable, so Commercant must be
                    // assignable to it.
                    int maxSize = listComm.size() + listPOI.size();

                    for (int j = 0; j < maxSize; j++) {

                        PointOfInterest poi = listPOI.get(j+1);
                        poi = (poi != null) ? poi : listComm.get(j+1);

                        if (poi != null) {

                            // Only points with both coordinates set are placed; a point left at 0
                            // is skipped.
                            if (poi.getLatitude() != 0 && poi.getLongitude() != 0) {

                                // Looks up a drawable named "pin_" plus the key, such as pin_3 for
                                // key 3; getIdentifier returns 0 when no such drawable exists.
                                // That id is passed in two positions of MyItem, together with
                                // pin_selected.
                                int id = getResources().getIdentifier("pin_" + (j + 1), "drawable", getActivity().getPackageName());
                                MyItem myItem = new MyItem(poi.getLatitude(), poi.getLongitude(), poi, id, R.drawable.pin_selected, id);


                                mClusterManager.addItem(myItem);
                            }
                        }
                    }


                    // The polygon is drawn only when a trace was drawn. Its points are added to
                    // the same bounds, so the camera fits both.
                    if (polygones.size() > 1) {

                        // The polygon outline uses the text colour at the same 2 dp width.
                        final int colorBlack = getResources().getColor(R.color.color_text);

                        PolylineOptions linePolygone = new PolylineOptions();
                        linePolygone.width(MSFunctions.convertDpToPixels(2, getContext()));
                        linePolygone.color(colorBlack);

                        for (int k=0; k<polygones.size()-1;k++){
                            linePolygone.add(polygones.get(k), polygones.get(k+1));
                            builder.include(polygones.get(k));
                        }
                        builder.include(polygones.get(polygones.size()-1));

                        mMap.addPolyline(linePolygone);

                    }

                    // Centrer la map sur l'itineraire
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), MSFunctions.convertDpToPixels(CAMERA_PADDING, getContext()));

                    try {
                        // animateCamera with bounds can throw if the map has not been laid out
                        // yet; the exception is logged and the camera stays where it was.
                        mMap.animateCamera(cu, DUREE_ANIMATION, null);
                    } catch (Exception e) {
                        Log.w("WS", "exception  >> " + e);
                    }
                } else {
                    mMap.clear();
                    mClusterManager.clearItems();
                }
            }
        }

        // On affiche la position actuelle
        if (LocationSingleton.getInstance().getLastLocation() != null) {
            moi = mMap.addMarker(new MarkerOptions().position(new LatLng(LocationSingleton.getInstance().getLastLocation().getLatitude(), LocationSingleton.getInstance().getLastLocation().getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_map_moi)));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }



    @Override
    public boolean onClusterClick(Cluster<MyItem> cluster) {
        return false;
    }

    @Override
    public boolean onClusterItemClick(MyItem myItem) {
        return false;
    }
}
