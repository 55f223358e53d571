/*
 * Lists jobs waiting to be taken, filling each row from a MissionJob and giving each row its own
 * click handler. A click checks the stored user at that moment: with no user it opens
 * LoginActivity, otherwise MissionDetailActivity with the job id.
 */
package com.brinonia.obrarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinonia.obrarel.activity.LoginActivity;
import com.brinonia.obrarel.activity.MissionDetailActivity;
import com.brinonia.obrarel.beans.MissionJobBean;
import com.brinonia.obrarel.utils.UserTools;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.ViewHolderUtil;
import com.obrarel.R;

import java.util.ArrayList;

/**
 * 待抢任务列表，点击进入任务详情（未登录时先登录）
 */
public class HomeMissionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter and never replaced, only cleared and refilled.
	 */
	private ArrayList<MissionJobBean.MissionJob> mData = new ArrayList<MissionJobBean.MissionJob>();

	public HomeMissionAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<MissionJobBean.MissionJob> data) {
		// Because the items are copied into the adapter's own list, later changes to the caller's
		// list do not alter what is shown until setData runs again.
		mData.clear();
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MissionJobBean.MissionJob getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_mission_adapter, null);
		}
		final MissionJobBean.MissionJob job = getItem(position);
		((TextView) ViewHolderUtil.get(convertView, R.id.shopName)).setText(job.getBusinessName());
		((TextView) ViewHolderUtil.get(convertView, R.id.shopAddress)).setText(job.getBusinessAddress());
		((TextView) ViewHolderUtil.get(convertView, R.id.toUserAddress)).setText(job.getUserAddress());
		((TextView) ViewHolderUtil.get(convertView, R.id.tv_distance)).setText(job.getDistanceToBusiness());
		((TextView) ViewHolderUtil.get(convertView, R.id.incomeMoney)).setText(job.getOrderCommission() + "元");
		((TextView) ViewHolderUtil.get(convertView, R.id.orderMoney)).setText(job.getAmount() + "元");
		((TextView) ViewHolderUtil.get(convertView, R.id.incomeTime)).setText(job.getPubDate());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Checked at click time, not when the row is bound, so signing in elsewhere takes
				// effect without rebuilding the rows.
				if (UserTools.getUser(mContext) == null) {
					intent.setClass(mContext, LoginActivity.class);
				} else {
					intent.setClass(mContext, MissionDetailActivity.class);
					// This passes the job's id under the key that MyMissionActivity fills with an
					// order number.
					intent.putExtra(MissionDetailActivity.STR_ORDER_ID_KEY, job.getId());
				}
				// mContext must be an Activity, because it is cast here to start the next screen.
				Utils.setStartActivity((Activity) mContext, intent, false);
			}
		});
		return convertView;
	}
}
