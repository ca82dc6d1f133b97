/*
 * Replaces all itinerary–POI links in the asso_iti_poi table with a given list, recording each
 * link's index.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.IsPoiOfIti;

import java.util.List;

public class AssoItiPoiDAO{

	/** Nom de la table */
	public static final String TABLE_NAME = "asso_iti_poi";
	/** Titres des colonnes */
	public static final String KEY = "nid_asso";
	public static final String POI = "nid_poi";
	public static final String ITI = "nid_iti";
	public static final String INDEX = "index_asso";
	/** Spécifications de la table */
	public static final String TABLE_CREATE =
			"CREATE TABLE " + TABLE_NAME +" ("+
					KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
					POI + " INTEGER, " +
					ITI + " INTEGER, " +
					INDEX + " INTEGER);";
	/** Suppression de la table */
	public static final String TABLE_DROP =
			"DROP TABLE IF EXISTS " + TABLE_NAME + ";";



	public static void insertItinaryPoiAssoList(
			SQLiteDatabase mDb, List<IsPoiOfIti> assoList) {
		// Suppression de l'ancien contenu de la table
		mDb.delete(TABLE_NAME, "", new String[] {});
		// All inserts commit together once setTransactionSuccessful runs before endTransaction;
		// rows get their key from AUTOINCREMENT.
		mDb.beginTransaction();
		ContentValues value;
		IsPoiOfIti asso;
		for (int i=0; i<assoList.size(); i++){
			value = new ContentValues();
			asso = assoList.get(i);
			value.put(ITI, asso.getNidIti());

			value.put(POI, asso.getNidPoi());
			// The index is stored as given, so the order of the list's elements is not what
			// records the ordering.
			value.put(INDEX, asso.getIndex());
			mDb.insert(TABLE_NAME, null, value);
		}
		
		mDb.setTransactionSuccessful();
		mDb.endTransaction();


	}




}
