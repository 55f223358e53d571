/*
 * Drives the login, registration, settings and verification screens under Robolectric with real
 * clicks, with answers coming from the StubServer that AppTestBase starts. It then checks the
 * toasts, whether screens finish, and the user record UserTools saved. Validation toasts are
 * checked before the valid submission, because waitForToast looks only at the latest toast.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.LoginActivity;
import com.brinonia.obrarel.activity.RegisterActivity;
import com.brinonia.obrarel.activity.VerificationActivity;
import com.brinonia.obrarel.activity.setting.SettingActivity;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.utils.MD5;
import com.brinonia.obrarel.utils.UserTools;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** Sign in, register, verification. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * After logging out, signing in again must turn work mode back on and leave push running; the
	 * saved record must hold the MD5 of the typed password rather than the plain text.
	 */
	@Test
	public void signingInAfterLogOutKeepsTheCourierWithNameAndHashedPasswordOnDuty() {
		signIn("13800000001");
		Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.logout_btn).performClick();
		signIn("13800000001");
		assertTrue(ObraRelApplication.isWorking);
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		UserVo.User user = UserTools.getUser(RuntimeEnvironment.getApplication());
		assertEquals("1", user.getUserId());
		assertEquals("13800000001", user.getUserName());
		assertEquals(MD5.md5(PASSWORD), user.getPassword());
		assertEquals(1, user.getStatus());
	}

	@Test
	public void signInRefusesAnEmptyFieldAndShowsTheServersMessageForAWrongPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.phoneNumber, "13800000001");
		login.findViewById(R.id.login).performClick();
		// An empty password must be caught with this toast; the asserts below confirm that login
		// stays open and nothing is stored.
		waitForToast("请输入密码");

		type(login, R.id.password, "wrong1");
		login.findViewById(R.id.login).performClick();
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertNull(UserTools.getUser(login));
	}

	@Test
	public void registeringSignsInAnUnverifiedCourier() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.phoneNumber, "13900000009");
		type(register, R.id.password, "pass99");
		register.findViewById(R.id.register).performClick();
		// A missing repeated password gives the mismatch toast, not a separate empty-field
		// message.
		waitForToast("两次输入的密码不一致");

		type(register, R.id.repassword, "pass99");
		register.findViewById(R.id.register).performClick();
		waitFor(register::isFinishing);
		UserVo.User user = UserTools.getUser(register);
		assertEquals("13900000009", user.getUserName());
		// A fresh registration is saved with status 2, the unverified code listed on UserVo.User.
		assertEquals(2, user.getStatus());

		RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
		type(again, R.id.phoneNumber, "13900000009");
		type(again, R.id.password, "pass99");
		type(again, R.id.repassword, "pass99");
		again.findViewById(R.id.register).performClick();
		// The same number is refused the second time with the server's message, which relies on
		// the server keeping the first account for the rest of the test.
		waitForToast("该手机号已注册");
	}

	@Test
	public void submittingVerificationPutsTheCourierUnderReview() {
		signIn("13800000003");
		VerificationActivity verify = Robolectric.setupActivity(VerificationActivity.class);
		type(verify, R.id.idNo, "110101199003031234");
		verify.findViewById(R.id.btnVerify).performClick();
		// Submitting with only the ID number filled in must stop at the name check.
		waitForToast("请输入真实姓名");

		type(verify, R.id.trueName, "王五");
		verify.findViewById(R.id.btnVerify).performClick();
		waitFor(verify::isFinishing);
		assertEquals(3, UserTools.getUser(verify).getStatus());

		HomeDemoActivity home = Robolectric.setupActivity(HomeDemoActivity.class);
		// Moves the looper clock 2.1 s ahead, so delayed posts on the home screen run before the
		// text is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitFor(() -> text(home, R.id.checkStatusInfo).equals("您已提交审核，请等待审核通过后再抢单"));
		assertTrue(shown(home, R.id.loginedLayout));
		assertFalse(shown(home, R.id.idValidate));
	}
}
