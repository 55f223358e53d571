/*
 * Stores upload records for order children in the download table and reads them back as
 * OrderChildInfo objects. Each query or update method is synchronized, increments the inherited
 * open counter, uses the database from getDBInstance, and calls close in a finally block. Close
 * decrements that counter and closes the database only when it reaches zero. Failures are printed,
 * not thrown: callers get false, or whatever rows the list held when the error struck.
 */
package com.brinonia.util.upload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brinonia.obrarel.beans.OrderChildInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadDB extends HandlerDB {
	public synchronized Vector<OrderChildInfo> getDataList(Context cx,int child_id, String user_id, String task_id, String order_id, int status ) {
		mOpenCounter.incrementAndGet();
		Vector<OrderChildInfo> downloadList = new Vector<OrderChildInfo>();
    	try {
			// The constant 1=1 lets every optional filter below be appended as " and ...",
			// whichever of them are present.
			String sql = "select * from download where 1=1";
			List<String> args = new ArrayList<String>();
			// A value of -1 for child_id or status, and a null or empty string filter, mean that
			// column is not filtered; with no filters, every row is returned.
			if (child_id != -1) {
				sql += " and child_id=?";
				args.add(String.valueOf(child_id));
			}
			if (!TextUtils.isEmpty(user_id)) {
				sql += " and user_id=?";
				args.add(user_id);
			}
			if (!TextUtils.isEmpty(task_id)) {
				sql += " and task_id=?";
				args.add(task_id);
			}
			if (!TextUtils.isEmpty(order_id)) {
				sql += " and order_id=?";
				args.add(order_id);
			}
			if (status != -1) {
				sql += " and status=?";
				args.add(String.valueOf(status));
			}
			// Rows come out highest id first, which is usually the most recently inserted.
			sql = sql + " order by id desc";
			// Each appended clause adds exactly one argument, so placeholders and values line up.
			// For example, child_id 5 and status 2 give "... where 1=1 and child_id=? and status=?
			// order by id desc" with args ["5","2"].
			Cursor c = getDBInstance(cx).rawQuery(sql, args.toArray(new String[args.size()]));
			if (c != null) {
				while (c.moveToNext()) {
					OrderChildInfo vo = new OrderChildInfo();
					vo.setChildId(c.getInt(c.getColumnIndex("child_id")));
					vo.setUser_id(c.getString(c.getColumnIndex("user_id")));
					vo.setTask_id(c.getString(c.getColumnIndex("task_id")));
					vo.setOrder_Id(c.getString(c.getColumnIndex("order_id")));
					vo.setUp_status(c.getInt(c.getColumnIndex("status")));
					vo.setPath(c.getString(c.getColumnIndex("path")));
					vo.setLat(c.getString(c.getColumnIndex("lat")));
					vo.setLng(c.getString(c.getColumnIndex("lng")));
					vo.setAddress(c.getString(c.getColumnIndex("address")));
					vo.setStreet(c.getString(c.getColumnIndex("street")));
					vo.setNeedUpload_Count(c.getInt(c.getColumnIndex("need_uploadcount")));
					// Every row read from this table gets ticket type 1; it is not stored in a
					// column.
					vo.setTicketType(1);
					vo.setPosition(c.getInt(c.getColumnIndex("position")));
					downloadList.add(vo);
				}
			}
			c.close();
			// Asks SQLite to free memory it does not need once the cursor is done.
			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			close();
		}

		return downloadList;
	}

	public synchronized boolean addData(Context cx, OrderChildInfo vo) {
		mOpenCounter.incrementAndGet();
		boolean result = false;
		try{
			ContentValues cv = new ContentValues();
			cv.put("user_id", vo.getUser_id());
			cv.put("task_id", vo.getTask_id());
			cv.put("order_id", vo.getOrder_Id());
			cv.put("status", vo.getUp_status());
			cv.put("path", vo.getPath());
			// The name and value columns are stored empty, and getDataList does not read them
			// back.
			cv.put("name", "");
			cv.put("lat", vo.getLat());
			cv.put("lng", vo.getLng());
			cv.put("address", vo.getAddress());
			cv.put("street", vo.getStreet());
			// The insert time is stored in epoch milliseconds.
			cv.put("create_time", System.currentTimeMillis());
			cv.put("value", "");
			cv.put("position", vo.getPosition());
			cv.put("pay", vo.getPayStatus());
			cv.put("child_id", vo.getChildId());
			cv.put("need_uploadcount", vo.getNeedUpload_Count());
			// insert returns -1 when the row was not stored.
			result = getDBInstance(cx).insert("download", null, cv) != -1;
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
		return result;
	}

	public synchronized boolean updateDataStatusById(Context cx, String order_id, String child_id  , String path, int status) {
		mOpenCounter.incrementAndGet();
		boolean result = false;
		try{
			// Only rows matching all three of order_id, child_id and path change. A true result
			// means no exception was raised, not that any row matched.
			String sql = "update download set status=? WHERE order_id=? and child_id =? and path=?";
			getDBInstance(cx).execSQL(sql, new Object[] { status, order_id, child_id, path });
			SQLiteDatabase.releaseMemory();
			result = true;
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
		return result;
	}

	/**
	 * 按订单id和子单id删除记录
	 */
	public synchronized boolean delData(Context cx, String path ,String order_id, String child_id) {
		mOpenCounter.incrementAndGet();
		boolean result = false;
		try {
			// Only order_id and child_id filter the delete. When both are empty, every row is
			// removed.
			String sql = "DELETE FROM download WHERE 1=1";
			List<String> args = new ArrayList<String>();
			if (!TextUtils.isEmpty(order_id)) {
				sql+=" and order_id =?";
				args.add(order_id);
			}
			if (!TextUtils.isEmpty(child_id)) {
				sql+=" and child_id =?";
				args.add(child_id);
			}
			// args.toArray() yields the Object[] that execSQL binds to the placeholders in order.
			getDBInstance(cx).execSQL(sql, args.toArray());
			SQLiteDatabase.releaseMemory();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			close();
		}
		return result;
	}
	/**
	 * 清空表
	 */
	public synchronized boolean clearData(Context cx){
		// Creates the counter if none exists yet, so the increment below cannot hit a null field.
		if(mOpenCounter == null)
			mOpenCounter = new AtomicInteger();
		mOpenCounter.incrementAndGet();
		try {
			String sql = "DELETE FROM download";
			getDBInstance(cx).execSQL(sql);
			SQLiteDatabase.releaseMemory();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			close();
		}
		return true;
	}

	public void close() {
		// The database stays open while other callers still hold a count, and it is closed only
		// when the last one releases it.
		if( mOpenCounter.decrementAndGet() == 0 ) {
            // Closing database
            if(db != null && db.isOpen())
            	db.close();
        }
		// The db field is cleared on every call, whether or not the database was actually closed.
		db = null;
		
	}
}
