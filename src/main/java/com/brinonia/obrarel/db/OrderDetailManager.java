/*
 * Wraps OrderDetailsDBHelper with argument checks, dropping any call whose mission is null or
 * whose key strings Utils.isNull rejects before the database is touched. The helper opens and
 * closes the database inside each call, so nothing is held between calls.
 */
package com.brinonia.obrarel.db;

import android.content.Context;

import com.brinonia.obrarel.beans.MissionBean;
import com.brinonia.obrarel.utils.Utils;

import java.util.ArrayList;

public class OrderDetailManager {

	public Context mContext;

	public OrderDetailsDBHelper mOrderDBHelper;

	public OrderDetailManager(Context context) {
		this.mContext = context;
		this.mOrderDBHelper = new OrderDetailsDBHelper(mContext);
	}

	public void addOrderDetail(MissionBean.Mission mission, String strUserId) {
		if (mission == null)
			return;
		if (Utils.isNull(strUserId))
			return;
		// The stored user id comes from the mission itself; strUserId only gates the call.
		mOrderDBHelper.addOrderDetailInfo(mission);
	}

	public void upOrderDetail(MissionBean.Mission mission, String strUserId,
			String orderNo, String status) {
		if (mission == null || Utils.isNull(strUserId)
				|| Utils.isNull(orderNo) || Utils.isNull(status))
			return;
		// Acts as an upsert keyed on user id and order number: an existing row gets only its
		// status changed to the given status, while a missing one is inserted whole from the
		// mission, storing the mission's own status rather than the status argument.
		if (mOrderDBHelper.checkoutOrderById(orderNo, strUserId)) {
			mOrderDBHelper.updateOrderDetailById(strUserId, orderNo, status);
		} else {
			mOrderDBHelper.addOrderDetailInfo(mission);
		}
	}

	public ArrayList<MissionBean.Mission> getOrderDetail(String strUserId,
			String status) {
		// Returns null for a blank argument, but an empty list when the arguments are valid and no
		// row matches.
		if (Utils.isNull(strUserId) || Utils.isNull(status))
			return null;
		return mOrderDBHelper.getOrderDetailsList(strUserId, status);
	}

	public void delOrderDetailById(String strUserId, String orderNo) {
		if (Utils.isNull(strUserId) || Utils.isNull(orderNo))
			return;
		mOrderDBHelper.delOrderDetailById(strUserId, orderNo);
	}

	public void delOrderDetailByStatus(String strUserId, String status) {
		if (Utils.isNull(strUserId) || Utils.isNull(status))
			return;
		mOrderDBHelper.delOrderDetailByStatus(strUserId, status);
	}

}
