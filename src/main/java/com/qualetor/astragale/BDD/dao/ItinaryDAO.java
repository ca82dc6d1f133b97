/*
 * Maps rows of the itinary table to Itinary objects and back, and reads which itineraries and
 * points of interest are linked through the asso_iti_poi join table. The table's create and drop
 * SQL are built from the column constants and run by DataBHandler, so the schema and the queries
 * share one set of names. Every method takes an already opened database and closes each cursor it
 * opens before returning. Writes load a whole list at once, and the list reads return new lists
 * ordered by descending id.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.PointOfInterest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItinaryDAO {
    public static final String TABLE_NAME = "itinary";
    public static final String KEY = "nid_iti";
    public static final String NOM = "name";
    public static final String DESCRIPTION = "description";
    public static final String IMAGE = "image_url";
    public static final String DISTANCE = "distance";
    public static final String DURATION = "duration";
    public static final String NEED_POSITION = "position_need";
    public static final String TRACE = "trace";
    public static final String POLYGONE = "polygone";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    /**
     * Column order here has no bearing on reads, since the queries name their columns and read
     * them back by position.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
            + KEY + " INTEGER PRIMARY KEY, "
            + NOM + " TEXT, "
            + DESCRIPTION + " TEXT, "
            + IMAGE + " TEXT, "
            + DISTANCE + " REAL, "
            + DURATION + " REAL, "
            + NEED_POSITION + " INTEGER, "
            + TRACE + " TEXT, "
            + POLYGONE + " TEXT);";

    /**
     * Insert itinary in Database
     * @param database
     * @param itinaryList
     */
    public static void insertItinaryList(SQLiteDatabase database, List<Itinary> itinaryList){
        database.delete(TABLE_NAME, "", new String[] {});
        // Grouping all inserts in one transaction commits them together; without
        // setTransactionSuccessful before endTransaction they would be rolled back. An empty list
        // commits nothing.
        database.beginTransaction();
        for(int i = 0; i < itinaryList.size(); i++) {
            Itinary itinary = itinaryList.get(i);
            ContentValues args = new ContentValues();
            args.put(KEY, itinary.getNid());
            args.put(NOM, itinary.getTitle());
            args.put(DESCRIPTION, itinary.getDescription());
            args.put(IMAGE, itinary.getImageUrl());
            args.put(DURATION, itinary.getDuration());
            args.put(DISTANCE, itinary.getDistance());
            // The boolean is stored as 1 or 0, and the select methods turn it back with == 1.
            args.put(NEED_POSITION, itinary.isNeedHere() ? 1 : 0);
            args.put(TRACE, itinary.getGeoJson());
            args.put(POLYGONE, itinary.getPolygone());
            // insert returns -1 rather than throwing when it cannot add a row, for instance one
            // with a duplicate nid, so such a row is skipped and the loop carries on.
            database.insert(TABLE_NAME, null, args);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Get all itinary in Database
     * @param database
     */
    public static ArrayList<Itinary> selectAllItinary(SQLiteDatabase database){
        ArrayList<Itinary> itineraries = new ArrayList<Itinary>();
        // Columns are read back by position, so the SELECT order (id, name, distance, duration,
        // description, image, flag, trace, polygon) must match the getter indexes below; the
        // highest ids come first.
        Cursor cursor = database.rawQuery("SELECT " + KEY + ", " + NOM + ", " + DISTANCE + ", " + DURATION + ", " + DESCRIPTION + ", " + IMAGE + ", " + NEED_POSITION + ", " + TRACE + ", " + POLYGONE + " FROM " + TABLE_NAME + " ORDER BY " + KEY + " DESC", new String[] {});

        while (cursor.moveToNext()) {
            Itinary itinary = new Itinary();
            itinary.setNid(cursor.getLong(0));
            itinary.setTitle(cursor.getString(1));
            itinary.setDistance(cursor.getDouble(2));
            itinary.setDuration(cursor.getDouble(3));
            itinary.setDescription(cursor.getString(4));
            itinary.setImageUrl(cursor.getString(5));
            itinary.setNeedHere(cursor.getInt(6) == 1);
            itinary.setGeoJson(cursor.getString(7));
            itinary.setPolygone(cursor.getString(8));
            itineraries.add(itinary);
        }

        cursor.close();
        return itineraries;
    }

    /**
     * Get a Itinary and is information with there id
     * @param database
     * @param itiId
     * @return
     */
    public static Itinary selectItinaryById(SQLiteDatabase database, long itiId){
        // Only id, name, position flag, trace and polygon are selected, so the returned object's
        // distance, duration, description and image are not set here.
        Cursor cursor = database.rawQuery("SELECT " + KEY + ", " + NOM + ", " + NEED_POSITION + ", " + TRACE + ", " + POLYGONE + " FROM " + TABLE_NAME + " WHERE " + KEY + " = ?", new String[]{String.valueOf(itiId)});
        // At most one row can match because nid_iti is the primary key; when no row matches, the
        // method returns null.
        if (cursor.moveToFirst()) {
            Itinary itinary = new Itinary();
            itinary.setNid(cursor.getLong(0));
            itinary.setTitle(cursor.getString(1));
            itinary.setNeedHere(cursor.getInt(2) == 1);
            itinary.setGeoJson(cursor.getString(3));
            itinary.setPolygone(cursor.getString(4));
            cursor.close();
            return itinary;
        }

        cursor.close();

        return null;
    }

    /**
     * Return all itinary of selected poi
     * @param database
     * @param poiId
     * @return
     */
    public static ArrayList<Itinary> selectItinaryByPoi(SQLiteDatabase database, long poiId){
        ArrayList<Itinary> itineraries = new ArrayList<Itinary>();
        // GROUP BY keeps one row per itinerary when asso_iti_poi links the same point to it more
        // than once, for example a route that passes the point twice.
        Cursor cursor = database.rawQuery("SELECT I." + KEY + ", I." + NOM + ", I." + DISTANCE + ", I." + DURATION + ", I." + DESCRIPTION + ", I." + IMAGE + ", I." + NEED_POSITION + ", I." + TRACE + ", I." + POLYGONE + " FROM " + TABLE_NAME + " I " +
                "INNER JOIN asso_iti_poi A ON I." + KEY + " = A.nid_iti " +
                "WHERE A.nid_poi = ? " +
                " GROUP BY I." + KEY + " ORDER BY I." + KEY + " DESC", new String[]{String.valueOf(poiId)});
        while (cursor.moveToNext()) {
            Itinary itinary = new Itinary();
            itinary.setNid(cursor.getLong(0));
            itinary.setTitle(cursor.getString(1));
            itinary.setDistance(cursor.getDouble(2));
            itinary.setDuration(cursor.getDouble(3));
            itinary.setDescription(cursor.getString(4));
            itinary.setImageUrl(cursor.getString(5));
            itinary.setNeedHere(cursor.getInt(6) == 1);
            itinary.setGeoJson(cursor.getString(7));
            itinary.setPolygone(cursor.getString(8));
            itineraries.add(itinary);
        }

        cursor.close();

        return itineraries;
    }

    /**
     * Return the poi of an itinary, keyed by their index in the itinary
     * @param database
     * @param idIti
     * @return
     */
    public static HashMap<Integer, PointOfInterest> selectPoiOfItinary(SQLiteDatabase database, long idIti){
        HashMap<Integer, PointOfInterest> pois = new HashMap<>();
        // Each poi row carries its parent's is_visited and need_here through correlated
        // subqueries; LIMIT 1 keeps each one to a single value, and they are NULL when id_parent
        // names no stored poi.
        Cursor cursor = database.rawQuery("SELECT P.nid_poi, P.name, P.latitude, P.longitude, P.id_parent, (SELECT PAPA.is_visited FROM point_of_interest PAPA WHERE PAPA.nid_poi = P.id_parent LIMIT 1), (SELECT PAPA.need_here FROM point_of_interest PAPA WHERE PAPA.nid_poi = P.id_parent LIMIT 1), A.index_asso FROM point_of_interest P " +
                "INNER JOIN asso_iti_poi A ON A.nid_poi = P.nid_poi " +
                "WHERE A.nid_iti = ?", new String[]{String.valueOf(idIti)});

        while (cursor.moveToNext()) {
            PointOfInterest poi = new PointOfInterest();
            poi.setNid(cursor.getLong(0));
            poi.setName(cursor.getString(1));
            poi.setLatitude(cursor.getDouble(2));
            poi.setLongitude(cursor.getDouble(3));
            poi.setNidParent(cursor.getLong(4));
            poi.setIsparentVisited(cursor.getInt(5) == 1);
            // The parent's need_here flag, column 6, is stored on the child as its blocked state.
            poi.setIsParentBloqued(cursor.getInt(6) == 1);
            poi.setIndex(cursor.getInt(7));
            // Keyed by index_asso, the poi's position in the itinerary; if two links share an
            // index, only the row read last stays in the map.
            pois.put(poi.getIndex(), poi);
        }

        cursor.close();

        return pois;
    }
}
