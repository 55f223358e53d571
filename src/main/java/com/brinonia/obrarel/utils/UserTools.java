/*
 * Keeps the signed-in courier as one Gson JSON string in a private preferences file. saveUser
 * writes only the reply's Result, and getUser reads it back as UserVo.User, or returns null when
 * nothing is saved.
 */
package com.brinonia.obrarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinonia.obrarel.beans.UserVo;
import com.google.gson.Gson;

/**
 * 保存在配置文件中的登录用户
 */
public class UserTools {
	private static final String PREFERENCES_USER = "user_info";
	private static final String KEY_USER = "user";

	public static UserVo.User getUser(Context context) {
		String json = prefs(context).getString(KEY_USER, null);
		return json == null ? null : new Gson().fromJson(json, UserVo.User.class);
	}

	public static void saveUser(Context context, UserVo userVo) {
		prefs(context).edit().putString(KEY_USER, new Gson().toJson(userVo.getResult())).commit();
	}

	public static void clear(Context context) {
		// Wipes the whole preferences file, so getUser returns null afterwards.
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
	}
}
