/*
 * Shows the about screen and lets the user start a zip load. onCreate sets the layout, then
 * bindActivity wires seven views to onClick. It also shows the last zip update date from the
 * single Configuration row and the app version. It builds a non-cancellable progress dialog and
 * registers the activity with the ChargementZipManager singleton. The update button passes a
 * storage permission check before chargement asks the manager to load. The manager's callbacks
 * show and hide the dialog and toast success or error. onDestroy undoes the dialog and the
 * registration.
 */
package com.qualetor.astragale.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Configuration;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.MSFunctions;
import com.qualetor.astragale.manager.ChargementZipManager;
import com.qualetor.astragale.manager.ZipChargementListener;

import java.text.SimpleDateFormat;

public class AProposActivity extends AppCompatActivity implements View.OnClickListener,
        ZipChargementListener {
    /**
     * Set at the start of bindActivity and used as the Context for dialogs, intents and toasts, so
     * it is null until onCreate has run.
     */
    private AProposActivity _this;
    private TextView version;
    /**
     * Built once in bindActivity, shown and dismissed by the zip callbacks, and set to null in
     * onDestroy.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before bindActivity, because bindActivity looks views up by id
        // and findViewById would find nothing without the layout.
        setContentView(R.layout.activity_a_propos);
        bindActivity();
    }

    private void bindActivity() {
        _this = this;
        version = findViewById(R.id.versionApp);
        findViewById(R.id.infoLegales).setOnClickListener(this);
        findViewById(R.id.recommanderGoogle).setOnClickListener(this);
        findViewById(R.id.partager).setOnClickListener(this);
        findViewById(R.id.signalerBug).setOnClickListener(this);
        findViewById(R.id.agenceQualetor).setOnClickListener(this);
        findViewById(R.id.agenceAstragale).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);

		// Opens the database only long enough to read the single Configuration row and closes it
		// before any UI work. The date line below reads from this object, so it must be non-null
		// with lastUpdateZip set.
		BaseDAO dao = new BaseDAO(this);
		dao.open();
		Configuration configuration = dao.selectUniqueConfiguration();
		dao.close();
		TextView dateMAJ = findViewById(R.id.updateDate);
		// The pattern gives a zero-padded day/month/year then 24-hour hours:minutes, in the
		// device's default time zone.
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(configuration.getLastUpdateZip());
		dateMAJ.setText(getString(R.string.updateDate, date));

        // The dialog is created before the listener is registered below, so onPreExecuteZip finds
        // it already built. It cannot be cancelled by the user, so it closes only through
        // onPostExcecuteZip or onDestroy.
        dialog = new ProgressDialog(_this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);

        version.setText(getString(R.string.app_version, AppDelegate.getAppVersion()));

        // Paired with removeLoadListener in onDestroy; without that removal the manager singleton
        // would keep a reference to this screen and keep calling it after it is gone.
        ChargementZipManager.getInstance().addLoadListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A load still running shows the dialog; it goes with the screen.
        dialog.dismiss();
        dialog = null;

        ChargementZipManager.getInstance().removeLoadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.agenceAstragale:
                AlertDialog.Builder alert = new AlertDialog.Builder(_this);
                alert.setMessage(getString(R.string.redirection_astragale));
                alert.setNegativeButton(getString(R.string.cancel), null);
                // The positive button opens a fixed web address through ACTION_VIEW. The negative
                // button has no listener and just closes the alert; the agency case below works
                // the same way.
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://partner-site.example"));
                        startActivity(intent);
                    }
                });
                alert.create().show();
                break;
            case R.id.agenceQualetor:
                AlertDialog.Builder alertAgence = new AlertDialog.Builder(_this);
                alertAgence.setMessage(getString(R.string.redirection_agence));
                alertAgence.setNegativeButton(getString(R.string.cancel), null);
                alertAgence.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://agency-site.example"));
                        startActivity(intent);
                    }
                });
                alertAgence.create().show();
                break;
            case R.id.infoLegales:
                startActivity(new Intent(_this, MentionsLegalesActivity.class));
                break;
            case R.id.partager:
                // Builds a plain-text share intent whose subject and body are string resources
                // formatted with the app name. The body also takes a second string resource.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.partageObject, getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.partageBody, getString(R.string.app_name), getString(R.string.bitly)));
                startActivity(intent);

                break;
            case R.id.recommanderGoogle:
                // Reuses the intent variable declared in the partager case: all switch cases share
                // one scope in Java, so that declaration is visible here.
                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.urlGooglePlay)));
                startActivity(intent);
                break;
            case R.id.signalerBug:
                // Hands the app version, app name and the endpoint and token held by AppDelegate
                // to MSFunctions.mailForBug.
                MSFunctions.mailForBug(_this, AppDelegate.getAppVersion(),
                        getString(R.string.app_name),
                        AppDelegate.instance().getAmazonSNSEndpoint(),
                        AppDelegate.instance().getAmazonToken());
                break;
            case R.id.update:
                checkPermissionAndStart();
                break;
            default:
                break;
        }
    }

    /**
     * Starts loading at once if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks for
     * the permission with request code 100 and leaves the start to onRequestPermissionsResult.
     */
    private void checkPermissionAndStart(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            chargement();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, goes to the else branch and
        // shows the storage toast, as does any denial whatever the request code. Only a grant with
        // code 100 starts loading.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode){
                case 100:
                    chargement();
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, getString(R.string.autoriserStockage), Toast.LENGTH_SHORT).show();
        }
    }

    private void chargement(){
        // Passes this activity to the ChargementZipManager singleton. The progress and outcome
        // come back through the listener methods below, registered in bindActivity.
        ChargementZipManager.getInstance().chargerDonnees(this, true);
    }

    @Override
    public void onPreExecuteZip() {
        Log.v("dialog", "preexecute >> " + dialog);
        // Shows the blocking dialog for the length of the load; onPostExcecuteZip closes it.
        dialog.show();
    }

    @Override
    public void onPostExcecuteZip() {
        Log.v("dialog", "postexecutedia >> " + dialog);
        dialog.dismiss();
    }

    @Override
    public void errorZip() {
        // errorZip and successZip only show a short toast and leave the dialog to
        // onPostExcecuteZip.
        Toast.makeText(_this, getString(R.string.error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void successZip() {
        Toast.makeText(_this, getString(R.string.success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateMax(int max) {

    }

    @Override
    public void updateDownload(int progress) {

    }
}
