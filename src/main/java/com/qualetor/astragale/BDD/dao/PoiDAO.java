/*
 * Stores points of interest in a SQLite table and reads them back in several shapes for the app's
 * screens. The column-name constants build both the CREATE and DROP statements and every query, so
 * renaming a constant changes all of them together. A sync replaces the table contents with a list
 * supplied by the caller while keeping each surviving row's favourite and visited flags. The
 * select methods read subsets of the table, some joined with the tab_poi and asso_iti_poi tables.
 * The favourite and visited writes notify the DataBHandler passed in once the update is done, and
 * every method closes each cursor it opens.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.constante.Constantes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static except selectPoiOfItinary, so that method alone needs an instance of the
 * class.
 */
public class PoiDAO {
    public static final String TABLE_NAME = "point_of_interest";
    /**
     * Primary key filled from each POI's nid on insert rather than generated by SQLite, so the
     * same nid always maps to the same row across syncs.
     */
    public static final String KEY = "nid_poi";
    public static final String NOM = "name";
    public static final String DESCRIPTION = "description";
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_ALT = "image_alt";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * Every boolean column is stored as INTEGER, written as 0 or 1; the readers treat only the
     * value 1 as true.
     */
    public static final String IS_VISITED = "is_visited";
    public static final String IS_EARPHONE = "is_earphone";
    public static final String IS_FAVORITE = "is_favorite";
    public static final String SEE_USER_POSITION = "see_user_position";
    public static final String NEED_HERE = "need_here";
    public static final String IMAGE_PLAN = "image_plan";
    public static final String SW_LAT = "sw_lat";
    public static final String SW_LONG = "sw_lon";
    public static final String NE_LAT = "ne_lat";
    public static final String NE_LONG = "ne_lon";
    public static final String POLYGONE = "polygone";
    public static final String ID_BEACON = "id_beacon";
    public static final String ID_BEACON_DRUPAL = "id_beacon_drupal";
    public static final String LEVEL_DETECTION = "level_detection";
    public static final String IS_PARENT = "is_parent";
    /**
     * Holds the KEY of the parent row for a child POI; the photo query, selectListPois,
     * selectPoiByNid and setVisited all follow this link.
     */
    public static final String ID_PARENT = "id_parent";
    /**
     * Sync-only marker: set to 1 on every existing row before a sync and reset to 0 for each row
     * the sync writes, so rows still at 1 afterwards are the ones to remove.
     */
    public static final String TO_DELETE = "to_delete";

