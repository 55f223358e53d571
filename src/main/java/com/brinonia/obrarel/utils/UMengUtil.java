/*
 * Static wrappers around Umeng's MobclickAgent for reporting analytics events, plus event-key
 * constants for order actions.
 */
package com.brinonia.obrarel.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengUtil {
	public static final String TAKE_ORDER = "take_order";
	public static final String GET_ORDER_SUCCESS = "get_order_success";
	public static final String GET_ORDER = "get_order";
	public static final String COMPLETE_ORDER = "complete_order";
	public static void onEvent(Context context,String key) {
		MobclickAgent.onEvent(context, key);
	}

	/**
	 * res is passed through as the event's label.
	 */
	public static void onEvent(Context context, String key,String res) {
		MobclickAgent.onEvent(context, key, res);
	}
	public static void onEventValue(Context context, String key,HashMap<String, String> params) {
		// The current time, cast to int, is sent as the event value.
		MobclickAgent.onEventValue(context, key,params, (int)System.currentTimeMillis());
	}
}
