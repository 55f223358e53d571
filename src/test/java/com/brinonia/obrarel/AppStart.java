/*
 * Walks the launch path once and prints what it finds, asserting nothing. The launcher intent
 * opens the splash, and the intent the splash starts opens home. Once loading ends, the title,
 * city, signed-out hint, and either the empty-list message or each job row are written to standard
 * output.
 */
package com.brinonia.obrarel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.SplashActivity;
import com.brinonia.obrarel.beans.MissionJobBean;
import com.obrarel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start (not one of the tests): opens the app from its launcher with the back-end
 * stand-in running and the device in Beijing, and prints what the home screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obrarel");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Advances the looper clock 2 s, so a delayed move from the splash has run and left an
		// intent to pick up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		HomeDemoActivity home = Robolectric.buildActivity(HomeDemoActivity.class, nextStarted(splash)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		waitFor(() -> !shown(home, R.id.loadLayout));

		System.out.println("== home: " + text(home, R.id.tv_title_home_content) + " in " + ObraRelApplication.strCurrentCity
				+ (shown(home, R.id.unLoginLayout) ? " (signed out: 登录 / 注册)" : ""));
		ListView list = home.findViewById(R.id.listView);
		if (!shown(home, R.id.listView)) {
			System.out.println("   " + text(home, R.id.tv_no_data_msg));
		}
		// shown is checked again on each pass; every adapter item is cast to MissionJob, so the
		// adapter must hold only those.
		for (int i = 0; shown(home, R.id.listView) && i < list.getAdapter().getCount(); i++) {
			MissionJobBean.MissionJob job = (MissionJobBean.MissionJob) list.getAdapter().getItem(i);
			System.out.println("   " + job.getBusinessName() + " | " + job.getBusinessAddress() + " -> "
					+ job.getUserAddress() + " | " + job.getDistanceToBusiness() + " | 佣金 " + job.getOrderCommission() + "元");
		}
	}
}
