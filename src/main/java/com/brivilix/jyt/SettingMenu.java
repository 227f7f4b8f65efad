/*
 * Settings menu with four fixed entries, each opening its own screen, plus a badge on the first
 * row that shows a pending count fetched from the server. A runnable starts an HttpThread for
 * count.asp. Its handler reads the reply, updates the badge and reposts the runnable ten seconds
 * later while flag is 0. onStop sets flag so the next reply ends the polling, and onResume clears
 * flag and starts polling again.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.teltenor.einstallation.R;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingMenu extends Activity {
	private final String aspFileName = "count.asp";// 获取各种任务未处理的个数
	private String userid;

	private Handler handler;
	private Runnable runnable;

	private BadgeView mBadgeInfo;

	/**
	 * Stays 0 until the runnable has run once; after that, each run first clears its own queued
	 * posts.
	 */
	private int count = 0;

	/**
	 * 0 while the screen is visible; while it is 1, the handler stops rescheduling the fetch.
	 */
	private int flag = 0;

	private ListView menu_list = null;
	private SimpleAdapter simpleAdapter = null;

	/**
	 * Column 1 of each row is the title shown. Rows pair by index with imgs and with the cases of
	 * the click listener's switch.
	 */
	private String[][] data = {

			{ "系统信息、系统公告", "系统公告" }, { "系统信息、系统公告", "优惠活动" },
			{ "修改密码", "修改密码" }, { "修改密码", "用户协议" } };
	private int[] imgs = { R.drawable.hr, R.drawable.discount,
			R.drawable.changepwd, R.drawable.userprotocol };

	private boolean mIsBack = false;
	private long mBackTime = 0L;
	private int mDeltaTime = 1000;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.settingmenu);

		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");

		this.menu_list = (ListView) super.findViewById(R.id.menu_list);
		this.simpleAdapter = new SimpleAdapter(this, this.getData(),
				R.layout.menu_list_settingmenu, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
		this.menu_list.setAdapter(simpleAdapter);
		menu_list.setOnItemClickListener(new OnItemClickListenerImpl());

		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call("4000000000");
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						String res = jsonObj.getString("result");
						Log.w("SettingMenu", res);
						// The result is expected as two comma-separated numbers, and only the
						// second drives the badge: "3,5" shows 5. Any other number of parts leaves
						// the badge as it was.
						String[] counts = res.split(",");
						if (counts.length == 2) {
							int infoCount = Integer.parseInt(counts[1]);
							setInfoCountBadge(infoCount);

						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				// Reposts even after a failed or unparsable reply, so polling continues every
				// 10000 ms until onStop.
				if (flag == 0)
					handler.postDelayed(runnable, 10000L);
			}
		};

		runnable = new Runnable() {
			public void run() {
				if (count > 0)
					handler.removeCallbacks(this);
				// The user id is put into the query string and is also passed as a separate
				// argument.
				new Thread(new HttpThread(aspFileName + "?" + "userid="
						+ userid, userid, handler)).start();
				count = 1;
			}
		};
		handler.postDelayed(runnable, 1000L);
		// 执行后台另一线程

		initBackButton();
	}

	// badgeview 显示个数
	public void setInfoCountBadge(int infoCount) {
		ViewGroup v;

		// getChildAt counts only visible children, so this is the row at the top of the visible
		// part of the list. The badge goes inside its desc view.
		v = (ViewGroup) menu_list.getChildAt(0);

		v = (ViewGroup) v.findViewById(R.id.desc);

		// Removing the previous badge first keeps at most one badge in the row across repeated
		// polls.
		if (mBadgeInfo != null) {
			v.removeView(mBadgeInfo);
		}
		// A count of 0 leaves the row with no badge. Counts above 99 are shown as "99+", so 150
		// displays as "99+".
		if (infoCount != 0) {
			mBadgeInfo = new BadgeView(this);
			mBadgeInfo.setBadgeGravity(Gravity.CENTER_VERTICAL);
			if (infoCount > 99)
				mBadgeInfo.setText("99+");
			else
				mBadgeInfo.setBadgeCount(infoCount);
			v.addView(mBadgeInfo);
		}
	}

	public void call(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + tel));
		Log.e("MyInstallTaskWeb=====>", tel);
		startActivity(intent);

	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String[] str = { "userid", userid };
			// Positions follow the order of data, so reordering its rows means changing these
			// cases too.
			switch (position) {
			case 0: // 系统公告

				ToolUtil.startActivity(SettingMenu.this, HR.class, str);
				break;

			case 1: // 优惠活动
				ToolUtil.startActivity(SettingMenu.this, DiscountAction.class,
						str);

				break;

			case 2: // 修改密码
				ToolUtil
						.startActivity(SettingMenu.this, Setting_password.class,
								str);

				break;
			case 3: // 用户协议
				ToolUtil.startActivity(SettingMenu.this, UserProtocol.class,
						str);
				break;

			}

		}

	}

	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; (i < data.length) && (i < imgs.length); i++) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", data[i][1]);
			map.put("img", imgs[i]);

			list.add(map);
		}

		return list;
	}

	private void initBackButton() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
	}

	public void onBack() {
		finish();
	}

	protected void onStop() {
		flag = 1;
		super.onStop();
	}

	protected void onResume() {
		flag = 0;
		// Starts polling again 500 ms after the screen returns.
		handler.postDelayed(this.runnable, 500L);
		super.onResume();
	}

}
