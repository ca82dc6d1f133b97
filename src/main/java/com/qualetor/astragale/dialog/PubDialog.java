package com.qualetor.astragale.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.SplashActivity;

/**
 * Publicité affichée par SplashActivity quand isPub vaut "oui" ; la fermer lance l'application.
 */
public class PubDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView pub = new ImageView(getActivity());
        pub.setImageResource(R.drawable.pub);
        pub.setAdjustViewBounds(true);
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setView(pub)
                .setPositiveButton(R.string.pub_fermer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SplashActivity) getActivity()).loadApp();
                    }
                })
                .create();
    }
}
