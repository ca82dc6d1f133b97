package com.qualetor.astragale.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;

/**
 * Entry point for links whose path is "/node/<nid>". It marks the POI visited and opens its
 * detail, then always closes itself.
 */
public class DetectActivity extends AppCompatActivity {



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargement);

        Intent intent = getIntent();
        Uri detect = intent.getData();
        if (detect != null) {
            String path = detect.getEncodedPath();
            Log.d("WS", "path >> "+(path.length()>6 ? path.substring(0,6) : path));
            // Only paths longer than "/node/" with that exact prefix go on, e.g. "/node/42" gives
            // nid 42; anything but a number after it, as in "/node/42/", gives 0.
            if((path.length()>6)&&(path.substring(0,6).equals("/node/"))){
                long nid = 0;
                try {
                    nid = Long.parseLong(detect.getEncodedPath().substring(6));
                } catch (NumberFormatException e) {
                    // not a bare number: nothing is opened
                }
                // Only positive nids are looked up.
                if (nid>0) { // nid valide
                    // le path est de type /node/#poi

                    // on commence à vérifier ce qu'il y a en base
                    BaseDAO baseDAO = new BaseDAO(DetectActivity.this);
                    baseDAO.open();
                    PointOfInterest poi= baseDAO.selectPoiByNid(nid);
                    baseDAO.close();

                    // An nid not found in the database opens nothing.
                    if (poi!=null) {
                        Log.v("WS", "poi : "+poi.isVisited());
                        // Parent POIs are skipped entirely: not marked visited, not opened.
                        if (!poi.isParent()) { // la visite par QR code ne fonctionne que pour les sous-pages enfants

                            // on met visited up
                            if (!poi.isVisited()) {
                                Log.v("WS", "poi : visited up "+poi.isVisited());
                                baseDAO.open();
                                baseDAO.setVisited(poi.getNid(),poi.getNidParent(),poi.isPoi());
                                baseDAO.close();
                            }

                            // on appelle la Page Poi
                            Intent oIntent = new Intent(DetectActivity.this, DetailPOIActivity.class);
                            // No TYPE_DETAIL extra is passed, so the detail opens in normal mode.
                            oIntent.putExtra(DetailPOIActivity.POI_NID, nid);
                            startActivity(oIntent);
                        }
                    }
                }
            }
        }
        // Reached on every path, matched or not, so this screen never stays on the stack.
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chargement, menu);
        return true;
    }


}
