/*
 * Shared Robolectric setup and helpers. Before each test, StubServer starts and the location
 * client is given BEIJING. The helpers type into and read views, poll the main looper until a
 * condition, toast or alert appears, sign in through LoginActivity, send raw HTTP as a second
 * phone would, and fetch the intent an activity started.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brinonia.obrarel.activity.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the back-end stand-in, with the device in Beijing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final BDLocation BEIJING = new BDLocation(39.9100, 116.4600, "北京市", "建国路", "北京市朝阳区建国路1号");
	protected static final String PASSWORD = "abc123";

	@Before
	public void startBackEnd() throws Exception {
		StubServer.start();
		// Done in @Before, so every test gets a running server and the same position before any
		// activity is built.
		LocationClient.setDevicePosition(BEIJING);
	}

	/** Runs the main looper until the condition holds (network replies arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, () -> "");
	}

	private static void waitFor(BooleanSupplier condition, java.util.function.Supplier<String> what) {
		// Each pass idles the main looper, fails after 15 s, and sleeps 10 ms so other threads can
		// deliver replies; the message supplier is evaluated only when the wait fails.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out " + what.get());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Matches only the most recent toast, so a matching toast is missed once a newer one has
		// appeared.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), () -> "waiting for " + text + ", last toast " + ShadowToast.getTextOfLatestToast());
	}

	/** Waits until an alert dialog with this message is the latest one shown. */
	protected static android.app.AlertDialog waitForDialog(String message) {
		waitFor(() -> {
			android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
					&& message.equals(shadowOf(dialog).getMessage().toString());
		});
		// Returns the latest alert after the wait, which is the one the condition matched unless a
		// newer one was shown.
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Signs in through the login screen, as a courier does. */
	protected static void signIn(String phone) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, com.obrarel.R.id.phoneNumber, phone);
		type(login, com.obrarel.R.id.password, PASSWORD);
		login.findViewById(com.obrarel.R.id.login).performClick();
		// A successful sign-in shows here as LoginActivity finishing; every account uses PASSWORD.
		waitFor(login::isFinishing);
	}

	protected static void type(Activity activity, int id, String text) {
		((android.widget.EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		// INVISIBLE and GONE both count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Another phone's request to the back end (another courier, or a buyer scanning a QR code). */
	protected static String request(String url, String form) throws java.io.IOException {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// A non-null form makes the request a POST with that body, while null sends a GET; an
		// error status makes getInputStream throw IOException.
		if (form != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		try (java.io.InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	protected static Intent nextStarted(Activity activity) {
		// Returns the next intent that Robolectric recorded this activity starting.
		return shadowOf(activity).getNextStartedActivity();
	}
}
