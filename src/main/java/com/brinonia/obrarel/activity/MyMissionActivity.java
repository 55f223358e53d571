/*
 * Switches between a nearby-jobs fragment and the user's orders for one status. strStatus holds
 * the selected tab's status and is null on the nearby tab. Choosing an order tab first fills the
 * list from the local cache for that user and status, then posts a request whose request code is
 * the status number. onResponse rewrites that status's cache rows but redraws only if the same tab
 * is still selected, so a late reply for another tab updates the cache without changing the
 * visible list.
 */
package com.brinonia.obrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.beans.MissionBean;
import com.brinonia.obrarel.db.OrderDetailManager;
import com.brinonia.obrarel.fragments.NearMissionFragment;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.ViewHolderUtil;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的任务：附近任务，以及按状态（取货中 2、送货中 4、已完成 1）的我的订单。
 * 我的订单保存在本地缓存中并从缓存显示，请求失败时仍显示上次的列表。
 */
public class MyMissionActivity extends BaseActivity implements VolleyTool.HTTPListener {
	/** 各标签对应的订单状态，第一个标签是附近任务 */
	private static final String[] TAB_STATUS = { null, "2", "4", "1" };

	private View mNearLayout;
	private View mMyLayout;
	private ListView mListView;
	private View mUnDataView;
	private OrderDetailManager mOrderDetailManager;
	private MissionAdapter mAdapter;
	private String strStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_mission_activity);

		initView();
		initListener();
		// The fragment is added once, and showTab only hides or shows its container, so it keeps
		// its state across tab switches; showTab(null) then opens on the nearby tab.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_home_content, new NearMissionFragment()).commit();
		showTab(null);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("我的任务");

		mOrderDetailManager = new OrderDetailManager(mContext);
		mNearLayout = findViewById(R.id.fl_home_content);
		mMyLayout = findViewById(R.id.pager);
		mListView = (ListView) findViewById(R.id.listview);
		mUnDataView = findViewById(R.id.include_un_data_layout);
		mAdapter = new MissionAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setActivityFinish(MyMissionActivity.this);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, MissionDetailActivity.class);
				intent.putExtra(MissionDetailActivity.STR_ORDER_ID_KEY, mAdapter.getItem(position).getOrderNo());
				Utils.setStartActivity(MyMissionActivity.this, intent, false);
			}
		});
		((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's position among the group's children indexes TAB_STATUS, so
				// the radio buttons must be direct children in that order; e.g. the third button
				// gives index 2, which is status "4".
				showTab(TAB_STATUS[group.indexOfChild(group.findViewById(checkedId))]);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning from another screen, such as the order detail, an order tab reloads from
		// the server; the nearby tab makes no request here.
		if (strStatus != null) {
			getMyMission();
		}
	}

	private void showTab(String status) {
		strStatus = status;
		mNearLayout.setVisibility(status == null ? View.VISIBLE : View.GONE);
		mMyLayout.setVisibility(status == null ? View.GONE : View.VISIBLE);
		// Shows the cached rows at once, then the network reply replaces them.
		if (status != null) {
			showCachedMission();
			getMyMission();
		}
	}

	private void getMyMission() {
		Map<String, String> params = new HashMap<String, String>();
		// mBaseUser must be non-null, because its user id scopes both this request and the cache
		// rows.
		params.put("ClienterId", mBaseUser.getUserId());
		params.put("status", strStatus);
		params.put("version", "1.0");
		// The status string doubles as the request code: "4" becomes 4, and onResponse turns it
		// back into "4" to know which cache rows the reply belongs to. strStatus is never null
		// here, because both callers check it first.
		VolleyTool.post("http://api.courier.example/20150611/order/getmyjobc", params, this,
				Integer.parseInt(strStatus), MissionBean.class);
	}

	private void showCachedMission() {
		ArrayList<MissionBean.Mission> data = mOrderDetailManager.getOrderDetail(mBaseUser.getUserId(), strStatus);
		mAdapter.setData(data);
		// Exactly one of the empty placeholder and the list is visible.
		mUnDataView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		mListView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		MissionBean bean = (MissionBean) t;
		String status = String.valueOf(requestCode);
		// A status of 1 with a null result falls to the toast and leaves the cache untouched. On
		// success the status's old rows are deleted before the new ones are inserted, so orders
		// that have left this status vanish from the cache.
		if (bean.getStatus() == 1 && bean.getResult() != null) {
			mOrderDetailManager.delOrderDetailByStatus(mBaseUser.getUserId(), status);
			for (MissionBean.Mission mission : bean.getResult()) {
				mOrderDetailManager.upOrderDetail(mission, mBaseUser.getUserId(), mission.getOrderNo(), status);
			}
		} else {
			sendMsg(bean.getMessage());
		}
		// Compared with the tab selected now; the cache is shown again even after a failure
		// status.
		if (status.equals(strStatus)) {
			showCachedMission();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Only a toast: the request code is not checked and the cache is left as it was.
		sendMsg("网络异常，显示上次的订单");
	}

	/**
	 * Shows the list it is given without copying it; setData swaps in the list returned by the
	 * cache manager.
	 */
	class MissionAdapter extends BaseAdapter {
		private ArrayList<MissionBean.Mission> mData = new ArrayList<MissionBean.Mission>();

		void setData(ArrayList<MissionBean.Mission> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public MissionBean.Mission getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not order numbers; the item click reads the order number
			// through getItem instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows skip inflation, and every field below is set again, so no text is
				// left over from an earlier order.
				convertView = View.inflate(mContext, R.layout.my_mission_adapter, null);
			}
			MissionBean.Mission mission = getItem(position);
			((TextView) ViewHolderUtil.get(convertView, R.id.tv_order_num_value)).setText(mission.getOrderNo());
			((TextView) ViewHolderUtil.get(convertView, R.id.shopName)).setText(mission.getBusinessName());
			((TextView) ViewHolderUtil.get(convertView, R.id.shopAddress)).setText(mission.getPickUpAddress());
			((TextView) ViewHolderUtil.get(convertView, R.id.toUserAddress)).setText(mission.getReceviceAddress());
			((TextView) ViewHolderUtil.get(convertView, R.id.orderMoney)).setText(mission.getAmount() + "元");
			((TextView) ViewHolderUtil.get(convertView, R.id.incomeTime)).setText(mission.getPubDate());
			return convertView;
		}
	}
}
