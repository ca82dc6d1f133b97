/*
 * Keeps a SQLite table of products, each carrying an nid_commerce value, in line with a list
 * supplied by the caller, and reads it back either whole or filtered by that value. The sync marks
 * every stored row, upserts the incoming products with the mark cleared and then deletes what is
 * still marked, so rows absent from the incoming list are removed. Every cursor opened is closed
 * before the method returns.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.Produit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProduitDAO {
    public static final String TABLE_NAME = "produit";
    public static final String KEY = "nid_produit";
    public static final String NOM = "titre";
    /**
     * The price is stored and read back as TEXT, exactly as Produit supplies it.
     */
    public static final String PRIX = "prix";
    public static final String PHOTO = "photo";
    public static final String NID_COMMERCE = "nid_commerce";
    /**
     * Marker used only by the sync to find rows the incoming list no longer contains.
     */
    public static final String TO_DELETE = "to_delete";

    public static final String TABLE_CREATE =
            "CREATE TABLE "+TABLE_NAME+" ("+
            KEY+" INTEGER PRIMARY KEY, "+
            NOM+" TEXT, "+
            PRIX+" TEXT, "+
            PHOTO+" TEXT, "+
            NID_COMMERCE+" INTEGER, "+
            TO_DELETE+" INTEGER);";
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS "+TABLE_NAME+";";

    /**
     * Example: stored nids {5,6} and incoming {6,7} give an update of 6, an insert of 7 and the
     * deletion of 5. An empty incoming list clears the table.
     */
    static public void insertOrUpdateProduitList(SQLiteDatabase db, List<Produit> produitList) {

        // Read before any write, so the map below reflects the table as it stood before the sync.
        List<Produit> currentProduits = selectAllProduits(db);
        Map<Long, Produit>  currentProduitMap = new HashMap<>();

        db.beginTransaction();
        for(int pos = 0 ; pos < currentProduits.size() ; pos++) {
            Produit produit = currentProduits.get(pos);

            // met le flag to delete a 1
            ContentValues args = new ContentValues();
            args.put(TO_DELETE, 1);
            db.update(TABLE_NAME, args, KEY + " = ?", new String[]{String.valueOf(produit.getNid())});

            currentProduitMap.put(produit.getNid(), produit);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        db.beginTransaction();
        for(int pos = 0 ; pos < produitList.size() ; pos++) {
            Produit produit = produitList.get(pos);
            ContentValues values = new ContentValues();
            values.put(TO_DELETE, 0);
            // Both branches write the same columns; only an insert also sets the key, because an
            // update selects its row by that key.
            if(currentProduitMap.containsKey(produit.getNid())) {

                values.put(NOM, produit.getTitre());
                values.put(PRIX, produit.getPrix());
                values.put(PHOTO, produit.getPhoto());
                values.put(NID_COMMERCE, produit.getNidCommerce());
                db.update(TABLE_NAME, values, KEY + " = ?", new String[]{String.valueOf(produit.getNid())});
            } else {
                values.put(KEY, produit.getNid());
                values.put(NOM, produit.getTitre());
                values.put(PRIX, produit.getPrix());
                values.put(PHOTO, produit.getPhoto());
                values.put(NID_COMMERCE, produit.getNidCommerce());
                db.insert(TABLE_NAME, null, values);
            }
        }
        db.setTransactionSuccessful();
        // The delete of still-marked rows runs after this commit and outside any transaction.
        db.endTransaction();

        // supprime les produits qui n'ont pas été mis a jour
        db.delete(TABLE_NAME, TO_DELETE + " = ?", new String[]{String.valueOf(1)});

    }

    /**
     * Returns every product with all its columns; the sync also relies on it to learn which nids
     * already exist.
     */
    static public List<Produit> selectAllProduits(SQLiteDatabase db) {
        List<Produit> produitList = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT "+KEY+", "+NOM+", "+PRIX+", "+PHOTO+", "+NID_COMMERCE+
                " FROM "+TABLE_NAME,new String[0]);

        while (cur.moveToNext()) {

            Produit produit = new Produit();
            produit.setNid(cur.getLong(0));
            produit.setTitre(cur.getString(1));
            produit.setPrix(cur.getString(2));
            produit.setPhoto(cur.getString(3));
            produit.setNidCommerce(cur.getLong(4));

            produitList.add(produit);

        }
        cur.close();

        return produitList;
    }

    /**
     * The long nidCommerce is written straight into the WHERE clause instead of being bound as a
     * parameter; a value that matches no row gives an empty list.
     */
    static public List<Produit> selectAllProduitsByCommerce(SQLiteDatabase db, long nidCommerce) {
        List<Produit> produitList = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT "+KEY+", "+NOM+", "+PRIX+", "+PHOTO+", "+NID_COMMERCE+
                " FROM "+TABLE_NAME
                +" WHERE "+NID_COMMERCE+" = "+nidCommerce,new String[0]);

        while (cur.moveToNext()) {

            Produit produit = new Produit();
            produit.setNid(cur.getLong(0));
            produit.setTitre(cur.getString(1));
            produit.setPrix(cur.getString(2));
            produit.setPhoto(cur.getString(3));
            produit.setNidCommerce(cur.getLong(4));

            produitList.add(produit);

        }
        cur.close();

        return produitList;
    }
}
