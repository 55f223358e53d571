/*
 * Lets the user create or edit the bank card used for withdrawals. The caller passes a
 * ClienterDMVo under "vo". If it holds an account, the first account fills the form, and saving
 * goes to the modify endpoint with that account's Id; otherwise saving goes to the bind endpoint.
 * onCreate also loads bank names (code 28) to feed the bank-name autocomplete. Submit validates
 * the fields, then posts (code 27); on success it copies the saved values into vo and returns it
 * with RESULT_OK.
 */
package com.brinonia.obrarel.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.activity.user.adapter.SearchAdapter;
import com.brinonia.obrarel.beans.BankVo;
import com.brinonia.obrarel.beans.ClienterDMVo;
import com.brinonia.obrarel.beans.ClienterFinanceAccountVo;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定银行卡
 */
public class UserBindBankActivity extends BaseActivity implements
		View.OnClickListener, VolleyTool.HTTPListener, TextWatcher {
	private EditText mET_user_name, mET_user_bank_code, mET_user_bank_code_again;// 姓名，银行卡号，再次确认
	private AutoCompleteTextView mTV_bank_name;// 银行
	private Button mBtn_submit;// 提交按钮
	private ProgressDialog dialog = null;// 加载进度框
	/**
	 * May be null; every read checks it together with its result and account list before indexing
	 * the first account.
	 */
	private ClienterDMVo vo;
	/**
	 * The three str fields are captured in submitBankInfo and used both for the request params
	 * and, in onResponse, to update vo, so they always hold the last submitted values.
	 */
	private String strBankName;// 银行名称
	private String strUserName;// 姓名
	private String strBankCode;// 银行卡号
	/**
	 * Decides whether the next touch-up opens the bank dropdown (true) or only flips back (false).
	 */
	private boolean isShowDown = true;
	/**
	 * Filled from the code-28 response; while it stays empty, touching the bank field requests the
	 * list again.
	 */
	private List<String> searchList = new ArrayList<>();// 银行名称列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_bank);
		vo = (ClienterDMVo) this.getIntent().getSerializableExtra("vo");
		initView();// 初始化布局控件
		setBankInfo();
		getBankList();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		mTV_bank_name = (AutoCompleteTextView) findViewById(R.id.user_bank_data);
		mET_user_name = (EditText) findViewById(R.id.user_name_tv);
		mET_user_bank_code = (EditText) findViewById(R.id.user_bank_code_tv);
		mET_user_bank_code_again = (EditText) findViewById(R.id.user_confirm_bank_code_tv);

		mBtn_submit = (Button) findViewById(R.id.bind_btn);
		mBtn_submit.setOnClickListener(this);
		if (tv_title_content != null)
			tv_title_content.setText("提现账户");

		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utils.setActivityFinish(UserBindBankActivity.this);
			}
		});

	}

	/**
	 * 客户银行信息
	 */
	private void setBankInfo() {
		if (vo != null && vo.getResult() != null
				&& vo.getResult().getListcFAcount().size() > 0) {
			// Only the first account is read. The same card number fills both number fields, so
			// submitting an unchanged card passes the confirm check.
			mTV_bank_name.setText(vo.getResult().getListcFAcount().get(0)
					.getOpenBank());
			mET_user_name.setText(vo.getResult().getListcFAcount().get(0)
					.getTrueName());
			mET_user_bank_code
					.setText(vo.getResult().getListcFAcount().get(0)
							.getAccountNo());
			mET_user_bank_code_again.setText(vo.getResult().getListcFAcount()
					.get(0).getAccountNo());
		}
	}

	/**
	 * 保存用户信息
	 */
	private void submitBankInfo() {
		strBankName = mTV_bank_name.getText().toString().trim();
		strUserName = mET_user_name.getText().toString().trim();
		strBankCode = mET_user_bank_code.getText().toString().trim();
		String strBankCodeAgain = mET_user_bank_code_again.getText().toString()
				.trim();

		// Checks run in order and stop at the first failure, which shows a message and moves the
		// cursor. For example, a 14-digit number fails the length rule (15 to 19 characters),
		// while 16 digits with a different confirmation fail the match rule. Only length is
		// checked here, not the characters.
		if (TextUtils.isEmpty(strBankName)) {
			sendMsg("请选择开户行");
		} else if (TextUtils.isEmpty(strUserName)) {
			sendMsg("请填写开户人姓名");
			mET_user_name.setSelection(0);
		} else if (TextUtils.isEmpty(strBankCode)) {
			sendMsg("请填写银行卡号");
			mET_user_bank_code.setSelection(0);
		} else if (strBankCode.length() < 15 || strBankCode.length() > 19) {
			sendMsg("请填写正确银行卡号");
			mET_user_bank_code.setSelection(strBankCode.length());
		} else if (!strBankCode.equals(strBankCodeAgain)) {
			sendMsg("卡号输入不一致");
			mET_user_bank_code_again.setSelection(strBankCodeAgain.length());
		} else {
			// 开始提交
			saveBankInfo();
		}

	}

	/**
	 * 获取银行列表
	 */
	private void getBankList() {
		// Also called from the touch listener when no bank names have been loaded yet.
		dialog = ProgressDialog.show(UserBindBankActivity.this, "提示", "获取信息中...",
				false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.0");
		VolleyTool.post("http://api.delivery.example/20150611/Bank/Get", params, this,
				28, BankVo.class);
	}

	/**
	 * 保存银行卡
	 */
	private void saveBankInfo() {
		dialog = ProgressDialog.show(UserBindBankActivity.this, "提示", "保存信息中...",
				false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ClienterId", mBaseUser.getUserId());
		params.put("TrueName", strUserName);
		params.put("AccountNo", strBankCode);
		// AccountNo2 gets the same value, since the two entries were already proven equal.
		params.put("AccountNo2", strBankCode);
		params.put("AccountType", "1");
		params.put("BelongType", "0");
		params.put("OpenBank", strBankName);
		// The sub-bank is filled with the same bank name the user chose.
		params.put("OpenSubBank", strBankName);
		params.put("version", "1.0");
		// Uses the same condition as setBankInfo. Create sends CreateBy; update sends UpdateBy
		// plus the first account's Id. Both share code 27 and ClienterDMVo.
		if (vo == null || vo.getResult() == null || vo.getResult().getListcFAcount().size() == 0) {
			params.put("CreateBy", mBaseUser.getUserName());
			VolleyTool.post("https://api.delivery.example/20150611/finance/cardbindc", params, this,
					27, ClienterDMVo.class);
		} else {
			params.put("UpdateBy", mBaseUser.getUserName());
			params.put("Id", String.valueOf(vo.getResult()
					.getListcFAcount().get(0).getId()));
			VolleyTool.post("https://api.delivery.example/20150611/finance/cardmodifyc", params, this,
					27, ClienterDMVo.class);
		}

	}

	// bind_btn
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn:
			submitBankInfo();
			break;
		}

	}

	@Override
	public <T> void onResponse(T t, int request_code) {
		if (dialog != null)
			dialog.dismiss();
		switch (request_code) {
		case 27:
			ClienterDMVo mvo = (ClienterDMVo) t;
			if (mvo != null) {
				// Status 1 means the save succeeded; any other status shows the server's message
				// and keeps the screen open.
				if (mvo.getStatus() == 1) {
					// 保存成功
					if (vo != null && vo.getResult() != null
							&& vo.getResult().getListcFAcount().size() > 0) {
						// 赋值
						vo.getResult().getListcFAcount().get(0)
								.setOpenBank(strBankName);
						vo.getResult().getListcFAcount().get(0)
								.setOpenSubBank(strBankName);
						vo.getResult().getListcFAcount().get(0)
								.setAccountNo(strBankCode);
						vo.getResult().getListcFAcount().get(0)
								.setTrueName(strUserName);
					}
					Intent intent = new Intent();
					intent.putExtra("vo", vo);
					setResult(RESULT_OK, intent);
					Utils.setActivityFinish(this);
				} else {
					// 保存失败
					sendMsg(mvo.getMessage());
				}
			} else {
				sendMsg("操作失败");
			}
			break;
		case 28:
			BankVo bankVO = (BankVo) t;
			if (bankVO != null && bankVO.getResult() != null) {
				// Cleared first so that a repeated load does not duplicate names.
				searchList.clear();
				for (int i = 0; i < bankVO.getResult().size(); i++) {
					searchList.add(bankVO.getResult().get(i).getName());
				}
				// 自动补全
				mTV_bank_name.setAdapter(new SearchAdapter(
					mContext, mTV_bank_name, searchList, new SearchAdapter.OnItemClickLinstener() {
					@Override
					public void onClick(int whichButton, Object object) {
						// After the user picks a suggestion, the next tap opens the list again.
						isShowDown=true;
					}
				}));

				mTV_bank_name
						.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {

								// With no names loaded, a touch-down retries the load instead of
								// opening an empty dropdown.
								if (searchList.size() == 0) {
									if (event.getAction() == MotionEvent.ACTION_DOWN) {
										getBankList();
									}
								} else {
									if (event.getAction() == MotionEvent.ACTION_UP) {
										if (!mTV_bank_name.isShown()) {
											isShowDown = true;
											mTV_bank_name.dismissDropDown();
										} else {

											// The taps alternate. With isShowDown true, a tap
											// opens the list and sets it false; the next tap only
											// resets it to true; the third tap opens the list
											// again.
											if (isShowDown) {
												isShowDown = false;
												mTV_bank_name.showDropDown();

											} else {
												isShowDown = true;
											}
										}
									}
								}
								// Returning false lets normal touch handling, such as focus and
								// cursor placement, go on.
								return false;
							}
						});
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int request_code) {
		if (dialog != null)
			dialog.dismiss();
		// The same failure message is shown for both the bank-list and the save requests.
		sendMsg("操作失败");
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}
}
