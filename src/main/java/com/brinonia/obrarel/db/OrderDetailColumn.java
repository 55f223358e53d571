/*
 * Holds the column names of the order detail table, shared by the CREATE statement, the queries
 * and the inserts so each of them names a column the same way. PROJECTION_ORDERS_DETAIL fixes the
 * column order that the positional cursor reads rely on.
 */
package com.brinonia.obrarel.db;

import android.provider.BaseColumns;

public class OrderDetailColumn implements BaseColumns {

	public static final String TAG = OrderDetailColumn.class.getName();

	public static final String USER_ID = "USERID"; // 用户id

	public static final String ORDER_NO = "ORDERNO"; // 订单编号

	public static final String INCOME = "INCOME";// 收入

	public static final String DISTANCE = "DISTANCE"; // 配送距离

	public static final String DISTANCEB2R = "DISTANCEB2R"; // 接单距离

	public static final String PUBDATE = "PUBDATE"; // 日期

	public static final String BUSINESS_NAME = "BUSINESSNAME"; // 商家名

	public static final String PICKUP_CITY = "PICKUP_CITY"; // 提货市区地址

	public static final String PICKUP_ADDRESS = "PICKUP_ADDRESS"; // 提货详细地址

	public static final String BUSINESS_PHONE = "BUSINESS_PHONE"; // 商家电话

	public static final String RECEVICE_NAME = "RECEVICE_NAME"; // 收货人

	public static final String RECEVICE_CITY = "RECEVICE_CITY"; // 市区地址

	public static final String RECEVICE_ADDRESS = "RECEVICE_ADDRESS"; // 详细地址

	public static final String RECEVICE_PHONE = "RECEVICE_PHONE"; // 收货电话

	public static final String AMOUNT = "AMOUNT";// 商品金额

	public static final String ISPAY = "ISPAY"; // 是否在线付款

	public static final String REMARK = "REMARK";// 备注

	public static final String STATUS = "STATUS"; // Status状态(0-待处理,1-配送中,2-已送达,3-已拒绝,19-系统取消)

	public static final String OrderCount = "OrderCount"; // 商品数量

	/**
	 * Position matters: getOrderDetailsList reads the cursor by index, so _ID is 0, USER_ID is 1
	 * and OrderCount is 19; inserting or moving an entry here shifts every index read there.
	 */
	public static final String[] PROJECTION_ORDERS_DETAIL = new String[] { _ID,
			USER_ID, ORDER_NO, INCOME, DISTANCE, DISTANCEB2R, PUBDATE,
			BUSINESS_NAME, PICKUP_CITY, PICKUP_ADDRESS, BUSINESS_PHONE,
			RECEVICE_NAME, RECEVICE_CITY, RECEVICE_ADDRESS, RECEVICE_PHONE,
			AMOUNT, ISPAY, REMARK, STATUS, OrderCount };

	/**
	 * Package-private constructor; the class is used only through its static constants.
	 */
	OrderDetailColumn() {
	}

}
