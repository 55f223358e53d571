/*
 * Base for every screen. onCreate caches the context, opens the shared preferences file and reads
 * the stored user, so subclasses must call super.onCreate before they touch mBaseUser or
 * preferences. Subclasses bind the title-bar fields and the progress dialog themselves and use the
 * helpers here for toasts and for storing a successful sign-in.
 */
package com.brinonia.obrarel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.utils.UserTools;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected ProgressDialog mPDialog;
	/** 已登录的用户，未登录时为 null */
	protected UserVo.User mBaseUser;
	protected SharedPreferences preferences;

	protected ImageView iv_title_back;
	protected TextView tv_title_content;
	protected TextView tv_title_left;
	protected TextView tv_title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		preferences = getSharedPreferences(ObraRelApplication.PREFERENCES_NAME, MODE_PRIVATE);
		// Read once per creation, so a user saved later by another screen is seen here only when
		// the activity is created again.
		mBaseUser = UserTools.getUser(this);
	}

	/** 保存登录（注册）成功的用户，并像首页的登录一样让骑士上班、恢复推送 */
	protected void saveSignedInUser(UserVo userVo, String userName, String password) {
		// The response object itself is changed to carry the phone and the password value the
		// caller passes (the MD5.md5 result in both callers) before it is saved. The working flag,
		// push alias (the user id), push resumption and the "isReceive" preference are then
		// switched on together so they agree.
		userVo.getResult().setUserName(userName);
		userVo.getResult().setPassword(password);
		UserTools.saveUser(this, userVo);
		ObraRelApplication.isWorking = true;
		JPushInterface.setAliasAndTags(getApplicationContext(), userVo.getResult().getUserId(), null, null);
		JPushInterface.resumePush(getApplicationContext());
		preferences.edit().putBoolean("isReceive", true).commit();
	}

	public void sendMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
