// Stand-in for Alipay's payment SDK, a billing service: it never takes a payment, and every
// order it is handed is answered as unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/**
	 * The activity is ignored here; the real task uses it to show the payment flow.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
