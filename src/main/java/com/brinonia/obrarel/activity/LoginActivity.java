/*
 * Signs a courier in by phone and password. login checks both fields, then posts the phone and the
 * MD5.md5 form of the password with request code 1 behind a blocking progress dialog. On status 1
 * the reply is stored through saveSignedInUser with the same phone and password value that were
 * sent, and the screen closes; any other status toasts the server's message.
 */
package com.brinonia.obrarel.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.utils.MD5;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {
	private EditText mET_phone;
	private EditText mET_password;
	/**
	 * Kept in fields because onResponse needs the values that were posted, not whatever the inputs
	 * hold when the reply arrives.
	 */
	private String strPhone;
	private String strPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		initView();
		initListener();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("登录");
		mET_phone = (EditText) findViewById(R.id.phoneNumber);
		mET_password = (EditText) findViewById(R.id.password);
	}

	private void initListener() {
		iv_title_back.setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			Utils.setActivityFinish(this);
			break;
		case R.id.login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		strPhone = mET_phone.getText().toString().trim();
		// Unlike the phone, the password is not trimmed, so surrounding spaces are part of what
		// MD5.md5 receives.
		String psd = mET_password.getText().toString();
		if (Utils.isNull(strPhone)) {
			sendMsg("请输入手机号");
		} else if (Utils.isNull(psd)) {
			sendMsg("请输入密码");
		} else {
			strPassword = MD5.md5(psd);
			// The dialog cannot be cancelled by the user, so it goes away only when one of the two
			// callbacks dismisses it.
			mPDialog = ProgressDialog.show(mContext, "提示", "登录中...", false, false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNo", strPhone);
			params.put("passWord", strPassword);
			VolleyTool.post("https://api.courier.example/20150611/ClienterAPI/PostLogin_C", params, this, 1, UserVo.class);
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		// 1 is the code login passes to VolleyTool.post; a reply with any other code is ignored
		// after the dialog is dismissed.
		if (requestCode == 1) {
			UserVo userVo = (UserVo) t;
			if (userVo.getStatus() == 1) {
				saveSignedInUser(userVo, strPhone, strPassword);
				Utils.setActivityFinish(this);
			} else {
				sendMsg(userVo.getMessage());
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		sendMsg("登录失败，请稍后重试");
	}
}