    /**
     * The schema has no NOT NULL or default clauses, so any column a write leaves out stays NULL;
     * the insert branch of the sync therefore sets IS_FAVORITE and IS_VISITED explicitly.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + KEY + " INTEGER PRIMARY KEY, "
                    + NOM + " TEXT, "
                    + DESCRIPTION + " TEXT, "
                    + IMAGE_URL + " TEXT, "
                    + IMAGE_ALT + " TEXT, "
                    + LATITUDE + " REAL, "
                    + LONGITUDE + " REAL, "
                    + IS_VISITED + " INTEGER, "
                    + IS_EARPHONE + " INTEGER, "
                    + IS_FAVORITE + " INTEGER, "
                    + SEE_USER_POSITION + " INTEGER, "
                    + NEED_HERE + " INTEGER, "
                    + IMAGE_PLAN + " TEXT, "
                    + SW_LAT + " REAL, "
                    + SW_LONG + " REAL, "
                    + NE_LAT + " REAL, "
                    + NE_LONG + " REAL, "
                    + POLYGONE + " TEXT, "
                    + ID_BEACON + " TEXT, "
                    + ID_BEACON_DRUPAL + " INTEGER, "
                    + LEVEL_DETECTION + " INTEGER, "
                    + IS_PARENT + " INTEGER, "
                    + ID_PARENT + " INTEGER, "
                    + TO_DELETE + " INTEGER);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+ TABLE_NAME + ";";

    /**
     * Runs in three steps: mark every stored row, upsert each incoming POI with the mark cleared,
     * then delete the rows still marked. Example: stored nids {1,2,3} and incoming {2,4} give an
     * update of 2, an insert of 4, and deletion of 1 and 3. An empty incoming list deletes every
     * row.
     */
    static public void insertOrUpdatePoiList(SQLiteDatabase db, List<PointOfInterest> poiList) {

        // The stored rows are read before any write, so the map below reflects the table as it was
        // before this sync.
        List<PointOfInterest> currentPoiList = selectAllPois(db);
        Map<Long, PointOfInterest> currentPoiMap = new HashMap<>();

        db.beginTransaction();
        for(int pos = 0 ; pos < currentPoiList.size() ; pos++) {
            PointOfInterest currentPoi = currentPoiList.get(pos);

            // met le flag to delete a 1
            ContentValues args = new ContentValues();
            args.put(TO_DELETE, 1);
            // Only the marker changes here; the row's other columns stay as they are until the
            // second pass overwrites them.
            db.update(TABLE_NAME, args, KEY + " = ?", new String[]{String.valueOf(currentPoi.getNid())});

            // Used in the second pass to choose between update and insert by nid.
            currentPoiMap.put(currentPoi.getNid(), currentPoi);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // The upserts run in their own transaction, after the marking transaction has already been
        // committed.
        db.beginTransaction();
        for(int pos = 0 ; pos < poiList.size() ; pos++) {
            PointOfInterest poi = poiList.get(pos);
            ContentValues values = new ContentValues();
            values.put(NOM, poi.getName());
            values.put(DESCRIPTION, poi.getDescription());
            values.put(IMAGE_URL, poi.getImageUrl());
            values.put(IMAGE_ALT, poi.getImageAlt());
            values.put(LATITUDE, poi.getLatitude());
            values.put(LONGITUDE, poi.getLongitude());
            Log.e("WS","insert poi earphone >> "+poi.isEarphone());
            values.put(IS_EARPHONE, poi.isEarphone() ? 1 : 0);
            values.put(SEE_USER_POSITION, poi.isSeeUserPosition() ? 1 : 0);
            values.put(NEED_HERE, poi.isHereTodeblock() ? 1 : 0);
            values.put(IMAGE_PLAN, poi.getImagePlan());
            values.put(SW_LAT, poi.getSouthWestLatPlan());
            values.put(SW_LONG, poi.getSouthWestLonPlan());
            values.put(NE_LAT, poi.getNorthEastLatPlan());
            values.put(NE_LONG, poi.getNorthEastLonPlan());
            values.put(POLYGONE, poi.getPolygone());
            values.put(ID_BEACON, poi.getIdBeacon());
            values.put(ID_BEACON_DRUPAL, poi.getIdBeaconDrupal());
            values.put(LEVEL_DETECTION, poi.getLevelDetectionBeacon());
            values.put(IS_PARENT, poi.isParent() ? 1 : 0);
            values.put(ID_PARENT, poi.getNidParent());
            // Clearing the marker is what saves this row from the delete that follows.
            values.put(TO_DELETE, 0);

            // s'il existe deja, mise a jour, sinon insertion
            if(currentPoiMap.containsKey(poi.getNid())) {
                // The update does not touch IS_FAVORITE or IS_VISITED, so the user's favourite and
                // visited state survives a resync of an existing POI.
                db.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(poi.getNid())});
            } else {
                // The key is only set on insert; a new row starts as neither favourite nor
                // visited.
                values.put(KEY, poi.getNid());
                values.put(IS_FAVORITE, 0);
                values.put(IS_VISITED, 0);
                db.insert(TABLE_NAME, null, values);
            }
        }
        db.setTransactionSuccessful();
        // The delete of still-marked rows runs after this commit and outside any transaction.
        db.endTransaction();

