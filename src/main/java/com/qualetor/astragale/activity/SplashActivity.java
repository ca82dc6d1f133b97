/*
 * Shows the splash layout, then shows a PubDialog when the isPub string resource equals "oui", or
 * else goes straight on to ChargementActivity. loadApp finishes the splash before starting the
 * next screen, so going back from there does not return to it.
 */
package com.qualetor.astragale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.qualetor.astragale.R;
import com.qualetor.astragale.dialog.PubDialog;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        displayAd();
    }

    private void displayAd() {

        if (getString(R.string.isPub).equals("oui")) {
            DialogFragment dialog = new PubDialog();
            dialog.show(getSupportFragmentManager(), "Publicit\u00e9");
        } else {
            loadApp();
        }
    }

    /**
     * Public so that code outside this class can end the splash once the ad is done.
     */
    public void loadApp() {
        finish();
        startActivity(new Intent(this, ChargementActivity.class));
    }
}
