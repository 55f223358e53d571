// Stand-in for Umeng's update SDK. The update service is not rebuilt: a check always reports
// "no update" (status 1) to the listener set at the time the answer arrives, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	/**
	 * Wi-Fi, popup and dialog settings are dropped in this stub, whereas the real agent applies
	 * them to its checks and dialog.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	/** With no update ever found there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
