package com.qualetor.astragale.BDD.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Parent des DAO : tous partagent le DataBHandler de l'application (une connexion, une liste
 * d'écouteurs). close() laisse la connexion partagée ouverte, car les appels s'imbriquent : une
 * écriture déclenche LevelUp, qui ouvre et ferme un autre BaseDAO pendant que le premier est ouvert.
 */
public class DAOBase {

	protected SQLiteDatabase mDb = null;
	protected DataBHandler mHandler = null;

	public DAOBase(Context context) {
		this.mHandler = DataBHandler.getInstance(context);
	}

	public SQLiteDatabase open() {
		mDb = mHandler.getWritableDatabase();
		return mDb;
	}

	public void close() {
		mDb = null;
	}
}
