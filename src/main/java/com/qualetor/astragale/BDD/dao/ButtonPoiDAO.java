/*
 * Holds the buttons shown for points of interest in the button_poi table. insertButtonList
 * replaces the whole table with a new list, and selectButtonByPoi reads back the buttons of one
 * point ordered by their index.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.POIButton;

import java.util.ArrayList;
import java.util.List;

public class ButtonPoiDAO {

    public static final String TABLE_NAME = "button_poi";
    public static final String KEY = "nid_button";
    public static final String NOM = "name";
    public static final String URL = "url";
    public static final String INDEX = "index_tab";
    public static final String ID_POI = "id_poi";
    public static final String TYPE = "type";
    public static final String SELECTION_SITRA = "selection_sitra";

    /**
     * Buttons link to a point through id_poi. nid_button is an INTEGER PRIMARY KEY, which SQLite
     * fills with a new rowid when an insert leaves it out.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE "+ TABLE_NAME +" (" +
                    KEY + " INTEGER PRIMARY KEY, " +
                    NOM + " TEXT, " +
                    URL + " TEXT, " +
                    TYPE + " INTEGER, " +
                    SELECTION_SITRA + " TEXT, " +
                    ID_POI + " INTEGER, " +
                    INDEX + " INTEGER);";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE_NAME +";";

    // replace all buttons ----------------
    public static void insertButtonList(SQLiteDatabase db, List<POIButton> listButton) {

        // Runs before and outside the insert transaction, so a rollback of the inserts would not
        // bring the old rows back.
        db.delete(TABLE_NAME, "", new String[0]);

        db.beginTransaction();
        for(int i = 0; i < listButton.size(); i++){
            // No KEY is put, so each replace gives the buttons new nids; an nid kept from before a
            // replace will not be found again.
            ContentValues cv = new ContentValues();
            POIButton button = listButton.get(i);
            cv.put(NOM, button.getTitle());
            cv.put(URL, button.getUrl());
            cv.put(INDEX, button.getIndex());
            cv.put(ID_POI, button.getIdPoi());
            cv.put(TYPE, button.getType());

            db.insert(TABLE_NAME, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * idPoi is bound as an argument. A point with no buttons gives an empty list. Buttons sharing
     * an index value come back in no set order among themselves. The id_poi of each row is not
     * copied into the result objects.
     */
    public static ArrayList<POIButton> selectButtonByPoi(SQLiteDatabase db, long idPoi){
        ArrayList<POIButton> buttonPoi = new ArrayList<POIButton>();

        Cursor cursor = db.rawQuery( "SELECT "+
                            KEY + ", " + //0
                            NOM + ", " + //1
                            URL + ", " + //2
                            INDEX + ", " + //3
                            TYPE + //4
                    " FROM "+
                            TABLE_NAME +
                    " WHERE " +
                            ID_POI +
                    " = ?" +
                    " ORDER BY "+ INDEX +" ASC",
        new String[] { String.valueOf(idPoi) });

        while(cursor.moveToNext()){
            POIButton poiButton = new POIButton();
            poiButton.setNid(cursor.getLong(0));
            poiButton.setTitle(cursor.getString(1));
            poiButton.setUrl(cursor.getString(2));
            poiButton.setIndex(cursor.getInt(3));
            poiButton.setType(cursor.getInt(4));

            buttonPoi.add(poiButton);
        }
        cursor.close();
        return buttonPoi;
    }
}
