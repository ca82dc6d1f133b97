/*
 * Decides at startup whether the local data package must be downloaded before MainActivity opens,
 * and runs that download's screen. onCreate tints the progress bar, runs checkPermissionAndStart
 * and registers the activity with the ChargementZipManager singleton. chargement then reads the
 * stored Configuration and either forwards straight to MainActivity or wires the download and skip
 * buttons. A download click picks a full or light load from the connection type, and the manager
 * reports back through the ZipChargementListener callbacks, which move the bar, show a retry state
 * or open MainActivity; onDestroy unregisters.
 */
package com.qualetor.astragale.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Configuration;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.MSFunctions;
import com.qualetor.astragale.manager.ChargementZipManager;
import com.qualetor.astragale.manager.ZipChargementListener;

import java.util.Date;

public class ChargementActivity extends AppCompatActivity implements ZipChargementListener, View.OnClickListener {

    // 1 semaine
    private final long TEMPS_UPDATE = 7 * 24 * 3600 * 1000;

    /**
     * Lets the anonymous dialog listener in onClick build its Intent from the activity rather than
     * from the listener object.
     */
    private ChargementActivity activity;
    private ProgressBar progress;
    private Button btnTelecharger, btnPasser;
    /**
     * Stays true until chargement finds an earlier recorded download; when false, the skip button
     * can appear and the mobile-data dialog offers "later" instead of a light download.
     */
    private boolean first = true;
    private boolean choixFull = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargement);
        progress = findViewById(R.id.progress);
        btnTelecharger = findViewById(R.id.btnTelecharger);
        btnPasser = findViewById(R.id.btnPasser);
        // mutate gives this bar its own drawable state, so the color filter does not tint other
        // views sharing the same drawable.
        Drawable progressDrawable = progress.getProgressDrawable().mutate();
        // The string resource picks the color: "yellow" gives Color.YELLOW, "blue" gives
        // Color.CYAN, anything else white.
        int couleurProgression = getString(R.string.color_chargement).equals("yellow") ? Color.YELLOW : (getString(R.string.color_chargement).equals("blue") ? Color.CYAN : Color.WHITE);
        progressDrawable.setColorFilter(couleurProgression, PorterDuff.Mode.SRC_IN);
        progress.setProgressDrawable(progressDrawable);

        checkPermissionAndStart();

        // Registered on the shared manager so progress and result callbacks reach this screen;
        // paired with removeLoadListener in onDestroy.
        ChargementZipManager.getInstance().addLoadListener(this);
        activity = this;
    }

    private void chargement() {
        // creation dossier multimédia
        AppDelegate.instance().creerDossiersMultimedia();

        // The configuration is read with a short open, select, close on a new BaseDAO, and the
        // result is used with no null check, so a configuration row must exist.
        BaseDAO baseDAO = new BaseDAO(this);
        baseDAO.open();
        Configuration configuration = baseDAO.selectUniqueConfiguration();
        baseDAO.close();

        // A download is needed once the last update is more than a week old (7 × 24 × 3600 × 1000
        // = 604,800,000 ms). A last update at time 0 is always older, so the buttons are wired and
        // first stays true; an update two days ago goes straight to MainActivity.
        if (configuration.getLastUpdateZip().getTime() + TEMPS_UPDATE < (new Date()).getTime()) {
            btnTelecharger.setOnClickListener(this);
            btnPasser.setOnClickListener(this);
            Log.d("WS", "first >> " + configuration.getLastUpdateZip());
            // A positive timestamp means an earlier download is recorded, so the user may skip
            // this one.
            if (configuration.getLastUpdateZip().getTime() > 0) {
                first = false;
                btnPasser.setVisibility(View.VISIBLE);
            }
        } else {
            startActivity(new Intent(ChargementActivity.this, MainActivity.class));
            finish();
        }
    }

    public void checkPermissionAndStart() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            chargement();
        } else {
            // Request code 100 must match the case handled in onRequestPermissionsResult, which
            // resumes with chargement.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request code 100 continues to chargement; on denial only the toast is
        // shown, chargement does not run and the buttons get no click listeners.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 100: {
                    chargement();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.autoriserStockage), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chargement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreExecuteZip() {

    }

    @Override
    public void errorZip() {
        // On failure the bar is hidden and the download button returns relabelled as retry;
        // pressing it reruns the same onClick path.
        progress.setVisibility(View.GONE);
        btnTelecharger.setText(getString(R.string.retry));
        btnTelecharger.setVisibility(View.VISIBLE);
        // Skip is offered only when first is false, that is when an earlier download is recorded.
        if (!first)
            btnPasser.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.textChargement)).setText(getString(R.string.error_load));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChargementZipManager.getInstance().removeLoadListener(this);
    }

    @Override
    public void onPostExcecuteZip() {

    }

    @Override
    public void successZip() {
        startActivity(new Intent(ChargementActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void updateDownload(int count) {
        // count is read on the scale set by updateMax; with max 200 and count 50 the bar shows a
        // quarter.
        progress.setProgress(count);
    }


    @Override
    public void updateMax(int max) {
        progress.setMax(max);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnTelecharger) {
            final ChargementActivity act = this;
            ( (TextView) findViewById(R.id.textChargement)).setText(getString(R.string.explication_download) );

            // 23 : connexion wifi, 22 : connexion mobile
            if (MSFunctions.getConnectionType(this) == MSFunctions.CONNECTION_WIFI) {
                // On Wi-Fi the full package is requested at once with no prompt, and the progress
                // bar replaces both buttons while it runs.
                ChargementZipManager.getInstance().chargerDonnees(act, true);
                progress.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                btnPasser.setVisibility(View.INVISIBLE);
                choixFull = true;
            } else if (MSFunctions.getConnectionType(this) == MSFunctions.CONNECTION_3G) {
                // On mobile data the user is asked first: with no earlier download the choices are
                // full, light or cancel (which leaves the screen as is); with one, full or update
                // later.
                if (first) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                        .setMessage(getString(R.string.connexion3g))
                        .setPositiveButton(R.string.full_download, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ChargementZipManager.getInstance().chargerDonnees(act, true);
                                progress.setVisibility(View.VISIBLE);
                                v.setVisibility(View.INVISIBLE);
                                btnPasser.setVisibility(View.INVISIBLE);
                                choixFull = true;
                            }
                        })
                        .setNegativeButton(getString(R.string.light_download), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The light_download choice passes false to chargerDonnees, where
                                // the full choice passes true.
                                ChargementZipManager.getInstance().chargerDonnees(act, false);
                                progress.setVisibility(View.VISIBLE);
                                v.setVisibility(View.INVISIBLE);
                                btnPasser.setVisibility(View.INVISIBLE);
                                choixFull = false;
                            }
                        })
                        .setNeutralButton(R.string.cancel, null);
                    builder.create().show();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                        .setMessage(getString(R.string.connexion3g))
                        .setPositiveButton(R.string.full_download, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ChargementZipManager.getInstance().chargerDonnees(act, true);
                                progress.setVisibility(View.VISIBLE);
                                v.setVisibility(View.INVISIBLE);
                                btnPasser.setVisibility(View.INVISIBLE);
                                choixFull = true;
                            }
                        })
                        .setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                            // Choosing update_later opens MainActivity without starting a
                            // download.
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(activity, MainActivity.class));
                                finish();
                            }
                        });
                    builder.create().show();
                }
            } else {
                // Any other connection type, including none, only shows a toast; the button stays
                // usable for another try.
                Toast.makeText(this, getString(R.string.error_connection_network), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btnPasser) {
            startActivity(new Intent(ChargementActivity.this, MainActivity.class));
            finish();
        }
    }
}
