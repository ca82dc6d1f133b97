package com.qualetor.astragale.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.qualetor.astragale.R;
import com.qualetor.astragale.fragment.BonsPlansFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Filtre des bons plans par catégorie : une case par catégorie, cochée selon listeCatValue.
 * Valider recopie les choix dans listeCatValue et affiche les bons plans des catégories cochées.
 */
public class FiltreBonPlanDialog extends DialogFragment {

    private BonsPlansFragment fragment;
    private List<String> listeCat;
    private List<Boolean> listeCatValue;
    private List<String> listeName;

    public void FiltreBonPlanDialoginit(BonsPlansFragment fragment, List<String> listeCat,
                                        List<Boolean> listeCatValue, List<String> listeName) {
        this.fragment = fragment;
        this.listeCat = listeCat;
        this.listeCatValue = listeCatValue;
        this.listeName = listeName;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean[] coches = new boolean[listeCatValue.size()];
        for (int i = 0; i < coches.length; i++) {
            coches[i] = listeCatValue.get(i);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.filtre_titre)
                .setMultiChoiceItems(listeName.toArray(new CharSequence[0]), coches,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                coches[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.filtre_valider, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> choisies = new ArrayList<>();
                        for (int i = 0; i < coches.length; i++) {
                            listeCatValue.set(i, coches[i]);
                            if (coches[i]) {
                                choisies.add(listeCat.get(i));
                            }
                        }
                        fragment.afficherBonsPlans(choisies, listeCatValue);
                    }
                })
                .create();
    }
}
