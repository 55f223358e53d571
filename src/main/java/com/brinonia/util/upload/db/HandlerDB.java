/*
 * Gives subclasses one writable SQLite database for upload records, reopened when needed, with the
 * cache table created from DBConstants.
 */
package com.brinonia.util.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传任务数据库；子类在使用前增加 mOpenCounter，用完后关闭
 */
public class HandlerDB {
	protected AtomicInteger mOpenCounter = new AtomicInteger();
	protected SQLiteDatabase db;

	protected SQLiteDatabase getDBInstance(Context cx) {
		if (db == null || !db.isOpen()) {
			// The application context keeps the helper from holding an activity; a handle that has
			// been closed is replaced by a freshly opened one.
			db = new OpenHelper(cx.getApplicationContext()).getWritableDatabase();
		}
		return db;
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DBConstants.DB_NAME, null, DBConstants.DBVERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DBConstants.CREATE_CACHE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all its rows and recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.CACHE_TABLE_NAME);
			onCreate(db);
		}
	}
}
