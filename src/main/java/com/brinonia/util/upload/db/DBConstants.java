/*
 * Holds the file name, schema version and creation SQL for the download table that the upload
 * store reads and writes.
 */
package com.brinonia.util.upload.db;

public class DBConstants {

	protected final static String DB_NAME = ".db";
	protected final static int DBVERSION = 2;
	protected final static String CACHE_TABLE_NAME = "download";//数据库表名
	/**
	 * Every column except the integer key id is declared TEXT.
	 */
	protected final static String CREATE_CACHE_TABLE_SQL = "CREATE TABLE "
			+ CACHE_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY NOT NULL, user_id TEXT, task_id TEXT, order_id TEXT, "
			+ "status TEXT, path TEXT, name TEXT, lat TEXT, lng TEXT, address TEXT, street TEXT, value TEXT, position TEXT, create_time TEXT,"
			+ "pay TEXT,child_id TEXT,need_uploadcount TEXT)";
}
