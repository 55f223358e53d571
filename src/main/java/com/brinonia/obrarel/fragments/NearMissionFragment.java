/*
 * Loads orders near the device's stored coordinates and city and shows them in a list, with a
 * loading overlay and an empty-data view around it. Each start queues a delayed poll on mHandler
 * that waits until the application-wide current city is set and then posts one request. The reply
 * arrives through the VolleyTool.HTTPListener callbacks, which hide the overlay and show either
 * the list or the empty view. initView and initHandler must run in onActivityCreated before
 * onStart, since onStart uses the handler and the request path uses the views.
 */
package com.brinonia.obrarel.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.adapter.HomeMissionAdapter;
import com.brinonia.obrarel.beans.MissionJobBean;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.Map;

public class NearMissionFragment extends Fragment implements VolleyTool.HTTPListener {

	/**
	 * Message codes for mHandler: CONNECTION triggers a city check or reschedule, STOP cancels
	 * every queued message of both codes.
	 */
	public static final int TAG_WHATE_CONNECTION = 101;
	public static final int TAG_WHATE_STOP = 104;

	private Context mContext;

	private RelativeLayout mFlagmentLayout;
	private ListView listView;
	private View mUnDataView;
	private RelativeLayout loadLayout;
	private Handler mHandler;

	private TextView tvProcessMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFlagmentLayout = (RelativeLayout) inflater.inflate(R.layout.mission_fragment, container, false);
		return mFlagmentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The handler exists before onStart runs, so getOrderListInfoBy can queue its first poll.
		initHandler();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each return to the foreground queues a fresh poll, so the list is reloaded every time
		// the fragment becomes visible again.
		getOrderListInfoBy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != mHandler) {
			// STOP is queued rather than handled inline, so the pending polls are cleared on the
			// main loop.
			mHandler.sendEmptyMessage(TAG_WHATE_STOP);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the handler null, getOrderListInfoBy and onResponse skip their handler work instead
		// of posting messages.
		mHandler = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (null != mHandler) {
			mHandler.removeMessages(TAG_WHATE_CONNECTION);
			mHandler.removeMessages(TAG_WHATE_STOP);
		}
	}

	/**
	 * Skips the two-second poll and asks at once; if no city is known yet, initData only shows the
	 * waiting state.
	 */
	public void refresh() {
		beforeRequest();
		initData(ObraRelApplication.strCurrentCity);
	}

	private void initView() {
		listView = (ListView) mFlagmentLayout.findViewById(R.id.listView);
		mUnDataView = mFlagmentLayout.findViewById(R.id.layout_un_data);
		loadLayout = (RelativeLayout) mFlagmentLayout.findViewById(R.id.loadLayout);
		// Swallow clicks so the loading overlay blocks the list underneath
		loadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		tvProcessMsg = (TextView) mFlagmentLayout.findViewById(R.id.tv_process_msg);
	}

	private void initHandler() {
		// Polls every 2 seconds until the current city is known, then loads the orders
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				EtsCLog.d("-------" + msg.what + "---------");
				// Example: onStart at 0 ms queues a check at 2000 ms; if the city is set at 3500
				// ms, the 2000 ms check requeues to 4000 ms, which then sends the request.
				if (msg.what == TAG_WHATE_CONNECTION && Utils.isNull(ObraRelApplication.strCurrentCity)) {
					mHandler.sendEmptyMessageDelayed(TAG_WHATE_CONNECTION, 2000);
				} else if (msg.what == TAG_WHATE_CONNECTION && !Utils.isNull(ObraRelApplication.strCurrentCity)) {
					initData(ObraRelApplication.strCurrentCity);
				} else if (msg.what == TAG_WHATE_STOP) {
					if (mHandler != null) {
						mHandler.removeMessages(TAG_WHATE_CONNECTION);
						mHandler.removeMessages(TAG_WHATE_STOP);
					}
				}
			}
		};
	}

	private void getOrderListInfoBy() {
		beforeRequest();
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(TAG_WHATE_CONNECTION, 2000);
		}
	}

	private void initData(String currentCityName) {
		// Without a city, no request is made; the overlay stays up with a waiting message and both
		// result views are hidden.
		if (Utils.isNull(currentCityName)) {
			checkViewStatue();
			tvProcessMsg.setText("定位中...");
		} else {
			tvProcessMsg.setText("订单加载中...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("latitude", String.valueOf(ObraRelApplication.dLatitude));
			params.put("longitude", String.valueOf(ObraRelApplication.dLongitude));
			params.put("searchType", "1");
			params.put("city", ObraRelApplication.strCurrentCity);

			// Request code 1 is what routes the reply to case 1 of onResponse and
			// onErrorResponse's caller.
			VolleyTool.post("http://api.delivery.example/20150611/order/getjobc", params, this, 1, MissionJobBean.class);

		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		// A reply that comes after the fragment has left its activity has no list to fill.
		if (getActivity() == null) {
			return;
		}
		afterRequestComplete();
		switch (requestCode) {
		case 1:
			if (null != mHandler) {
				// Clears any poll still queued so that a late CONNECTION cannot post a second
				// request.
				mHandler.sendEmptyMessage(TAG_WHATE_STOP);
			}
			MissionJobBean mb = (MissionJobBean) t;
			// A null bean or an empty result list falls through to the empty-data view.
			if (mb != null && mb.getResult().size() > 0) {
				HomeMissionAdapter adapter = new HomeMissionAdapter(getActivity());
				adapter.setData(mb.getResult());
				listView.setAdapter(adapter);
				setUnDataViewStatus(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				setUnDataViewStatus(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		afterRequestComplete();
		// On failure neither the list nor the empty view is shown, only the hidden overlay's
		// absence.
		setUnDataViewStatus(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void beforeRequest() {
		// Re-finds the overlay in case this runs before initView has set the field.
		if (loadLayout == null) {
			loadLayout = (RelativeLayout) mFlagmentLayout.findViewById(R.id.loadLayout);
		}
		loadLayout.setVisibility(View.VISIBLE);
	}

	private void afterRequestComplete() {
		if (loadLayout == null) {
			loadLayout = (RelativeLayout) mFlagmentLayout.findViewById(R.id.loadLayout);
		}
		loadLayout.setVisibility(View.GONE);
	}

	private void setUnDataViewStatus(int status) {
		if (mUnDataView == null) {
			mUnDataView = mFlagmentLayout.findViewById(R.id.layout_un_data);
		}
		mUnDataView.setVisibility(status);
	}

	private void checkViewStatue() {
		// Forces the overlay visible and hides both result views, the same waiting layout
		// beforeRequest gives.
		if (null != loadLayout && (loadLayout.getVisibility() == View.GONE || loadLayout.getVisibility() == View.INVISIBLE)) {
			loadLayout.setVisibility(View.VISIBLE);
		}

		if (null != listView && listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}

		if (null != mUnDataView && mUnDataView.getVisibility() == View.VISIBLE) {
			setUnDataViewStatus(View.GONE);
		}
	}

	public boolean checkLayoutIsNull() {
		// True until the layout is inflated and initView has run, letting callers avoid refresh
		// before then.
		if (mFlagmentLayout == null || loadLayout == null) {
			return true;
		}
		return false;
	}
}
