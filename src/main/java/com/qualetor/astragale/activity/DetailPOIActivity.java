/*
 * Shows the details of one point of interest, chosen by the id in the starting intent, as two
 * linked pagers: one for titles and one for content. onCreate reads the id and the display mode,
 * binds the views, and then builds the tabs from the database only when the id is above zero. The
 * favourite button flips isFavorite and writes it back through BaseDAO. The photo button leads to
 * checkPermissionAndStart, or to a permission request answered in onRequestPermissionsResult.
 * Either path launches the camera, and onActivityResult records the photo. horodatagePhoto is set
 * before each launch and read back on the result.
 */
package com.qualetor.astragale.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.BDD.object.POITab;
import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;
import com.qualetor.astragale.adapter.SectionsPagerAdapter;
import com.qualetor.astragale.adapter.SectionsTitrePagerAdapter;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.fragment.ItiPoiFragment;
import com.qualetor.astragale.manager.LevelUp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailPOIActivity extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,ItiPoiFragment.OnItiPoiFragmentListener{

    /**
     * Constante cle d'intent
     */
    public static final String POI_NID = "poiNid";
    /**
     * Intent key for the display mode, which is either TYPE_DETAIL_NORMAL or
     * TYPE_DETAIL_ITINERAIRE.
     */
    public static final String TYPE_DETAIL = "typeDetail";
    public static final int TYPE_DETAIL_NORMAL = 0;
    public static final int TYPE_DETAIL_ITINERAIRE = 1;

    /**
     * Utilisé par les vues paginées
     */
    protected SectionsTitrePagerAdapter mSectionsTitrePagerAdapter;
    protected SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * WIDGETS
     */
    protected ViewPager mViewPager;
    protected ViewPager mTitrePager;
    private FloatingActionsMenu btnActionMenu;
    private long idPoi;
    private boolean isFavorite=false;
    private FloatingActionButton btnActionFav;
    private FloatingActionButton btnActionPhoto;
	private TextView titre;
    private Button btnBack;
    private String nomPoi;
    private String dir;
    private int type;
    int TAKE_PHOTO_CODE = 0;
    /**
     * Millisecond timestamp of the latest camera launch. It names the photo file, and
     * onActivityResult reads it back to build the stored name, so it must not change between the
     * launch and the result.
     */
    public long horodatagePhoto=0;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail_poi);

        // A missing extra gives 0, and onCreate then skips afficherOnglets, so both pagers are
        // left without content.
        this.idPoi = getIntent().getLongExtra(POI_NID, 0);
        // A missing mode falls back to the normal display, which shows the locked dialog for
        // parent points and keeps the itinerary list.
        this.type = getIntent().getIntExtra(TYPE_DETAIL, TYPE_DETAIL_NORMAL);

        bindActivity();
        if (idPoi>0)
            afficherOnglets(idPoi);
    }

    
    //Relie les vues
    private void bindActivity(){
        mViewPager = findViewById(R.id.pager);
        mTitrePager = findViewById(R.id.titrePager);

        btnActionFav = findViewById(R.id.btnFavoris);
        btnActionPhoto = findViewById(R.id.btnPhoto);
        btnActionMenu = findViewById(R.id.right_labels);

        btnBack = findViewById(R.id.btnRetour);
		titre=findViewById(R.id.main_textview_title);
        
        mTitrePager.setAdapter(mSectionsTitrePagerAdapter);
        mTitrePager.setClipToPadding(false);
        // The 170 px right padding, combined with setClipToPadding(false), lets the next title
        // show inside the padding area of the title pager.
        mTitrePager.setPadding(0, 0, 170, 0);

        mTitrePager.addOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);

        this.btnActionFav.setOnClickListener(this);
        this.btnActionPhoto.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
        
        //Masque le bouton fav en mode commercant
        if(getString(R.string.isCommercant).equals("oui")){
        	this.btnActionFav.setVisibility(View.GONE);
        }
        // File names are added to this directory by plain string concatenation in
        // checkPermissionAndStart and onRequestPermissionsResult. mkdirs creates the directory on
        // first use.
        this.dir = Constantes.PATH_DIR_PHOTO(this);
        File file = new File(this.dir);
        file.mkdirs();
    }

    /**
     * Recupere la liste des onglets du POI et les affiche
     */
    private void afficherOnglets(long idPoi){


        
        BaseDAO baseDAO = new BaseDAO(this);
        baseDAO.open();
        // Every query runs between open and close on the same BaseDAO. The connection is closed
        // before any view is touched.
        PointOfInterest lieuPOi = baseDAO.selectPoiByNid(idPoi);		// lieu au format PoI
        Log.e("WS", "earphone afficher onglet >> "+lieuPOi.isEarphone());

        List<POITab> lieuTabs = baseDAO.selectTabByPoi(idPoi);
        ArrayList<POIButton> lieuButtons = baseDAO.selectButtonByPoi(idPoi);

        ArrayList itinaries = baseDAO.selectItinaryByPoi(idPoi);
        baseDAO.close();
        
        this.nomPoi = lieuPOi.getName();
        setTitle(nomPoi);

        // verifie l'accessibilite (lecteur d'ecran)
        AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both flags are read here and combined later into open360.
        boolean isAccessibilityEnabled = am.isEnabled();
        boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();


        this.titre.setText(Html.fromHtml(nomPoi));

        int i = 0;

            Log.v("WS", "lieuPOi >> "+lieuPOi.isParent());
            // A parent point gets only a presentation tab built from its own description and
            // image. That tab is appended after any tabs loaded from the database, and the
            // floating menu is hidden.
            if(lieuPOi.isParent() == true){
                btnActionMenu.setVisibility(View.GONE);

                POITab tab = new POITab();

                tab.setVideo("");
                tab.setDescription(lieuPOi.getDescription());
                tab.setView360("");
                tab.setAudio("");
                tab.setHeadImageUrl("");
                tab.setImageUrl(lieuPOi.getImageUrl());
                tab.setIndex(0);
                tab.setTitle(getString(R.string.presentation));
                tab.setLexique("");

                lieuTabs.add(tab);                          //Ajout de l'onglet presentation

                // The locked notice appears only in normal mode. When the page is reached from an
                // itinerary, no dialog is shown.
                if(type == TYPE_DETAIL_NORMAL) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle(getString(R.string.locked_poi_title))
                            .setMessage(getString(R.string.locked_poi_description))
                            .setNegativeButton(getString(R.string.ok), null).create().show();
                }

                btnActionMenu.setVisibility(View.GONE);    // cache le menu flottant car si access poi parent que juste la presentation donc photo inutile
            }
            else{

                //Si favoris on passe le bouton en favoris
                if(lieuPOi.isFavorite()==true){
                    this.isFavorite = true;
                    this.btnActionFav.setColorNormalResId(R.color.color_tertiaire);
                    this.btnActionFav.setColorPressedResId(R.color.color_tertiaire_pressed);
                }
                else{
                    this.isFavorite = false;
                    this.btnActionFav.setColorNormalResId(R.color.color_disabled);
                    this.btnActionFav.setColorPressedResId(R.color.color_disabled_pressed);
                }

                Log.e("WS", "itinaries >> " + itinaries);

                // Emptying the list here also drops the itinerary title further down, because that
                // title is added only when the list is not empty.
                if(this.type != TYPE_DETAIL_NORMAL){        //Pas de liste itineraire lorsqu'on est dans un itineraire
                    itinaries.clear();
                }
            }

        // With no tabs, neither adapter is replaced, and the pagers show nothing.
        if(lieuTabs.size() > 0){

            Log.w("WS", "itinaries >> "+itinaries.size());
            Log.w("WS", "access >> "+isAccessibilityEnabled);

            boolean open360 = false;
            // check acces via tactile + lecteur d'écran
            if(isAccessibilityEnabled && isExploreByTouchEnabled){
                open360 = true;
            }

            this.mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), lieuTabs, lieuPOi,lieuButtons, itinaries,open360);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            // Pages are matched between the two pagers by index only. The title list therefore
            // follows the order: tabs first, then "more" if there are buttons, then the itinerary
            // entry. This order must stay the same as the page order of SectionsPagerAdapter.
            List<String> lstTitre = new ArrayList<String>();
            for (i=0 ; i<lieuTabs.size(); i++){
                lstTitre.add(lieuTabs.get(i).getTitle());
            }

            if (lieuButtons.size()>0) {
                lstTitre.add(getString(R.string.more));
            }

            if (itinaries.size() > 0) {
                // The singular or plural label depends on the count. For example, 1 itinerary
                // gives itinerary_related and 2 give itineraries_related.
                lstTitre.add(getString((itinaries.size() > 1) ? R.string.itineraries_related : R.string.itinerary_related));
            }

            this.mSectionsTitrePagerAdapter = new SectionsTitrePagerAdapter(getSupportFragmentManager(), lstTitre);
            mTitrePager.setAdapter(mSectionsTitrePagerAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnRetour:
                this.onBackPressed();
                break;
            case R.id.btnPhoto:
                checkPermissionAndStart();
             break;
            case R.id.btnFavoris:
                // The colours and the field change first, then the new value is written to the
                // database on every tap. Two taps therefore restore the original state.
                if (isFavorite) {
                    this.btnActionFav.setColorNormalResId(R.color.color_disabled);
                    this.btnActionFav.setColorPressedResId(R.color.color_disabled_pressed);
                    isFavorite = false;
                }
                else {
                    this.btnActionFav.setColorNormalResId(R.color.color_tertiaire);
                    this.btnActionFav.setColorPressedResId(R.color.color_tertiaire_pressed);
                    isFavorite = true;
                }
                BaseDAO baseDAO = new BaseDAO(this);
                baseDAO.open();
                baseDAO.updateFavoris(idPoi, isFavorite);
                baseDAO.close();
                break;
        }
    }

    /**
     * Appel de l'appareil photo et enregistrement de la photo dans la database
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes into the file chosen at launch. Only its bare name is stored, rebuilt
        // from horodatagePhoto, e.g. 1234 gives "1234.jpg". Readers add the photo directory in front.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            Log.d("CameraDemo", "Pic saved");
            Toast.makeText(this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();

            // The row ties the photo to the current point's id and name, with the current date as
            // its timestamp.
            Photo photo = new Photo();
            photo.setIdPoi(this.idPoi);
            photo.setNamePOI(this.nomPoi);
            photo.setDate(new Date());
            photo.setPath(this.horodatagePhoto + ".jpg");

            BaseDAO baseDAO = new BaseDAO(DetailPOIActivity.this);
            baseDAO.open();
            baseDAO.insertPhoto(photo);
            baseDAO.close();
        }
    }

    /**
     * Verifie les permissions d'accès à la camera
     */
    private void checkPermissionAndStart(){
        // With permission already granted, the camera opens at once. Otherwise request code 100 is
        // sent, and onRequestPermissionsResult repeats these same launch steps.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            this.horodatagePhoto=new Date().getTime();
            // Example: a timestamp of 1234 gives the file dir + "1234.jpg". The file is created
            // empty before the camera is asked to write into it.
            File file = new File(this.dir + this.horodatagePhoto + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {}

            // The authority is the package name followed by a fixed suffix. FileProvider accepts
            // it only if a provider with that exact authority is declared. The same string is used
            // in DetailPhotosActivity.
            Uri outputFileUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".com.qualetor.astragale.provider", file);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // The flag lets the camera app use the content URI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
        }
        else{
            // Besoin de cameraPermission
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},100);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 comes from checkPermissionAndStart. An empty result array, which happens when
        // the request is cancelled, is handled the same way as a refusal.
        if (100 == requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // These steps duplicate the launch in checkPermissionAndStart, so any change must
                // be made in both places.
                this.horodatagePhoto=new Date().getTime();
                File file = new File(this.dir + this.horodatagePhoto + ".jpg");
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }

                Uri outputFileUri = FileProvider.getUriForFile(
                        this,
                        getApplicationContext().getPackageName() + ".com.qualetor.astragale.provider", file);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
            } else {
                // permission refusée
                Toast.makeText(this, getString(R.string.autoriserPhoto),Toast.LENGTH_SHORT).show();
            }
            return;
        }else if (200 == requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission accordée
            } else {
                // permission refusée
                Toast.makeText(this, getString(R.string.autoriserContact),Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }
    

	@Override
	protected void onStart() {
		super.onStart();
		//Google Analytics
		AppDelegate.instance().getDefaultTracker().setScreenName("detail_poi");
		AppDelegate.instance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	// Au resume de l'écran
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera.
        LevelUp.getInstance().afficherLevelUpDialog(this);
    }

//implements OnPageChangeListener
    @Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
	}

	@Override
	public void onPageSelected(int position) {
		//synchronisation entre les pagers swipe content et swipe title
		mTitrePager.setCurrentItem(position);
		mViewPager.setCurrentItem(position);
	}

	// lors du clik sur itinéraire masqué, on retourne à la page itimasque
	@Override
	public void gotoItiMasque(long id_iti_masque) {
		Log.d("WS-iti","gotoiti masque");
        // The starting intent is reused with the itinerary id added under "nid_iti". It is
        // returned as RESULT_OK to the activity that opened this screen for a result.
        Intent resultFin = getIntent();
        resultFin.putExtra("nid_iti", id_iti_masque);
        setResult(RESULT_OK, resultFin);
        this.finish();
	}

}
