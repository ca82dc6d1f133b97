/*
 * Stores photos taken at points of interest in the photo table, reads them back newest first, and
 * counts or deletes them. After each write it calls DataBHandler.updatePhoto, so listeners are
 * told and LevelUp is credited. Reads do not touch the helper.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.Photo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoDAO {
    public static final String TABLE_NAME = "photo";
    public static final String KEY = "nid_photo";
    public static final String NOM = "name";
    public static final String PATH = "path";
    public static final String DATE = "date";
    public static final String ID_POI = "id_poi";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    /**
     * AUTOINCREMENT lets SQLite choose each photo id, so insertPhoto never sets the key.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NOM + " TEXT, "
            + PATH + " TEXT, "
            + DATE + " DATE, "
            + ID_POI + " INTEGER);";

    /**
     * Insert photo in database
     * @param db
     * @param photo
     */
    public static void insertPhoto(SQLiteDatabase db, DataBHandler helper, Photo photo){
        ContentValues values = new ContentValues();
        values.put(ID_POI, photo.getIdPoi());
        values.put(NOM, photo.getNamePOI());
        values.put(PATH, photo.getPath());
        // The date is kept as milliseconds since the epoch in the DATE column, and selectAllPhotos
        // turns it back with new Date(long); a photo with a null date throws here.
        values.put(DATE, photo.getDate().getTime());
        db.insert(TABLE_NAME, null, values);
        helper.updatePhoto();
    }

    /**
     * Get all photos in dabase
     * @param db
     * @return
     */
    public static List<Photo> selectAllPhotos(SQLiteDatabase db) {
        List<Photo> photos = new ArrayList<>();

        // Sorting on the stored milliseconds puts the newest photos first.
        Cursor cursor = db.rawQuery("SELECT " + KEY + ", " + ID_POI + ", " + NOM + ", " + PATH + ", "+ DATE + " FROM " + TABLE_NAME + " ORDER BY " + DATE + " DESC", new String[]{});

        while (cursor.moveToNext()) {
            Photo photo = new Photo();
            photo.setNid(cursor.getLong(0));
            photo.setIdPoi(cursor.getLong(1));
            photo.setNamePOI(cursor.getString(2));
            photo.setPath(cursor.getString(3));
            photo.setDate(new Date(cursor.getLong(4)));
            photos.add(photo);
        }

        cursor.close();
        return photos;
    }

    /**
     * Get all number of photos in dabase
     * @param db
     * @return
     */
    public static int getNbPhotos(SQLiteDatabase db){
        // COUNT always yields exactly one row, so the zero fallback below is reached only if the
        // cursor cannot move.
        Cursor cursor = db.rawQuery("SELECT COUNT(" + KEY + ") FROM " +  TABLE_NAME, new String[]{});

        if (cursor.moveToFirst()) {
            int size = cursor.getInt(0);
            cursor.close();
            return size;
        }

        cursor.close();

        return 0;
    }

    /**
     * Deletes each id with its own statement, and an unknown id deletes nothing. Listeners are
     * notified once after the loop, even for an empty list, and updatePhoto also credits photo
     * points.
     */
    public static void removePhotos(SQLiteDatabase db, DataBHandler helper, List<Long> photos){
        for(int i = 0; i < photos.size(); i++ ) {
            db.delete(TABLE_NAME, KEY + " = ?", new String[]{String.valueOf(photos.get(i))});
        }
        helper.updatePhoto();
    }
}
