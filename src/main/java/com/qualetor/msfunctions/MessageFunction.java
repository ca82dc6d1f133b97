package com.qualetor.msfunctions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class MessageFunction {
	
	
	/**
	 * Returns true only when the cookie dialog was shown on this call. Callers learn nothing about
	 * whether the user accepted it.
	 */
	public static boolean testCookiesAlert(final Context context, String nom_preferences, String text_message, String text_bouton_ok) {
		// boolean retour si l'affichage du message d'alerte popup cookies a été déclenché alors true
		
		SharedPreferences appPreferences = context.getSharedPreferences(nom_preferences, Context.MODE_PRIVATE);
		
	    // The flag is cleared only in the button handler. A dialog dismissed without a click shows
	    // again on the next run.
	    if (appPreferences.getBoolean("isFirstRun", true)) {
	       new AlertDialog.Builder(context)
	       .setTitle("Cookies")
	       .setMessage(text_message)
	       .setNeutralButton(text_bouton_ok, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = appPreferences.edit();
						editor.putBoolean("isFirstRun", false);
						editor.commit(); // application                               
	                }
	       })
	       .show();   

	       return true;	       
	    }
	    else {
	    	return false;
	    }
		
	}
	
	/**
	 * State 0 or 2 with more than 4 recorded launches shows the prompt. With the counter starting
	 * at 0, that is the sixth launch.
	 */
	public static void testMessageNoter(final Context context , String nom_preferences , String text_message_incitation, String text_bouton_ok,
								 String text_bouton_plus_tard, String text_bouton_jamais, final String url_google){
		// Nombre de lancements au-delà duquel la demande d'incitation à noter est affichée
		int recommencer = 4 ;
		
		// Crée (si besoin) et récupère les préférences
		final SharedPreferences appPreferences = context.getSharedPreferences(nom_preferences, Context.MODE_PRIVATE);
				
		// Lit les préférences, si aucune alors il met la valeur mise en second paramètre
		int nb_lancement_avant_demande = appPreferences.getInt("nb_ouverture_derniere_demande", 0);
		int incitation_note_etat = appPreferences.getInt("incitation_note_etat", 0) ;
		
		
		//incitation_note_etat
		// 0 rien jamais demandé / 1 déjà noté / 2 plus tard / 3 jamais
		
		
		// Enregistre le compteur de lancement
	    SharedPreferences.Editor editor = appPreferences.edit();
	    editor.putInt("nb_ouverture_derniere_demande", (nb_lancement_avant_demande + 1));
	    editor.commit(); // application

	    
		// States 1 and 3 never prompt again, but the launch counter keeps growing.
		if (incitation_note_etat == 0 || incitation_note_etat == 2 ) {
			
			// a été jamais demandé ou plus tard sinon jamais déjà noté ou jamais
			if (nb_lancement_avant_demande > recommencer) {
					
					// Création de la popup
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Closing the dialog without a button leaves the state and counter unchanged,
					// so it shows again on every later launch.
					builder.setMessage(text_message_incitation)
					       .setPositiveButton(text_bouton_ok , new DialogInterface.OnClickListener() {
							// Ok juste il note
							public void onClick(DialogInterface dialog, int id) {
								// User clicked OK button
								
								// on enregistre son choix
								SharedPreferences.Editor editor = appPreferences.edit();
								editor.putInt("incitation_note_etat", 1);
								editor.commit(); // application
								
								// on envoi le lien pour l'application sur google play
								context.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(url_google)));
								
								
							}
					       })
					       .setNeutralButton(text_bouton_plus_tard , new DialogInterface.OnClickListener() {
							// non pas tout de suite, il décide dans X fois
							public void onClick(DialogInterface dialog, int id) {
								// On enregistre son choix 
								SharedPreferences.Editor editor = appPreferences.edit();
								editor.putInt("incitation_note_etat", 2);
								// Runs after this launch already stored its count, so the zero
								// stays. The prompt returns six launches later.
								editor.putInt("nb_ouverture_derniere_demande", 0);
								editor.commit(); // application
								
						       	 
							}
					       })
					       .setNegativeButton(text_bouton_jamais , new DialogInterface.OnClickListener() {
							// jamais, il ne veut plus entendre parler de l'incitaiton
							public void onClick(DialogInterface dialog, int id) {
								// On enregistre son choix 
								SharedPreferences.Editor editor = appPreferences.edit();
								editor.putInt("incitation_note_etat", 3);
								editor.commit(); // application
						       	 
							}
					       });
					// Create and show the AlertDialog
					builder.create().show();
					
					return ;
				
				
				
			}
			
		}
		
		// Stores the same value as the earlier write in this call.
		SharedPreferences.Editor editor2 = appPreferences.edit();
		editor2.putInt("nb_ouverture_derniere_demande", (nb_lancement_avant_demande + 1));
		editor2.commit(); // application
		

				
	}

}
