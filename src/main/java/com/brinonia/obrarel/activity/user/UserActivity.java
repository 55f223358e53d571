/*
 * Personal center screen that loads the user's profile from the server each time the screen
 * becomes visible, and routes taps to the verification, withdrawal, bank card, bill and settings
 * screens. getUserInfo posts request 26. onResponse stores the reply in mClientDMVo and then
 * either fills the views through showUserInfo or blanks them through showFailUserInfo. Until a
 * reply has been stored, onClick ignores which view was tapped and requests the profile again.
 * Users with status 1 see their balances and a masked bank card; others see a verification state
 * with an optional action. Withdrawal and bank card taps branch on whether a first bound finance
 * account exists.
 */
package com.brinonia.obrarel.activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.activity.VerificationActivity;
import com.brinonia.obrarel.activity.setting.SettingActivity;
import com.brinonia.obrarel.beans.ClienterDMVo;
import com.brinonia.obrarel.beans.ClienterFinanceAccountVo;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户的信息服务
 * 
 */
public class UserActivity extends BaseActivity implements VolleyTool.HTTPListener,
		View.OnClickListener {
	/**
	 * Last profile reply. It is null before the first reply, or when a reply arrives as null;
	 * while null, every click turns into a reload.
	 */
	private ClienterDMVo mClientDMVo;

	private TextView tv_username;
	private TextView tv_userTel;

	private RelativeLayout mLL_un_verity;
	private TextView tv_verigy_status;
	private TextView tv_verigy_option;
	private View mLayout_verity;

	private TextView mTV_balance;

	private TextView mTV_cash;

	private Button mBtn_cash;
	private LinearLayout mll_bank_layout;
	private TextView mTV_bank_info;
	private LinearLayout mll_user_bill;
	private LinearLayout mll_user_bank;
	/**
	 * Set by showVerityInfo from whether any finance account is bound, then passed to
	 * setBankCarkInfo.
	 */
	private boolean isBingBanceBank = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Requesting in onStart rather than onCreate refreshes the profile when returning from the
		// screens started here, such as binding a card or withdrawing.
		getUserInfo();
	}

	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);

		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		tv_title_content.setText("个人中心");

		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("更多");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(this);

		tv_username = (TextView) findViewById(R.id.user_user_tv);
		tv_userTel = (TextView) findViewById(R.id.user_account_tv);

		mLL_un_verity = (RelativeLayout) findViewById(R.id.user_identity_audit_ll);
		tv_verigy_status = (TextView) findViewById(R.id.tv_user_status);
		tv_verigy_option = (TextView) findViewById(R.id.tv_user_status_option);
		tv_verigy_option.setOnClickListener(this);
		mLayout_verity = findViewById(R.id.layout_user_verity_success);

		mTV_balance = (TextView) findViewById(R.id.user_balance_tv);
		mTV_cash = (TextView) findViewById(R.id.user_available_balance_tv);
		mBtn_cash = (Button) findViewById(R.id.user_balance_btn);
		mBtn_cash.setOnClickListener(this);

		mll_bank_layout = (LinearLayout) findViewById(R.id.linear_bank_layout);
		mll_user_bank = (LinearLayout) findViewById(R.id.user_bank_account_ll);
		mll_user_bank.setOnClickListener(this);
		mTV_bank_info = (TextView) findViewById(R.id.user_bank_account_tv);

		mll_user_bill = (LinearLayout) findViewById(R.id.user_bill_ll);
		mll_user_bill.setOnClickListener(this);
	}

	private void showUserInfo() {
		ClienterDMVo.ClienterDM mResult = mClientDMVo.getResult();
		tv_username.setText(mResult.getTrueName());
		tv_userTel.setText(mResult.getPhoneNo());

		// Withdrawal is enabled only for an amount above zero; for example, 0 or a negative value
		// disables the button.
		if (mClientDMVo.getResult().getAllowWithdrawPrice() <= 0) {
			mBtn_cash.setEnabled(false);
		} else {
			mBtn_cash.setEnabled(true);
		}

		if (mResult.getStatus() == 1) {//资料已通过验证

			// Status 1 hides the verification row and shows the balances and the bank card. Every
			// other status shows the verification row instead.
			mLL_un_verity.setVisibility(View.GONE);
			mLayout_verity.setVisibility(View.VISIBLE);

			showVerityInfo(mClientDMVo.getResult());
		} else {
			mLL_un_verity.setVisibility(View.VISIBLE);
			mLayout_verity.setVisibility(View.GONE);
			showUnVerityInfo(mResult.getStatus());
		}
	}

	private void showUnVerityInfo(int istatus) {
		// Chooses the status text and whether the action link shows. For 0 and 2 the link is
		// clickable and leads to showUserVerity through onClick. For 1 and 3 it is hidden but
		// keeps its space (INVISIBLE). Any other value leaves the previous texts unchanged.
		switch (istatus) {
		case 0:// 审核撤销
			tv_verigy_status.setText(R.string.str_userstatus_verify_cancle);
			tv_verigy_option.setClickable(true);
			tv_verigy_option.setText("重新验证");
			tv_verigy_option.setVisibility(View.VISIBLE);
			break;
		case 1://审核通过
			tv_verigy_status.setText(R.string.str_userstatus_verify_success);
			tv_verigy_option.setClickable(false);
			tv_verigy_option.setVisibility(View.INVISIBLE);
			break;
		case 2:// 未验证
			tv_verigy_status.setText(R.string.str_userstatus_verify_un);
			tv_verigy_option.setClickable(true);
			tv_verigy_option.setText(mContext
					.getResources().getString(
							R.string.str_verify_status));
			tv_verigy_option.setVisibility(View.VISIBLE);
			break;
		case 3:// 验证中
			tv_verigy_status.setText(R.string.str_userstatus_verify_ing);
			tv_verigy_option.setClickable(false);
			tv_verigy_option.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	public void showVerityInfo(ClienterDMVo.ClienterDM mVo) {
		mTV_balance.setText(getString(R.string.user_money,
				mVo.getAccountBalance()));
		mTV_cash.setText(getString(R.string.user_money,
				mVo.getAllowWithdrawPrice()));

		List<ClienterFinanceAccountVo> mCFAData = mVo.getListcFAcount();
		if (mCFAData != null && mCFAData.size() > 0) {
			// Only the first bound account is shown, and its number must have at least four
			// characters. For example, open bank "XBank" with number "6222001234" becomes
			// "XBank****1234".
			ClienterFinanceAccountVo mCFA = mCFAData.get(0);
			String str_bance_num = mCFA.getAccountNo();
			mTV_bank_info.setText(new StringBuilder().append(mCFA.getOpenBank())
					.append("****")
					.append(str_bance_num.substring(str_bance_num.length() - 4))
					.toString());
			isBingBanceBank = true;
		}else{
			isBingBanceBank = false;
		}
		// Called after the text is set, because the bound case only recolors the existing text
		// while the unbound case replaces it.
		setBankCarkInfo(isBingBanceBank);

	}

	private void showBalanceInfo() {
		// Opens withdrawal when an account is bound; otherwise asks whether to bind one.
		// Confirming opens the bind screen, and cancelling only closes the dialog.
		if (mClientDMVo != null 
				&& mClientDMVo.getResult() != null 
				&& mClientDMVo.getResult().getListcFAcount().size() > 0) {
			showBankCash();
		} else {// 未绑定
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("未绑定提现银行卡");
			builder.setMessage("是否立即绑定银行卡");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showBindBankInfo();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	private void showBankCash() {
		Intent mIntent = new Intent();
		// Passes the total balance, the withdrawable amount and the first finance account to the
		// withdrawal screen.
		mIntent.setClass(mContext, UserTellerMachineActivity.class);	
		mIntent.putExtra(UserTellerMachineActivity.USER_BALANCE_KEY, mClientDMVo.getResult()
				.getAccountBalance());
		mIntent.putExtra(UserTellerMachineActivity.USER_CASH_KEY, mClientDMVo.getResult()
				.getAllowWithdrawPrice());
		mIntent.putExtra(UserTellerMachineActivity.USER_ACCOUNT_KEY, mClientDMVo
				.getResult().getListcFAcount().get(0));
		Utils.setStartActivityForResult(this, mIntent, -1, false);
	}

	private void showBindBankInfo() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UserBindBankActivity.class);	
		Utils.setStartActivityForResult(this, mIntent, -1,false);
	}

	private void updateBindBankInfo() {
		if (mClientDMVo != null && 
				mClientDMVo.getResult() != null 
				&& mClientDMVo.getResult().getListcFAcount().size() > 0) {
			// With a bound account, the whole profile goes to UserBankInfoActivity under "vo", and
			// that screen reads the first account from it. Without one, the bind screen opens with
			// no extras.
			Intent mIntent=new Intent();
			mIntent.putExtra("vo", mClientDMVo);
			mIntent.setClass(mContext, UserBankInfoActivity.class);			
			Utils.setStartActivityForResult(this, mIntent, -1, false);
		}else{
			Intent mIntent=new Intent();
			mIntent.setClass(mContext, UserBindBankActivity.class);								
			Utils.setStartActivityForResult(this, mIntent, -1, false);
		}
	}

	private void showUserBillInfo() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UserBillInfoActivity.class);
		Utils.setStartActivityForResult(this, mIntent, -1, false);
	}

	private void showUserVerity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, VerificationActivity.class);
		Utils.setStartActivityForResult(this, mIntent, -1,false);
	}

	private void showFailUserInfo() {
		// Blanks the name and phone and formats both amounts with an empty string. The
		// verification layout and the bank text keep whatever they showed before.
		tv_username.setText("");
		tv_userTel.setText("");
		mTV_balance.setText(getString(R.string.user_money, ""));
		mTV_cash.setText(getString(R.string.user_money, ""));
	}

	private void setBankCarkInfo(boolean isHas) {
		if (isHas) {
			mTV_bank_info.setTextColor(mContext.getResources().getColor(
					R.color.dark_gray));
		} else {
			mTV_bank_info.setTextColor(mContext.getResources().getColor(
					R.color.light_gray));
			mTV_bank_info.setText("未绑定");
		}
	}

	@Override
	public void onClick(View v) {
		// Before a profile is loaded, every view wired to this listener, including back and the
		// settings link, only triggers a reload.
		if (mClientDMVo == null) {
			getUserInfo();
		} else {
			switch (v.getId()) {
			case R.id.tv_user_status_option:// 重新验证
				showUserVerity();
				break;
			case R.id.user_balance_btn:// 提现
				showBalanceInfo();
				break;
			case R.id.user_bank_account_ll:
				updateBindBankInfo();
				break;
			case R.id.user_bill_ll:
				showUserBillInfo();
				break;
			case R.id.iv_title_back:
				Utils.setActivityFinish(this);
				break;
			case R.id.tv_title_right:// 更多设置
				goOthersActivity();
				break;
			default:
				break;
			}
		}
	}

	private void goOthersActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, SettingActivity.class);
		Utils.setStartActivity(this, intent, false);
	}

	/**
	 * 获取详细信息
	 */
	private void getUserInfo() {
		// mPDialog and mBaseUser are inherited from BaseActivity. The dialog cannot be cancelled
		// and is closed by onResponse or onErrorResponse. Request code 26 tags the reply for the
		// switch in onResponse.
		mPDialog = ProgressDialog.show(this, "提示", "获取个人信息中...", false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ClienterId", mBaseUser.getUserId());

		params.put("version", "1.0");

		VolleyTool.post("http://api.delivery.example/20150611/Clienter/Get", params, this, 26,
				ClienterDMVo.class);
	}

	@Override
	public <T> void onResponse(T t, int requestCode) {
		if (mPDialog != null)
			mPDialog.dismiss();
		switch (requestCode) {
		case 26:
			// The reply is stored even when its status is not 1, so later clicks act on it instead
			// of reloading.
			mClientDMVo = (ClienterDMVo) t;
			if (mClientDMVo != null) {
				if (mClientDMVo.getStatus() == 1) {
					showUserInfo();
				} else {
					showFailUserInfo();
					sendMsg(mClientDMVo.getMessage());
				}
			} else {
				showFailUserInfo();
				sendMsg("请稍后刷新重试！");
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (mPDialog != null)
			mPDialog.dismiss();
		// On a network error, mClientDMVo keeps its previous value, so clicks still act on the
		// older profile if one was loaded.
		showFailUserInfo();
		sendMsg("请稍后刷新重试！");
	}
}
