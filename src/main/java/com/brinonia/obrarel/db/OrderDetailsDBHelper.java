/*
 * Performs the reads and writes of order detail rows, mapping between MissionBean.Mission objects
 * and the table built by DataBaseOpenHelper. Each method that reaches the database calls open to
 * create the helper and writable connection lazily, does its work, then calls closed, so
 * taskOrderDB is null between calls. Rows are selected by user id together with order number or
 * status, always through bound arguments. Exceptions inside the try blocks of the query and batch
 * methods are swallowed, so callers see false or a shorter list instead of an exception.
 */
package com.brinonia.obrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brinonia.obrarel.beans.MissionBean;

public class OrderDetailsDBHelper {

	private DataBaseOpenHelper dbHelper = null;

	public SQLiteDatabase taskOrderDB = null;

	private String tableName = DataBaseOpenHelper.ORDER_DETAIL_TABLE_NAME;

	private Context context;

	public OrderDetailsDBHelper(Context con) {
		this.context = con;
	}

	/**
	 * Both null checks make open idempotent, so a second call before closed reuses the same
	 * connection.
	 */
	private void open() {
		if (dbHelper == null) {
			dbHelper = new DataBaseOpenHelper(this.context);
		}
		if (taskOrderDB == null) {
			taskOrderDB = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Both fields are reset to null after closing, so the next open builds a fresh helper and
	 * connection instead of reusing a closed one.
	 */
	private void closed() {
		if (taskOrderDB != null) {
			taskOrderDB.close();
			taskOrderDB = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Returns true when at least one row has this user and order number; an exception during the
	 * query also yields false, and the cursor is closed before the database.
	 */
	public boolean checkoutOrderById(String strOrderId, String strUserId) {
		open();
		boolean isResult = false;
		Cursor mCursor = null;
		String selection = OrderDetailColumn.USER_ID + " = ? and "
				+ OrderDetailColumn.ORDER_NO + " = ? ";
		String[] selectionArgs = { strUserId, strOrderId };

		try {
			mCursor = taskOrderDB.query(tableName,
					OrderDetailColumn.PROJECTION_ORDERS_DETAIL, selection,
					selectionArgs, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				isResult = true;
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		closed();
		return isResult;
	}

	public java.util.ArrayList<MissionBean.Mission> getOrderDetailsList(
			String strUserId,String orderStatus) {
		java.util.ArrayList<MissionBean.Mission> dataList = new java.util.ArrayList<MissionBean.Mission>();
		open();
		String selection = OrderDetailColumn.USER_ID + " = ? and "
				+ OrderDetailColumn.STATUS + " = ? ";
		String[] selectionArgs = { strUserId, orderStatus };
		// ORDER_NO is a text column, so the descending order is lexicographic: order number "9"
		// comes before "10".
		String orderBy = OrderDetailColumn.ORDER_NO + " DESC ";
		Cursor mCursor = null;
		try {
			mCursor = taskOrderDB
					.query(tableName,
							OrderDetailColumn.PROJECTION_ORDERS_DETAIL,
							selection, selectionArgs, null, null, orderBy);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					MissionBean bean = new MissionBean();
					MissionBean.Mission item = bean.new Mission();
					// Indices follow PROJECTION_ORDERS_DETAIL; index 0, the _id, is never read.
					item.setUserId(mCursor.getString(1));
					item.setOrderNo(mCursor.getString(2));
					item.setIncome(mCursor.getString(3));
					item.setDistance(mCursor.getString(4));
					item.setDistanceB2R(mCursor.getString(5));
					item.setPubDate(mCursor.getString(6));
					item.setBusinessName(mCursor.getString(7));
					item.setPickUpCity(mCursor.getString(8));
					item.setPickUpAddress(mCursor.getString(9));
					item.setBusinessPhone(mCursor.getString(10));
					item.setReceviceName(mCursor.getString(11));
					item.setReceviceCity(mCursor.getString(12));
					item.setReceviceAddress(mCursor.getString(13));
					item.setRecevicePhone(mCursor.getString(14));
					item.setAmount(mCursor.getString(15));
					// Only the exact string "0" means unpaid; "1", null or any other value sets
					// isPay to true.
					if ("0".equals(mCursor.getString(16))) {
						item.setIsPay(false);
					} else {
						item.setIsPay(true);
					}
					item.setRemark(mCursor.getString(17));
					// A status that is null or not an integer throws here; the catch keeps the
					// rows already added, so a partial list is returned.
					item.setStatus(Integer.valueOf(mCursor.getString(18)));
					item.setOrderCount(mCursor.getString(19));
					dataList.add(item);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		closed();
		return dataList;
	}

	public long addOrderDetailInfo(MissionBean.Mission mission) {
		// Stays -1, the same value SQLiteDatabase.insert returns on failure, when there is no
		// mission to add.
		long addId = -1;
		if (mission == null)
			return addId;
		open();
		ContentValues cv = new ContentValues();
		cv.put(OrderDetailColumn.USER_ID, mission.getUserId());
		cv.put(OrderDetailColumn.ORDER_NO, mission.getOrderNo());
		cv.put(OrderDetailColumn.INCOME, mission.getIncome());
		cv.put(OrderDetailColumn.DISTANCE, mission.getDistance());
		cv.put(OrderDetailColumn.DISTANCEB2R, mission.getDistanceB2R());
		cv.put(OrderDetailColumn.PUBDATE, mission.getPubDate());
		cv.put(OrderDetailColumn.BUSINESS_NAME, mission.getBusinessName());
		cv.put(OrderDetailColumn.PICKUP_CITY, mission.getPickUpCity());
		cv.put(OrderDetailColumn.PICKUP_ADDRESS, mission.getPickUpAddress());
		cv.put(OrderDetailColumn.BUSINESS_PHONE, mission.getBusinessPhone());
		cv.put(OrderDetailColumn.RECEVICE_NAME, mission.getReceviceName());
		cv.put(OrderDetailColumn.RECEVICE_CITY, mission.getReceviceCity());
		cv.put(OrderDetailColumn.RECEVICE_ADDRESS, mission.getReceviceAddress());
		cv.put(OrderDetailColumn.RECEVICE_PHONE, mission.getRecevicePhone());
		cv.put(OrderDetailColumn.AMOUNT, mission.getAmount());
		// The boolean is stored as "1" or "0", matching the "0" test in getOrderDetailsList.
		if (mission.isIsPay()) {
			cv.put(OrderDetailColumn.ISPAY, "1");
		} else {
			cv.put(OrderDetailColumn.ISPAY, "0");
		}
		cv.put(OrderDetailColumn.REMARK, mission.getRemark());
		// The number is stored as text because of the column's affinity, so queries that bind the
		// status as a string still match.
		cv.put(OrderDetailColumn.STATUS, mission.getStatus());
		cv.put(OrderDetailColumn.OrderCount, mission.getOrderCount());

		// _id is left out of the values so SQLite assigns it; the result is that new row id, or -1
		// if the insert failed.
		addId = taskOrderDB.insert(tableName, null, cv);

		closed();
		return addId;
	}

	/**
	 * 更新数据库订单状态
	 */
	public int updateOrderDetailById(String strUserId, String orderId,
			String status) {
		// Changes only STATUS, in every row matching this user and order number, and returns how
		// many rows changed, 0 when none match.
		open();
		ContentValues cv = new ContentValues();
		cv.put(OrderDetailColumn.STATUS, status);
		String whereClause = OrderDetailColumn.USER_ID + " = ? and "
				+ OrderDetailColumn.ORDER_NO + " = ? ";
		String[] whereArgs = { strUserId, orderId };
		int upId = taskOrderDB.update(tableName, cv, whereClause, whereArgs);

		closed();
		return upId;
	}

	/**
	 * 删除数据库订单详情
	 */
	public int delOrderDetailById(String strUserId, String orderId) {
		open();
		String whereClause = OrderDetailColumn.USER_ID + " = ? and "
				+ OrderDetailColumn.ORDER_NO + " = ? ";
		String[] whereArgs = { strUserId, orderId };
		// Returns the number of rows deleted; if the same user and order were stored more than
		// once, all of those rows go.
		int deId = taskOrderDB.delete(tableName, whereClause, whereArgs);

		closed();
		return deId;
	}

	/**
	 * 删除表 根据状态
	 */
	public int delOrderDetailByStatus(String strUserId, String status) {
		open();
		String whereClause = OrderDetailColumn.USER_ID + " = ? and "
				+ OrderDetailColumn.STATUS + " = ? ";
		String[] whereArgs = { strUserId, status };
		// Removes all of one user's rows in a single status at once, for example every row whose
		// status is "2", and returns how many were removed.
		int deId = taskOrderDB.delete(tableName, whereClause, whereArgs);

		closed();
		return deId;
	}

	/**
	 * 批量操作
	 */
	public boolean addOrderDetailByAll(java.util.ArrayList<MissionBean.Mission> datas) {
		// Declared outside the try so the finally block can close it on every exit path.
		SQLiteStatement stat = null;
		try {
			boolean isResult = false;
			if (datas == null)
				return isResult;
			StringBuffer strSql = new StringBuffer();
			// The column list and the 19 placeholders must stay in the same order as the bind
			// indices below; _id is omitted so SQLite numbers each row.
			strSql.append("insert into ").append(tableName).append(" ( ")
					.append(OrderDetailColumn.USER_ID).append(",")
					.append(OrderDetailColumn.ORDER_NO).append(",")
					.append(OrderDetailColumn.INCOME).append(",")
					.append(OrderDetailColumn.DISTANCE).append(",")
					.append(OrderDetailColumn.DISTANCEB2R).append(",")
					.append(OrderDetailColumn.PUBDATE).append(",")
					.append(OrderDetailColumn.BUSINESS_NAME).append(",")
					.append(OrderDetailColumn.PICKUP_CITY).append(",")
					.append(OrderDetailColumn.PICKUP_ADDRESS).append(",")
					.append(OrderDetailColumn.BUSINESS_PHONE).append(",")
					.append(OrderDetailColumn.RECEVICE_NAME).append(",")
					.append(OrderDetailColumn.RECEVICE_CITY).append(",")
					.append(OrderDetailColumn.RECEVICE_ADDRESS).append(",")
					.append(OrderDetailColumn.RECEVICE_PHONE).append(",")
					.append(OrderDetailColumn.AMOUNT).append(",")
					.append(OrderDetailColumn.ISPAY).append(",")
					.append(OrderDetailColumn.REMARK).append(",")
					.append(OrderDetailColumn.STATUS).append(",")
					.append(OrderDetailColumn.OrderCount).append(" ) ")
					.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			open();
			stat = taskOrderDB.compileStatement(strSql
					.toString());

			// One transaction around the loop makes the whole list commit together or not at all,
			// and avoids a separate commit for each insert.
			taskOrderDB.beginTransaction();
			long iResult;
			for (MissionBean.Mission mission : datas) {
				stat.bindString(1, mission.getUserId());
				stat.bindString(2, mission.getOrderNo());
				stat.bindString(3, mission.getIncome());
				stat.bindString(4, mission.getDistance());
				stat.bindString(5, mission.getDistanceB2R());
				stat.bindString(6, mission.getPubDate());
				stat.bindString(7, mission.getBusinessName());
				stat.bindString(8, mission.getPickUpCity());
				stat.bindString(9, mission.getPickUpAddress());
				stat.bindString(10, mission.getBusinessPhone());
				stat.bindString(11, mission.getReceviceName());
				stat.bindString(12, mission.getReceviceCity());
				stat.bindString(13, mission.getReceviceAddress());
				stat.bindString(14, mission.getRecevicePhone());
				stat.bindString(15, mission.getAmount());
				if (mission.isIsPay()) {
					stat.bindString(16, "1");
				} else {
					stat.bindString(16, "0");
				}
				stat.bindString(17, mission.getRemark());
				stat.bindString(18, String.valueOf(mission.getStatus()));
				stat.bindString(19, mission.getOrderCount());
				iResult = stat.executeInsert();
				// A negative row id ends the batch with false, before setTransactionSuccessful is
				// called, so the finally block rolls it back.
				if (iResult < 0) {
					return isResult;
				}
			}
			// Reached only when every insert succeeded; an empty list also commits and returns
			// true.
			taskOrderDB.setTransactionSuccessful();
			isResult = true;
			return isResult;
		} catch (Exception e) {
		} finally {
			if (stat != null) {
				stat.close();
			}
			// Runs after every return in the try, including the early false ones, so a transaction
			// that was never marked successful is rolled back here before closed releases the
			// connection.
			if (taskOrderDB != null && taskOrderDB.inTransaction()) {
				taskOrderDB.endTransaction();
			}
			closed();
		}

		// Reached only after a caught exception, such as one raised while compiling or executing
		// the statement.
		return false;
	}

}
