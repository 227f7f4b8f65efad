/*
 * Order list for the myAssignOrder.asp script. updateDatas maps each JSON order to a row with
 * date, address, type, orderNo and a fixed image, plus a redpoint image when seeState is not "0".
 * setAdapter attaches a SimpleAdapter to those rows once data exists. A tap on a row opens
 * MyOrderDetail with that row's orderNo.
 */
package com.brivilix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teltenor.einstallation.R;
import com.brivilix.jyt.MyOrderDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我相关的订单
 */
public class OrderFragmentMyOrder extends OrderFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Chosen in onCreate so it is set before onCreateView runs the base class's first request.
		aspFile = aspFileMyOrder;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setAdapter() {
		Context context = this.getActivity();
		if (context == null) {
			return;
		}
		// No adapter is built for an empty array; simpleAdapter then stays null and the base
		// handler retries setAdapter on the next reply.
		if (jsonArray.length() > 0) {
			simpleAdapter = new SimpleAdapter(context,
					listViewDatas, R.layout.myorder_listview, new String[] {
							"date", "which", "address", "type", "img",
							"redpoint", "status" },
					new int[] { R.id.listview_date, R.id.listview_which,
							R.id.listview_address, R.id.listview_type,
							R.id.listview_img, R.id.listview_redpoint,
							R.id.listview_status });
			lv.setAdapter(simpleAdapter);
		}
	}

	@Override
	protected void updateDatas() {
		if (listViewDatas == null) {
			listViewDatas = new ArrayList<Map<String, Object>>();
		} else {
			// Cleared instead of reassigned because the adapter keeps this list object, and
			// notifyDataSetChanged only shows changes made to it.
			listViewDatas.clear();
		}
		if (jsonArray != null) {
			int length = jsonArray.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					// A missing field in one order raises JSONException for that row only; it is
					// skipped with a toast while later orders are still read.
					try {
						JSONObject jso = jsonArray.getJSONObject(i);
						Log.d("MyOrder", jso.toString());
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("date", jso.getString("installDate"));
						map.put("img", R.drawable.master_norim);
						map.put("address", jso.getString("installAddress"));
						map.put("type", jso.getString("installType"));
						map.put("orderNo", jso.getString("orderNo"));
						if (!jso.getString("seeState").equals("0")) {
							map.put("redpoint", R.drawable.smallredpoint);
						}
						listViewDatas.add(map);
					} catch (JSONException e) {
						Toast.makeText(this.getActivity(), "服务器响应异常,请稍后再试!",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void setListViewListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is used as an index into listViewDatas, which is the same
				// ordered list the adapter displays.
				String orderNo = listViewDatas.get(position).get("orderNo")
						.toString();
				Log.d("MyOrder", "orderNo=" + orderNo);
				Intent intent = new Intent();
				intent.setClass(OrderFragmentMyOrder.this.getActivity(),
						MyOrderDetail.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
			}
		});
	}
}
