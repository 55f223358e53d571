/*
 * Robolectric tests of the courier's own order list, which a helper opens the way a user does,
 * from the home title bar's right icon, before switching its radio-group tabs and reading the list
 * view's adapter. One test grabs an order on the detail screen and finds it under tab 1. It opens
 * the order again from there, then stops the stub server: tab 1 keeps the last result and shows a
 * network-error toast, and tab 2 shows the empty view. The other test reads the nearby list
 * embedded in the content frame.
 */
package com.brinonia.obrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.MissionDetailActivity;
import com.brinonia.obrarel.activity.MyMissionActivity;
import com.brinonia.obrarel.beans.MissionBean;
import com.brinonia.obrarel.beans.MissionJobBean;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.StubServer;

/** My missions. */
public class MyMissionJobsTest extends AppTestBase {

	/**
	 * Checks that the click really targeted MyMissionActivity before building it from that same
	 * intent, so any extras the home screen put on the intent reach the screen.
	 */
	private static MyMissionActivity openFromHome() {
		HomeDemoActivity home = Robolectric.setupActivity(HomeDemoActivity.class);
		// Advances the main looper clock by 2.1 s so timed work posted during setup runs before
		// the title icon is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.findViewById(R.id.iv_title_home_right).performClick();
		Intent intent = nextStarted(home);
		assertEquals(MyMissionActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyMissionActivity.class, intent).setup().get();
	}

	private static void tab(MyMissionActivity mine, int index) {
		((RadioGroup) mine.findViewById(R.id.tabs)).getChildAt(index).performClick();
	}

	private static ListView myList(MyMissionActivity mine) {
		return mine.findViewById(R.id.listview);
	}

	@Test
	public void aGrabbedOrderIsListedUnderPickingUpAndStaysShownOffline() {
		signIn("13800000001");
		MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class,
				new Intent().putExtra(MissionDetailActivity.STR_ORDER_ID_KEY, "1002")).setup().get();
		waitFor(() -> shown(detail, R.id.btnGetOrder));
		detail.findViewById(R.id.btnGetOrder).performClick();
		waitForToast("抢单成功");

		MyMissionActivity mine = openFromHome();
		tab(mine, 1);
		waitFor(() -> myList(mine).getAdapter().getCount() == 1);
		// Tab 1's adapter holds MissionBean.Mission items, unlike the MissionJobBean items of the
		// nearby list read in the other test.
		MissionBean.Mission mission = (MissionBean.Mission) myList(mine).getAdapter().getItem(0);
		assertEquals("1002", mission.getOrderNo());
		assertEquals("川味小馆", mission.getBusinessName());
		myList(mine).performItemClick(null, 0, 0);
		assertEquals("1002", nextStarted(mine).getStringExtra(MissionDetailActivity.STR_ORDER_ID_KEY));

		// With the server stopped, a freshly opened screen can only show orders it kept from the
		// earlier successful load.
		StubServer.stop();
		MyMissionActivity offline = openFromHome();
		tab(offline, 1);
		waitForToast("网络异常，显示上次的订单");
		assertEquals(1, myList(offline).getAdapter().getCount());
		tab(offline, 2);
		assertTrue(shown(offline, R.id.include_un_data_layout));
	}

	@Test
	public void theNearbyTabListsTheCitysWaitingOrders() {
		signIn("13800000001");
		MyMissionActivity mine = openFromHome();
		assertTrue(shown(mine, R.id.fl_home_content));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ListView nearby = mine.findViewById(R.id.fl_home_content).findViewById(R.id.listView);
		waitFor(() -> nearby.getAdapter() != null);
		assertEquals(2, nearby.getAdapter().getCount());
		assertEquals("老王包子铺", ((MissionJobBean.MissionJob) nearby.getAdapter().getItem(0)).getBusinessName());
	}
}
