/*
 * Fetches the courier's bill records from the server and shows them in one list, grouped by month.
 * onCreate builds the title bar, hides both the list and the empty layout, attaches the adapter
 * and then sends the request under code 32. onResponse flattens the nested response into BillVo
 * rows and chooses whether the list or the empty layout is shown. The progress dialog field is
 * shared between the request and both callbacks.
 */
package com.brinonia.obrarel.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.activity.user.adapter.BalanceBillAdapter;
import com.brinonia.obrarel.beans.BalanceVo;
import com.brinonia.obrarel.beans.BillVo;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单列表
 */
public class UserBillInfoActivity extends BaseActivity implements VolleyTool.HTTPListener, View.OnClickListener {

	/**
	 * Opened as a non-cancelable dialog when the request starts and dismissed first thing in both
	 * callbacks, so the screen is not left blocked.
	 */
	private ProgressDialog dialog;// 进度条
	private View mUnDataLayout;// 数据为空布局UI
	private BalanceBillAdapter adapter;// 账单adapter
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_balance);
		
		//布局初始化
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("账单");
		// The empty layout and the list both start hidden, so neither shows until a callback
		// decides which one is visible.
		mUnDataLayout= findViewById(R.id.include_un_data_layout);
		mUnDataLayout.setVisibility(View.GONE);
		listview=(ListView) findViewById(R.id.listview);
		listview.setVisibility(View.GONE);
		// The adapter is attached before loading; onResponse later replaces its rows through
		// setDataList.
		adapter = new BalanceBillAdapter(this);
		listview.setAdapter(adapter);
		
		//加载数据
		getHistoryBalance();
	}
	
	
	/**
	 * Sends the logged-in user's id; code 32 routes the reply to the matching case in onResponse,
	 * and BalanceVo is passed as the expected response type.
	 */
	private void getHistoryBalance(){
		dialog = ProgressDialog.show(this, "提示", "正在获取信息...", false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ClienterId", mBaseUser.getUserId());
		params.put("Version", "1.0");
		VolleyTool.post("http://api.delivery.example/20150611/clienter/records", params, this, 32, BalanceVo.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (dialog != null)
			dialog.dismiss();
		
		switch (requestCode) {
		case 32:
			
			try{
				BalanceVo vo = (BalanceVo) t;
				if(vo!=null){
			    	List<BillVo> billList=new ArrayList<BillVo>();//账单列表
			    	
			    	// Each month gives a header row of type 0, followed by one row of type 1 per
			    	// order; for example, months with 3 and 0 orders give 5 rows: header, three
			    	// orders, header.
			    	for(int i=0;i<vo.getResult().size();i++){
			    		BillVo titleVo=new BillVo();
			    		titleVo.setType(0);
			    		titleVo.setMonthIfo(vo.getResult().get(i).getMonthIfo());
			    		billList.add(titleVo);
			    		
			    		for(int j=0;j<vo.getResult().get(i).getDatas().size();j++){
			    			BillVo childVo=new BillVo();
				    	    childVo.setType(1);
				    	    childVo.setOrderInfo(vo.getResult().get(i).getDatas().get(j));
				    	    billList.add(childVo);
			    		}
			    	    
			    	}
			    	// billList is never null at this point, so only the size matters, and it is
			    	// zero only when the result has no months at all.
			    	if((billList!=null)&&(billList.size()>0)){
						mUnDataLayout.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}else{
						mUnDataLayout.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} 
					// The data is set even when it is empty, so old rows are replaced.
					adapter.setDataList(billList);
			
				}else{
					mUnDataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.getStackTrace();
				// Any exception while flattening, such as a null result or datas list, falls back
				// to the empty layout.
				mUnDataLayout.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
			
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null)
			dialog.dismiss();
		// A network error gives the same empty layout, with no message.
		mUnDataLayout.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			// RESULT_OK is returned whether or not the load succeeded.
			setResult(RESULT_OK);
			Utils.setActivityFinish(this);
			break;
		}
	}

}