        // supprime les poi qui n'ont pas été mis a jour
        db.delete(TABLE_NAME, TO_DELETE + " = ?", new String[]{String.valueOf(1)});

    }

    /**
     * Reads only the nid, name and coordinates; the other fields of each returned object keep
     * whatever defaults PointOfInterest gives them. The sync uses this method to learn which nids
     * already exist.
     */
    static public List<PointOfInterest> selectAllPois(SQLiteDatabase db) {
        List<PointOfInterest> poiList = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT "+KEY+", "+NOM+", "+LATITUDE+", "+LONGITUDE+" FROM "+TABLE_NAME,new String[0]);

        while (cur.moveToNext()) {
            Log.v("MEL","new cursor");
            PointOfInterest poi = new PointOfInterest();
            poi.setNid(cur.getLong(0));
            poi.setName(cur.getString(1));
            poi.setLatitude(cur.getDouble(2));
            poi.setLongitude(cur.getDouble(3));

            poiList.add(poi);

        }
        cur.close();

        return poiList;
    }

    /**
     * recupere les poi avec leurs images du slide show
     */
    static public List<PointOfInterest> selectAllPoisWithPhoto(SQLiteDatabase db) {
        List<PointOfInterest> poiList = new ArrayList<>();
        // Keeps non-parent POIs that have at least one tab with a non-empty image. A POI is also
        // kept when its parent's need_here is 0, or when need_here is 1 and the parent is visited.
        // When the parent row is missing, IS_H and IS_V are NULL, both comparisons yield NULL, and
        // the POI is left out. Results are ordered by each POI's lowest tab index.
        Cursor cur = db.rawQuery("SELECT P."+KEY+", P."+NOM+", P."+IMAGE_URL+", T.image_url," +
                " (SELECT PAPA."+IS_VISITED+" FROM "+TABLE_NAME+" PAPA WHERE PAPA."+KEY+" = P."+ID_PARENT+" LIMIT 1) IS_V," +
                " (SELECT PAPA."+NEED_HERE+" FROM "+TABLE_NAME+" PAPA WHERE PAPA."+KEY+" = P."+ID_PARENT+" LIMIT 1) IS_H," +
                " MIN(T.index_tab) I" +
                " FROM point_of_interest P INNER JOIN tab_poi T ON P."+KEY+" = T.id_poi" +
                " WHERE P."+IS_PARENT+" = 0 AND T.image_url NOT LIKE '' AND (IS_H = 0 OR (IS_H = 1 AND IS_V = 1))" +
                " GROUP BY P."+KEY+" ORDER BY I",new String[0]);
        while (cur.moveToNext()) {

            Log.v("WS-photo","new poi > "+cur.getString(1));
            Log.v("WS-photo","new poi > "+cur.getString(6));

            PointOfInterest poi = new PointOfInterest();
            poi.setNid(cur.getLong(0));
            poi.setName(cur.getString(1));
            // The image comes from the tab (column 3), not from the POI's own image_url: with
            // MIN, SQLite takes it from the tab of lowest index.
            poi.setImageUrl(cur.getString(3));

            poiList.add(poi);

        }
        cur.close();

        return poiList;
    }

    static public HashMap<PointOfInterest, List<PointOfInterest>> selectListPois(SQLiteDatabase db) {
        HashMap<PointOfInterest, List<PointOfInterest>> poiParentList = new HashMap<>();
        HashMap<Long, PointOfInterest> poiParentMap = new HashMap<>();
        // The LEFT JOIN keeps POIs without any tab, in which case T.image_url is NULL. Ordering by
        // is_parent DESC returns every parent before any child, which the grouping loop below
        // depends on.
        Cursor cur = db.rawQuery("SELECT P."+KEY+", P."+NOM+", P."+DESCRIPTION+", P."+IMAGE_URL+", P."+IMAGE_ALT+", P."+LATITUDE+", P."+LONGITUDE+", P."+SEE_USER_POSITION+", P."+NEED_HERE+", P."+IS_EARPHONE+", P."+IS_VISITED+", P."+IS_PARENT+", P."+ID_PARENT+", T.image_url, P."+IMAGE_PLAN+", P."+NE_LAT+", P."+NE_LONG+", P."+SW_LAT+", P."+SW_LONG+", P."+POLYGONE+" FROM "+TABLE_NAME+" P LEFT JOIN tab_poi T ON P."+KEY+" = T.id_poi  GROUP BY P."+KEY+" ORDER BY P."+IS_PARENT+" DESC",new String[0]);

        while (cur.moveToNext()) {
            Log.v("WS", "new POI >> " + cur.getString(1) + "  " + cur.getInt(9));
            PointOfInterest poi = new PointOfInterest();
            poi.setNid(cur.getLong(0));
            poi.setName(cur.getString(1));
            poi.setDescription(cur.getString(2));
            poi.setImageUrl(cur.getString(3));
            poi.setImageAlt(cur.getString(4));
            poi.setLatitude(cur.getDouble(5));
            poi.setLongitude(cur.getDouble(6));
            poi.setSeeUserPosition(cur.getInt(7) == 1);
            poi.setHereTodeblock(cur.getInt(8) == 1);
            poi.setEarphone(cur.getInt(9) == 1);
            poi.setVisited(cur.getInt(10) == 1);
            poi.setIsParent(cur.getInt(11) == 1);
            poi.setNidParent(cur.getLong(12));
            // POI simple
            if(poi.getImageUrl() == null || poi.getImageUrl().equals("")) {
                // A POI with no image of its own falls back to the image_url of one of its tab
                // rows, as picked by SQLite for the group.
                poi.setImageUrl(cur.getString(13));
            }
            // POI plan
            poi.setImagePlan(cur.getString(14));
            poi.setNorthEastLatPlan(cur.getDouble(15));
            poi.setNorthEastLonPlan(cur.getDouble(16));
            poi.setSouthWestLatPlan(cur.getDouble(17));
            poi.setSouthWestLonPlan(cur.getDouble(18));
            poi.setPolygone(cur.getString(19));

            // Each parent becomes a map key with an empty child list and is indexed by nid, so the
            // children that follow can find it.
            if(poi.isParent()) {
                poiParentList.put(poi, new ArrayList<PointOfInterest>());
                poiParentMap.put(poi.getNid(), poi);
            } else {
                // A child is attached only if its parent was already read; children whose
                // id_parent matches no parent row are dropped and do not appear in the result.
                if(poiParentList.containsKey(poiParentMap.get(poi.getNidParent()))) {
                    poiParentList.get(poiParentMap.get(poi.getNidParent())).add(poi);
                }
            }
        }
        cur.close();

        return poiParentList;
    }

    /**
     * For each row whose id_beacon is not empty, the value added to the list is id_beacon_drupal
     * read as a string, not id_beacon itself.
     */
    static public List<String> selectListBeacon(SQLiteDatabase db) {
        List<String> beaconList = new ArrayList<String>();

        Cursor cur = db.rawQuery("SELECT P."+KEY+", P."+ID_BEACON+", P."+ID_BEACON_DRUPAL+" FROM "+TABLE_NAME+" P",new String[0]);

        while (cur.moveToNext()) {
            if(!cur.getString(1).equals("")) {
                beaconList.add(cur.getString(2));
            }
        }
        cur.close();

        return beaconList;
    }

    /**
     * Looks up a POI by its id_beacon value bound as a parameter. If several rows share that
     * value, only the first returned is used. Returns null when no row matches.
     */
    static public PointOfInterest selectPoiByBeacon(SQLiteDatabase db, String uuidBearcon) {
        PointOfInterest poi = null;
        Cursor cur = db.rawQuery("SELECT "+KEY+", "+NOM+", "+IS_FAVORITE+", "+LEVEL_DETECTION+", "+ID_PARENT+", "+ID_BEACON_DRUPAL+", "+IS_VISITED+" FROM "+TABLE_NAME+" WHERE "+ID_BEACON+" = ?",new String[]{uuidBearcon});

        if(cur.moveToFirst()) {
            poi = new PointOfInterest();
            poi.setNid(cur.getLong(0));
            poi.setName(cur.getString(1));
            poi.setIsFavorite(cur.getInt(2) == 1);
            poi.setLevelDetectionBeacon(cur.getInt(3));
            poi.setNidParent(cur.getLong(4));
            poi.setIdBeaconDrupal(cur.getLong(5));
            poi.setVisited(cur.getInt(6) == 1);
        }
        cur.close();

        return poi;
    }

    /**
     * Returns null for an unknown nid. For a non-parent POI, the earphone flag read from its own
     * row is replaced by the parent's flag.
     */
    static public PointOfInterest selectPoiByNid(SQLiteDatabase db, long nid) {
        PointOfInterest poi = null;
        Cursor cur = db.rawQuery("SELECT "+KEY+", "+NOM+", "+IS_FAVORITE+", "+IS_PARENT+", "+IS_EARPHONE+", "+IMAGE_URL+", "+DESCRIPTION+", "+ID_PARENT+", "+IS_VISITED+" FROM "+TABLE_NAME+" WHERE "+KEY+" = ?",new String[]{String.valueOf(nid)});

        if(cur.moveToFirst()) {
            poi = new PointOfInterest();
            poi.setNid(cur.getLong(0));
            poi.setName(cur.getString(1));
            poi.setIsFavorite(cur.getInt(2) == 1);
            poi.setIsParent(cur.getInt(3) == 1);
            poi.setEarphone(cur.getInt(4) == 1);
            poi.setImageUrl(cur.getString(5));
            poi.setDescription(cur.getString(6));
            poi.setNidParent(cur.getLong(7));
            poi.setVisited(cur.getInt(8) == 1);
        }
        cur.close();

        // un poi enfant reprend le mode ecouteur de son parent
        if(poi != null && !poi.isParent()) {
            // The recursive call loads the parent; it stops recursing as soon as the row it loads
            // is a parent, and the earphone flag is left unchanged when id_parent matches no row.
            PointOfInterest parent = selectPoiByNid(db, poi.getNidParent());
            if(parent != null) {
                poi.setEarphone(parent.isEarphone());
            }
        }

        return poi;
    }

    /**
     * Returns the POIs linked to one itinerary through asso_iti_poi, in ascending index_asso
     * order; POIs not linked to it are excluded by the inner join.
     */
    public List<PointOfInterest> selectPoiOfItinary(SQLiteDatabase db, long nidIti) {
        List<PointOfInterest> poiList = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT P."+KEY+", P."+NOM+", P."+DESCRIPTION+", P."+IMAGE_URL+", P."+IMAGE_ALT+", P."+LATITUDE+", P."+LONGITUDE+", P."+SEE_USER_POSITION+", P."+IS_PARENT+", P."+ID_PARENT+"" +
                " FROM asso_iti_poi A INNER JOIN "+TABLE_NAME+" P ON P."+KEY+" = A.nid_poi WHERE A.nid_iti = ? ORDER BY A.index_asso ASC",new String[]{String.valueOf(nidIti)});

        while (cur.moveToNext()) {
            PointOfInterest poi = new PointOfInterest();
            poi.setNid(cur.getLong(0));
            poi.setName(cur.getString(1));
            poi.setDescription(cur.getString(2));
            poi.setImageUrl(cur.getString(3));
            poi.setImageAlt(cur.getString(4));
            poi.setLatitude(cur.getDouble(5));
            poi.setLongitude(cur.getDouble(6));
            poi.setSeeUserPosition(cur.getInt(7) == 1);
            poi.setIsParent(cur.getInt(8) == 1);
            poi.setNidParent(cur.getLong(9));

            poiList.add(poi);

        }
        cur.close();

        return poiList;
    }

    static public void updateFavoris(SQLiteDatabase db, DataBHandler dataBHandler, long nidPoi, boolean isFavoris) {
        ContentValues values = new ContentValues();

        values.put(IS_FAVORITE, isFavoris ? 1 : 0);

        db.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(nidPoi)});

        // The handler is notified after the update, even if the nid matched no row.
        dataBHandler.updateFav();
    }

    /**
     * Marks both the POI and the given parent nid as visited, then notifies the handler with the
     * points constant for a visit.
     */
    static public void setVisited(SQLiteDatabase db, DataBHandler dataBHandler, long nidPoi, long nidParent) {
        ContentValues values = new ContentValues();

        values.put(IS_VISITED, 1);

        db.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(nidPoi)});

        // The parent update returns the number of rows changed, which is 0 when nidParent matches
        // no row; it is only logged.
        int result = db.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(nidParent)});
        Log.v("WS", "poi result update : " + result);

        dataBHandler.onUpdateVisited(Constantes.PointsProfil.NB_POINT_VISITE);
    }

    /**
     * All nids are cleared in one transaction; an empty list still commits and still notifies the
     * handler.
     */
    static public void removeFavoris(SQLiteDatabase db, DataBHandler dataBHandler, List<Long> nidList) {

        db.beginTransaction();
        for(int pos = 0 ; pos < nidList.size() ; pos++) {
            ContentValues values = new ContentValues();
            values.put(IS_FAVORITE, 0);

            db.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(nidList.get(pos))});
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        dataBHandler.updateFav();
    }

    /**
     * Returns only the nid and name of each favourite POI.
     */
    static public ArrayList<PointOfInterest> selectAllFavorite(SQLiteDatabase db) {
        ArrayList<PointOfInterest> list = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT "+TABLE_NAME+"."+KEY+", "+TABLE_NAME+"."+NOM+" FROM "+TABLE_NAME+" WHERE "+IS_FAVORITE+" = 1",new String[0]);
        while (cur.moveToNext()) {
            PointOfInterest p = new PointOfInterest();
            p.setNid(cur.getLong(0));
            p.setName(cur.getString(1));

            list.add(p);
        }
        cur.close();

        return list;
    }

    /**
     * COUNT always yields exactly one row, so the value returned is the count itself, which is 0
     * when there are no favourites.
     */
    static public int getNbFav(SQLiteDatabase db) {
        Cursor cur = db.rawQuery("SELECT COUNT("+KEY+") FROM "+TABLE_NAME+" WHERE "+IS_FAVORITE+" = ?",new String[]{String.valueOf(1)});

        if(cur.moveToFirst()) {
            int nb = cur.getInt(0);
            cur.close();
            return nb;
        }
        cur.close();

        return 0;
    }

    /**
     * Only rows with is_visited exactly 1 are counted.
     */
    static public int getNbPoiVisited(SQLiteDatabase db) {
        // Parents are excluded, so the parent rows marked by setVisited never add to this count.
        Cursor cur = db.rawQuery("SELECT COUNT("+KEY+") FROM "+TABLE_NAME+" WHERE "+IS_VISITED+" = ? AND "+IS_PARENT+" = 0",new String[]{String.valueOf(1)});

        if(cur.moveToFirst()) {
            int nb = cur.getInt(0);
            cur.close();
            return nb;
        }
        cur.close();

        return 0;
    }
}
