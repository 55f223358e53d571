// Stand-in for the JPush client SDK (push service). The push service and its servers are not
// rebuilt: this keeps the stopped/resumed state and answers tag and alias calls through the callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean stopped = false;

	/**
	 * Answers success (code 0) at once on the calling thread, whereas the real SDK answers
	 * asynchronously after the push server replies.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** Keeps the tags made only of letters, digits, '_', '@', '!', '#', '$', '&', '*', '+', '=', '.', '|' and CJK. */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (tag != null && tag.matches("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}")) {
				valid.add(tag);
			}
		}
		return valid;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
