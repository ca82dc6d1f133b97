/*
 * Defines the quizz table schema: column names, a CREATE statement with nid_quizz as INTEGER
 * PRIMARY KEY, and a DROP that does nothing when the table is absent; no rows are read or written
 * here.
 */
package com.qualetor.astragale.BDD.dao;

public class QuizzDAO {
    public static final String TABLE_NAME = "quizz";
    public static final String KEY = "nid_quizz";
    public static final String NOM = "name";
    public static final String DESCRIPTION = "description";
    public static final String ID_POI = "id_poi";
    public static final String ID_ITI = "id_iti";

    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY + " INTEGER PRIMARY KEY, " +
            NOM + " TEXT, " +
            DESCRIPTION + " TEXT, " +
            ID_POI + " INTEGER, " +
            ID_ITI + " INTEGER" +
            ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
