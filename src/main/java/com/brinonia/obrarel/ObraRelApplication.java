/*
 * Keeps process-wide state in static fields: the last located city, coordinates, street and
 * address, and the working flag. onCreate loads that flag from the shared preferences file before
 * any activity runs, stores this instance for getInstance and sets up the global ImageLoader once
 * with default settings.
 */
package com.brinonia.obrarel;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ObraRelApplication extends Application {
	public static final String PREFERENCES_NAME = "obrarel";

	/** 当前定位城市、经纬度、街道和地址 */
	public static String strCurrentCity = "";
	public static double dLatitude = 0.0;
	public static double dLongitude = 0.0;
	public static String street = "";
	public static String address = "";
	/** 是否上班（接单），保存在 isReceive 配置中 */
	public static boolean isWorking = false;

	private static ObraRelApplication mInstance;
	private DisplayImageOptions mDefaultOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// A missing "isReceive" key reads as true, so a fresh install starts as working;
		// BaseActivity.saveSignedInUser writes the same key.
		isWorking = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getBoolean("isReceive", true);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ObraRelApplication getInstance() {
		return mInstance;
	}

	public DisplayImageOptions getDefaultImageLoaderOptions() {
		// Built lazily on first call and then reused, so every caller shares one options object
		// that caches both in memory and on disk.
		if (mDefaultOptions == null) {
			mDefaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
		}
		return mDefaultOptions;
	}
}
