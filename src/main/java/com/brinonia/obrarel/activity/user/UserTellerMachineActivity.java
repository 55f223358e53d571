/*
 * Runs the withdrawal screen. The caller passes the balance, the withdrawable amount and the
 * withdrawal account as extras under the three key constants. The screen shows these, with the
 * card reduced to the bank name and its last four digits. Submit checks the amount against the
 * withdrawable cash, then posts it under code 29 and reads the reply as raw JSON with Status and
 * Message. Tapping the notice text opens a help page in webviewActivity.
 */
package com.brinonia.obrarel.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.activity.webviewActivity;
import com.brinonia.obrarel.beans.ClienterFinanceAccountVo;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class UserTellerMachineActivity extends BaseActivity implements
		View.OnClickListener, VolleyTool.HTTPListener {
	/**
	 * Callers must use these keys. A missing amount reads as 0, so without USER_CASH_KEY every
	 * positive amount fails the cap check.
	 */
	public final static String USER_BALANCE_KEY = "USER_BALANCE_KEY";
	public final static String USER_CASH_KEY = "USER_CASH_KEY";
	public final static String USER_ACCOUNT_KEY = "USER_ACCOUNT_KEY";
	private TextView mTV_balance, mTV_cash, mTV_bank, mTVUserTellerNotice;
	private EditText mET_cash;
	private Button mBtn_ok;
	/**
	 * d_balance is only displayed; d_cash is the upper limit for a withdrawal.
	 */
	private double d_balance = 0;
	private double d_cash = 0;
	/**
	 * Null when the extra is missing; submission is then refused before any request.
	 */
	private ClienterFinanceAccountVo mClientFinanceAccountVo;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_teller_machine);
		initView();
		// Must run after initView and before showUserAccountInfo, because it fills the fields that
		// the display reads.
		getUserAccountInfo();
		showUserAccountInfo();// 显示提现账户信息
	}

	/**
	 * 获取提现账户信息
	 */
	private void getUserAccountInfo() {
		d_balance = getIntent().getDoubleExtra(USER_BALANCE_KEY, 0);
		d_cash = getIntent().getDoubleExtra(USER_CASH_KEY, 0);
		mClientFinanceAccountVo = (ClienterFinanceAccountVo) getIntent()
				.getSerializableExtra(USER_ACCOUNT_KEY);
	}

	/**
	 * 显示提现账户信息
	 */
	private void showUserAccountInfo() {
		mTV_balance.setText(getString(R.string.user_money, d_balance));
		mTV_cash.setText(getString(R.string.user_money, d_cash));
		// For example, a bank name B with an account ending 1234 shows as "B****1234"; with no
		// account only the stars show.
		String str_bank = "****";
		if (mClientFinanceAccountVo != null) {
			str_bank = mClientFinanceAccountVo.getOpenBank()
					+ "****"
					+ mClientFinanceAccountVo.getAccountNo().substring(
							mClientFinanceAccountVo.getAccountNo().length() - 4);
		}
		mTV_bank.setText(str_bank);
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("提现");
		mTV_balance = (TextView) findViewById(R.id.user_balance_tv);
		mTV_cash = (TextView) findViewById(R.id.user_available_balance_tv);
		mET_cash = (EditText) findViewById(R.id.user_balance_money_et);
		mTV_bank = (TextView) findViewById(R.id.user_bank_account_tv);
		mBtn_ok = (Button) findViewById(R.id.bind_btn);

		mBtn_ok.setOnClickListener(this);
		mTV_bank.setOnClickListener(this);

		// 按键监听，不拦截任何输入
		mET_cash.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Returning false leaves all key input to the EditText.
				return false;
			}
		});

		// 提现说明
		mTVUserTellerNotice = (TextView) findViewById(R.id.tv_user_balance_notice);
		mTVUserTellerNotice.setOnClickListener(this);

		// The notice resource is parsed as HTML before it is shown.
		mTVUserTellerNotice
				.setText(Html.fromHtml(mContext.getResources().getString(
						R.string.user_balance_notice_info)));

	}

	/**
	 * 进行提现申请
	 */
	private void submintCashInfo() {

		//提现金额
		String reciverAmount = mET_cash.getText().toString().trim();
		
		// 校验数据的正确性
		if (mClientFinanceAccountVo == null) {
			// Checked first, because the request needs this account's id.
			sendMsg("提现账号错误，请稍后重试!");
		} else if (reciverAmount.isEmpty()) {
			mET_cash.requestFocus();
			sendMsg("请输入提现金额");
		} else if (!Utils.isRealNumber(reciverAmount)) {
			mET_cash.requestFocus();
			mET_cash.setSelection(reciverAmount.length());
			sendMsg("请输入正确的金额");
		} else if (reciverAmount.indexOf(".") > -1)// 判断是否含有小数
		{
			// Any dot rejects the amount, so only whole numbers reach the later Integer.parseInt.
			// For example, "50.5" stops here and "50" continues.
			mET_cash.requestFocus();
			mET_cash.setSelection(reciverAmount.length());
			sendMsg("所输金额不可含小数点");
		} else if (Double.parseDouble(reciverAmount) > d_cash) {
			// Compared as a double: with d_cash at 100, "100" passes and "101" is refused.
			mET_cash.requestFocus();
			mET_cash.setSelection(reciverAmount.length());
			sendMsg("提现金额应小于或等于可提现金额");
		} else if (!Utils.checkDigitByDecimal(2, Integer
				.parseInt(reciverAmount))) {
			mET_cash.requestFocus();

			mET_cash.setSelection(reciverAmount.length());
			sendMsg("提现金额请保留两位小数");
		} else {
			// The amount is sent as the trimmed text the user typed.
			tellerMachine(reciverAmount);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			setResult(RESULT_OK);
			Utils.setActivityFinish(this);
		} else if (v.getId() == R.id.bind_btn) {
			submintCashInfo();

		} else if (v.getId() == R.id.tv_user_balance_notice) {
			onClickUserTellerNotic();
		}

	}

	/**
	 * 进行提现操作
	 *
	 * @param money 提现的金额数量
	 */
	private void tellerMachine(String money) {
		// Non-cancelable until one of the callbacks dismisses it.
		dialog = ProgressDialog
				.show(UserTellerMachineActivity.this, "提示", "正在处理中...",
						false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ClienterId", mBaseUser.getUserId());
		params.put("WithdrawPrice", money);
		params.put("version", "1.0");
		params.put("FinanceAccountId",
				String.valueOf(mClientFinanceAccountVo.getId()));
		// The response type is null; onResponse treats the result as a raw JSON string.
		VolleyTool.post("http://api.delivery.example/20150611/finance/withdrawc", params, this,
				29, null);
	}

	@Override
	public <T> void onResponse(T t, int request_code) {
		if (dialog != null)
			dialog.dismiss();
		switch (request_code) {
		case 29:
			try {
				String response = (String) t;
				JSONObject obj = new JSONObject(response);
				// getInt and getString throw if a key is missing or the text is not JSON; the
				// catch then shows the generic failure message.
				int code = obj.getInt("Status");
				String message = obj.getString("Message");
				if (code == 1) {
					sendMsg(message);
					// Success shows the server message and closes without setResult, unlike the
					// back button.
					Utils.setActivityFinish(this);
				} else {
					sendMsg(message);
				}
			} catch (Exception e) {
				sendMsg("提现失败");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int request_code) {
		if (dialog != null)
			dialog.dismiss();
		// A failure message is shown only when an error object is present.
		if (error != null) {
			sendMsg("提现失败");
		}

	}

	/**
	 * Tests only the first character, so "12abc" gives true, "a1" gives false, and null or empty
	 * gives false.
	 */
	public static boolean isNumber(String str) {
		if ((str == null) || ("".equals(str))) {
			return false;
		}
		String c = str.substring(0, 1);
		Pattern pattern = Pattern.compile("[0-9]");
		Matcher m = pattern.matcher(c);
		return m.find();
	}

	/**
	 * 提现说明
	 */
	public void onClickUserTellerNotic() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, webviewActivity.class);
		// The title and page address go through the STR_TITLE and STR_CONTENT_URL extras.
		mIntent.putExtra("STR_TITLE", "提现说明");
		mIntent.putExtra("STR_CONTENT_URL",
				"http://m.delivery.example/htmls/help7.html");
		Utils.setStartActivity(this, mIntent, false);
	}
}
