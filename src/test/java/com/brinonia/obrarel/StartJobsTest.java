/*
 * Robolectric tests of launch, the home order list and the courier's signed-in and on-duty state.
 * openHome idles past the timed start work and waits for the load layout to hide, and the other
 * helpers read the list or pick entries from the title popup menu. Device position comes from
 * LocationClient.setDevicePosition, and the stub server is stopped and started to make requests
 * fail. Several tests change what UserTools stores before opening home, then check how the
 * start-up status refresh overrides or keeps it.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.LoginActivity;
import com.brinonia.obrarel.activity.SplashActivity;
import com.brinonia.obrarel.activity.VerificationActivity;
import com.brinonia.obrarel.beans.MissionJobBean;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.utils.UserTools;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** Start, home list, signed-in state, duty. */
public class StartJobsTest extends AppTestBase {

	private static HomeDemoActivity openHome() {
		HomeDemoActivity home = Robolectric.setupActivity(HomeDemoActivity.class);
		// Idles 2.1 s of looper time and then waits for loading to end, so callers read a finished
		// list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitLoaded(home);
		return home;
	}

	private static String firstShop(HomeDemoActivity home) {
		ListView list = home.findViewById(R.id.listView);
		return ((MissionJobBean.MissionJob) list.getAdapter().getItem(0)).getBusinessName();
	}

	private static int listed(HomeDemoActivity home) {
		return ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount();
	}

	private static void chooseMenu(HomeDemoActivity home, int index) {
		home.findViewById(R.id.lly_title_home_middle).performClick();
		// The shadow application's latest popup is the menu just opened; performItemClick passes
		// no view and uses the index as the id.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_home_menu_mission);
		menu.performItemClick(null, index, index);
	}

	private static void waitLoaded(HomeDemoActivity home) {
		waitFor(() -> !shown(home, R.id.loadLayout));
	}

	@Test
	public void launcherOpensSplashThenHomeAfterTwoSeconds() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obrarel");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Nothing starts after 1900 ms and home starts after 200 ms more, which places the splash
		// delay between 1.9 and 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(nextStarted(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(HomeDemoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeListsTheCitysWaitingOrdersByMenuAndRefreshes() throws Exception {
		HomeDemoActivity home = openHome();
		// The default device position resolves to Beijing, whose waiting orders fill the list.
		assertEquals("北京市", ObraRelApplication.strCurrentCity);
		assertEquals("附近任务", text(home, R.id.tv_title_home_content));
		assertEquals(2, listed(home)); // the far shop and the in-store order are left out
		assertEquals("老王包子铺", firstShop(home));

		chooseMenu(home, 0);
		waitLoaded(home);
		assertEquals("全部任务", text(home, R.id.tv_title_home_content));
		assertEquals(3, listed(home));

