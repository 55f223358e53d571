package com.brinonia.obrarel.utils;

/**
 * 日志类
 * 
 * 
 */
public class EtsCLog {
	/**
	 * 日志开关
	 */
	public static final boolean B_DEBUG = false;

	/**
	 * log类标识
	 */
	public static final String S_LOGTAG = "ets_C";

	/**
	 * verbose
	 * 
	 * @param log
	 */
	public static void v(String log) {
		// B_DEBUG is a compile-time false constant, so every method here logs nothing, though
		// callers still build the message strings.
		if (B_DEBUG) {
			android.util.Log.v(S_LOGTAG, log);
		}
	}

	/**
	 * verbose
	 * 
	 * @param TAG
	 * @param log
	 */
	public static void v(String TAG, String log) {
		// The TAG overloads use the caller's tag instead of S_LOGTAG.
		if (B_DEBUG) {
			android.util.Log.v(TAG, log);
		}
	}

	/**
	 * error
	 * 
	 * @param log
	 */
	public static void e(String log) {
		if (B_DEBUG) {
			android.util.Log.e(S_LOGTAG, log);
		}
	}

	/**
	 * error
	 * 
	 * @param TAG
	 * @param log
	 */
	public static void e(String TAG, String log) {
		if (B_DEBUG) {
			android.util.Log.e(TAG, log);
		}
	}

	/**
	 * info
	 * 
	 * @param log
	 */
	public static void i(String log) {
		if (B_DEBUG) {
			android.util.Log.i(S_LOGTAG, log);
		}
	}

	/**
	 * info
	 * 
	 * @param TAG
	 * @param log
	 */
	public static void i(String TAG, String log) {
		if (B_DEBUG) {
			android.util.Log.i(TAG, log);
		}
	}

	/**
	 * debug
	 * 
	 * @param log
	 */
	public static void d(String log) {
		if (B_DEBUG) {
			android.util.Log.d(S_LOGTAG, log);
		}
	}

	/**
	 * debug
	 * 
	 * @param TAG
	 * @param log
	 */
	public static void d(String TAG, String log) {
		if (B_DEBUG) {
			android.util.Log.d(TAG, log);
		}
	}
}
