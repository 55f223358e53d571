/*
 * Static helpers for starting and finishing activities with one shared slide animation, checking
 * typed strings and numbers, switching on GPS and placing phone calls.
 */
package com.brinonia.obrarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.obrarel.R;

import java.math.BigDecimal;

public class Utils {

	public static void setStartActivity(Activity act, Intent intent, boolean isFinish) {
		act.startActivity(intent);
		// The transition is set straight after the start and before any finish, so the new screen
		// slides in from the right.
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		if (isFinish) {
			act.finish();
		}
	}

	public static void setStartActivityForResult(Activity act, Intent intent, int requestCode, boolean isFinish) {
		act.startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		if (isFinish) {
			act.finish();
		}
	}

	public static void setActivityFinish(Activity act) {
		act.finish();
		act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public static boolean isNull(String str) {
		// A string of only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isOpenGPS(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 直接打开GPS；没有写系统设置的权限时抛出异常，由调用者请用户手动打开
	 */
	@SuppressWarnings("deprecation")
	public static void openGPS(Context context) throws Exception {
		Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
				LocationManager.GPS_PROVIDER, true);
		if (!isOpenGPS(context)) {
			// The check after the write turns a setting that did not take effect into an exception
			// for the caller.
			throw new Exception("GPS not opened");
		}
	}

	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a context that is not an activity start the call screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 去掉非数字字符 */
	public static String filterUnNumber(String str) {
		// A null input throws; "12-34 5" becomes "12345".
		return str.replaceAll("[^0-9]", "");
	}

	/** 只含字母或数字 */
	public static boolean checkLetterAndNum(String str) {
		return str.matches("[A-Za-z0-9]+");
	}

	public static boolean isRealNumber(String str) {
		// Digits with an optional fractional part: "12.5" passes, while "-1", ".5" and "12." fail.
		return str.matches("\\d+(\\.\\d+)?");
	}

	/** 小数位数不超过 digit 位 */
	public static boolean checkDigitByDecimal(int digit, double value) {
		// BigDecimal.valueOf uses the double's shortest decimal form, so with digit 2, 1.50 has
		// scale 1 and passes, while 12.345 has scale 3 and fails. Whole numbers strip to a
		// negative scale and always pass.
		return BigDecimal.valueOf(value).stripTrailingZeros().scale() <= digit;
	}
}
