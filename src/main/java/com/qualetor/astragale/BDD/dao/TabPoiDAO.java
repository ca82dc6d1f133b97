/*
 * Keeps the tab_poi table of text and media tabs for each id_poi. insertTabList replaces the whole
 * table with the given list, and selectTabByPoi reads one id_poi's tabs back in index_tab order.
 * No key value is inserted, so SQLite assigns each nid_tab on every reload.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.POITab;

import java.util.ArrayList;
import java.util.List;

public class TabPoiDAO {
    public static final String TABLE_NAME = "tab_poi";
    public static final String KEY = "nid_tab";
    public static final String NOM = "name";
    public static final String DESCRIPTION = "description";
    public static final String LEXIQUE = "lexique";
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_ALT = "image_alt";
    public static final String BANDEAU_URL = "bandeau_url";
    public static final String BANDEAU_ALT = "bandeau_alt";
    public static final String VUE360 = "view";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String SRT = "srt";
    public static final String LIBELLE_AUDIO = "libelle_audio";
    public static final String LIBELLE_VIDEO = "libelle_video";
    public static final String ID_POI = "id_poi";
    public static final String INDEX = "index_tab";

    /**
     * nid_tab is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it, as
     * insertTabList does.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY + " INTEGER PRIMARY KEY, " +
            NOM + " TEXT, " +
            DESCRIPTION + " TEXT, " +
            LEXIQUE + " TEXT, " +
            IMAGE_URL + " TEXT, " +
            IMAGE_ALT + " TEXT, " +
            BANDEAU_URL + " TEXT, " +
            BANDEAU_ALT + " TEXT, " +
            VUE360 + " TEXT, " +
            AUDIO + " TEXT, " +
            VIDEO + " TEXT, " +
            LIBELLE_AUDIO + " TEXT, " +
            LIBELLE_VIDEO + " TEXT, " +
            SRT + " TEXT, " +
            ID_POI + " INTEGER, " +
            INDEX + " INTEGER" +
            ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    public static void insertTabList(SQLiteDatabase db, List<POITab> list) {

        // An empty where clause deletes every row. This runs as its own statement before the
        // transaction starts, so an empty list leaves the table empty.
        db.delete(TABLE_NAME, "", new String[]{});

        // The transaction groups the inserts so they commit together instead of one commit per
        // row.
        db.beginTransaction();
        for (int i=0;i<list.size();i++) {
            POITab item = list.get(i);
            ContentValues values = new ContentValues();

            // image_alt and bandeau_alt are never put, so they stay NULL in rows written here,
            // although selectTabByPoi reads them.
            values.put(NOM, item.getTitle());
            values.put(DESCRIPTION, item.getDescription());
            values.put(LEXIQUE, item.getLexique());
            values.put(INDEX, item.getIndex());
            values.put(IMAGE_URL, item.getImageUrl());
            values.put(ID_POI, item.getIdPOI());
            values.put(BANDEAU_URL, item.getHeadImageUrl());
            values.put(AUDIO, item.getAudio());
            values.put(VIDEO, item.getVideo());
            values.put(LIBELLE_AUDIO, item.getAudioL());
            values.put(LIBELLE_VIDEO, item.getVideoL());
            values.put(SRT, item.getSrt());
            values.put(VUE360, item.getView360());

            // No key is given, and the returned row id is not kept; a failed insert returns -1
            // without stopping the loop.
            db.insert(TABLE_NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the tabs whose id_poi matches, sorted by index_tab, with the id bound as a selection
     * argument; an unknown id gives an empty list.
     */
    public static List<POITab> selectTabByPoi(SQLiteDatabase db, long idPoi) {

        List<POITab> tabs = new ArrayList<>();

        String sql = ("SELECT "
                + KEY + ", "
                + NOM + ", "
                + DESCRIPTION + ", "
                + LEXIQUE + ", "
                + BANDEAU_URL + ", "
                + BANDEAU_ALT + ", "
                + IMAGE_URL + ", "
                + IMAGE_ALT + ", "
                + AUDIO + ", "
                + VIDEO + ", "
                + LIBELLE_AUDIO + ", "
                + LIBELLE_VIDEO + ", "
                + SRT + ", "
                + VUE360
                + " FROM " + TABLE_NAME
                + " WHERE " + ID_POI + " = ?"
                + " ORDER BY " + INDEX + " ASC"
        );

        String[] selectionArgs = new String[] {String.valueOf(idPoi)};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        while (cursor.moveToNext()) {

            POITab item = new POITab();
            // Indexes follow the SELECT order, where the bandeau columns come before the image
            // columns, unlike in the table definition.
            item.setNid(cursor.getLong(0));
            item.setTitle(cursor.getString(1));
            item.setDescription(cursor.getString(2));
            item.setLexique(cursor.getString(3));
            item.setHeadImageUrl(cursor.getString(4));
            item.setHeadImageAlt(cursor.getString(5));
            item.setImageUrl(cursor.getString(6));
            item.setImageAlt(cursor.getString(7));
            item.setAudio(cursor.getString(8));
            item.setVideo(cursor.getString(9));
            item.setAudioL(cursor.getString(10));
            item.setVideoL(cursor.getString(11));
            item.setSrt(cursor.getString(12));
            item.setView360(cursor.getString(13));

            tabs.add(item);
        }
        // The cursor is closed once every row has been copied into a POITab.
        cursor.close();
        return tabs;
    }
}
