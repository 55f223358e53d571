// Stand-in for Umeng's update SDK: receives the result of an update check (0 update, 1 none).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
