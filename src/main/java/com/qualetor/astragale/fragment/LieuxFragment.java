/*
 * Shows places on a clustered Google Map at two levels: parent places first, then, once one is
 * opened, its child points of interest and its merchants. onCreateView asks for the map
 * asynchronously. onMapReady wires the cluster manager and listeners, then loadPois reads the
 * database and picks the level to draw through displayParents or displayChildren. Tapping a pin
 * selects it and slides in a description panel, and tapping that panel drills down or hands off
 * through the host activity. When a child place has a downloaded plan image, the base map is
 * hidden and the camera is held on the plan; etatBloqued, BOUNDS, boundsEnfants, currentItem and
 * the two level flags carry this state between the calls.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailPOIActivity;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.constante.MSFunctions;
import com.qualetor.astragale.utils.image.ImageViewWS;
import com.qualetor.astragale.utils.location.LocationSingleton;
import com.qualetor.astragale.utils.map.MyItem;
import com.qualetor.astragale.utils.map.PersonRenderer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements each click and map callback itself, so the one instance is the target for the
 * buttons, the map, the cluster manager and the async map request.
 */
public class LieuxFragment extends AbstractFragment implements
        View.OnClickListener,
        ClusterManager.OnClusterClickListener<MyItem>,
        ClusterManager.OnClusterItemClickListener<MyItem>,
        GoogleMap.OnMapClickListener,
        OnMapReadyCallback {
    /**
     * Null until onMapReady and reset in onDestroyView; the drawing methods check it before
     * touching the map.
     */
    private GoogleMap mMap;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TITRE = "param1";
    private static final String ARG_SCREEN_NAME = "param3";

    /**
     * Set in onAttach and cleared in onDetach; used only by the description-panel click to open a
     * POI or a merchant.
     */
    private OnAccueilFragmentListener accueilListener;
    private ClusterManager<MyItem> mClusterManager;
    private Button btnRetour;
    /**
     * Maps each parent place to its child POIs; its keys are the parent level. loadPois replaces
     * it, and both display methods read it, so they need loadPois to have run.
     */
    HashMap<PointOfInterest, List<PointOfInterest>> lieuxAndPois;
    /**
     * Every merchant from the database; displayChildren keeps those whose getLieuxNid matches the
     * opened place.
     */
    private List<Commercant> listeCommercants;
    private PersonRenderer personRenderer;
    private Button btnSat;
    /**
     * False means MAP_TYPE_NORMAL and true means MAP_TYPE_HYBRID; btnSat's selected state is kept
     * as the inverse.
     */
    private boolean isSatellite = false;
    /**
     * Sizes in dp, converted to pixels before each newLatLngBounds call; the plan view uses the
     * 100 padding instead of 300.
     */
    private final int CAMERA_WIDTH = 800;
    private final int CAMERA_HEIGHT = 800;
    private final int CAMERA_PADDING = 300;
    private final int CAMERA_PADDING_MAP = 100;
    /**
     * Centre of the first camera position, set at zoom 5 in onMapReady before any data is drawn.
     */
    private final Double LATITUDE = 46.921087;
    private final Double LONGITUDE = 2.623521;
    private LinearLayout descriptionPOI;
    /**
     * The pin currently shown as selected, or null; its point of interest feeds the description
     * panel click.
     */
    private MyItem currentItem;
    private TextView poiSelectTitre;
    private ImageViewWS poiSelectImage;
    private TextView titreToolbar;
    /**
     * Marker for the last known user location, added again after each mMap.clear().
     */
    private Marker moi;
    /**
     * Zoom target used by the camera listener when the zoom drops below MIN_ZOOM.
     */
    private float zoomMin = 0;
    /**
     * Replaced by the plan bounds in displayChildren; the camera listener tests the camera target
     * against it while etatBloqued is true.
     */
    private LatLngBounds BOUNDS = new LatLngBounds(
            new LatLng(42.330810, -3.260314), new LatLng(51.133877, 8.405569));
    private PolygonOptions rectOptionsMoitie1;
    private PolygonOptions rectOptionsMoitie2;
    /**
     * Bounds of the last children level drawn with markers, plan corners included; the camera
     * listener animates back to it.
     */
    private LatLngBounds boundsEnfants = new LatLngBounds(
            new LatLng(42.330810, -3.260314), new LatLng(51.133877, 8.405569));
    private int MAX_ZOOM = 18;
    private float MIN_ZOOM = 0;
    /**
     * True only while a plan image is displayed; it turns on the camera hold in the listener from
     * onMapReady.
     */
    private boolean etatBloqued = false;
    /**
     * animAller slides the panel up from 500 px below into place; animRetour slides it 500 px
     * down.
     */
    private TranslateAnimation animAller, animRetour;
    /**
     * parentDisplayed tells which level is on screen; etatVisitedChange records a visited-state
     * change that is held back until the parent level is shown again.
     */
    private boolean parentDisplayed = true, etatVisitedChange = false;

    /**
     * Children-level items keyed by nid, used by selectPin and cleanAllPinSelected; POIs and
     * merchants share this one key space, so a later put with the same nid replaces the earlier
     * item.
     */
    private HashMap<Long, MyItem> itemsOnMap = new HashMap<Long, MyItem>();

    /**
     * Stores the title and analytics screen name in the arguments, so they outlive recreation of
     * the fragment.
     */
    public static LieuxFragment newInstance(String titre, String screenName) {
        
        LieuxFragment fragment = new LieuxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITRE, titre);
        args.putString(ARG_SCREEN_NAME, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    public LieuxFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the empty constructor is used directly; the title fields then
        // keep their inherited values.
        if (getArguments() != null) {
            _titrePage = getArguments().getString(ARG_TITRE);
            _screenNameAnalytics = getArguments().getString(ARG_SCREEN_NAME);
        }
    }

    /**
     * Binds the views and builds the panel animations and background polygons. Drawing waits for
     * onMapReady, because the map arrives asynchronously.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_lieux,
                container, false);

        btnSat = rootView.findViewById(R.id.btn_sat);
        descriptionPOI = rootView.findViewById(R.id.descriptionPOI);
        poiSelectTitre = rootView.findViewById(R.id.titrePoi);
        poiSelectImage = rootView.findViewById(R.id.imagePoi);
        titreToolbar = rootView.findViewById(R.id.main_textview_title);
        btnRetour = rootView.findViewById(R.id.btnRetour);
        // The back button is hidden at the parent level and shown only by displayChildren.
        btnRetour.setVisibility(View.INVISIBLE);
        titreToolbar.setText(getString(R.string.lieux));

        btnRetour.setOnClickListener(this);
        btnSat.setOnClickListener(this);
        descriptionPOI.setOnClickListener(this);
        // Selected matches the starting state isSatellite == false, the normal map.
        btnSat.setSelected(true);
        poiSelectTitre.setTypeface(AppDelegate.instance().getTF_REGULAR());

        animAller = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 500.0f,
                Animation.ABSOLUTE, 0.0f);
        animAller.setDuration(300);
        animAller.setInterpolator(new DecelerateInterpolator());
        animRetour = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 500.0f);
        animRetour.setDuration(300);
        animRetour.setInterpolator(new AccelerateInterpolator());

        // mMap is null on first creation and after onDestroyView, so each new view requests its
        // map. onMapReady is called later, so nothing can be drawn here yet.
        if (mMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }


        // Two halves covering the world, hiding the base map behind an indoor plan
        rectOptionsMoitie1 = new PolygonOptions()
                .add(new LatLng(85.0, 0.0),
                        new LatLng(85.0, 180.0),
                        new LatLng(-85.0, 180.0),
                        new LatLng(-85.0, 0.0))
                .fillColor(getResources().getColor(R.color.color_background))
                .strokeWidth(0);
        rectOptionsMoitie2 = new PolygonOptions()
                .add(new LatLng(85.0, 0.0),
                        new LatLng(85.0, 179.9),
                        new LatLng(-85.0, 179.9),
                        new LatLng(-85.0, 0.0))
                .fillColor(getResources().getColor(R.color.color_background))
                .strokeWidth(0);

        return rootView;

    }

    /**
     * Redraws the parent level. If a visited-state change was held back, it reloads through
     * loadPois instead, which then picks the level itself. Otherwise it places one cluster item
     * per located place, fits the camera to them and adds the user marker.
     */
    private void displayParents() {
        parentDisplayed = true;

        if (etatVisitedChange)
            loadPois();
        else {
            AppDelegate.instance().getDefaultTracker().setScreenName("liste_lieux");
            AppDelegate.instance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
            // Nothing is drawn before the map is ready or when there are no places, but
            // parentDisplayed is already true.
            if (mMap != null && lieuxAndPois.size() > 0) {
                int cptLieux = 0;
                // The parent level never holds the camera, and the map type follows the satellite
                // toggle again after a plan may have set MAP_TYPE_NONE.
                etatBloqued = false;
                if (isSatellite)
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                else
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                btnSat.setVisibility(View.VISIBLE);
                // Deselection comes before clear so the panel closes and the old selection is
                // reset while its marker still exists. clear() also removes the plan overlay, the
                // polygons and the user marker.
                deselectAllPoi();
                mMap.clear();
                mClusterManager.clearItems();
                btnRetour.setVisibility(View.INVISIBLE);
                titreToolbar.setText(getString(R.string.lieux));


                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (Map.Entry<PointOfInterest, List<PointOfInterest>> entry : lieuxAndPois.entrySet()) {
                    PointOfInterest lieuPOI = entry.getKey();
                    List<PointOfInterest> listPOI = entry.getValue();
                    // Only places whose latitude and longitude are both set (not 0) are placed and
                    // counted. Others stay off the map and out of the camera bounds.
                    if (lieuPOI.getLatitude() != 0 && lieuPOI.getLongitude() != 0) {
                        // Example: a place at latitude 48.85 and longitude 0 fails the test above,
                        // so it gets no pin and does not widen the camera bounds.
                        MyItem itemLieu = new MyItem(lieuPOI.getLatitude(), lieuPOI.getLongitude(), lieuPOI, R.drawable.pin_detected, R.drawable.pin_selected, R.drawable.pin_unselected);
                        mClusterManager.addItem(itemLieu);
                        builder.include(new LatLng(lieuPOI.getLatitude(), lieuPOI.getLongitude()));
                        cptLieux++;
                    }


                }

                // With no located place the builder stays empty, and the camera is left where it
                // was.
                if (cptLieux != 0) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                            MSFunctions.convertDpToPixels(CAMERA_WIDTH, getActivity()),
                            MSFunctions.convertDpToPixels(CAMERA_HEIGHT, getActivity()),
                            MSFunctions.convertDpToPixels(CAMERA_PADDING, getActivity()));
                    mMap.animateCamera(cu, 600, null);
                }

                // The user marker is added only when a location is known.
                if (LocationSingleton.getInstance().getLastLocation() != null) {
                    moi = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(LocationSingleton.getInstance().getLastLocation().getLatitude(), LocationSingleton.getInstance().getLastLocation().getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_map_moi)));
                }

            }
        }
    }

    /**
     * Draws the children of one place: its located POIs, then its located merchants, and, if the
     * plan file exists locally, the plan over a hidden base map. POI must be a key of
     * lieuxAndPois, because get(POI) is sized right away.
     */
    private void displayChildren(PointOfInterest POI) {
        boolean hasPlan = false;
        parentDisplayed = false;
        AppDelegate.instance().getDefaultTracker().setScreenName("liste_poi");
        AppDelegate.instance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // A place with no child POIs leaves the map as it is, even if it has merchants, though
        // parentDisplayed is already false.
        if (mMap != null && lieuxAndPois.get(POI).size() > 0) {

            deselectAllPoi();
            mMap.clear();
            mClusterManager.clearItems();
            // itemsOnMap is rebuilt from scratch so selectPin only finds items of this place.
            itemsOnMap.clear();
            itemsOnMap = new HashMap<Long, MyItem>();
            btnRetour.setVisibility(View.VISIBLE);
            // Place names may hold HTML markup, so they are rendered through Html.fromHtml.
            titreToolbar.setText(Html.fromHtml(POI.getName()));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean hasMarker = false;

            for (int i = 0; i < lieuxAndPois.get(POI).size(); i++) {
                PointOfInterest itemPOI = lieuxAndPois.get(POI).get(i);
                // Same coordinate rule as for places. Each placed POI is also recorded by nid for
                // selectPin.
                if (itemPOI.getLatitude() != 0 && itemPOI.getLongitude() != 0) {
                    MyItem item = new MyItem(itemPOI.getLatitude(), itemPOI.getLongitude(), itemPOI, R.drawable.pin_detected_poi, R.drawable.pin_selected_poi, R.drawable.pin_unselected_poi);
                    mClusterManager.addItem(item);
                    builder.include(new LatLng(itemPOI.getLatitude(), itemPOI.getLongitude()));

                    //pour rechercger du NID
                    itemsOnMap.put(itemPOI.getNid(), item);
                    hasMarker = true;
                }
            }
            POI.getPolygone();

            Log.d("TEST", "commercant > " + listeCommercants.size());
            for (int i = 0; i < listeCommercants.size(); i++) {
                Commercant comm = listeCommercants.get(i);
                // Only merchants attached to this place by nid, with coordinates set, are shown.
                if (comm.getLieuxNid() == POI.getNid() && comm.getLatitude() != 0 && comm.getLongitude() != 0) {
                    // Icons are looked up by name, as the category followed by _detected,
                    // _selected or _unselected. getIdentifier returns 0 when no such drawable
                    // exists, and then the default trio is used.
                    int resID = getResources().getIdentifier(comm.getCategorie() + "_detected", "drawable", getContext().getPackageName());
                    int resIDSelected = getResources().getIdentifier(comm.getCategorie() + "_selected", "drawable", getContext().getPackageName());
                    int resIDUnselected = getResources().getIdentifier(comm.getCategorie() + "_unselected", "drawable", getContext().getPackageName());
                    if (resID == 0)
                        resID = R.drawable.defaut_detected;
                    if (resIDSelected == 0)
                        resIDSelected = R.drawable.defaut_selected;
                    if (resIDUnselected == 0)
                        resIDUnselected = R.drawable.defaut_unselected;
                    MyItem item = new MyItem(comm.getLatitude(), comm.getLongitude(), comm, resID, resIDSelected, resIDUnselected);
                    mClusterManager.addItem(item);
                    builder.include(new LatLng(comm.getLatitude(), comm.getLongitude()));
                    //pour rechercger du NID
                    itemsOnMap.put(comm.getNid(), item);
                    hasMarker = true;
                }
            }
                // getImagePlan must be non-null here. Only the last path segment is kept, so a
                // plan value of a/b/plan.png is looked for at PATH_DIR + plan/plan.png.
                if (!POI.getImagePlan().equals("")) {

                    String[] splitUrlName = POI.getImagePlan().split("/");

                    BitmapDescriptor image = BitmapDescriptorFactory.fromPath(Constantes.PATH_DIR(getContext()) + "plan/" + splitUrlName[splitUrlName.length - 1]);
                    File mesFilePlan = new File(Constantes.PATH_DIR(getContext()) + "plan/" + splitUrlName[splitUrlName.length - 1]);
                    // Only a plan file already present on disk is shown. Otherwise the normal map
                    // and satellite button are restored, the same as when no plan is set.
                    if (mesFilePlan.exists()) {
                        hasPlan = true;

                        // The two background-coloured polygons and MAP_TYPE_NONE hide the base
                        // map. The image at zIndex 2 draws above them, stretched to the place's
                        // south-west and north-east corners.
                        mMap.addPolygon(rectOptionsMoitie1);
                        mMap.addPolygon(rectOptionsMoitie2);

                        btnSat.setVisibility(View.GONE);
                        LatLng southwest = new LatLng(POI.getSouthWestLatPlan(), POI.getSouthWestLonPlan());
                        LatLng northeast = new LatLng(POI.getNorthEastLatPlan(), POI.getNorthEastLonPlan());
                        LatLngBounds boundsPlan = new LatLngBounds(southwest, northeast);
                        GroundOverlayOptions overlayPlan = new GroundOverlayOptions()
                                .image(image)
                                .anchor(0, 0)
                                .zIndex(2)
                                .positionFromBounds(boundsPlan);
                        mMap.addGroundOverlay(overlayPlan);

                        // From now on the camera listener keeps the view inside the plan.
                        BOUNDS = boundsPlan;
                        etatBloqued = true;

                        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                        // The plan corners join the marker bounds so the fitted view shows the
                        // whole plan, but the camera is only moved when at least one marker was
                        // placed.
                        builder.include(southwest);
                        builder.include(northeast);
                    } else {
                        //BITMAP NOT FOUND
                        etatBloqued = false;
                        if (isSatellite)
                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        else
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        btnSat.setVisibility(View.VISIBLE);
                    }
                } else {
                    etatBloqued = false;
                    if (isSatellite)
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    else
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    btnSat.setVisibility(View.VISIBLE);
                }

            // Without markers boundsEnfants keeps its previous value, which the plan camera hold
            // then returns to.
            if (hasMarker) {
                boundsEnfants = builder.build();
                Log.d("WS", "padding >> " + (hasPlan ? CAMERA_PADDING_MAP : CAMERA_PADDING));
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsEnfants,
                        MSFunctions.convertDpToPixels(CAMERA_WIDTH, getActivity()),
                        MSFunctions.convertDpToPixels(CAMERA_HEIGHT, getActivity()),
                        MSFunctions.convertDpToPixels(hasPlan ? CAMERA_PADDING_MAP : CAMERA_PADDING, getActivity()));
                mMap.animateCamera(cu, 600, null);
            }
            if (LocationSingleton.getInstance().getLastLocation() != null) {
                // Each place decides whether the user's own position is shown inside it.
                if (POI.isSeeUserPosition()) {
                    moi = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(LocationSingleton.getInstance().getLastLocation().getLatitude(), LocationSingleton.getInstance().getLastLocation().getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_map_moi)));
                }
            }
        }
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
        accueilListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            accueilListener = (OnAccueilFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Flips between normal and hybrid and keeps the button's selected state opposite to
            // isSatellite.
            case R.id.btn_sat:
                if (isSatellite) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    isSatellite = false;
                    btnSat.setSelected(true);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    isSatellite = true;
                    btnSat.setSelected(false);
                }

                break;
            case R.id.btnRetour:
                displayParents();

                break;
            // For a parent place, it opens the children unless the place requires an on-site
            // unlock and is not yet visited; in that case it opens DetailPOIActivity with the nid
            // and normal detail type. For a child, isPoi chooses between the POI page and the
            // merchant page.
            case R.id.descriptionPOI:
                if (currentItem != null) {
                    if (currentItem.getPointOfInterest().isParent()) {
                        Log.v("WS", "sur place >> " + currentItem.getPointOfInterest().isHereTodeblock());

                        if (!currentItem.getPointOfInterest().isHereTodeblock() || currentItem.getPointOfInterest().isVisited()) {
                            displayChildren(currentItem.getPointOfInterest());
                        } else {
                            Intent intent = new Intent(getActivity(), DetailPOIActivity.class);
                            intent.putExtra("poiNid", currentItem.getPointOfInterest().getNid());
                            intent.putExtra(DetailPOIActivity.TYPE_DETAIL, DetailPOIActivity.TYPE_DETAIL_NORMAL);
                            startActivity(intent);

                        }

                    } else {
                        if (currentItem.getPointOfInterest().isPoi()) {
                            accueilListener.gotoPOI(currentItem.getPointOfInterest().getNid());
                        } else {
                            accueilListener.gotoCommercant(currentItem.getPointOfInterest().getNid());
                        }


                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Clears the old picture first, so the previous image is not shown while the new one loads.
     * The panel slides in only if it was hidden, so moving between pins does not replay the
     * animation.
     */
    private void afficherDescriptionPOI(PointOfInterest POI) {
        poiSelectImage.setImageBitmap(null);

        if (descriptionPOI.getVisibility() == View.GONE) {
            descriptionPOI.startAnimation(animAller);
            descriptionPOI.setVisibility(View.VISIBLE);
        }
        poiSelectTitre.setText(Html.fromHtml(POI.getName()));


        if (POI.getImageUrl() != null && !POI.getImageUrl().equals("")) {
            poiSelectImage.setVisibility(View.VISIBLE);
            String[] splitUrlName = POI.getImageUrl().split("/");
            // The local photo name is the last path segment without its query string, so an image
            // URL ending in x/img.jpg?v=2 is read from PATH_DIR + photo/img.jpg.
            poiSelectImage.loadImageFromDir(Constantes.PATH_DIR(getActivity()) + "photo/" + splitUrlName[splitUrlName.length - 1].split("\\?")[0], 1, POI.getImageUrl(), "image_" + POI.getNid(), false);
            poiSelectImage.setContentDescription(POI.getImageAlt());
        } else {
            poiSelectImage.setVisibility(View.GONE);
        }
    }


    /**
     * Tapping a cluster only clears the selection. Returning true marks the click as handled, so
     * the map's default marker-click handling does not run.
     */
    @Override
    public boolean onClusterClick(Cluster<MyItem> cluster) {
        deselectAllPoi();
        return true;
    }

    @Override
    public boolean onClusterItemClick(MyItem item) {
        // The previous item's marker can be null, for example when it is now drawn inside a
        // cluster, so its icon is only reset when the marker exists.
        if (currentItem != null) {
            currentItem.setEtat(MyItem.EtatItem.UNSELECTED);
            if (personRenderer.getMarker(currentItem) != null)
                personRenderer.getMarker(currentItem).setIcon(BitmapDescriptorFactory.fromResource(currentItem.getIconeUnSelected()));
        }

        item.setEtat(MyItem.EtatItem.SELECTED);
        personRenderer.getMarker(item).setIcon(BitmapDescriptorFactory.fromResource(item.getIconeSelected()));
        currentItem = item;
        afficherDescriptionPOI(item.getPointOfInterest());
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        deselectAllPoi();
    }


    /**
     * Hides the panel with the slide-out animation and returns the current item to its unselected
     * icon and state. Map clicks, cluster clicks and both display methods call it.
     */
    private void deselectAllPoi() {
        if (descriptionPOI.getVisibility() == View.VISIBLE) {
            descriptionPOI.startAnimation(animRetour);
            descriptionPOI.setVisibility(View.GONE);
        }

        if (currentItem != null) {
            currentItem.setEtat(MyItem.EtatItem.UNSELECTED);
            if (personRenderer.getMarker(currentItem) != null)
                personRenderer.getMarker(currentItem).setIcon(BitmapDescriptorFactory.fromResource(currentItem.getIconeUnSelected()));
        }
        currentItem = null;

    }

    /**
     * Sets up the map and cluster rendering, then loads the data. The cluster manager handles
     * camera changes and marker clicks, and it forwards item and cluster clicks back to this
     * fragment.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null) {
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.setBuildingsEnabled(false);
            mClusterManager = new ClusterManager<MyItem>(getActivity(), mMap);
            personRenderer = new PersonRenderer(getActivity(), mMap, getActivity().getLayoutInflater(), mClusterManager);
            mClusterManager.setRenderer(personRenderer);
            mMap.setOnCameraChangeListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);

            mMap.setOnMapClickListener(this);
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);

            // This listener replaces the one set just above. It still forwards each camera change
            // to the cluster manager, so clusters are recomputed, and then applies the plan hold.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    mClusterManager.onCameraChange(cameraPosition);

                    // When a plan is shown, bring the camera back onto it if it leaves its bounds
                    if (etatBloqued) {

                        // A camera target inside the plan bounds needs no correction.
                        if (BOUNDS.contains(mMap.getCameraPosition().target))
                            return;

                        Log.v("WS", "zoom >> " + cameraPosition.zoom + " (" + MIN_ZOOM + ")");
                        if (MIN_ZOOM > cameraPosition.zoom) {
                            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomMin));
                        }

                        double longitude = mMap.getCameraPosition().target.longitude;
                        double latitude = mMap.getCameraPosition().target.latitude;

                        double maxLongitude = BOUNDS.northeast.longitude;
                        double maxLatitude = BOUNDS.northeast.latitude;
                        double minLongitude = BOUNDS.southwest.longitude;
                        double minLatitude = BOUNDS.southwest.latitude;

                        if (longitude < minLongitude)
                            longitude = minLongitude;
                        if (longitude > maxLongitude)
                            longitude = maxLongitude;
                        if (latitude < minLatitude)
                            latitude = minLatitude;
                        if (latitude > maxLatitude)
                            latitude = maxLatitude;

                        // Once the target leaves the plan, the camera animates over 300 ms back to
                        // the children bounds with the smaller map padding. This repeats on every
                        // camera change that ends outside.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsEnfants,
                                MSFunctions.convertDpToPixels(CAMERA_WIDTH, getActivity()),
                                MSFunctions.convertDpToPixels(CAMERA_HEIGHT, getActivity()),
                                MSFunctions.convertDpToPixels(CAMERA_PADDING_MAP, getActivity()));
                        mMap.animateCamera(cu, 300, null);
                    }
                }
            });


            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LATITUDE, LONGITUDE), 5));

        }

        // Called even if googleMap was null; the display methods then skip drawing because mMap is
        // null.
        loadPois();


    }

    /**
     * Reads all places and merchants, clears the held-back flag, then picks the level. More than
     * one place shows the parent level. Exactly one place opens its children directly, unless it
     * needs an on-site unlock and is not visited. No places draw nothing.
     */
    private void loadPois() {
        Log.d("WS","laod pois");
        BaseDAO bddManager = new BaseDAO(getContext());
        bddManager.open();
        lieuxAndPois = bddManager.selectListPois();
        listeCommercants = bddManager.selectAllCommercants();
        bddManager.close();
        etatVisitedChange = false;

        Log.d("WS", "lieu poi >> " + lieuxAndPois.size());
        if (lieuxAndPois.size() > 1)
            displayParents();
        else if (lieuxAndPois.size() > 0) {
            // With a size of 1, element 0 of the key array is the only place.
            if (((PointOfInterest) lieuxAndPois.keySet().toArray()[0]).isHereTodeblock() && !((PointOfInterest) lieuxAndPois.keySet().toArray()[0]).isVisited())
                displayParents();
            else {
                displayChildren((PointOfInterest) lieuxAndPois.keySet().toArray()[0]);
            }
        }
    }

    /**
     * Called when a visited state changes: at the parent level it reloads at once; at the children
     * level the reload waits until displayParents runs.
     */
    public void etatVisitedChanged() {
        Log.e("WS", "change ETAT >> ");
        if (parentDisplayed)
            loadPois();
        else
            etatVisitedChange = true;
    }

    /**
     * Keeps SELECTED items selected and turns every other state, DETECTED included, into
     * UNSELECTED. For example, an item in DETECTED becomes UNSELECTED and gets its unselected icon
     * when it has a marker.
     */
    public void cleanAllPinSelected() {
        for (Map.Entry<Long, MyItem> entry : itemsOnMap.entrySet()) {
            MyItem val = entry.getValue();

            val.setEtat(val.getEtat() == MyItem.EtatItem.SELECTED ? MyItem.EtatItem.SELECTED : MyItem.EtatItem.UNSELECTED);
            if (val.getEtat() != MyItem.EtatItem.SELECTED && personRenderer.getMarker(val) != null)
                personRenderer.getMarker(val).setIcon(BitmapDescriptorFactory.fromResource(val.getIconeUnSelected()));

        }
    }

    /**
     * Marks a children-level pin as detected and swaps its icon. It does nothing while a parent
     * place is selected, when the nid is not on this map, or when the pin is the current
     * selection, so the selected icon stays.
     */
    public void selectPin(PointOfInterest poi) {
        if (currentItem == null || !currentItem.getPointOfInterest().isParent()) {
            if (itemsOnMap.containsKey(poi.getNid())) {
                if(!itemsOnMap.get(poi.getNid()).equals(currentItem)) {
                    MyItem val = itemsOnMap.get(poi.getNid());
                    val.setEtat(MyItem.EtatItem.DETECTED);
                    if (personRenderer.getMarker(val) != null)
                        personRenderer.getMarker(val).setIcon(BitmapDescriptorFactory.fromResource(val.getIconeDetected()));
                }
            }
        }
    }

    /**
     * Implemented by the host activity and checked in onAttach; this fragment calls only
     * gotoCommercant and gotoPOI.
     */
    public interface OnAccueilFragmentListener {
        //ouvre la page du commercant
        public void gotoCommercant(long nid);

        public void gotoPOI(long nid);

        public void gotoProfil();
    }
}
