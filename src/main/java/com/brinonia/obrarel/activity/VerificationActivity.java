/*
 * Submits the signed-in user's real name and ID card number for review. submit requires both
 * fields to be non-empty after trimming, then posts them with the user id and request code 4. On
 * status 1 the locally stored user gets status 3 and is saved again, so screens that read the user
 * later see that state, and this screen closes.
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
import com.brinonia.obrarel.utils.UserTools;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交身份验证，成功后为审核中
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {
	private EditText mET_trueName;
	private EditText mET_idNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_activity);

		initView();
		initListener();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("身份验证");
		mET_trueName = (EditText) findViewById(R.id.trueName);
		mET_idNo = (EditText) findViewById(R.id.idNo);
	}

	private void initListener() {
		iv_title_back.setOnClickListener(this);
		findViewById(R.id.btnVerify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			Utils.setActivityFinish(this);
			break;
		case R.id.btnVerify:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String strTrueName = mET_trueName.getText().toString().trim();
		String strIdNo = mET_idNo.getText().toString().trim();
		if (Utils.isNull(strTrueName)) {
			sendMsg("请输入真实姓名");
		} else if (Utils.isNull(strIdNo)) {
			sendMsg("请输入身份证号");
		} else {
			mPDialog = ProgressDialog.show(mContext, "提示", "提交中...", false, false);
			Map<String, String> params = new HashMap<String, String>();
			// mBaseUser comes from BaseActivity.onCreate and must be non-null, since its user id
			// is needed here and again in onResponse.
			params.put("userId", mBaseUser.getUserId());
			params.put("trueName", strTrueName);
			params.put("IDCard", strIdNo);
			VolleyTool.post("http://api.courier.example/20150611/ClienterAPI/PostAudit_C", params, this, 4,
					UserVo.class);
		}
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		if (requestCode == 4) {
			UserVo userVo = (UserVo) t;
			if (userVo.getStatus() == 1) {
				// The cached user is changed in place and wrapped in a new UserVo only to match
				// what UserTools.saveUser takes; the reply's own result is not used.
				mBaseUser.setStatus(3);
				UserVo vo = new UserVo();
				vo.setResult(mBaseUser);
				UserTools.saveUser(this, vo);
				sendMsg("提交成功，请等待审核");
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
		sendMsg("提交失败，请稍后重试");
	}
}
