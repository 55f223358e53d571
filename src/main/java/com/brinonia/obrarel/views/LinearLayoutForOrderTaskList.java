/*
 * A LinearLayout that builds a row view for every adapter item without recycling, adding each row
 * followed by a 1-pixel black divider and then removing the trailing divider. Row i therefore sits
 * at child index 2*i. setmOrderDishAdapter performs the first build from orderData, and
 * updataOrder rebuilds every child from new data. Both go through updateAllItemViews, which needs
 * the adapter to be set first. iCountChildVIew keeps the row count from the last build and bounds
 * the position-based lookups.
 */
package com.brinonia.obrarel.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brinonia.obrarel.adapter.OrderDetailsTaskListAdapter;
import com.brinonia.obrarel.beans.OrderChildInfo;
import com.brinonia.obrarel.utils.EtsCLog;
import com.obrarel.R;

import java.util.ArrayList;

public class LinearLayoutForOrderTaskList extends LinearLayout {

	public Context mActContext;
	private LinearLayout.LayoutParams mLayoutParams;
	// 数据源
	private ArrayList<OrderChildInfo> orderData = new ArrayList<OrderChildInfo>();
	private OrderDetailsTaskListAdapter mOrderDishAdapter;
	// 获取子件个数
	private int iCountChildVIew = 0;

	public LinearLayoutForOrderTaskList(Context context) {
		super(context);
	}

	public LinearLayoutForOrderTaskList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutForOrderTaskList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * setData
	 * 
	 * @param order_data
	 */
	public void setOrderData(ArrayList<OrderChildInfo> order_data) {
		this.orderData = order_data;
	}

	/**
	 * Only stores the context and the list reference and builds no views. A later
	 * setmOrderDishAdapter call renders the list.
	 */
	public void initLayoutListView(Context context,
			ArrayList<OrderChildInfo> data) {
		this.mActContext = context;
		this.orderData = data;
		mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	private void initAllItemView() {
		updateAllItemViews(orderData);
	}

	private LinearLayout.LayoutParams getItemLayoutParams() {
		if (mLayoutParams == null) {
			mLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		return mLayoutParams;
	}

	private void bindAllItemView() {
		if (mOrderDishAdapter != null) {
			EtsCLog.d("mOrderDishAdapter--------1111-----------");
			iCountChildVIew = mOrderDishAdapter.getCount();
			EtsCLog.d("gggggggggggggg--------1111----------->"
					+ iCountChildVIew);
			// 每个子项后面跟一条分隔线，最后一条分隔线移除
			for (int i = 0; i < iCountChildVIew; i++) {
				// Passing a null convertView makes the adapter create a fresh view for every row.
				View mItemView = mOrderDishAdapter.getView(i, null, null);
				addView(mItemView);
				addView(getLineView());
				EtsCLog.d("mOrderDishAdapter--------" + i + "-----------");
			}
			if (iCountChildVIew > 0) {
				// With 3 rows there are 6 children (row, line, row, line, row, line), so removing
				// index 3*2-1 = 5 drops the last line.
				this.removeViewAt(iCountChildVIew * 2 - 1);
			}
		} else {

			EtsCLog.d("mOrderDishAdapter-------------------null");
		}
	}

	private void clearAllItemViews() {
		removeAllViews();
	}

	private void updateAllItemViews(ArrayList<OrderChildInfo> data) {
		clearAllItemViews();
		// 先复制，data 可能就是 orderData 本身
		ArrayList<OrderChildInfo> newData = new ArrayList<OrderChildInfo>(data);
		if (orderData != null) {
			orderData.clear();
		}
		// orderData keeps its identity, so a list handed in through setOrderData or
		// initLayoutListView is emptied and refilled in place.
		orderData.addAll(newData);
		EtsCLog.d("------------------size-----------" + orderData.size());
		// The adapter gets the refilled list before bindAllItemView reads its count.
		mOrderDishAdapter.setData(orderData);
		bindAllItemView();
	}

	public void setmOrderDishAdapter(OrderDetailsTaskListAdapter mAdapter) {
		this.mOrderDishAdapter = mAdapter;
		initAllItemView();

	}

	public void updataOrder(Context ctx, ArrayList<OrderChildInfo> data) {
		if (mActContext == null) {
			mActContext = ctx;
		}
		updateAllItemViews(data);
	}

	@SuppressLint("ResourceAsColor")
	private View getLineView() {
		View mLineView = new View(getContext());
		// The divider is as wide as its parent and 1 pixel high.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		mLineView.setLayoutParams(lp);
		mLineView.setBackgroundColor(getResources().getColor(R.color.black));

		return mLineView;
	}

	/**
	 * 根据下标，得到当前View
	 * 
	 * @param position
	 * @return
	 */
	public View getChildViewByPosition(int position) {
		View mView = null;
		if (iCountChildVIew > 0 && position < iCountChildVIew) {
			// Doubling the position skips the dividers. For example, position 2 maps to child 4.
			mView = getChildAt(position * 2);
		}
		return mView;
	}

	public void upChildViewByPosition(int position, View view) {
		if (iCountChildVIew > 0 && position < iCountChildVIew) {
			if (view == null) {
				// With no view supplied, the adapter builds a fresh row from its current data.
				view = mOrderDishAdapter.getView(position, null, null);
			}
			this.removeViewAt(position * 2);
			// Only the row is replaced in place. The dividers on either side keep their indices.
			this.addView(view, position * 2);
		}
	}

	public void upChildViewByPosition(String tag, OrderChildInfo vo) {
		this.findViewWithTag(vo.getOrder_Id() + "-"
				+ vo.getChildId());

	}

}
