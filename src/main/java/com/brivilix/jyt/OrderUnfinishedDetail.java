/*
 * Lists the tasks of one order for the logged-in user and opens a task's detail screen when a row
 * is tapped. onCreate schedules a runnable that fetches the order's tasks on a worker thread. The
 * worker reports back through the handler, which either parses the JSON array into parallel arrays
 * and rebuilds the list adapter, or reschedules the fetch after two seconds on failure. The p_id
 * array is shared between setListview and the click listener and maps a list position to its task
 * id. onResume and onStop start and stop fetching through httpAccessflag.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.teltenor.einstallation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderUnfinishedDetail extends Activity {
	/**
	 * Server script name, passed to HttpThread3parameter together with the user id, the order
	 * number and the "submit" argument.
	 */
	private final String aspFileName = "orderUnfinishedDetail.asp";
	private JSONArray jsonArray;

	private Handler handler;
	private Runnable runnable;

	private String userid;
	private String orderNo;

	private ListView applymaster_list = null;
	private SimpleAdapter simpleAdapter_applymaster = null;
	/**
	 * Stays 0 until the runnable has run once; after that, every run first clears its own pending
	 * posts.
	 */
	private int count = 0;
	// 1 while the screen is shown: a failed request is then retried; onStop sets 0
	private int httpAccessflag = 1;

	private String[] p_id;
	private String[] taskStatus;

	private String[] masterid;
	private int[][] imgs_master;
	private String[][] data_master;
	private String orderStatus;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.orderunfinisheddetail);

		MainApplication mApplication = (MainApplication) getApplication();
		userid = mApplication.getUserid();

		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");

		applymaster_list = (ListView) super.findViewById(R.id.applymaster_list);
		applymaster_list.setOnItemClickListener(new OnItemClickListenerImpl());

		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call("4000000000");
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// A what of 1 means obj carries the JSON array text; any other value is treated as
				// a failed request.
				if (msg.what == 1) {
					try {
						jsonArray = new JSONArray(msg.obj.toString());
						setListview();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				// Retries every 2000 ms for as long as requests keep failing and the screen has
				// not been stopped.
				if (msg.what != 1 && httpAccessflag == 1) {
					handler.postDelayed(runnable, 2000L);
				}

			}
		};
		runnable = new Runnable() {
			public void run() {
				// From the second run on, this drops copies of the runnable still queued on the
				// handler, so retries and resume posts do not pile up.
				if (count > 0)
					handler.removeCallbacks(this);
				new Thread(new HttpThread3parameter(aspFileName, userid,
						orderNo, "submit", handler)).start();
				count = 1;
			}
		};
		handler.postDelayed(runnable, 500L);

		initBackButton();
	}

	public void setListview() {
		try {
			// Every array is sized to the response length, so a response of 3 objects gives rows 0
			// to 2 and p_id[0..2]. If a key is missing, getString throws and the previous adapter
			// stays in place.
			imgs_master = new int[jsonArray.length()][5];
			data_master = new String[jsonArray.length()][5];
			masterid = new String[jsonArray.length()];
			p_id = new String[jsonArray.length()];
			taskStatus = new String[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				p_id[i] = jsonObject.getString("p_id");
				// Only columns 0 to 2 are filled; they feed the three keys bound in the adapter
				// below.
				data_master[i][0] = jsonObject.getString("shopAddress");
				data_master[i][1] = jsonObject.getString("installType");
				data_master[i][2] = jsonObject.getString("taskStatus");

			}

			// A new adapter replaces the old one on every successful response, so the list shows
			// the latest server data.
			simpleAdapter_applymaster = new SimpleAdapter(this,
					getData_applymaster(), R.layout.listview_orderunfinisheddetail,
					new String[] { "shopAddress", "installType", "taskStatus" },
					new int[] { R.id.shopAddress, R.id.installType, R.id.taskStatus });
			applymaster_list.setAdapter(simpleAdapter_applymaster);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void call(String tel) {
		// ACTION_CALL dials directly instead of opening the dialer, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + tel));
		Log.e("MyInstallTaskWeb=====>", tel);
		startActivity(intent);
	}

	private List<Map<String, Object>> getData_applymaster() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// Both arrays have the response length, so one map is built per task in server order. This
		// keeps list positions aligned with p_id.
		for (int i = 0; (i < data_master.length) && (i < imgs_master.length); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("shopAddress", data_master[i][0]);
			map.put("installType", data_master[i][1]);
			map.put("taskStatus", data_master[i][2]);
			list.add(map);
		}

		return list;
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The array holds alternating name and value pairs. position indexes p_id, which was
			// filled in the same order as the list rows.
			String str[] = { "userid", userid, "orderNo", orderNo, "p_id",
					p_id[position] };
			ToolUtil.startActivity(OrderUnfinishedDetail.this,
					OrderTaskUnfinishedDetail.class, str);
		}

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

	protected void onResume() {
		httpAccessflag = 1;
		// Posts with no delay, so returning to the screen fetches again at once.
		handler.post(runnable);
		super.onResume();
	}

	// Leaving the screen stops the requests; onResume starts them again.
	@Override
	protected void onStop() {
		httpAccessflag = 0;
		handler.removeCallbacks(runnable);
		super.onStop();
	}

}
