/*
 * Shows the installation tasks of one order and lets the user apply for that order. A
 * Handler-driven loop runs runnable, which starts an HttpThread3parameter request to
 * OrderTaskApply.asp with the user id and order number. The handler rebuilds the list from a
 * what=1 reply. On what=2 it schedules another try two seconds later, but only while
 * httpAccessflag is 1. onResume restarts the loop and onStop halts it. The apply button posts to
 * OrderApply.asp through Volley unless the last list reply showed an existing application. Tapping
 * a row opens FindOrderTaskDetail for that row's task.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teltenor.einstallation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindOrderDetail extends Activity {

	private ListView applymaster_list = null;
	private SimpleAdapter simpleAdapter_findorder = null;
	/**
	 * Per-row texts: column 0 holds the shop address and column 1 the install type.
	 */
	private String[][] data_master;

	private int[][] imgs_master;

	private final String aspFileName = "OrderTaskApply.asp";
	private String masterid[];
	private String p_id[];
	private String taskStatus[];
	private Handler handler;
	private Runnable runnable;
	private JSONArray jsonArray;
	private String userid;
	private String orderNo;
	/**
	 * Set to 1 after the first run. Later runs first drop any pending copies of the runnable.
	 */
	private int count = 0;
	// 1 while the screen is shown: a failed request is then retried; onStop sets 0
	private int httpAccessflag = 1;
	private String orderStatus;
	/**
	 * Taken from the first row of each list reply. It stays 0 until a reply arrives, so the button
	 * sends the request until then.
	 */
	private int applyState;
	private RequestQueue mQueue;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.findorderdetail);
		mQueue = Volley.newRequestQueue(this);
		MainApplication mApplication = (MainApplication) getApplication();
		userid = mApplication.getUserid();
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		applymaster_list = (ListView) super.findViewById(R.id.applymaster_list);
		applymaster_list.setOnItemClickListener(new OnItemClickListenerImpl());

		Button applyorder = (Button)findViewById(R.id.applyorder);
		applyorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(applyState == 1){
					Toast.makeText(FindOrderDetail.this, "您已经申请了该订单，请等待对方回应", Toast.LENGTH_SHORT).show();
				}else{
					StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpUtil.baseUrl + "OrderApply.asp",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The server answers with the plain text "success". Anything
									// else is shown as the order having been taken by someone
									// else.
									if (!response.equals("success")) {
										Toast.makeText(FindOrderDetail.this, "亲，您申请的订单已经被抢走了哦，下次您一定要快一点哦", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(FindOrderDetail.this, "提交申请成功!", Toast.LENGTH_SHORT).show();
										finish();
									}
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(FindOrderDetail.this, "网络有点儿不畅通哦，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("userid", userid);
							map.put("orderNo", orderNo);
							return map;
						}
					};
					mQueue.add(stringRequest);
				}
			}
		});

		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call("4000000000");
			}

		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						// A what=1 reply that fails to parse is only logged and schedules no
						// retry.
						jsonArray = new JSONArray(msg.obj.toString());
						setListview();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A failed request is retried every two seconds for as long as the screen is
				// visible.
				if (msg.what == 2 && httpAccessflag == 1) {
					handler.postDelayed(runnable, 2000);
				}
			}
		};

		runnable = new Runnable() {
			@Override
			public void run() {
				if (count > 0) {
					// This removes pending posts of the runnable, such as a queued retry, before a
					// new request starts. The current run still goes ahead.
					handler.removeCallbacks(this);
				}
				String action = "submit";
				Thread thread = new Thread(new HttpThread3parameter(aspFileName, userid, orderNo, action, handler));
				thread.start();
				count = 1;
			}
		};
		// onResume, which follows onCreate, also posts the runnable right away.
		handler.postDelayed(runnable, 500);
		initBackButton();
	}

	/**
	 * Rebuilds every per-row array from jsonArray on each reply. An empty array makes
	 * getJSONObject(0) throw, and the catch then leaves the previous list on screen.
	 */
	public void setListview() {
		try {
			data_master = new String[jsonArray.length()][5];
			imgs_master = new int[jsonArray.length()][5];
			masterid = new String[jsonArray.length()];
			p_id = new String[jsonArray.length()];
			taskStatus = new String[jsonArray.length()];
			applyState = jsonArray.getJSONObject(0).getInt("applystate");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				p_id[i] = jsonObject.getString("p_id");
				data_master[i][0] = jsonObject.getString("shopAddress");
				data_master[i][1] = jsonObject.getString("installType");
			}
			simpleAdapter_findorder = new SimpleAdapter(this, getData_applymaster(),
					R.layout.listview_findorder, new String[] {
					"shopAddress", "installType", "taskStatus"
			},
					new int[] {
					R.id.shopAddress, R.id.installType, R.id.taskStatus
			});
			applymaster_list.setAdapter(simpleAdapter_findorder);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void call(String phone) {

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

		Log.e("MyInstallTaskWeb=====>", phone);

		startActivity(intent);

	}

	/**
	 * Builds one map per row, keyed by the adapter's from-names. taskStatus is always blank.
	 */
	private List<Map<String, Object>> getData_applymaster() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < data_master.length; i++) {
			if (i >= imgs_master.length) break;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("shopAddress", data_master[i][0]);
			map.put("installType", data_master[i][1]);
			map.put("taskStatus", "");
			list.add(map);
		}
		return list;
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are built in the same order as p_id, so p_id[position] identifies the tapped
			// row's task.
			ToolUtil.startActivity(FindOrderDetail.this, FindOrderTaskDetail.class, new String[]{
				"userid",
				userid,
				"orderNo",
				orderNo,
				"p_id",
				p_id[position],
			});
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
		this.finish();
	}


	protected void onResume() {

		// Re-enables retries and polls at once, so coming back to the screen refreshes the list.
		httpAccessflag = 1;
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
