/*
 * Drives the user-centre screens under Robolectric against the stub back end, signing in as seeded
 * couriers by phone number and checking what each screen shows and which screen it starts next.
 * The private helpers click an entry, read the intent the click started, check its target class
 * and build that activity from the same intent, so the navigation is tested as well as the
 * screens. Form tests walk through each refusal toast in turn before one valid submit. Changes the
 * server keeps, such as a bound card, a withdrawal or a new password, are checked by opening the
 * screens again.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.LoginActivity;
import com.brinonia.obrarel.activity.VerificationActivity;
import com.brinonia.obrarel.activity.webviewActivity;
import com.brinonia.obrarel.activity.setting.AboutActivity;
import com.brinonia.obrarel.activity.setting.SettingActivity;
import com.brinonia.obrarel.activity.setting.UpdatePasswordActivity;
import com.brinonia.obrarel.activity.user.UserActivity;
import com.brinonia.obrarel.activity.user.UserBankInfoActivity;
import com.brinonia.obrarel.activity.user.UserBillInfoActivity;
import com.brinonia.obrarel.activity.user.UserBindBankActivity;
import com.brinonia.obrarel.activity.user.UserTellerMachineActivity;
import com.brinonia.obrarel.utils.UserTools;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** User centre, bank card, withdraw, bills, settings, change password. */
public class UserCentreJobsTest extends AppTestBase {

	/** Opens the user centre from home's left icon and waits for the profile. */
	private static UserActivity openUserCentre() {
		// setupActivity runs the activity through create, start and resume, so the home screen is
		// fully laid out before its title icon is clicked.
		HomeDemoActivity home = Robolectric.setupActivity(HomeDemoActivity.class);
		home.findViewById(R.id.iv_title_home_left).performClick();
		Intent intent = nextStarted(home);
		assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent, not from the class alone, gives UserActivity any
		// extras exactly as home sent them.
		UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
		// The profile arrives asynchronously. Either the account number is filled in or the
		// identity-audit block is shown, depending on the courier's state, so the wait accepts
		// both.
		waitFor(() -> !text(user, R.id.user_account_tv).isEmpty() || shown(user, R.id.user_identity_audit_ll));
		return user;
	}

