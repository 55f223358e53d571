/*
 * Listens for JPush "notification received" intents and reads the JSON extras. When a non-null
 * "Content" field is present, it rebroadcasts that content to this app's own receivers under
 * JP_PAYMENT_FILTER, in the "content" extra. Malformed JSON is caught and printed, so nothing is
 * forwarded.
 */
package com.brinonia.obrarel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.obrarel.utils.EtsCLog;

import org.json.JSONObject;

public class JPReceiver extends BroadcastReceiver {
	// JP 支付
	public static final String JP_PAYMENT_FILTER = "jp_payment_filter";

	@Override
	public void onReceive(Context context, Intent intent) {
		EtsCLog.d("==================================JPReceiver");
		if (intent != null) {
			if (intent.getAction().equals(
					JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
				Bundle bundle = intent.getExtras();
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (!extraJson.isNull("Content")) {
						String content = extraJson.getString("Content");
						EtsCLog.d("Content:" + content);
						Intent mIntent = new Intent();
						mIntent.setAction(JP_PAYMENT_FILTER);
						// Limits delivery of the rebroadcast to receivers in this package.
						mIntent.setPackage(context.getPackageName());
						mIntent.putExtra("content", content);
						context.sendBroadcast(mIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		EtsCLog.d("==================================JPReceiver");
	}
}
