/*
 * Shows the bound bank card's branch, number and holder name, and lets the user open the bind
 * screen to change it. The fields are first filled from string extras in the intent, then
 * overwritten from the first finance account in the "vo" profile when it has one. An edited
 * profile returned from the bind screen replaces vo and refreshes the fields.
 */
package com.brinonia.obrarel.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.beans.ClienterDMVo;
import com.brinonia.obrarel.utils.Utils;
import com.obrarel.R;

public class UserBankInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The key values differ from the constant names, so callers must use the constants rather than
	 * typing the names.
	 */
	public static final String USER_BANK_NAME_KEY="USER_BALANCE_NAME_KEY";
	public static final String USER_BANK_NUM_KEY="USER_BALANCE_NUM_KEY";
	public static final String USER_BANK_USER_KEY = "USER_BANK_USER_KEY";

	private TextView mTV_bank_name;
	private TextView mTV_bank_num;
	private TextView mTV_bank_user;
	private ProgressDialog dialog=null;
	private ClienterDMVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bank_info);
		vo=(ClienterDMVo) getIntent().getSerializableExtra("vo");
		initView();
		getViewData();
		getBankInfoByNetwork();
		// Runs after getViewData, so values from vo win over the string extras; the caller in
		// UserActivity passes only "vo".
		setBankInfo();
	}
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);

		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("提现");

		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("修改");
		tv_title_right.setOnClickListener(this);
		
		mTV_bank_name=(TextView) findViewById(R.id.user_balance_money_tv);
		mTV_bank_num=(TextView) findViewById(R.id.user_bank_code_tv);
		mTV_bank_user=(TextView) findViewById(R.id.user_name_tv);
	}
	private void getViewData() {
		Intent mIntent=getIntent();
		mTV_bank_name.setText(mIntent.getStringExtra(USER_BANK_NAME_KEY));
		mTV_bank_num.setText(mIntent.getStringExtra(USER_BANK_NUM_KEY));
		mTV_bank_user.setText(mIntent.getStringExtra(USER_BANK_USER_KEY));
	}

	private void setBankInfo(){
		// A non-null vo must carry a non-null result and account list. Unlike UserActivity, this
		// screen shows the full account number, unmasked.
		if (vo!=null&&
				vo.getResult().getListcFAcount().size()>0) {
			mTV_bank_name.setText(vo.getResult().getListcFAcount().get(0).getOpenSubBank());
			mTV_bank_user.setText(vo.getResult().getListcFAcount().get(0).getTrueName());
			mTV_bank_num.setText(vo.getResult().getListcFAcount().get(0).getAccountNo());
		}
	}
	
	private void getBankInfoByNetwork(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:// 返回
			// RESULT_OK is set before finishing, so the caller receives it when this back button
			// is tapped.
			setResult(RESULT_OK);
			Utils.setActivityFinish(this);
			break;
		case R.id.tv_title_right:// 修改银行卡资料
			Intent mIntent=new Intent(mContext,UserBindBankActivity.class);
			mIntent.putExtra("vo", vo);
			Utils.setStartActivityForResult(this, mIntent, 1000, false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from request 1000 that carries a "vo" extra replaces the
		// profile. A cancelled return, or one without that extra, keeps the old fields.
		if(requestCode==1000&&resultCode==RESULT_OK){
			if (data!=null&&data.getSerializableExtra("vo")!=null) {
				vo=(ClienterDMVo) data.getSerializableExtra("vo");
				setBankInfo();
			}
		}
	}
}
