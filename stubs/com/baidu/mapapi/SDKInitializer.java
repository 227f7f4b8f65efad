package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served); the location stand-in
 * needs no set-up.
 */
public class SDKInitializer {
	/**
	 * Does nothing, whereas Baidu's SDK sets up its map engine and checks the app's key.
	 */
	public static void initialize(Context context) {
	}
}
