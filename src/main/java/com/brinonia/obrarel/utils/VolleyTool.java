/*
 * Sends form POSTs through one lazily created Volley queue and hands the results back on the
 * listener. Each result is tagged with the caller's requestCode, so one listener can serve several
 * calls. Parsing happens in the success callback, and a Gson failure is reported through
 * onErrorResponse as a ParseError instead of reaching onResponse.
 */
package com.brinonia.obrarel.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinonia.obrarel.ObraRelApplication;
import com.google.gson.Gson;

import java.util.Map;

/**
 * POST 请求：clazz 为 null 时把原始字符串交给 onResponse，否则用 Gson 解析
 */
public class VolleyTool {

	public interface HTTPListener {
		<T> void onResponse(T t, int requestCode);

		void onErrorResponse(VolleyError error, int requestCode);
	}

	private static RequestQueue mQueue;

	/**
	 * Synchronized so that two first calls cannot build two queues; the queue is built on the
	 * application instance, so it keeps no activity alive.
	 */
	private static synchronized RequestQueue getQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(ObraRelApplication.getInstance());
		}
		return mQueue;
	}

	public static <T> void post(String url, final Map<String, String> params, final HTTPListener listener,
			final int requestCode, final Class<T> clazz) {
		StringRequest request = new StringRequest(StringRequest.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Object result;
						try {
							result = clazz == null ? response : new Gson().fromJson(response, clazz);
						} catch (RuntimeException e) {
							listener.onErrorResponse(new ParseError(e), requestCode);
							return;
						}
						listener.onResponse(result, requestCode);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onErrorResponse(error, requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// 不重试，避免抢单等操作重复提交；接口结果不缓存（Volley 以 URL 为缓存键，不区分 POST 参数）
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		request.setShouldCache(false);
		getQueue().add(request);
	}
}
