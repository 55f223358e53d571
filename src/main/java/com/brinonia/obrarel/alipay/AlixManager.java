/*
 * Runs one Alipay payment. pay builds the order string from the constructor values and calls
 * PayTask.pay on a new thread. It then parses resultStatus and memo from the result and calls the
 * listener on the given activity's UI thread. Only a resultStatus equal to the success code counts
 * as success; anything else, including a missing value, reports failure with the memo.
 */
package com.brinonia.obrarel.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：组织订单信息交给支付宝，在界面线程回调支付结果
 */
public class AlixManager {

	public interface OnPayListener {
		void payCallback(boolean isPaySuccess, String tradeNo, String msg);
	}

	/** 支付宝返回的支付成功状态 */
	private static final String RESULT_STATUS_SUCCESS = "9000";

	private final Activity mAct;
	private final String mSubject;
	private final String mAmount;
	private final String mTradeNo;
	private final String mNotifyUrl;
	private final OnPayListener mListener;

	public AlixManager(Activity act, String subject, String amount, String tradeNo, String notifyUrl,
			OnPayListener listener) {
		this.mAct = act;
		this.mSubject = subject;
		this.mAmount = amount;
		this.mTradeNo = tradeNo;
		this.mNotifyUrl = notifyUrl;
		this.mListener = listener;
	}

	public void pay() {
		final String orderInfo = "subject=\"" + mSubject + "\"&total_fee=\"" + mAmount + "\"&out_trade_no=\""
				+ mTradeNo + "\"&notify_url=\"" + mNotifyUrl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow returns, which is why it runs off the
				// UI thread.
				String result = new PayTask(mAct).pay(orderInfo);
				final boolean isSuccess = RESULT_STATUS_SUCCESS.equals(getValue(result, "resultStatus"));
				final String memo = getValue(result, "memo");
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListener.payCallback(isSuccess, mTradeNo, isSuccess ? "支付成功" : "支付失败：" + memo);
					}
				});
			}
		}).start();
	}

	/** 从 key={value};key={value} 形式的结果中取值 */
	private static String getValue(String result, String key) {
		// e.g. for "resultStatus={9000};memo={}", key "resultStatus" gives "9000", key "memo"
		// gives "", and a key that is absent also gives "". The key goes into the regex unescaped,
		// so it must be a plain word.
		Matcher m = Pattern.compile(key + "=\\{([^}]*)\\}").matcher(result);
		return m.find() ? m.group(1) : "";
	}
}