	/**
	 * Idling the main looper first runs any start that a click only posted, so nextStarted sees
	 * it. The started class is asserted before the screen is built.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The source activity is left running, so several entries can be opened in turn from the same
	 * screen.
	 */
	private static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
		from.findViewById(entry).performClick();
		return follow(from, screen);
	}

	@Test
	public void theUserCentreShowsProfileBalanceCardAndOpensEachEntry() {
		signIn("13800000001");
		UserActivity user = openUserCentre();
		assertEquals("张三", text(user, R.id.user_user_tv));
		assertEquals("13800000001", text(user, R.id.user_account_tv));
		assertTrue(shown(user, R.id.layout_user_verity_success));
		// Total and withdrawable balances are separate values: 320.5 and 300.0 for this seeded
		// courier.
		assertEquals("320.5元", text(user, R.id.user_balance_tv));
		assertEquals("300.0元", text(user, R.id.user_available_balance_tv));
		// The card is shown masked as the bank name plus the last four digits of the number.
		assertEquals("招商银行****5678", text(user, R.id.user_bank_account_tv));

		open(user, R.id.tv_title_right, SettingActivity.class);
		open(user, R.id.user_bill_ll, UserBillInfoActivity.class);
		open(user, R.id.user_bank_account_ll, UserBankInfoActivity.class);
		open(user, R.id.user_balance_btn, UserTellerMachineActivity.class);
	}

	@Test
	public void theVerificationStateDecidesTheOption() throws Exception {
		signIn("13800000004");
		UserActivity rejected = openUserCentre();
		// This seeded courier's audit was revoked, so the option offers to verify again.
		assertEquals("您的审核已被撤销", text(rejected, R.id.tv_user_status));
		assertEquals("重新验证", text(rejected, R.id.tv_user_status_option));

		signIn("13800000003");
		UserActivity unverified = openUserCentre();
		assertEquals("立即验证", text(unverified, R.id.tv_user_status_option));
		open(unverified, R.id.tv_user_status_option, VerificationActivity.class);

		// The audit is posted straight to the stub API instead of being filled in on
		// VerificationActivity. userId=3 must be the id of 13800000003, whom the server then marks
		// as under review.
		request("http://api.courier.example/20150611/ClienterAPI/PostAudit_C", "userId=3&trueName=王五&IDCard=110101");
		// The user centre is opened again so the new status is loaded from the server, not read
		// from the old screen.
		UserActivity review = openUserCentre();
		assertEquals("身份审核中", text(review, R.id.tv_user_status));
		assertFalse(shown(review, R.id.tv_user_status_option));
	}

	@Test
	public void aFailedRequestEmptiesTheFields() {
		signIn("13800000001");
		// Once stopped, the stub answers no new requests, so the profile request fails and the
		// error toast appears.
		StubServer.stop();
		UserActivity user = Robolectric.setupActivity(UserActivity.class);
		waitForToast("请稍后刷新重试！");
		// On failure the account text is emptied, and the balance keeps only its unit "元" with no
		// number.
		assertEquals("", text(user, R.id.user_account_tv));
		assertEquals("元", text(user, R.id.user_balance_tv));
	}

	/**
	 * A null refusal means the submit is expected to succeed, so no toast is waited for. The bank
	 * is set as text on the AutoCompleteTextView, not picked from its dropdown.
	 */
	private static void bind(UserBindBankActivity bind, String bank, String name, String number, String again,
			String refusal) {
		((AutoCompleteTextView) bind.findViewById(R.id.user_bank_data)).setText(bank);
		type(bind, R.id.user_name_tv, name);
		type(bind, R.id.user_bank_code_tv, number);
		type(bind, R.id.user_confirm_bank_code_tv, again);
		bind.findViewById(R.id.bind_btn).performClick();
		if (refusal != null) {
			waitForToast(refusal);
		}
	}

	@Test
	public void aCourierWithoutACardBindsOneOfferedBankAndChangesIt() {
		signIn("13800000002");
		UserActivity user = openUserCentre();
		assertEquals("未绑定", text(user, R.id.user_bank_account_tv));
		// With no card bound, the withdraw button asks first whether to bind a card, and the
		// dialog's positive button leads to the bind screen.
		user.findViewById(R.id.user_balance_btn).performClick();
		waitForDialog("是否立即绑定银行卡").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserBindBankActivity bind = follow(user, UserBindBankActivity.class);

		AutoCompleteTextView bank = bind.findViewById(R.id.user_bank_data);
		// The adapter is only set once the bank list has been loaded, so filtering cannot be
		// tested before then.
		waitFor(() -> bank.getAdapter() != null);
		bank.requestFocus();
		bank.setText("建设");
		// Typing "建设" narrows the offered banks to the single match 中国建设银行.
		waitFor(() -> bank.getAdapter().getCount() == 1);
		assertEquals("中国建设银行", bank.getAdapter().getItem(0));

		bind(bind, "", "李四", "6217000012345678", "6217000012345678", "请选择开户行");
		bind(bind, "中国建设银行", "", "6217000012345678", "6217000012345678", "请填写开户人姓名");
		bind(bind, "中国建设银行", "李四", "", "", "请填写银行卡号");
		// Eight digits is refused by the app itself, before any request is sent.
		bind(bind, "中国建设银行", "李四", "62170000", "62170000", "请填写正确银行卡号");
		// The numbers differ only in their last digit, which is still enough for the mismatch
		// refusal.
		bind(bind, "中国建设银行", "李四", "6217000012345678", "6217000012345679", "卡号输入不一致");
		// Only with every field valid does the screen send the bind and finish with RESULT_OK.
		bind(bind, "中国建设银行", "李四", "6217000012345678", "6217000012345678", null);
		waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

		UserActivity again = openUserCentre();
		assertEquals("中国建设银行****5678", text(again, R.id.user_bank_account_tv));
		UserBankInfoActivity info = open(again, R.id.user_bank_account_ll, UserBankInfoActivity.class);
		assertEquals("中国建设银行", text(info, R.id.user_balance_money_tv));
		assertEquals("6217000012345678", text(info, R.id.user_bank_code_tv));

		info.findViewById(R.id.tv_title_right).performClick();
		// The change screen is started for a result. Its intent is taken from the for-result queue
		// and the result is fed back with receiveResult, so the info screen refreshes its bank and
		// number.
		Intent change = shadowOf(info).getNextStartedActivityForResult().intent;
		UserBindBankActivity modify = Robolectric.buildActivity(UserBindBankActivity.class, change).setup().get();
		bind(modify, "中国银行", "李四", "6013820012348888", "6013820012348888", null);
		waitFor(modify::isFinishing);
		shadowOf(info).receiveResult(change, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("中国银行", text(info, R.id.user_balance_money_tv));
		assertEquals("6013820012348888", text(info, R.id.user_bank_code_tv));
		// A fresh user centre shows the changed card masked to its last four digits, 8888.
		assertEquals("中国银行****8888", text(openUserCentre(), R.id.user_bank_account_tv));
	}

	/**
	 * Every attempt ends in a toast, the successful one included.
	 */
	private static void withdraw(UserTellerMachineActivity teller, String amount, String answer) {
		type(teller, R.id.user_balance_money_et, amount);
		teller.findViewById(R.id.bind_btn).performClick();
		waitForToast(answer);
	}

	@Test
	public void withdrawingChecksTheAmountThenLowersTheBalanceAndShowsInTheBills() {
		signIn("13800000001");
		UserActivity user = openUserCentre();
		UserTellerMachineActivity teller = open(user, R.id.user_balance_btn, UserTellerMachineActivity.class);
		assertEquals("招商银行****5678", text(teller, R.id.user_bank_account_tv));
		// The checks run in this order: empty, not a number, has a decimal point, above the
		// withdrawable amount.
		withdraw(teller, "", "请输入提现金额");
		withdraw(teller, "12a", "请输入正确的金额");
		withdraw(teller, "10.5", "所输金额不可含小数点");
		// 301 is just above the withdrawable 300.0, so it is refused.
		withdraw(teller, "301", "提现金额应小于或等于可提现金额");
		withdraw(teller, "100", "提现申请已提交");
		assertTrue(teller.isFinishing());

		// 320.5 - 100 = 220.5: the stub takes the withdrawal off both the total and the
		// withdrawable balance.
		assertEquals("220.5元", text(openUserCentre(), R.id.user_balance_tv));
		UserBillInfoActivity bills = Robolectric.setupActivity(UserBillInfoActivity.class);
		ListView list = bills.findViewById(R.id.listview);
		// Six rows are expected, one more than the five bills shown before the withdrawal.
		waitFor(() -> list.getAdapter().getCount() == 6);
		// The server stores the withdrawal as a negative amount, so the row reads "-100.0".
		View latest = list.getAdapter().getView(1, null, list);
		assertEquals("提现", text(latest, R.id.order_record_type_tv));
		assertEquals("-100.0", text(latest, R.id.order_price_tv));

		// The withdraw notice opens a help page in the web view rather than a native screen.
		teller.findViewById(R.id.tv_user_balance_notice).performClick();
		webviewActivity notes = follow(teller, webviewActivity.class);
		assertEquals("提现说明", text(notes, R.id.tv_title_content));
		assertEquals("http://m.delivery.example/htmls/help7.html",
				shadowOf((android.webkit.WebView) notes.findViewById(R.id.webview_help)).getLastLoadedUrl());
	}

	/**
	 * Reads a TextView inside any view, so rows built by the list adapter can be checked as well
	 * as activities.
	 */
	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void billsAreGroupedByMonthWithShortDividersBetweenRowsOfAMonth() {
		signIn("13800000001");
		UserBillInfoActivity bills = Robolectric.setupActivity(UserBillInfoActivity.class);
		ListView list = bills.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Rows 0–1 are December and rows 2–4 are November. A null month marks a row that continues
		// the month above, so its header is hidden. shortLine is only checked on those rows: row 3
		// has another November row after it, so it gets the short divider, while rows 1 and 4 end
		// their month and get the full line.
		String[] months = { "2026-12", null, "2026-11", null, null };
		boolean[] shortLine = { false, false, false, true, false };
		for (int i = 0; i < months.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The month header is visible exactly when a month is expected for the row.
			assertEquals(months[i] != null, row.findViewById(R.id.item_title_ll).getVisibility() == View.VISIBLE);
			if (months[i] != null) {
				assertEquals(months[i], text(row, R.id.order_title_tv));
			} else {
				assertEquals(shortLine[i], row.findViewById(R.id.sort_line_iv).getVisibility() == View.VISIBLE);
				assertEquals(!shortLine[i], row.findViewById(R.id.full_line_iv).getVisibility() == View.VISIBLE);
			}
		}

		// This courier has no bills, so the empty-data layout replaces the list.
		signIn("13800000002");
		UserBillInfoActivity none = Robolectric.setupActivity(UserBillInfoActivity.class);
		waitFor(() -> shown(none, R.id.include_un_data_layout));
		assertFalse(shown(none, R.id.listview));
	}

	@Test
	public void settingsCheckForUpdateShowAboutCallHelpAndLogOut() {
		// Before anyone signs in, the password entry and the logout button are hidden.
		SettingActivity signedOut = Robolectric.setupActivity(SettingActivity.class);
		assertFalse(shown(signedOut, R.id.ll_password_layout));
		assertFalse(shown(signedOut, R.id.logout_btn));

		signIn("13800000001");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("1.0", text(settings, R.id.tv_version_name));
		settings.findViewById(R.id.setting_check_version_update_ll).performClick();
		// The update check always reports no update here, which gives the "already latest" toast.
		waitForToast("当前已经是最新版本");

		AboutActivity about = open(settings, R.id.setting_about_tv, AboutActivity.class);
		assertEquals(about.getString(R.string.about_content), text(about, R.id.tv_about));

		settings.findViewById(R.id.tv_customer_value).performClick();
		// The customer-service entry starts a dial intent with the tel: number, not a call screen
		// inside the app.
		assertEquals("tel:4006001234", nextStarted(settings).getDataString());

		webviewActivity help = open(settings, R.id.setting_help_tv, webviewActivity.class);
		assertEquals("新手必备", text(help, R.id.tv_title_content));

		// Logging out clears the stored user, stops push, clears the working flag, then opens home
		// in its signed-out layout and finishes settings.
		settings.findViewById(R.id.logout_btn).performClick();
		assertNull(UserTools.getUser(settings));
		assertTrue(JPushInterface.isPushStopped(settings));
		assertFalse(ObraRelApplication.isWorking);
		HomeDemoActivity home = follow(settings, HomeDemoActivity.class);
		assertTrue(shown(home, R.id.unLoginLayout));
		assertTrue(settings.isFinishing());
	}

	private static void changePassword(UpdatePasswordActivity update, String password, String again, String answer) {
		type(update, R.id.password, password);
		type(update, R.id.repassword, again);
		update.findViewById(R.id.submitUpdate).performClick();
		waitForToast(answer);
	}

	@Test
	public void changingThePasswordChecksItSignsOutAndOnlyTheNewOneSignsIn() {
		signIn("13800000001");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		UpdatePasswordActivity update = open(settings, R.id.setting_set_password_tv, UpdatePasswordActivity.class);
		assertEquals("13800000001", text(update, R.id.phoneNumber));
		// Refusals come in this order: empty, contains a space, shorter than six, mismatch, not
		// letters or digits.
		changePassword(update, "", "", "新密码不能为空");
		changePassword(update, "abc 123", "abc 123", "新密码不能包含空格！");
		// "abc12" is five characters, one short of the minimum.
		changePassword(update, "abc12", "abc12", "新密码长度不能低于6位");
		changePassword(update, "abc1234", "abc1235", "两次输入的密码不一致");
		changePassword(update, "abc12#", "abc12#", "密码应为字母或数字");
		changePassword(update, "newpw99", "newpw99", "修改成功");
		// A successful change signs the user out and sends them to the login screen.
		assertNull(UserTools.getUser(update));
		follow(update, LoginActivity.class);

		// A fresh login screen is used; the one followed above is only checked for its class.
		LoginActivity old = Robolectric.setupActivity(LoginActivity.class);
		type(old, R.id.phoneNumber, "13800000001");
		// PASSWORD is the sign-in password used before the change, so the server now refuses it.
		type(old, R.id.password, PASSWORD);
		old.findViewById(R.id.login).performClick();
		waitForToast("密码错误");
		type(old, R.id.password, "newpw99");
		old.findViewById(R.id.login).performClick();
		waitFor(old::isFinishing);
		// The new password signs in as the seeded courier whose id is 1.
		assertEquals("1", UserTools.getUser(old).getUserId());
	}
}