		// Courier 2 takes 1001 on the server, so after a refresh that order drops out and the next
		// shop leads.
		request("http://api.courier.example/20150611/order/receive", "userId=2&orderId=1001");
		home.findViewById(R.id.refresh).performClick();
		waitLoaded(home);
		assertEquals(2, listed(home));
		assertEquals("川味小馆", firstShop(home));
	}

	@Test
	public void aCityWithNoOrdersOrAFailedRequestShowsTheEmptyView() throws Exception {
		// A position in a city with no orders shows the empty view.
		LocationClient.setDevicePosition(new BDLocation(23.13, 113.26, "广州市", "", ""));
		HomeDemoActivity home = openHome();
		assertTrue(shown(home, R.id.layout_un_data));

		LocationClient.setDevicePosition(BEIJING);
		// 61 s passes the 60 000 ms scan span asserted in the scan test, so a scan picks up the
		// restored position before the refresh meets the stopped server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		StubServer.stop();
		home.findViewById(R.id.refresh).performClick();
		waitLoaded(home);
		assertTrue(shown(home, R.id.layout_un_data));
		assertFalse(shown(home, R.id.listView));

		// signed in, the courier's status refresh fails too
		StubServer.start();
		signIn("13800000001");
		// Stopping the server only after sign-in makes only the home screen's own requests fail.
		StubServer.stop();
		HomeDemoActivity signedIn = openHome();
		assertTrue(shown(signedIn, R.id.layout_un_data));
	}

	@Test
	public void theLocationScanSlowsOnceTheCityIsKnownAndSpeedsUpWhenItIsLost() {
		HomeDemoActivity home = openHome();
		assertEquals(60000, home.mLocationClient.getLocOption().getScanSpan());
		// A position with no city clears the current city, and the scan span drops from 60 000 ms
		// to 1000 ms to look for it again.
		LocationClient.setDevicePosition(new BDLocation(39.91, 116.46, null, null, null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("", ObraRelApplication.strCurrentCity);
		assertEquals(1000, home.mLocationClient.getLocOption().getScanSpan());
	}

	@Test
	public void inStoreOrdersNeedABoundAccount() throws Exception {
		signIn("13800000001");
		HomeDemoActivity home = openHome();
		chooseMenu(home, 2);
		waitLoaded(home);
		assertEquals("店内任务", text(home, R.id.tv_title_home_content));
		assertEquals("便利蜂超市", firstShop(home));

		// an unbound courier is not offered in-store orders
		signIn("13800000002");
		HomeDemoActivity unbound = openHome();
		chooseMenu(unbound, 1);
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_home_menu_mission);
		// The unbound courier's menu has two entries, while the bound one used an entry at index
		// 2.
		assertEquals(2, menu.getAdapter().getCount());

		// one whose stored account still says bound picks them before the back end answers that it is not
		UserVo.User stored = UserTools.getUser(home);
		stored.setIsBind(1);
		UserVo vo = new UserVo();
		vo.setResult(stored);
		UserTools.saveUser(home, vo);
		StubServer.stop();
		HomeDemoActivity other = Robolectric.setupActivity(HomeDemoActivity.class);
		long failed = System.currentTimeMillis() + 1000; // the refresh on start has failed by then
		waitFor(() -> System.currentTimeMillis() > failed);
		StubServer.start();
		chooseMenu(other, 2);
		AlertDialog dialog = waitForDialog("尊敬的速达骑士，您目前无法查看店内任务!");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitLoaded(other);
		assertEquals("附近任务", text(other, R.id.tv_title_home_content));
	}

	@Test
	public void signedOutHomeOffersLoginAndRegister() {
		HomeDemoActivity home = openHome();
		assertTrue(shown(home, R.id.unLoginLayout));
		assertFalse(shown(home, R.id.loginedLayout));
		home.findViewById(R.id.btnLogin).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		ListView list = home.findViewById(R.id.listView);
		list.getAdapter().getView(0, null, list).performClick(); // an order's detail needs a courier
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void anUnverifiedCourierIsSignedInAgainAndSeesTheVerificationNotice() {
		// Both flags start false, so seeing them turn true shows the start sequence for courier 3
		// set them.
		RuntimeEnvironment.getApplication().getSharedPreferences(ObraRelApplication.PREFERENCES_NAME, 0).edit()
				.putBoolean("isReceive", false).commit();
		ObraRelApplication.isWorking = false;
		signIn("13800000003");
		HomeDemoActivity home = openHome();
		waitFor(() -> ObraRelApplication.isWorking);
		assertTrue(home.getSharedPreferences(ObraRelApplication.PREFERENCES_NAME, 0).getBoolean("isReceive", false));
		assertTrue(shown(home, R.id.loginedLayout));
		assertTrue(shown(home, R.id.idValidate));
		home.findViewById(R.id.idValidate).performClick();
		assertEquals(VerificationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void theStoredUsersStatusIsRefreshedOnStart() {
		signIn("13800000001");
		UserVo.User stored = UserTools.getUser(RuntimeEnvironment.getApplication());
		// The server's status 1 replaces the stored 3 on start, and with it neither the signed-in
		// nor the signed-out panel is shown.
		stored.setStatus(3);
		UserVo vo = new UserVo();
		vo.setResult(stored);
		UserTools.saveUser(RuntimeEnvironment.getApplication(), vo);
		HomeDemoActivity home = openHome();
		waitFor(() -> UserTools.getUser(home).getStatus() == 1);
		assertFalse(shown(home, R.id.loginedLayout));
		assertFalse(shown(home, R.id.unLoginLayout));
	}

	@Test
	public void goingOffDutyAsksThenStopsPushAndShowsTheSleepOverlayUntilBackOnDuty() {
		signIn("13800000001");
		HomeDemoActivity home = openHome();
		assertFalse(shown(home, R.id.linear_img_sleep));

		// Going off duty asks for confirmation, then stops push and shows the sleep overlay with
		// the back-on-duty button.
		home.findViewById(R.id.btn_work_down).performClick();
		waitForDialog("是否确认下班?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("下班成功");
		assertFalse(ObraRelApplication.isWorking);
		assertTrue(JPushInterface.isPushStopped(home));
		assertTrue(shown(home, R.id.linear_img_sleep));
		assertTrue(shown(home, R.id.btn_work_up));

		// the off-duty state survives a restart of the app
		RuntimeEnvironment.getApplication().onCreate();
		HomeDemoActivity restarted = openHome();
		assertTrue(shown(restarted, R.id.linear_img_sleep));
		// Going back on duty restarts push and swaps the on-duty button for the refresh bar.
		restarted.findViewById(R.id.btn_work_up).performClick();
		waitForToast("上班成功");
		assertTrue(ObraRelApplication.isWorking);
		assertFalse(JPushInterface.isPushStopped(restarted));
		assertTrue(shown(restarted, R.id.linear_refresh_work));
		assertFalse(shown(restarted, R.id.btn_work_up));
	}
}
