/*
 * Manages the commercant table of shops and points of interest: a full sync from a caller-supplied
 * list, visit tracking, and several lookups. insertOrUpdateCommercantList follows the same flag,
 * upsert and delete sequence as the offer table, but keeps the publication date and visited state
 * across updates. Readers return partly filled Commercant objects, each query loading only some
 * columns: summary rows for all shops, full detail by nid, beacon and visit data by Android beacon
 * id, and map positions for an itinerary through the asso_iti_poi link table. The offer queries
 * join on this table's key and categorie columns.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.constante.Constantes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommercantDAO {

	public static final String TABLE_NAME = "commercant";
	public static final String KEY = "nid_commercant";
	public static final String NOM = "name";
	public static final String CATEGORIE = "categorie";
	public static final String CATEGORIE_TITLE = "categorie_title";
	public static final String PUBLICATION = "publication_commerce";
	public static final String UPDATE = "update_commerce";
	public static final String NID_LIEU = "nid_lieu";
	public static final String LATITUDE = "lat";
	public static final String LONGITUDE = "lon";
	public static final String IMAGE = "image";
	public static final String DESCRIPTION = "description";
	public static final String COURRIEL = "courriel";	
	public static final String PHONE = "phone";	
	public static final String WEBSITE = "website";	
	public static final String ADRESS = "adresse";	
	public static final String CODE_POSTAL = "code_postal";	
	public static final String VILLE = "ville";	
	public static final String BEACON = "id_beacon";
	public static final String BEACON_ANDROID = "id_beacon_android";
	public static final String IS_VISITED = "is_visited";
	public static final String TO_DELETE = "to_delete";
	public static final String LABEL_AUDIO = "label_audio";
	public static final String OUVERTURE = "ouverture";
	public static final String VIDEO = "video";


	/**
	 * publication_commerce is written only when a row is first inserted, and is_visited is set to
	 * 0 only then. Updates leave both alone, so a sync keeps a shop's visited state. Date columns
	 * hold epoch milliseconds from Date.getTime().
	 */
	public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + KEY + " INTEGER PRIMARY KEY, " +
            NOM + " TEXT, " +
			CATEGORIE + " TEXT, " +
			CATEGORIE_TITLE + " TEXT, " +
			PUBLICATION + " DATE, " +
			UPDATE + " DATE, " +
            NID_LIEU + " INTEGER, " +
			LATITUDE + " REAL, " +
			LONGITUDE + " REAL, " +
			DESCRIPTION + " TEXT, " +
            IMAGE + " TEXT, " +
			COURRIEL + " TEXT, " +
			PHONE + " TEXT, " +
			WEBSITE + " TEXT, " +
			ADRESS + " TEXT, " +
			CODE_POSTAL + " TEXT, " +
			VILLE + " TEXT, " +
			BEACON + " INTEGER, " +
			BEACON_ANDROID + " TEXT, " +
			LABEL_AUDIO + " TEXT, " +
			OUVERTURE + " TEXT, " +
			VIDEO + " TEXT, " +
			IS_VISITED + " INTEGER, " +
			TO_DELETE + " INTEGER);";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	
	/**
	 * Flags every stored shop, writes or inserts each incoming one with the flag cleared, then
	 * deletes those still flagged, so an empty list empties the table. Incoming shops need a
	 * non-null update timestamp, and new ones also a non-null publication timestamp, since
	 * getTime() is called on them.
	 */
	public static void insertOrUpdateCommercantList(SQLiteDatabase db, List<Commercant> listCommercant) {

		// The query behind this call has no WHERE clause, so every stored shop is loaded and
		// flagged in the loop below.
		List<Commercant> listCommercantInDb = selectAllCommercantByLieux(db, 0);
		HashMap<Long, Commercant> mapCommercant = new HashMap<>();
		
		db.beginTransaction();
		for(int i = 0; i < listCommercantInDb.size(); i++) {
			Commercant commercant = listCommercantInDb.get(i);
			
			ContentValues cv = new ContentValues();
			cv.put(TO_DELETE, 1);
			db.update(TABLE_NAME, cv, KEY + " = ?", new String[] { String.valueOf(commercant.getNid()) });
			
			mapCommercant.put(commercant.getNid(), commercant);
			
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		

        db.beginTransaction();
		for(int i = 0; i < listCommercant.size(); i++){
			ContentValues cv = new ContentValues();
			Commercant commercant = listCommercant.get(i);
			// Cleared on both paths, so each incoming shop survives the final delete.
			cv.put(TO_DELETE, 0);
			Log.d("WS", "beacon commerce >> "+commercant.getIdBeacon());
			// Update path: PUBLICATION and IS_VISITED are left out here, so they keep their stored
			// values.
			if(mapCommercant.containsKey(commercant.getNid())) {
				cv.put(NOM, commercant.getName());
				cv.put(CATEGORIE, commercant.getCategorie());
				cv.put(CATEGORIE_TITLE, commercant.getCategorieTitle());
				cv.put(NID_LIEU, commercant.getLieuxNid());
				cv.put(UPDATE, commercant.getUpdateTimestamp() .getTime());
				cv.put(IMAGE, commercant.getImageUrl());
				cv.put(DESCRIPTION, commercant.getDescription());
				cv.put(COURRIEL, commercant.getCourriel());
				cv.put(PHONE, commercant.getPhone());
				cv.put(WEBSITE, commercant.getWebsite());
				cv.put(ADRESS, commercant.getAdresse());
				cv.put(CODE_POSTAL, commercant.getCodePostal());
				cv.put(VILLE, commercant.getVille());
				cv.put(LATITUDE, commercant.getLatitude());
				cv.put(LONGITUDE, commercant.getLongitude());
				cv.put(BEACON, commercant.getIdBeaconDrupal());
				cv.put(BEACON_ANDROID, commercant.getIdBeacon());
				cv.put(LABEL_AUDIO, commercant.getLabelAudio());
				cv.put(OUVERTURE, commercant.getOuverture());
				cv.put(VIDEO, commercant.getVideo());
				db.update(TABLE_NAME, cv, KEY + " = ?", new String[] { String.valueOf(commercant.getNid()) });
			} else {
				// The insert keeps the list's nid as primary key, so offers and itinerary links
				// that refer to that nid find this row.
				cv.put(KEY, commercant.getNid());
				cv.put(NOM, commercant.getName());
				cv.put(CATEGORIE, commercant.getCategorie());
				cv.put(CATEGORIE_TITLE, commercant.getCategorieTitle());
				cv.put(NID_LIEU, commercant.getLieuxNid());
				cv.put(UPDATE, commercant.getUpdateTimestamp() .getTime());
				cv.put(PUBLICATION, commercant.getPublicationTimestamp().getTime());
				cv.put(IMAGE, commercant.getImageUrl());
				cv.put(DESCRIPTION, commercant.getDescription());
				cv.put(COURRIEL, commercant.getCourriel());
				cv.put(PHONE, commercant.getPhone());
				cv.put(WEBSITE, commercant.getWebsite());
				cv.put(ADRESS, commercant.getAdresse());
				cv.put(CODE_POSTAL, commercant.getCodePostal());
				cv.put(VILLE, commercant.getVille());
				cv.put(LATITUDE, commercant.getLatitude());
				cv.put(LONGITUDE, commercant.getLongitude());
				cv.put(BEACON, commercant.getIdBeaconDrupal());
				cv.put(BEACON_ANDROID, commercant.getIdBeacon());
				cv.put(LABEL_AUDIO, commercant.getLabelAudio());
				cv.put(OUVERTURE, commercant.getOuverture());
				cv.put(VIDEO, commercant.getVideo());
				// New shops always start unvisited; getNbCommerceVisited counts them only after
				// setVisited.
				cv.put(IS_VISITED, 0);
				db.insert(TABLE_NAME, null, cv);
			}
		}
        db.setTransactionSuccessful();
        db.endTransaction();

		// Drops shops the incoming list did not name. Offer rows that point to them stay, and the
		// LEFT JOIN in the offer queries then returns a null name and category for those offers.
		db.delete(TABLE_NAME, 
				TO_DELETE + " = ?",
				new String[] { String.valueOf(1) });
	}
	
	
	/**
	 * COUNT always yields one row, so moveToFirst succeeds; the result is 0 when no shop has
	 * is_visited = 1.
	 */
	public static int getNbCommerceVisited(SQLiteDatabase db) {
		int nbCommerceVisited = 0;
		Cursor cursor = db.rawQuery("SELECT " +
                                    "COUNT(" + KEY + ")" +
                                    " FROM "+
                                            TABLE_NAME +
                                    " WHERE " +
                                            IS_VISITED +
                                    " = ?",
                new String[]{ String.valueOf(1) });

		if(cursor.moveToFirst()) {
			nbCommerceVisited  = cursor.getInt(0);
		}
		cursor.close();
		return nbCommerceVisited;
	}
	
	/**
	 * Returns every shop with only key, name, category code and title, place nid, coordinates and
	 * image filled. Detail, beacon and visit fields stay unset.
	 */
	public static List<Commercant> selectAllCommercantByLieux(SQLiteDatabase db, long nid){
		
		List<Commercant> listCommercant = new ArrayList<>();
		Cursor cursor = db.rawQuery("SELECT "+
									KEY+", "+
									NOM+", "+
									CATEGORIE+","+
                                    CATEGORIE_TITLE+","+
									NID_LIEU+", "+
									LATITUDE+", "+
									LONGITUDE+", "+
									IMAGE+
									" FROM "+
									TABLE_NAME, 
									new String[0]);
		
        Commercant commercant;
		while (cursor.moveToNext()) {
			commercant = new Commercant();
			commercant.setNid(cursor.getLong(0));
			commercant.setName(cursor.getString(1));
			commercant.setCategorie(cursor.getString(2));
            commercant.setCategorieTitle(cursor.getString(3));
			commercant.setLieuxNid(cursor.getLong(4));
			commercant.setLatitude(cursor.getDouble(5));
			commercant.setLongitude(cursor.getDouble(6));
			commercant.setImageUrl(cursor.getString(7));

			listCommercant.add(commercant);
		}
		
		cursor.close();
		return listCommercant;
	} 
	
	/**
	 * Returns null when no row has this nid. Indexes 0 to 17 follow the SELECT list. Beacon ids,
	 * visit state and timestamps are not loaded.
	 */
	public static Commercant selectCommerceByNid(SQLiteDatabase db, long nid) {
		Commercant commercant = null;
		
		Cursor cursor = db.rawQuery("SELECT "+
				KEY+", "+
				NOM+", "+
				CATEGORIE+","+
                CATEGORIE_TITLE+","+
				NID_LIEU+", "+
				LATITUDE+", "+
				LONGITUDE+", "+
				IMAGE+", "+
				DESCRIPTION+", "+
				COURRIEL+","+
				PHONE+","+
				WEBSITE+","+
				ADRESS+","+
				CODE_POSTAL+","+
				VILLE+","+
				LABEL_AUDIO+","+
				OUVERTURE+","+
				VIDEO+
				" FROM "+
				TABLE_NAME +
				" WHERE "+
				KEY+" = ?",
				new String[] { String.valueOf(nid) });
		
		if(cursor.moveToFirst()) {
			commercant = new Commercant();
			commercant.setNid(cursor.getLong(0));
			commercant.setName(cursor.getString(1));
			commercant.setCategorie(cursor.getString(2));
            commercant.setCategorieTitle(cursor.getString(3));
			commercant.setLieuxNid(cursor.getLong(4));
			commercant.setLatitude(cursor.getDouble(5));
			commercant.setLongitude(cursor.getDouble(6));
			commercant.setImageUrl(cursor.getString(7));
			commercant.setDescription(cursor.getString(8));
			commercant.setCourriel(cursor.getString(9));
			commercant.setPhone(cursor.getString(10));
			commercant.setWebsite(cursor.getString(11));
			commercant.setAdresse(cursor.getString(12));
			commercant.setCodePostal(cursor.getString(13));
			commercant.setVille(cursor.getString(14));
			commercant.setLabelAudio(cursor.getString(15));
			commercant.setOuverture(cursor.getString(16));
			commercant.setVideo(cursor.getString(17));
		}
		
		cursor.close();
		return commercant;
	} 
	
	/**
	 * Matches the text column id_beacon_android and fills only nid, name, numeric beacon id and
	 * visited state. Returns null when no shop has that beacon; if several do, the first row the
	 * cursor returns is used.
	 */
	public static Commercant selectCommerceByBeacon(SQLiteDatabase db, String beacon) {
        Commercant commercant = null;
		String requete ="SELECT "+
                KEY+", "+
                NOM+", "+
                BEACON+", "+
				IS_VISITED+
                " FROM "+
                TABLE_NAME +
                " WHERE "+
                BEACON_ANDROID+" = ?";
        Log.d("WS", "requete >> "+ requete);
        Cursor cursor = db.rawQuery(requete,
            new String[] { String.valueOf(beacon) });
		
		if(cursor.moveToFirst()) {
			commercant = new Commercant();
			commercant.setNid(cursor.getLong(0));
			commercant.setName(cursor.getString(1));
			commercant.setIdBeaconDrupal(cursor.getInt(2));
			// Visited only when the stored value is exactly 1; any other number reads as false.
			commercant.setVisited((cursor.getInt(3)==1));
		}
		cursor.close();
		return commercant;
	} 
	
	/**
	 * The inner join returns only shops linked to the itinerary, each with nid, name, coordinates
	 * and its index_asso position. The map is keyed by that position: a stop at index 2 is found
	 * with get(2). If two links share an index, only the one read last is kept.
	 */
	public static HashMap<Integer, Commercant> selectCommercantOfItinary(SQLiteDatabase db, long nidItinary) {
		
		HashMap<Integer, Commercant> mapCommercant = new HashMap<>();
		Cursor cursor = db.rawQuery("SELECT "+
									"C."+KEY+", "+
									"C."+NOM+", "+
									"C."+LATITUDE+", "+
									"C."+LONGITUDE+", "+
									"A.index_asso"+
									" FROM "+
									TABLE_NAME +" C INNER JOIN " +
                                            "asso_iti_poi A" +
                                    " ON " +
                                            "A.nid_poi" +
                                    " = "+
                                            "C."+KEY +
                                    " WHERE "+
                                            "A.nid_iti" +
                                    " = ?",
									new String[] { String.valueOf(nidItinary) });
		Commercant commercant;
		while (cursor.moveToNext()) {
			commercant = new Commercant();
			commercant.setNid(cursor.getLong(0));
			commercant.setName(cursor.getString(1));
			commercant.setLatitude(cursor.getDouble(2));
			commercant.setLongitude(cursor.getDouble(3));
			commercant.setIndex(cursor.getInt(4));
			
			mapCommercant.put(commercant.getIndex(), commercant);
		}
		
		cursor.close();
		return mapCommercant;
	} 


	/**
	 * Marks the shop visited, then passes the visit point value to the handler. The handler call
	 * does not depend on how many rows the update changed, so a shop already visited or an unknown
	 * nid still triggers it.
	 */
	public static void setVisited(SQLiteDatabase db,DataBHandler handle, long nid) {
		ContentValues cv = new ContentValues();
        cv.put(IS_VISITED, 1);
        db.update(TABLE_NAME, cv, KEY + " = ?", new String[] { String.valueOf(nid) });
		handle.onUpdateVisited(Constantes.PointsProfil.NB_POINT_VISITE);
	}
}
