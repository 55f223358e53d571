/*
 * Defines the one SQLite database that stores order detail rows, creating its single table on
 * first open and rebuilding it from scratch whenever the stored version differs from DATA_VERSION.
 * OrderDetailsDBHelper builds it on demand and takes its writable database from it, while every
 * column name comes from OrderDetailColumn.
 */
package com.brinonia.obrarel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

	public static final String TAG = DataBaseOpenHelper.class.getName();

	public static final String DATA_NAME = "edaisongC.db";

	/**
	 * Raising this number makes onUpgrade run on existing installs, which deletes every stored
	 * order row.
	 */
	public static final int DATA_VERSION = 1;

	public static final String ORDER_DETAIL_TABLE_NAME = "order_detail_lib";

	public DataBaseOpenHelper(Context context) {
		super(context, DATA_NAME, null, DATA_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is declared varchar, which gives it TEXT affinity in SQLite, so
		// numbers written to these columns come back as strings and sort as text; SQLite does not
		// enforce the declared lengths.
		StringBuffer strTaskOrder = new StringBuffer();
		/* order_detail_lib */
		strTaskOrder.append("CREATE TABLE IF NOT EXISTS ")
				.append(ORDER_DETAIL_TABLE_NAME).append(" ( ")
				.append(OrderDetailColumn._ID)
				.append(" integer primary key autoincrement, ")
				.append(OrderDetailColumn.USER_ID).append(" varchar(20) , ")
				.append(OrderDetailColumn.ORDER_NO).append(" varchar(20) , ")
				.append(OrderDetailColumn.INCOME).append(" varchar(10) ,")
				.append(OrderDetailColumn.DISTANCE).append(" varchar(10) ,")
				.append(OrderDetailColumn.DISTANCEB2R)
				.append(" varchar(10) ,").append(OrderDetailColumn.PUBDATE)
				.append(" varchar(20) ,")
				.append(OrderDetailColumn.BUSINESS_NAME)
				.append(" varchar(30) ,")
				.append(OrderDetailColumn.PICKUP_CITY)
				.append(" varchar(30) ,")
				.append(OrderDetailColumn.PICKUP_ADDRESS)
				.append(" varchar(90) ,")
				.append(OrderDetailColumn.BUSINESS_PHONE)
				.append(" varchar(15) ,")
				.append(OrderDetailColumn.RECEVICE_NAME)
				.append(" varchar(30) ,")
				.append(OrderDetailColumn.RECEVICE_CITY)
				.append(" varchar(30) ,")
				.append(OrderDetailColumn.RECEVICE_ADDRESS)
				.append(" varchar(90) ,")
				.append(OrderDetailColumn.RECEVICE_PHONE)
				.append(" varchar(15) ,").append(OrderDetailColumn.AMOUNT)
				.append(" varchar(10) ,")

				.append(OrderDetailColumn.ISPAY)
				.append(" varchar(6) ,").append(OrderDetailColumn.REMARK)
				.append(" varchar(100) ,").append(OrderDetailColumn.STATUS)
				.append(" varchar(6) ,")
				.append(OrderDetailColumn.OrderCount)
				.append(" varchar(20) ").append(" )");
		db.execSQL(strTaskOrder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is attempted: the table and all its rows are dropped and then recreated
		// empty.
		db.execSQL("DROP TABLE IF EXISTS " + ORDER_DETAIL_TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A lower stored version is handled the same way, so opening with an older DATA_VERSION
		// does not throw as the default SQLiteOpenHelper behaviour would, but it does lose the
		// data.
		db.execSQL("DROP TABLE IF EXISTS " + ORDER_DETAIL_TABLE_NAME);
		onCreate(db);
	}

}
