/*
 * Registers nothing. Unlike the JPush SDK, whose callbacks may carry error codes, alias and tag
 * requests here always report 0.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK (not served; a push service is not rebuilt here): init and the
 * lifecycle calls do nothing, setAlias and setTags answer their callback with code 0 on the main
 * thread.
 */
public class JPushInterface {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.gotResult(0, null, tags);
			}
		});
	}
}
