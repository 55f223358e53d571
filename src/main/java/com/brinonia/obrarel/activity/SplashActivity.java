/*
 * Full-screen splash screen that opens HomeDemoActivity after a two-second delay. A Handler posts
 * TAG_HANDLER_START_ACTIVITY delayed by 2000 ms; when it arrives, the home screen is started
 * through Utils.setStartActivity. Any other message code cancels the pending start and finishes
 * this activity. onDestroy removes the pending start message.
 */
package com.brinonia.obrarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.brinonia.obrarel.utils.Utils;
import com.obrarel.R;

public class SplashActivity extends BaseActivity {

	private static final int TAG_HANDLER_STOP_ACTIVITY = 0;
	private static final int TAG_HANDLER_START_ACTIVITY = 1;
	public Handler mHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_layout);
		setStartHomeActivity();
	}

	private void setStartHomeActivity() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == TAG_HANDLER_START_ACTIVITY) {
					Intent mIntent = new Intent();
					mIntent.setClass(SplashActivity.this, HomeDemoActivity.class);
					Utils.setStartActivity(SplashActivity.this, mIntent, true);
				} else {
					// Reached for TAG_HANDLER_STOP_ACTIVITY or any other code; clearing the queued
					// start first keeps the home screen from opening after finishing.
					removeMessages(TAG_HANDLER_START_ACTIVITY);
					Utils.setActivityFinish(SplashActivity.this);
				}
			}
		};
		// 2000L is in milliseconds, so the home screen opens two seconds after onCreate.
		mHandler.sendEmptyMessageDelayed(TAG_HANDLER_START_ACTIVITY, 2000L);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the delay opens no home screen.
		mHandler.removeMessages(TAG_HANDLER_START_ACTIVITY);
		super.onDestroy();
	}
}
