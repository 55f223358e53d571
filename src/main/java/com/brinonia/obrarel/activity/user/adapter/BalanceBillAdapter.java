/*
 * Feeds a list view with bill rows from an internal copy of the list given to setDataList, which
 * clears it, refills it and triggers a redraw. Every row comes from one layout and is switched by
 * the bill's type: type 0 shows only a month title, and any other type shows the order's details
 * plus a divider chosen by the item after it. An empty list still yields one row whose item is
 * null, so that row is the bare layout with nothing bound.
 */
package com.brinonia.obrarel.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinonia.obrarel.beans.BillVo;
import com.brinonia.obrarel.utils.ViewHolderUtil;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceBillAdapter extends BaseAdapter {
	private Context context;
	private List<BillVo> dataList = new ArrayList<BillVo>();
	private LayoutInflater inflater;
	
	public BalanceBillAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Reports one row when the list is empty; getItem then returns null for position 0, and
		// getView returns that row without binding any data.
		return dataList.size() == 0 ? 1 : dataList.size();
	}

	@Override
	public BillVo getItem(int position) {
		return position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view whose tag is a String is not reused; a fresh row is inflated in its
		// place.
		if(convertView == null || (convertView.getTag() instanceof String)){
			convertView = inflater.inflate(R.layout.item_bill_list, parent, false);
		}
		
		LinearLayout item_title_ll = ViewHolderUtil.get(convertView, R.id.item_title_ll);
		TextView order_title_tv = ViewHolderUtil.get(convertView, R.id.order_title_tv);
		
		RelativeLayout item_body_ll = ViewHolderUtil.get(convertView, R.id.item_body_ll);
		TextView order_record_type_tv = ViewHolderUtil.get(convertView, R.id.order_record_type_tv);
		TextView order_date_tv = ViewHolderUtil.get(convertView, R.id.order_date_tv);
		TextView order_type_content_tv = ViewHolderUtil.get(convertView, R.id.order_type_content_tv);
		TextView order_price_tv = ViewHolderUtil.get(convertView, R.id.order_price_tv);
		TextView order_status_tv = ViewHolderUtil.get(convertView, R.id.order_status_tv);
		
		ImageView sort_line_iv = ViewHolderUtil.get(convertView, R.id.sort_line_iv);
		ImageView full_line_iv = ViewHolderUtil.get(convertView, R.id.full_line_iv);
		
		BillVo vo = getItem(position);
		if(vo != null){
			if(vo.getType() == 0){
				item_title_ll.setVisibility(View.VISIBLE);
				item_body_ll.setVisibility(View.GONE);
				order_title_tv.setText(vo.getMonthIfo());
			}else{
				item_title_ll.setVisibility(View.GONE);
				item_body_ll.setVisibility(View.VISIBLE);
				
				order_record_type_tv.setText(vo.getOrderInfo().getRecordTypeStr());
				order_date_tv.setText(vo.getOrderInfo().getDateInfo()+" "+vo.getOrderInfo().getTimeInfo());
				order_type_content_tv.setText(vo.getOrderInfo().getRemark());
				order_price_tv.setText((vo.getOrderInfo().getAmount()) + "");
				order_status_tv.setText(vo.getOrderInfo().getStatusStr());
				
				// The short divider is shown only when a next item exists and is a type-1 bill.
				// The last item, or one followed by a month title, gets the full-width line. For
				// [title, bill, bill, title, bill], position 1 gets the short line and positions 2
				// and 4 the full one.
				if(dataList.size()-1 > position && dataList.get(position+1).getType() == 1){
					sort_line_iv.setVisibility(View.VISIBLE);
					full_line_iv.setVisibility(View.GONE);
				}else{
					sort_line_iv.setVisibility(View.GONE);
					full_line_iv.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
		return convertView;
	}

	/**
	 * Passing null just empties the rows, so getCount falls back to 1.
	 */
	public void setDataList(List<BillVo> dataList) {
		this.dataList.clear();
		if(dataList != null){
			this.dataList.addAll(dataList);
		}
		notifyDataSetChanged();
	}
	
}
