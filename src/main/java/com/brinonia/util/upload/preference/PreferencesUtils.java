/*
 * Reads integer settings from the app's default shared preferences, returning defValue when the
 * key is missing.
 */
package com.brinonia.util.upload.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 上传服务的配置
 */
public class PreferencesUtils {
	private SharedPreferences mPreferences;

	public PreferencesUtils(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}
}
