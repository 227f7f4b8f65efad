/*
 * Shows the unfinished orders as a tappable list. It points the inherited aspFile at
 * aspFileUnfinished, turns each JSON order in jsonArray into one row map in listViewDatas, binds
 * those maps to the row layout through a SimpleAdapter, and opens the detail screen for the tapped
 * order. All three overrides share listViewDatas: updateDatas fills it, and setAdapter and the
 * click listener read it, so list positions always match row maps.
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
import com.brivilix.jyt.OrderUnfinishedDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未完成订单Fragment
 * 
 *
 */
public class OrderFragmentUnfinished extends OrderFragment {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate so the value is already in place while the base onCreate
    	// runs.
    	this.aspFile = aspFileUnfinished;
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void setAdapter()
	{
		Context context = getActivity();
        // The adapter is built only when the fragment has an activity and at least one order
        // arrived; otherwise lv keeps whatever adapter it already had.
        if (context != null && jsonArray.length() > 0) 
        {
        	// Keys and view ids pair up by position, so "date" fills listview_date and so on; a
        	// row with no "redpoint" entry shows nothing in that image view.
        	simpleAdapter = new SimpleAdapter(context, listViewDatas,
                    R.layout.myorder_listview,
                    new String[]{"date", "which", "address", "type" ,"img", "redpoint","status"},
                    new int[]{R.id.listview_date, R.id.listview_which, R.id.listview_address,
                    R.id.listview_type, R.id.listview_img, R.id.listview_redpoint,R.id.listview_status});
            lv.setAdapter(simpleAdapter);
        }
	}
	
	@Override
	protected void updateDatas()
	{
		// The existing list is cleared rather than replaced, so an adapter already bound to this
		// instance sees the new rows.
		if (listViewDatas == null) {
            listViewDatas = new ArrayList<Map<String, Object>>();
        } else {
            listViewDatas.clear();
        }
		if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                	JSONObject jso;
                	try {
						jso = jsonArray.getJSONObject(i);
						
						Log.d("MyOrder",jso.toString());
						
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("date",jso.getString("installDate"));
						map.put("img", R.drawable.master_norim);
						map.put("address", jso.getString("installAddress"));
						map.put("type",jso.getString("installType"));
						map.put("orderNo",jso.getString("orderNo"));
						// Any seeState other than "0" (for example "1") adds the red dot; "0"
						// leaves the key out.
						if(!jso.getString("seeState").equals("0")){
							map.put("redpoint", R.drawable.smallredpoint);
						}
						listViewDatas.add(map);
					} catch (JSONException e) {
						// A malformed order shows this toast and is skipped; the remaining orders
						// are still added.
						Toast.makeText(getActivity(), "服务器响应异常,请稍后再试!", Toast.LENGTH_LONG).show();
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
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// position indexes listViewDatas directly, which holds because the adapter was
	            	// built over this same list.
	            	String orderNo= listViewDatas.get(position).get("orderNo").toString();
	            	Log.d("MyOrder","orderNo="+orderNo);
	            	Intent intent = new Intent();
	    			intent.setClass(getActivity(), OrderUnfinishedDetail.class);
	    			intent.putExtra("orderNo", orderNo);
	    			startActivity(intent);
	            }
	        });
	}
}
