/*
 * Opens the app's single SQLite database, creates its twelve tables, and rebuilds all of them
 * whenever the schema version rises. It also tells registered listeners when favourites, photos or
 * questions change. Callers get the one shared instance through getInstance, and the DAO classes
 * take the database from it. PhotoDAO calls updatePhoto after each write, and the update methods
 * notify listeners and pass points to LevelUp.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.manager.BDDUpdateListener;
import com.qualetor.astragale.manager.LevelUp;
import com.qualetor.astragale.manager.ZipChargementListener;

import java.util.ArrayList;
import java.util.Collection;

public class DataBHandler extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes Android call onUpgrade on
     * devices holding an older database, so a database stored at version 3 is dropped and rebuilt
     * while this reads 4.
     */
    protected static final int VERSION = 4;
    /**
     * Listeners are notified in the order they were added; a listener added twice is called twice,
     * and removeLoadListener drops one occurrence.
     */
    private final Collection<BDDUpdateListener> updateListeners =
            new ArrayList<>();

    private static DataBHandler sInstance;

    /**
     * Builds the helper lazily; synchronized so two threads calling it first still share one
     * instance, and the application context is kept so the helper does not hold on to an Activity.
     */
    public static synchronized DataBHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataBHandler(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Constructeur de Database
     * @param context
     */
    private DataBHandler(Context context){
        // The database file name comes from a string resource, and the null cursor factory means
        // default cursors are used.
        super(context, context.getString(R.string.nom_bdd), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet; the itinerary and photo tables take their
        // SQL from their DAO classes, so their column names stay shared with the queries.
        db.execSQL("CREATE TABLE point_of_interest (nid_poi INTEGER PRIMARY KEY, name TEXT, description TEXT, image_url TEXT, image_alt TEXT, latitude REAL, longitude REAL, is_visited INTEGER, is_earphone INTEGER, is_favorite INTEGER, see_user_position INTEGER, need_here INTEGER, image_plan TEXT, sw_lat REAL, sw_lon REAL, ne_lat REAL, ne_lon REAL, polygone TEXT, id_beacon TEXT, id_beacon_drupal INTEGER, level_detection INTEGER, is_parent INTEGER, id_parent INTEGER, to_delete INTEGER);");
        db.execSQL("CREATE TABLE tab_poi (nid_tab INTEGER PRIMARY KEY, name TEXT, description TEXT, lexique TEXT, image_url TEXT, image_alt TEXT, bandeau_url TEXT, bandeau_alt TEXT, view TEXT, audio TEXT, video TEXT, libelle_audio TEXT, libelle_video TEXT, srt TEXT, id_poi INTEGER, index_tab INTEGER);");
        db.execSQL("CREATE TABLE button_poi (nid_button INTEGER PRIMARY KEY, name TEXT, url TEXT, type INTEGER, selection_sitra TEXT, id_poi INTEGER, index_tab INTEGER);");
        db.execSQL("CREATE TABLE configuration (nid_config INTEGER PRIMARY KEY, last_update_zip DATE);");
        db.execSQL(ItinaryDAO.TABLE_CREATE);
        db.execSQL(PhotoDAO.TABLE_CREATE);
        db.execSQL("CREATE TABLE question (nid_question INTEGER PRIMARY KEY, name TEXT, proposition1 TEXT, proposition2 TEXT, proposition3 TEXT, proposition4 TEXT, proposition5 TEXT, anwser INTEGER, user_anwser INTEGER, points INTEGER, id_iti INTEGER, id_poi INTEGER, index_question INTEGER, to_delete INTEGER);");
        db.execSQL("CREATE TABLE quizz (nid_quizz INTEGER PRIMARY KEY, name TEXT, description TEXT, id_poi INTEGER, id_iti INTEGER);");
        db.execSQL("CREATE TABLE asso_iti_poi (nid_asso INTEGER PRIMARY KEY AUTOINCREMENT, nid_poi INTEGER, nid_iti INTEGER, index_asso INTEGER);");

        db.execSQL("CREATE TABLE commercant (nid_commercant INTEGER PRIMARY KEY, name TEXT, categorie TEXT, categorie_title TEXT, publication_commerce DATE, update_commerce DATE, nid_lieu INTEGER, lat REAL, lon REAL, description TEXT, image TEXT, courriel TEXT, phone TEXT, website TEXT, adresse TEXT, code_postal TEXT, ville TEXT, id_beacon INTEGER, id_beacon_android TEXT, label_audio TEXT, ouverture TEXT, video TEXT, is_visited INTEGER, to_delete INTEGER);");
        db.execSQL("CREATE TABLE produit (nid_produit INTEGER PRIMARY KEY, titre TEXT, prix TEXT, photo TEXT, nid_commerce INTEGER, to_delete INTEGER);");
        db.execSQL("CREATE TABLE bonplan (nid_bonplan INTEGER PRIMARY KEY, descriptif TEXT, date_fin DATE, texte_court TEXT, nid_commerce INTEGER, to_delete INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade discards all stored rows, including user data such as photos and visited
        // or favourite flags, since onCreate then builds empty tables.
        db.execSQL("DROP TABLE IF EXISTS point_of_interest;");
        db.execSQL("DROP TABLE IF EXISTS tab_poi;");
        db.execSQL("DROP TABLE IF EXISTS button_poi;");
        db.execSQL("DROP TABLE IF EXISTS configuration;");
        db.execSQL(ItinaryDAO.TABLE_DROP);
        db.execSQL(PhotoDAO.TABLE_DROP);
        db.execSQL("DROP TABLE IF EXISTS question;");
        db.execSQL("DROP TABLE IF EXISTS quizz;");
        db.execSQL("DROP TABLE IF EXISTS asso_iti_poi;");

        db.execSQL("DROP TABLE IF EXISTS commercant;");
        db.execSQL("DROP TABLE IF EXISTS produit;");
        db.execSQL("DROP TABLE IF EXISTS bonplan;");
        onCreate(db);
    }

    public ZipChargementListener[] getUpdateListeners() {
        return updateListeners.toArray(new ZipChargementListener[0]);
    }

    public void addLoadListener(BDDUpdateListener listener) {
        this.updateListeners.add(listener);
    }

    public void removeLoadListener(BDDUpdateListener listener) {
        this.updateListeners.remove(listener);
    }

    /**
     * Notifies the listeners that the favourites changed.
     */
    public void updateFav() {
        // A listener must not add or remove listeners from inside its callback, since changing the
        // list during this loop throws ConcurrentModificationException.
        for (BDDUpdateListener l : updateListeners) {
            l.onFavorisUpdate();
        }
    }

    public void updatePhoto() {
        for (BDDUpdateListener l : updateListeners) {
            l.onPhotoUpdate();
        }
        // Listeners are notified before the photo points are credited.
        LevelUp.getInstance().levelUp(Constantes.PointsProfil.NB_POINT_PHOTO);
    }

    public void onUpdateQuestion(int points) {
        for (BDDUpdateListener l : updateListeners) {
            l.onQuestionUpdate();
        }
        // The points for the answered question are passed on unchanged after every listener has
        // run.
        LevelUp.getInstance().levelUp(points);
    }

    /**
     * Credits points without notifying any listener.
     */
    public void onUpdateVisited(int points) {
        LevelUp.getInstance().levelUp(points);
    }
}
