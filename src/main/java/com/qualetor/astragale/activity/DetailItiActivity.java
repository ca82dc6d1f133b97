/*
 * Walks the user through one itinerary's points on a Google map, one point at a time. onCreate
 * binds the views and registers for position and beacon updates; once the map is ready, chargerIti
 * loads the itinerary, its points, shops and quizzes from BaseDAO, draws the route and pins, and
 * afficherPOiCurrent shows the first point. The click, marker, position, beacon and
 * activity-result callbacks all share indexCurrentPOi, currentPoi and ecoutePosition. When the
 * itinerary needs presence, a point's buttons appear only after the user comes within 20 m, scans
 * a QR code naming that point, or a beacon for it is detected.
 */
package com.qualetor.astragale.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BDD.object.Quizz;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.MSFunctions;
import com.qualetor.astragale.manager.LevelUp;
import com.qualetor.astragale.utils.beacon.BeaconListenerMS;
import com.qualetor.astragale.utils.beacon.BeaconManagerMS;
import com.qualetor.astragale.utils.location.LocationSingleton;
import com.qualetor.astragale.utils.location.MyPositionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, marker taps, position updates, dialog buttons, map
 * readiness and beacon events, so every callback reads and writes the same fields below.
 */
public class DetailItiActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleMap.OnMarkerClickListener, MyPositionListener , DialogInterface.OnClickListener,
        OnMapReadyCallback, BeaconListenerMS {

    /**
     * Id of the itinerary to show, read from the PARAMETRE_ID_ITI extra in onCreate; it stays 0
     * when the extra is missing.
     */
    private long idIti = 0;
    /**
     * Set to this activity in bindActivity and passed wherever a Context or the activity is
     * needed.
     */
    private DetailItiActivity _this;
    private FrameLayout quizBtn;

    /**
     * Null until onMapReady runs; chargerIti and the marker code use it, while positionChanged
     * checks it before adding the user's marker.
     */
    private GoogleMap mMap;
    private Button btnSat;
    /**
     * True while the satellite map type is shown; btnSat's selected state is kept as its opposite.
     */
    private boolean isSatellite = false;
    private TextView titrePoi, titreEcran;
    /**
     * Marker for the user's own position, created in chargerIti or on the first position update,
     * then moved on later updates.
     */
    private Marker moi;
    private Button jySuisBtn, presentationBtn, btnSuivant, btnBack;
    private LinearLayout layoutBtn, layoutMessage;
    private CoordinatorLayout coordinatorLayout;

    /**
     * One-based key of the point being shown in poisLiees or commercantsLiees. It starts at 0
     * because afficherPOiCurrent increments it before the lookup, so the first call shows key 1.
     */
    int indexCurrentPOi = 0;
    /**
     * Copied from the itinerary's isNeedHere flag; when true only the first point is pinned and
     * each point's details wait for the user to be near it.
     */
    boolean etatIsMasque = false;

    /**
     * Points of interest and shops of the itinerary, keyed by their one-based position; the two
     * maps share one numbering, and the sum of their sizes is taken as the number of steps.
     */
    HashMap<Integer, PointOfInterest> poisLiees;
    HashMap<Integer, Commercant> commercantsLiees;
    PointOfInterest currentPoi;
    /**
     * Quiz of each point keyed by the point's nid; a point with no entry, or whose quiz has no
     * questions, gets no quiz button.
     */
    HashMap<Long, Quizz> quizzParPoi = new HashMap<Long, Quizz>();
    /**
     * Two-way link between pins and points, filled together in chargerIti; the user's marker is
     * never put in them, so a lookup for it yields null.
     */
    HashMap<Marker, PointOfInterest> listeMarkerPoi = new HashMap<Marker, PointOfInterest>();
    HashMap<PointOfInterest, Marker> listePoiMarker = new HashMap<PointOfInterest, Marker>();

    /**
     * Dialog opened by the btnJySuis button; its negative button starts QR scanning and its
     * positive button only closes it.
     */
    private AlertDialog flashTypeAlert;
    private static final float ZOOM = 20f;
    /**
     * Distance in metres, compared with Location.distanceTo, under which the user counts as having
     * reached the current point.
     */
    private final float DISTANCE_DETECTION = 20f;
    /**
     * True while a masked point waits for the user to come near; positionChanged measures distance
     * only while it is set, and a match by position, QR code or beacon clears it.
     */
    private boolean ecoutePosition = false;
    public static final String PARAMETRE_ID_ITI = "parametreIti";
    /**
     * Request code for the scanner result, told apart in onActivityResult from the quiz request
     * code.
     */
    private int REQUEST_QCODE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_iti);

        // getLongExtra gives 0 when the caller passed no id.
        idIti = getIntent().getLongExtra(PARAMETRE_ID_ITI, 0);

        bindActivity();

        // Listeners are added here and removed in onDestroy, so callbacks can arrive before the
        // map or the itinerary is ready; positionChanged and detectBalise check for that.
        BeaconManagerMS.getInstance().addBeaconListener(this);
        LocationSingleton.getInstance().addPositionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationSingleton.getInstance().removePositionListener(this);
        BeaconManagerMS.getInstance().removeBeaconListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the return from the quiz, detail and scanner screens
        // started from here.
        LevelUp.getInstance().afficherLevelUpDialog(_this);
    }

    /**
     * Called from onMapReady, so mMap is set. Reads the itinerary and all linked data within one
     * open and close of the DAO, then draws the user's marker, the route, the outline and the
     * pins, shows the first point and finally warns when Bluetooth or GPS is off. The linked data
     * are looked up by the itinerary's own nid, not by idIti.
     */
    private void chargerIti() {
        BaseDAO baseDAO = new BaseDAO(_this);
        baseDAO.open();
        Itinary iti = baseDAO.selectItinaryById(idIti);
        poisLiees = baseDAO.selectPoiOfItinary(iti.getNid());
        commercantsLiees = baseDAO.selectCommercantOfItinary(iti.getNid());
        quizzParPoi = baseDAO.selectListQuizzByIti(iti.getNid());
        int nbrQuestionTotal = baseDAO.selectAllQuestion().size();
        baseDAO.close();

        JSONArray coordonneesGeoJson;
        List<LatLng> points = new ArrayList<LatLng>();
        List<LatLng> polygone = new ArrayList<LatLng>();
        // Decides the whole drawing below: masked itineraries get a single pin and no lines.
        etatIsMasque = iti.isNeedHere();

        // The title may hold HTML markup, so it is rendered with Html.fromHtml rather than set as
        // plain text.
        titreEcran.setText(Html.fromHtml(iti.getTitle()));

        // Without a known last location no user marker is made here; positionChanged adds it on
        // the first fix.
        if ((LocationSingleton.getInstance().getLastLocation() != null)) {
            moi = mMap.addMarker(new MarkerOptions()
                    .position(
                            new LatLng(LocationSingleton.getInstance().getLastLocation()
                                    .getLatitude(), LocationSingleton.getInstance().getLastLocation()
                                    .getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_map_moi)));
        }

        // Only the first stop is pinned so later stops stay hidden; as in afficherPOiCurrent, a
        // shop at key 1 takes precedence over a point of interest at key 1.
        if (etatIsMasque == true) {
            if (mMap != null) {
                PointOfInterest poi;
                if (commercantsLiees.containsKey(1)) {
                    poi = commercantsLiees.get(1);
                } else {
                    poi = poisLiees.get(1);
                }

                Log.e("WS", "poi >> " + poi.getName());
                Marker m = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_1)));

                listeMarkerPoi.put(m, poi);
                listePoiMarker.put(poi, m);
            }
        } else {

            try {
                // The route is a GeoJSON object whose coordinates array holds [longitude,
                // latitude] pairs, hence index 1 for latitude and 0 for longitude: [2.5, 48.1]
                // becomes LatLng(48.1, 2.5). On a parse error the points read before it are kept.
                JSONObject geoJSON = new JSONObject(iti.getGeoJson());
                coordonneesGeoJson = geoJSON.getJSONArray("coordinates");
                for (int i = 0; i < coordonneesGeoJson.length(); i++) {
                    JSONArray coordonnee = coordonneesGeoJson.getJSONArray(i);
                    LatLng newPoint = new LatLng(coordonnee.getDouble(1),
                            coordonnee.getDouble(0));
                    points.add(newPoint);
                }

            } catch (JSONException e) {
                Log.e("WS", "error trace >> " + e);
                e.printStackTrace();
            }

            try {
                // The outline uses the same pair layout and is drawn in a second colour; a parse
                // error likewise keeps the pairs read so far.
                JSONObject geoJSON = new JSONObject(iti.getPolygone());
                coordonneesGeoJson = geoJSON.getJSONArray("coordinates");
                for (int i = 0; i < coordonneesGeoJson.length(); i++) {
                    JSONArray coordonnee = coordonneesGeoJson.getJSONArray(i);
                    LatLng newPoint = new LatLng(coordonnee.getDouble(1),
                            coordonnee.getDouble(0));
                    polygone.add(newPoint);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // At least two points are needed to draw one segment.
            if (mMap != null && points.size() > 1) {

                int color = getResources().getColor(R.color.color_tertiaire);
                PolylineOptions LineOptions = new PolylineOptions();
                LineOptions.width(MSFunctions.convertDpToPixels(2, _this));
                LineOptions.color(color);

                // Each pair of neighbours is added, so for A, B, C the polyline gets A, B, B, C;
                // the repeated vertex draws the same path as A, B, C.
                for (int i = 0; i < points.size() - 1; i++) {
                    Log.v("WS", "trace >> " + points.get(i));
                    LineOptions.add(points.get(i), points.get(i + 1));
                }

                mMap.addPolyline(LineOptions);
            }

            // Drawn only with two or more points, like the route.
            if (polygone.size() > 1) {
                int couleurPolygone = getResources().getColor(R.color.color_text);
                PolylineOptions LineOptions = new PolylineOptions();
                LineOptions.width(MSFunctions.convertDpToPixels(2, _this));
                LineOptions.color(couleurPolygone);

                for (int i = 0; i < polygone.size() - 1; i++) {
                    LineOptions.add(polygone.get(i), polygone.get(i + 1));
                }

                mMap.addPolyline(LineOptions);
            }

            if (mMap != null) {
                // Keys are assumed to run from 1 to the combined count without gaps; a key above
                // that count gets no pin.
                int nbrPoi = poisLiees.size() + commercantsLiees.size();
                for (int i = 0; i < nbrPoi; i++) {
                    // The pin drawable is chosen by name, so the point at key 3 uses pin_3.
                    int identifier = getResources().getIdentifier("pin_" + (i + 1), "drawable",
                            getPackageName());
                    PointOfInterest poi;
                    // Here a point of interest is preferred to a shop with the same key, the
                    // reverse of the order used in afficherPOiCurrent.
                    poi = poisLiees.get(i + 1);
                    if (poi == null) {
                        poi = commercantsLiees.get(i + 1);
                    }
                    if (poi != null) {
                        // Only points whose latitude and longitude are both set (not 0) get a
                        // pin. Any other point has no marker and no entry in the two marker
                        // maps.
                        if (poi.getLatitude() != 0 && poi.getLongitude() != 0) {
                            Marker m = mMap.addMarker(new MarkerOptions()
                                    .position(
                                            new LatLng(poi.getLatitude(), poi
                                                    .getLongitude()))
                                    .icon(BitmapDescriptorFactory.fromResource(identifier)));

                            listeMarkerPoi.put(m, poi);
                            listePoiMarker.put(poi, m);
                        }
                    }

                }

            }
        }

        // afficherPOiCurrent reads the point at the next key, so it is only called when the
        // itinerary has at least one.
        if ((poisLiees.size() + commercantsLiees.size()) > 0)
            afficherPOiCurrent();

        boolean verifGPS = false;
        boolean verifBluetooth = false;

        // getDefaultAdapter returns null on devices without Bluetooth, which then get no Bluetooth
        // warning.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {
            verifBluetooth = true;
        }

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Only GPS off with the network provider on sets the flag; when both are off no warning is
        // shown.
        if (!gps_enabled && network_enabled)
            verifGPS = true;

        // One dialog covers both cases; its only button just closes it.
        if (verifBluetooth || verifGPS) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.need_gps_bt))
                    .setNegativeButton(getString(R.string.ok), null).create().show();
        }
    }

    /**
     * Advances to the next key and makes that point current: restores the previous pin's numbered
     * icon, marks the new pin as selected, moves the camera there, then either shows its buttons
     * or, in masked mode, waits for the user to reach it. Callers jump to a point by first setting
     * indexCurrentPOi to one less than its key.
     */
    private void afficherPOiCurrent() {

        indexCurrentPOi++;

        Log.v("WS", "indexcurrent >> " + indexCurrentPOi);
        PointOfInterest cible;
        // For the same key a shop wins over a point of interest.
        if (commercantsLiees.containsKey(indexCurrentPOi)) {
            cible = commercantsLiees.get(indexCurrentPOi);
        } else {
            cible = poisLiees.get(indexCurrentPOi);
        }

        // The target is taken before currentPoi changes, so the camera goes to the new point.
        LatLng destinationLatLng = new LatLng(cible.getLatitude(), cible.getLongitude());

        if (currentPoi != null) {
            // The old pin gets back the drawable named after its index, for example pin_2; in
            // masked mode most points have no pin, hence the null check.
            int index = currentPoi.getIndex();
            int identifier = getResources().getIdentifier("pin_" + index, "drawable",
                    getPackageName());
            Marker markerOld = listePoiMarker.get(currentPoi);
            if (markerOld != null)
                markerOld.setIcon(BitmapDescriptorFactory.fromResource(identifier));
        }

        currentPoi = cible;
        titrePoi.setText(Html.fromHtml(currentPoi.getName()));

        if (listePoiMarker.get(currentPoi) != null)
            listePoiMarker.get(currentPoi).setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.pin_selected));

        // Zooms to the point over 500 ms with no completion callback.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(destinationLatLng, ZOOM), 500, null);

        if (etatIsMasque == true) {
            layoutMessage.setVisibility(View.VISIBLE);
            layoutBtn.setVisibility(View.GONE);

            // Next stays disabled until afficherDetailPoiMasque applies the quiz rules for moving
            // on.
            btnSuivant.setEnabled(false);
            // A Location built from the point's coordinates, so distanceTo can give the metres
            // from the last known fix.
            Location locationPOI = new Location("loc");

            locationPOI.setLatitude(currentPoi.getLatitude());
            locationPOI.setLongitude(currentPoi.getLongitude());
            // If the user is already within 20 m the point is revealed at once; otherwise
            // ecoutePosition hands the check to positionChanged.
            if ((LocationSingleton.getInstance().getLastLocation() != null)
                    && (LocationSingleton.getInstance().getLastLocation()
                            .distanceTo(locationPOI) < DISTANCE_DETECTION)) {

                // The visited flag is written to the database only when the point is not yet
                // marked.
                if (!currentPoi.isVisited()) {
                    BaseDAO dao = new BaseDAO(this);
                    dao.open();
                    dao.setVisited(currentPoi.getNid(), currentPoi.getNidParent(),
                            currentPoi.isPoi());
                    dao.close();
                }

                afficherDetailPoiMasque();

            } else {
                ecoutePosition = true;
            }

        } else {

            afficherDetailPoi();
        }

    }

    /**
     * Must run before the map callbacks, because chargerIti and afficherPOiCurrent use the views
     * found here.
     */
    private void bindActivity() {

        _this = this;
        titrePoi = findViewById(R.id.titrePoi);
        jySuisBtn = findViewById(R.id.btnJySuis);
        presentationBtn = findViewById(R.id.btnPresentation);
        quizBtn = findViewById(R.id.btnQuiz);
        btnSuivant = findViewById(R.id.btnSuivant);

        layoutBtn = findViewById(R.id.layoutBtn);
        layoutMessage = findViewById(R.id.layoutSyRendre);

        btnBack = findViewById(R.id.btnRetour);

        coordinatorLayout = findViewById(R.id.snackbarPosition);
        btnSat = findViewById(R.id.btn_sat);

        titreEcran = findViewById(R.id.main_textview_title);

        jySuisBtn.setOnClickListener(this);
        // Quiz clicks come from btnQuizUnder, while quizBtn is the container whose visibility and
        // child button colour are set in the display methods.
        findViewById(R.id.btnQuizUnder).setOnClickListener(this);
        presentationBtn.setOnClickListener(this);
        btnSuivant.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSat.setOnClickListener(this);

        // Selected means the normal map type is shown, the opposite of isSatellite.
        btnSat.setSelected(true);
        titrePoi.setTypeface(AppDelegate.instance().getTF_REGULAR());

        // getMapAsync calls onMapReady later, which then loads the itinerary.
        if (mMap == null) {
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);
        }

        // Both buttons route to onClick(DialogInterface, int), which acts only on the negative
        // one.
        flashTypeAlert = new AlertDialog.Builder(_this).setTitle(getString(R.string.im_here))
                .setNegativeButton(getString(R.string.flash_qrcode), this)
                .setPositiveButton(getString(R.string.cancel), this).create();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen view is reported to the analytics tracker on each start.
        AppDelegate.instance().getDefaultTracker().setScreenName("detail_itineraire");
        AppDelegate.instance().getDefaultTracker()
                .send(new HitBuilders.ScreenViewBuilder().build());

        // Location is started on every start when the permission is held, and requested otherwise.
        checkPermissionAndStart();
    }

    @Override
    public void onClick(View v) {
        // btnPresentation and btnQuizUnder read currentPoi, which is set only after chargerIti has
        // shown a point.
        switch (v.getId()) {
            case R.id.btnJySuis:
                flashTypeAlert.show();
                break;

            case R.id.btnPresentation:
                // Points of interest open the point detail screen in itinerary mode; any other
                // point opens the shop screen. Both receive the point's nid as poiNid.
                if (currentPoi.isPoi()) {
                    Intent intentDetailVueGlobale = new Intent(_this,
                            DetailPOIActivity.class);
                    intentDetailVueGlobale.putExtra("poiNid",
                            currentPoi.getNid());
                    intentDetailVueGlobale.putExtra(DetailPOIActivity.TYPE_DETAIL, DetailPOIActivity.TYPE_DETAIL_ITINERAIRE);
                    startActivity(intentDetailVueGlobale);
                } else {
                    Intent intentCommercant = new Intent(_this,
                            CommercantActivity.class);
                    intentCommercant.putExtra("poiNid",
                            currentPoi.getNid());
                    startActivity(intentCommercant);
                }
                break;

            case R.id.btnQuizUnder:
                Intent intentQuizz = new Intent(_this, QuizzActivity.class);
                intentQuizz.putExtra("itiNid", idIti);
                intentQuizz.putExtra("poiNid", currentPoi.getNid());
                // The result comes back in onActivityResult under REQUEST_QUIZZ_TERMINE.
                startActivityForResult(intentQuizz, QuizzActivity.REQUEST_QUIZZ_TERMINE);
                break;

            case R.id.btnRetour:
                onBackPressed();
                break;

            case R.id.btnSuivant:
                // With 3 points, index 1 or 2 moves on to the next point; at index 3 the last
                // point is shown and the button leaves the screen.
                if (indexCurrentPOi < (poisLiees.size() + commercantsLiees.size()))
                    afficherPOiCurrent();
                else
                    onBackPressed();
                break;

            case R.id.btn_sat:
                // Toggles the map type and keeps btnSat selected while the normal map is shown.
                if (isSatellite) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    isSatellite = false;
                    btnSat.setSelected(true);
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    isSatellite = true;
                    btnSat.setSelected(false);
                }
            default:
                break;
        }
    }

    /**
     * Handles two results: the quiz screen, whose outcome updates the current point's buttons, and
     * the QR scanner, whose text must name the current point to reveal it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v("WS", "resuest code >> " + requestCode);
        Log.v("WS", "result code >> " + resultCode);
        Log.v("WS", "data >> " + intent);
        if (requestCode == QuizzActivity.REQUEST_QUIZZ_TERMINE) {
            // on est au retour du quiz
            if (resultCode == RESULT_OK) {
                // The flag is stored on the in-memory quiz of the current point, which the display
                // methods read; a missing extra counts as not finished.
                boolean quizzTermine = intent.getBooleanExtra("result_quizz", false);
                Quizz quizz = quizzParPoi.get(currentPoi.getNid());
                quizz.setFinished(quizzTermine);
                // Refreshes with the method of the current mode so Next and the quiz colour follow
                // the new state.
                if (etatIsMasque) {
                    afficherDetailPoiMasque();
                } else
                    afficherDetailPoi();
            }
        }

        else if (requestCode == REQUEST_QCODE) {
            if (resultCode == RESULT_OK) {
                // The scanned text is split on '/', and the last two parts must be 'nid' and a
                // number: 'a/nid/42' gives point nid 42. Text without any '/' produces no message
                // at all.
                String contents = intent.getStringExtra("SCAN_RESULT");
                String[] results = contents.split("/");
                if (results.length > 1) {
                    if (results[results.length - 2].equals("nid")) {
                        String poiNid = results[results.length - 1];
                        BaseDAO base = new BaseDAO(this);
                        base.open();
                        PointOfInterest poi = null;
                        try {
                            // The nid is looked up among all points, so a valid code for another
                            // point is told apart from an unknown one.
                            poi = base.selectPoiByNid(Long.parseLong(poiNid));
                        } catch (NumberFormatException e) {
                            // not a number: an unknown code
                        }
                        base.close();
                        if (poi == null) {
                            // Reached for an unknown or non-numeric nid.
                            Snackbar snak = Snackbar
                                    .make(coordinatorLayout, getString(R.string.bad_qrcode),
                                            Snackbar.LENGTH_LONG)
                                    .setAction(getString(R.string.ok), null)
                                    .setActionTextColor(
                                            getResources().getColor(R.color.color_secondaire))
                                    .setDuration(Snackbar.LENGTH_LONG);
                            // The Snackbar's message view is recoloured white; the same styling is
                            // repeated for each message below.
                            View sbView = snak.getView();
                            TextView textView = sbView
                                    .findViewById(android.support.design.R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snak.show();
                        } else {
                            // Only the current point is accepted; a match reveals it the same way
                            // as reaching it by position.
                            if (poi.getNid() == currentPoi.getNid()) {
                                if (!currentPoi.isVisited()) {
                                    // The DAO was closed after the lookup, so it is opened again
                                    // for the write.
                                    base.open();
                                    base.setVisited(currentPoi.getNid(), currentPoi.getNidParent(),
                                            currentPoi.isPoi());
                                    base.close();
                                }

                                afficherDetailPoiMasque();
                                ecoutePosition = false;
                                Snackbar snak = Snackbar
                                        .make(coordinatorLayout, getString(R.string.good_poi),
                                                Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.ok), null)
                                        .setActionTextColor(
                                                getResources().getColor(R.color.color_secondaire))
                                        .setDuration(Snackbar.LENGTH_LONG);
                                View sbView = snak.getView();
                                TextView textView = sbView
                                        .findViewById(android.support.design.R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snak.show();
                            } else {
                                // The code names another known point: it is not revealed and the
                                // user is told so.
                                Snackbar snak = Snackbar
                                        .make(coordinatorLayout, getString(R.string.bad_poi),
                                                Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.ok), null)
                                        .setActionTextColor(
                                                getResources().getColor(R.color.color_secondaire))
                                        .setDuration(Snackbar.LENGTH_LONG);
                                View sbView = snak.getView();
                                TextView textView = sbView
                                        .findViewById(android.support.design.R.id.snackbar_text);
                                textView.setTextColor(Color.WHITE);
                                snak.show();
                            }
                        }

                    } else {
                        // The second-to-last part is not 'nid', so the text does not follow the
                        // form the point lookup expects.
                        Snackbar snak = Snackbar
                                .make(coordinatorLayout, getString(R.string.error_qrcode),
                                        Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.ok), null)
                                .setActionTextColor(getResources().getColor(R.color.color_secondaire))
                                .setDuration(Snackbar.LENGTH_LONG);
                        View sbView = snak.getView();
                        TextView textView = sbView
                                .findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snak.show();
                    }
                }
            }
        }
    }

    /**
     * A tap on a pin makes its point current; returning true consumes the event so the map skips
     * its default centering and info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        PointOfInterest poi = listeMarkerPoi.get(marker);
        // the user's own position marker has no linked point of interest
        if (poi == null) {
            return true;
        }
        int index = poi.getIndex();
        if (index > 0) {
            // Set one below the target because afficherPOiCurrent increments first: a tap on the
            // point with index 3 sets 2 and shows key 3. This relies on getIndex matching the
            // point's key in the maps.
            indexCurrentPOi = index - 1;
            afficherPOiCurrent();
        }

        return true;
    }

    /**
     * Keeps the user's marker on the new fix and, while a masked point is awaited, checks whether
     * the user has come within 20 m of it.
     */
    @Override
    public void positionChanged(double latitude, double longitude, Location location) {
        if (moi == null) {
            // A position can arrive before the map is ready; the marker is then created on a later
            // update.
            if (mMap != null) {
                moi = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_map_moi)));
            }
        } else {
            moi.setPosition(new LatLng(latitude, longitude));
        }

        if (ecoutePosition) {
            Location locationPOI = new Location("loc");

            locationPOI.setLatitude(currentPoi.getLatitude());
            locationPOI.setLongitude(currentPoi.getLongitude());
            // Distance is measured from the singleton's last location rather than from the
            // location argument.
            float distance = LocationSingleton.getInstance().getLastLocation().distanceTo(locationPOI);
            Log.v("WS", "distance >> " + distance);
            if ((distance < DISTANCE_DETECTION)) {
                if (!currentPoi.isVisited()) {
                    BaseDAO dao = new BaseDAO(this);
                    dao.open();
                    dao.setVisited(currentPoi.getNid(), currentPoi.getNidParent(),
                            currentPoi.isPoi());
                    dao.close();
                }

                afficherDetailPoiMasque();
                // Clearing the flag stops further checks until another point starts waiting.
                ecoutePosition = false;
            }
        }
    }

    /**
     * Shows the buttons of a masked point once reached. Next is enabled when the point has no
     * quiz, its quiz has no questions, or the quiz is finished; with unanswered questions it stays
     * disabled.
     */
    private void afficherDetailPoiMasque() {
        layoutMessage.setVisibility(View.GONE);
        layoutBtn.setVisibility(View.VISIBLE);
        if (quizzParPoi.containsKey(currentPoi.getNid())
                && (quizzParPoi.get(currentPoi.getNid()).getListQuestion().size() != 0)) {
            if (quizzParPoi.containsKey(currentPoi.getNid())
                    && quizzParPoi.get(currentPoi.getNid()).isFinished())
                btnSuivant.setEnabled(true);
            else
                btnSuivant.setEnabled(false);
        } else
            btnSuivant.setEnabled(true);

        if (quizzParPoi.containsKey(currentPoi.getNid())
                && quizzParPoi.get(currentPoi.getNid()).isFinished())
        {
            // The container's first child is cast to Button; its text takes the secondary colour
            // once the quiz is finished and the main colour otherwise.
            Button button = (Button) quizBtn.getChildAt(0);
            button.setTextColor(getResources().getColor(R.color.color_secondaire));
        } else {
            Button button = (Button) quizBtn.getChildAt(0);
            button.setTextColor(getResources().getColor(R.color.color_principal));
        }

        // The last point's button reads finish instead of next, matching onClick, which leaves the
        // screen once the index reaches the total.
        if (indexCurrentPOi < (commercantsLiees.size() + poisLiees.size()))
            btnSuivant.setText(getString(R.string.next_poi));
        else
            btnSuivant.setText(getString(R.string.finish));

        if (quizzParPoi.containsKey(currentPoi.getNid())
                && (quizzParPoi.get(currentPoi.getNid()).getListQuestion().size() > 0))

        {
            quizBtn.setVisibility(View.VISIBLE);
        } else
            quizBtn.setVisibility(View.GONE);

    }

    /**
     * Shows the buttons of a point in a normal itinerary. Next is not touched here, since only
     * masked mode disables it until the quiz is done.
     */
    private void afficherDetailPoi() {
        layoutMessage.setVisibility(View.GONE);
        layoutBtn.setVisibility(View.VISIBLE);

        if (indexCurrentPOi < (commercantsLiees.size() + poisLiees.size()))
            btnSuivant.setText(getString(R.string.next_poi));
        else
            btnSuivant.setText(getString(R.string.finish));

        if (quizzParPoi.containsKey(currentPoi.getNid())
                && quizzParPoi.get(currentPoi.getNid()).isFinished()) {
            Button button = (Button) quizBtn.getChildAt(0);
            button.setTextColor(getResources().getColor(R.color.color_secondaire));
        } else {
            Button button = (Button) quizBtn.getChildAt(0);
            button.setTextColor(getResources().getColor(R.color.color_principal));
        }

        if (quizzParPoi.containsKey(currentPoi.getNid())
                && (quizzParPoi.get(currentPoi.getNid()).getListQuestion().size() > 0))

            quizBtn.setVisibility(View.VISIBLE);
        else
            quizBtn.setVisibility(View.GONE);

        // The presentation button is disabled while the point's parent is blocked and not yet
        // visited.
        if (currentPoi.isParentBloqued() && !currentPoi.isparentVisited())
            presentationBtn.setEnabled(false);
        else
            presentationBtn.setEnabled(true);

    }

    /**
     * Only coarse location is checked; request code 100 is matched in onRequestPermissionsResult.
     */
    private void checkPermissionAndStart() {
        int locPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Previous permission is already accepted
        if (locPermission == PackageManager.PERMISSION_GRANTED) {
            LocationSingleton.getInstance().startLocalisation(this);
        } else {
            // No permission granted yet
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION }, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is read, as one permission is requested; an empty array, as when
        // the request is interrupted, is treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case 100:
                    LocationSingleton.getInstance().startLocalisation(this);
                    break;
                default:
                    break;
            }
        }
        // Permission denied
        else {
            Toast.makeText(this, getString(R.string.autoriserPosition), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * This and the next two beacon callbacks have no work on this screen; only detectBalise acts
     * on beacons.
     */
    @Override
    public void refreshEtatLieu() {

    }

    @Override
    public void notificationBalise(long nid, boolean isPoi, String title,
                                   int batterie, long idBalise) {

    }

    @Override
    public void scanBeacon() {

    }

    /**
     * Both dialog buttons arrive here; only the negative one, labelled for QR scanning, does
     * anything, and the dialog closes itself on either.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == flashTypeAlert) {
            if (which == AlertDialog.BUTTON_NEGATIVE) {
                lancerFlash();
            }

        }
    }

    private void lancerFlash() {
        try {
            // Asks an installed scanner app for a QR code; the text returns in onActivityResult
            // under REQUEST_QCODE as SCAN_RESULT. If no app handles the action, the exception is
            // caught and nothing is shown.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            startActivityForResult(intent, REQUEST_QCODE);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the map, enables compass and rotation, turns off 3D buildings and routes pin taps to
     * onMarkerClick before chargerIti draws on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap != null) {
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.setBuildingsEnabled(false);
            mMap.setOnMarkerClickListener(this);
        }
        chargerIti();
    }

    @Override
    public void detectBalise(PointOfInterest poi) {
        // Only a beacon for the current point reveals it and stops position checks. Beacons for
        // other points, or heard before the itinerary is loaded, are ignored.
        if (currentPoi != null && poi.getNid() == currentPoi.getNid()) {
            afficherDetailPoiMasque();
            ecoutePosition = false;
        }
    }

}
