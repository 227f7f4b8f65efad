/*
 * Static helpers for hashing, looking up preferences, starting screens with string extras and
 * reading storage sizes. None of them keeps state.
 */
package com.brivilix.jyt;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.security.MessageDigest;

public class ToolUtil {

	/**
	 * 32 lower-case hex digits of the text's MD5 (UTF-8).
	 */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking gives the unsigned value 0 to 255 and %02x pads it, so byte -1 prints
				// "ff" and 10 prints "0a": always two digits per byte.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The value stored under key in the preferences named prefsName, "" when there is none.
	 */
	public static String getValueFromSharedPreference(Context context, String prefsName, String key) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Opens cls with the extras given as key, value, key, value ...
	 */
	public static void startActivity(Context context, Class<?> cls, String... keyValues) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// Stepping by two while i + 1 < length drops a trailing key that has no value: ("a", "1",
		// "b") puts only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			intent.putExtra(keyValues[i], keyValues[i + 1]);
		}
		context.startActivity(intent);
	}

	/**
	 * Storage figures in bytes.
	 */
	public static long getSDCardAvailSize() {
		return availSize(Environment.getExternalStorageDirectory());
	}

	public static long getSDCardSize() {
		return totalSize(Environment.getExternalStorageDirectory());
	}

	public static long getSystemAvailSize() {
		return availSize(Environment.getRootDirectory());
	}

	public static long getSystemSize() {
		return totalSize(Environment.getRootDirectory());
	}

	/**
	 * The cast to long happens before the multiply, so large volumes don't overflow int: 2,000,000
	 * blocks of 4096 bytes is 8,192,000,000, beyond int's 2,147,483,647.
	 */
	private static long availSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	private static long totalSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}
}
