/*
 * Shows the load layout, then after one second opens either the guide screen or the index screen
 * and finishes itself. isFirstEnter makes the choice by reading a preference value through
 * ToolUtil under this class's name and the key "guide_key". The delayed message is queued on the
 * handler field and handled on the main thread. Each start also logs the storage paths and their
 * free and total sizes at error level.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teltenor.einstallation.R;

public class load extends Activity {
	private static final int TO_INDEX_ACTIVITY = 0x1000;
	private static final int TO_GUIDE_ACTIVITY = 0x1001;
	private static final int TO_MAIN_ACTIVITY = 0x1002;
	private String userid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		// getClass().getName() gives the fully qualified name com.brivilix.jyt.load, which is
		// passed as the className argument of the preference lookup.
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		// 启动后执行不同的操作
		if (mFirst) {
			// 首次启动，跳转到引导界面
			handler.sendEmptyMessageDelayed(TO_GUIDE_ACTIVITY, 1000);
		} else {
			// Both branches wait 1000 ms, so the load layout stays visible for about one second
			// before the switch.
			handler.sendEmptyMessageDelayed(TO_INDEX_ACTIVITY, 1000);
		}
		
		// 输出存储空间信息
		Log.e("load", "SDCard: " + Environment.getExternalStorageDirectory().getPath());
		Log.e("load", "SD avail size: " + ToolUtil.getSDCardAvailSize());
		Log.e("load", "SD total size: " + ToolUtil.getSDCardSize());
		Log.e("load", "System: " + Environment.getRootDirectory().getPath());
		Log.e("load", "Sys avail size: " + ToolUtil.getSystemAvailSize());
		Log.e("load", "Sys total size: " + ToolUtil.getSystemSize());
		Log.e("load", "Data: " + Environment.getDataDirectory().getPath());
		Log.e("load", "Download: " + Environment.getDownloadCacheDirectory().getPath());
	}
	
	//用来实现跳转功能
	public Handler handler = new Handler() {

		// Each case starts its target and then calls finish(), which takes this screen off the
		// back stack so Back does not return to it. Any other what value does nothing.
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {

			case TO_INDEX_ACTIVITY:
				intent.setClass(load.this, Index.class);
				startActivity(intent);
				finish();
				break;
			case TO_GUIDE_ACTIVITY:
				intent.setClass(load.this, Guide.class);
				startActivity(intent);
				finish();
				break;
			case TO_MAIN_ACTIVITY:
				intent.setClass(load.this, MainView.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 判断是否是首次执行
	 * @param context
	 * @param className
	 */
	private boolean isFirstEnter(Context context, String className) {
		String guide_key = "guide_key";
		boolean result;
		// Only a stored value equal to "false", in any letter case, counts as not first. For
		// example, "FALSE" gives false, while "" or "true" gives true.
		if (!ToolUtil.getValueFromSharedPreference(
				context, className, guide_key).equalsIgnoreCase("false")) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 判断是否成功登陆
	 * @param context
	 * @param className
	 */
	private boolean isLogin(Context context, String className) {
		String userid_key = "userid";
		boolean result = false;
		String temp = ToolUtil.getValueFromSharedPreference(context,
				className, userid_key);
		if (temp.equalsIgnoreCase("")) {
			result = false;
		} else {
			userid = temp;
			result = true;
		}
		return result;
	}

}
