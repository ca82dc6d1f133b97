/*
 * Keeps the local bonplan table of offers in step with a list supplied by the caller. It also
 * reads offers back, joined to the commercant table for the shop name and category.
 * insertOrUpdateBonPlanList flags every stored row, rewrites or inserts each incoming offer with
 * the flag cleared, then deletes whatever is still flagged, so stored offers missing from the list
 * are removed. End dates are kept as epoch milliseconds. The readers turn them back into Date
 * objects and hide offers that ended more than a day before the current clock time.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import com.qualetor.astragale.BDD.object.BonPlan;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BonPlanDAO {
	
	public static final String TABLE_NAME = "bonplan";
	public static final String KEY = "nid_bonplan";
	public static final String DESCRIPTIF = "descriptif";
	public static final String DATE_FIN = "date_fin";
	public static final String TEXTE_COURT = "texte_court";
	public static final String NID_COMMERCE = "nid_commerce";
	public static final String TO_DELETE = "to_delete";

	
	/**
	 * date_fin is declared DATE but holds the long returned by Date.getTime(), and readers fetch
	 * it with getLong. to_delete is the sync flag: 1 marks a row for removal at the end of
	 * insertOrUpdateBonPlanList.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + KEY + " INTEGER PRIMARY KEY, " +
            DESCRIPTIF + " TEXT, " +
            DATE_FIN + " DATE, " +
            TEXTE_COURT + " TEXT, " +
			NID_COMMERCE + " INTEGER, " +
			TO_DELETE + " INTEGER);";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	
	/**
	 * Runs in three steps: flag all stored rows in one transaction, write the incoming list in a
	 * second, then delete flagged rows outside any transaction. An empty list therefore empties
	 * the table. Each incoming offer needs a non-null end date, since getDateFin().getTime() is
	 * called on it.
	 */
	public static void insertOrUpdateBonPlanList(SQLiteDatabase database, List<BonPlan> listBonnePlan) {
		
		// Null category and actif = false load every row, expired ones included. With actif =
		// true, rows ended more than a day ago would miss the flag and the map. They would survive
		// the final delete, and a re-sent nid would be inserted rather than updated.
		List<BonPlan> listBonnePlanInDb = selectAllBonPlan(database, null, false);
		HashMap<Long, BonPlan> mapBonnePlan = new HashMap<Long, BonPlan>();
		
		database.beginTransaction();
		for(int i = 0; i < listBonnePlanInDb.size(); i++) {
			
			BonPlan bonnePlan = listBonnePlanInDb.get(i);
			
			ContentValues cv = new ContentValues();
			// Every stored row is flagged; the second loop clears the flag on those the incoming
			// list names.
			cv.put(TO_DELETE, 1);
			database.update(TABLE_NAME, cv, KEY + " = ?", new String[] { String.valueOf(bonnePlan.getNid()) });
			
			mapBonnePlan.put(bonnePlan.getNid(), bonnePlan);
			
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		

		database.beginTransaction();
		for(int i = 0; i < listBonnePlan.size(); i++) {
			BonPlan bonnePlan = listBonnePlan.get(i);
			ContentValues cv = new ContentValues();
			// Both branches write to_delete = 0, so every incoming offer survives the final
			// delete.
			cv.put(TO_DELETE, 0);
			// Update path for a nid already stored: KEY is not put, and the row is found through
			// the WHERE argument instead.
			if(mapBonnePlan.containsKey(bonnePlan.getNid())) {
				cv.put(DESCRIPTIF, bonnePlan.getDescriptif());
				cv.put(DATE_FIN, bonnePlan.getDateFin().getTime());
				cv.put(TEXTE_COURT, bonnePlan.getTexteCourt());
				cv.put(NID_COMMERCE, bonnePlan.getNidCommerce());
				database.update(TABLE_NAME, cv, KEY + " = ?", new String[] { String.valueOf(bonnePlan.getNid()) });
			} else {
				// New offers keep the nid given in the list as their primary key, so the same nid
				// on a later call takes the update path.
				cv.put(KEY, bonnePlan.getNid());
				cv.put(DESCRIPTIF, bonnePlan.getDescriptif());
				cv.put(DATE_FIN, bonnePlan.getDateFin().getTime());
				cv.put(TEXTE_COURT, bonnePlan.getTexteCourt());
				cv.put(NID_COMMERCE, bonnePlan.getNidCommerce());
				database.insert(TABLE_NAME, null, cv);
				
			}
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		
		// Removes rows still flagged 1, that is, stored offers the incoming list did not name;
		// commercant rows are not touched.
		database.delete(TABLE_NAME, 
				TO_DELETE + " = ?",
				new String[] { String.valueOf(1) });
	}
	
	/**
	 * A non-empty category list filters with OR'd equalities on commercant.categorie, one bound
	 * argument each. Null or empty means no filter. actif = true drops offers whose end passed
	 * more than a day ago.
	 */
	public static List<BonPlan> selectAllBonPlan(SQLiteDatabase database, List<String> category, boolean actif) {
		String conditionWhere = "";
		List<String> whereArgs = new ArrayList<String>();
		
		// Example: category = [a, b] builds " WHERE commercant.categorie = ? OR
		// commercant.categorie = ?" with whereArgs [a, b].
		if(category!=null && category.size()>0){
			conditionWhere = " WHERE ";
			for(int i=0; i<category.size(); i++) {
				if(i>0)
					conditionWhere += " OR ";
				conditionWhere += CommercantDAO.TABLE_NAME+"."+CommercantDAO.CATEGORIE+" = ?";
				whereArgs.add(String.valueOf(category.get(i)));
			}
		}
		Log.d("TEST", "WHERE >> " + conditionWhere);
		List<BonPlan> listBonPlan = new ArrayList<BonPlan>();
        BonPlan bonnePlan;
		// The LEFT JOIN keeps an offer whose nid_commerce has no commercant row, and its name and
		// category read back as null. Such an offer never passes a category filter, because a NULL
		// categorie equals no bound value. The column order here fixes indexes 0 to 6 read below.
		Cursor cursor = database.rawQuery("SELECT "+
									TABLE_NAME+"."+KEY+", "+
									TABLE_NAME+"."+DESCRIPTIF+", "+
									TABLE_NAME+"."+DATE_FIN+", "+
									TABLE_NAME+"."+TEXTE_COURT+", "+
									TABLE_NAME+"."+NID_COMMERCE+", "+
									CommercantDAO.TABLE_NAME+"."+CommercantDAO.NOM+", "+
									CommercantDAO.TABLE_NAME+"."+CommercantDAO.CATEGORIE+
									" FROM " +
									TABLE_NAME +
									" LEFT JOIN " +
									CommercantDAO.TABLE_NAME +  
									" ON " +
									CommercantDAO.TABLE_NAME + "." + CommercantDAO.KEY +
									" = " +
									TABLE_NAME+"."+NID_COMMERCE+
									conditionWhere,
									whereArgs.toArray(new String[0]));

		// The actif test runs in Java on each fetched row, not in the WHERE clause, so every
		// matching row is still read from the database.
		while (cursor.moveToNext()) {
            Log.v("TEST", "date fin >> " + new Date(cursor.getLong(2)));
            // skip offers that ended more than a day ago
            if(actif && cursor.getLong(2) + DateUtils.DAY_IN_MILLIS  < new Date().getTime())
                continue;
			bonnePlan = new BonPlan();
			// Indexes follow the SELECT list: 0 key, 1 descriptif, 2 date_fin, 3 texte_court, 4
			// nid_commerce, 5 shop name, 6 category.
			bonnePlan.setNid(cursor.getLong(0));
			bonnePlan.setDescriptif(cursor.getString(1));
			bonnePlan.setDateFin(new Date(cursor.getLong(2)));
			bonnePlan.setTexteCourt(cursor.getString(3));
			bonnePlan.setNidCommerce(cursor.getLong(4));
			bonnePlan.setNomCommerce(cursor.getString(5));
			bonnePlan.setCatCommerce(cursor.getString(6));
			listBonPlan.add(bonnePlan); 
		}
		
		cursor.close();
		return listBonPlan;
	} 
	
	/**
	 * Returns two parallel lists: position 0 holds category codes and position 1 their titles,
	 * with element i of each taken from the same row. Only commercant is read, so categories of
	 * shops with no offers are included. DISTINCT works on the pair, so a code stored with two
	 * titles appears twice. An empty table gives two empty lists.
	 */
	public static List<List<String>> selectAllCatBonPlan(SQLiteDatabase database) {
		List<String> listCat = new ArrayList<String>();
		List<String> listCatTitre = new ArrayList<String>();
		
		Cursor cursor = database.rawQuery("SELECT DISTINCT "+
									CommercantDAO.TABLE_NAME+"."+CommercantDAO.CATEGORIE+","+
									CommercantDAO.TABLE_NAME+"."+CommercantDAO.CATEGORIE_TITLE+
									" FROM " +
									CommercantDAO.TABLE_NAME,
									new String[0]);
		while (cursor.moveToNext()) {
            listCat.add(cursor.getString(0));
            listCatTitre.add(cursor.getString(1));
		}
		
		cursor.close();
		List<List<String>> listFinal = new ArrayList<>();
		listFinal.add(listCat);
		listFinal.add(listCatTitre);
		return listFinal;
	} 
	
	/**
	 * Same join and column order as selectAllBonPlan, restricted to one shop. commercantNid is
	 * written into the SQL as a number literal rather than a bound argument. The one-day filter
	 * always applies here; no flag turns it off.
	 */
	public static List<BonPlan> selectAllBonPlanByCom(SQLiteDatabase database, long commercantNid) {
		
		List<BonPlan> listBonPlan = new ArrayList<BonPlan>();
        BonPlan bonnePlan;
		
		Cursor cursor = database.rawQuery("SELECT "+
									TABLE_NAME+"."+KEY+", "+
									TABLE_NAME+"."+DESCRIPTIF+", "+
									TABLE_NAME+"."+DATE_FIN+", "+
									TABLE_NAME+"."+TEXTE_COURT+", "+
									TABLE_NAME+"."+NID_COMMERCE+", "+
									CommercantDAO.TABLE_NAME+"."+CommercantDAO.NOM+", "+
									CommercantDAO.TABLE_NAME+"."+CommercantDAO.CATEGORIE+
									" FROM " +
									TABLE_NAME +
									" LEFT JOIN " +
									CommercantDAO.TABLE_NAME +  
									" ON " +
									CommercantDAO.TABLE_NAME + "." + CommercantDAO.KEY +
									" = " +
									TABLE_NAME+"."+NID_COMMERCE+
									" WHERE "+TABLE_NAME+"."+NID_COMMERCE+" = "+commercantNid, 
									new String[0]);
		
		while (cursor.moveToNext()) {
            // Same one-day grace as selectAllBonPlan with actif = true. For example, date_fin =
            // 1,000,000,000 ms stays listed until the clock passes 1,086,400,000.
            if(cursor.getLong(2) + DateUtils.DAY_IN_MILLIS  >= new Date().getTime()) {
                bonnePlan = new BonPlan();
                bonnePlan.setNid(cursor.getLong(0));
                bonnePlan.setDescriptif(cursor.getString(1));
                bonnePlan.setDateFin(new Date(cursor.getLong(2)));
                bonnePlan.setTexteCourt(cursor.getString(3));
                bonnePlan.setNidCommerce(cursor.getLong(4));
                bonnePlan.setNomCommerce(cursor.getString(5));
                bonnePlan.setCatCommerce(cursor.getString(6));
                listBonPlan.add(bonnePlan);
            }
		}
		
		cursor.close();
		return listBonPlan;
	} 
}
