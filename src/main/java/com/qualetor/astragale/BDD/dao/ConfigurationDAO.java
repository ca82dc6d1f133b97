/*
 * Keeps one configuration row, key 0, holding the time of the last zip update as epoch
 * milliseconds. createConfig seeds it, selectConfigurationUnique reads it, and updateConfig
 * rewrites the time.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.Configuration;

import java.util.Date;

public class ConfigurationDAO {

	public static final String TABLE_NAME = "configuration";
	public static final String KEY = "nid_config";
	public static final String LAST_UPDATE_ZIP = "last_update_zip";
	
	
	public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" + KEY + " INTEGER PRIMARY KEY, " +
            LAST_UPDATE_ZIP + " DATE);";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	
	/**
	 * Seeds key 0 with time 0, the 1970 epoch, so any real update time compares as later.
	 * selectConfigurationUnique returns null until this has run.
	 */
	public static void createConfig(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put(KEY, 0);
		cv.put(LAST_UPDATE_ZIP, new Date(0).getTime());
		
		db.insert(TABLE_NAME, null, cv);
	}
	
	public static Configuration selectConfigurationUnique(SQLiteDatabase db) {
		Configuration configuration = null;
		
		Cursor cursor = db.rawQuery("SELECT "+
									LAST_UPDATE_ZIP+
									" FROM "+
									TABLE_NAME+
									" WHERE "+
									KEY+" = ?", 
									new String[] { String.valueOf(0) });
		
		if(cursor.moveToFirst()) {
			configuration = new Configuration();
			// The id is set to 0 to match the row just read, so updateConfig on this object
			// targets the same row.
			configuration.setId(0);
			configuration.setLastUpdateZip(new Date(cursor.getLong(0)));
		}
		cursor.close();
		
		return configuration;
	}
	
	/**
	 * Writes only last_update_zip, to the row whose key equals the object's id; getLastUpdateZip()
	 * must be non-null. An id with no matching row changes nothing.
	 */
	public static void updateConfig(SQLiteDatabase db, Configuration configuration) {
		ContentValues cv = new ContentValues();
		cv.put(LAST_UPDATE_ZIP, configuration.getLastUpdateZip().getTime());
		db.update(TABLE_NAME, cv, KEY + " = ?", new String[] { String.valueOf(configuration.getId()) });
	}
}
