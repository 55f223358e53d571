/*
 * Creates an account and, on success, leaves the user signed in through saveSignedInUser, the same
 * path login takes. register checks the input in a fixed order and toasts only the first problem.
 * It then posts the phone and the MD5.md5 form of the password with request code 3 behind a
 * non-cancelable progress dialog that both callbacks dismiss.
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
 * 注册，成功后即为登录状态（未审核）
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {
	private EditText mET_phone;
	private EditText mET_password;
	private EditText mET_repassword;
	private String strPhone;
	private String strPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);

		initView();
		initListener();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("注册");
		mET_phone = (EditText) findViewById(R.id.phoneNumber);
		mET_password = (EditText) findViewById(R.id.password);
		mET_repassword = (EditText) findViewById(R.id.repassword);
	}

	private void initListener() {
		iv_title_back.setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			Utils.setActivityFinish(this);
			break;
		case R.id.register:
			register();
			break;
		default:
			break;
		}
	}

	private void register() {
		strPhone = mET_phone.getText().toString().trim();
		String psd = mET_password.getText().toString();
		String rpsd = mET_repassword.getText().toString();
		// The order of the checks decides which message appears: e.g. "ab c" fails on the space
		// before the length is checked, and "abc12" with a matching repeat fails on length, not on
		// the letter-and-digit rule.
		if (Utils.isNull(strPhone)) {
			sendMsg("请输入手机号");
		} else if ("".equals(psd)) {
			sendMsg("密码不能为空");
		} else if (psd.contains(" ")) {
			sendMsg("密码不能包含空格！");
		} else if (psd.length() < 6) {
			sendMsg("密码长度不能低于6位");
		} else if (!rpsd.equals(psd)) {
			sendMsg("两次输入的密码不一致");
		} else if (!Utils.checkLetterAndNum(psd)) {
			sendMsg("密码应为字母或数字");
		} else {
			// Only the MD5.md5 result is kept and sent; saveSignedInUser later stores this same
			// value together with the phone.
			strPassword = MD5.md5(psd);
			mPDialog = ProgressDialog.show(mContext, "提示", "注册中...", false, false);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNo", strPhone);
			params.put("passWord", strPassword);
			VolleyTool.post("https://api.courier.example/20150611/ClienterAPI/PostRegisterInfo_C", params, this, 3,
					UserVo.class);
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		// Replies with other codes are ignored, though the dialog has already been dismissed
		// above.
		if (requestCode == 3) {
			UserVo userVo = (UserVo) t;
			if (userVo.getStatus() == 1) {
				saveSignedInUser(userVo, strPhone, strPassword);
				sendMsg("注册成功");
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
		sendMsg("注册失败，请稍后重试");
	}
}
