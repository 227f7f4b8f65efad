/*
 * Shows the tasks of one order as a tappable list, fetched from the server in the background.
 * onCreate builds a Handler and a Runnable: the runnable starts an HttpThread3parameter with the
 * page name, user id, order number, a fixed status and that handler, and replies reach
 * handleMessage on the main thread. A what==1 reply is parsed into jsonArray and passed to
 * setListview, which fills the row arrays and rebinds the list. The p_id array filled there is
 * what the row click listener reads by position. onResume and onStop start and stop the requests
 * through httpAccessflag and the pending runnable.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.teltenor.einstallation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFinishedDetail extends Activity {
	
	private String[] masterid;
    /**
     * One p_id per row, in row order. setListview fills it and the row click listener reads it.
     */
    private String[] p_id;

    private String aspFileName = "orderfinishedDetail.asp";
    
	private JSONArray jsonArray;

	private Handler handler;
	private Runnable runnable;

    private String[][] data_master;
    /**
     * Only its length is read, as a loop bound in getData_applymaster. It is sized like
     * data_master.
     */
    private int[][] imgs_master;

    private ListView applymaster_list = null;
    private SimpleAdapter simpleAdapter_applymaster = null;
    
    private int count = 0;
    // 1 while the screen is shown: a failed request is then retried; onStop sets 0
    private int httpAccessflag = 1;
	private String orderNo;
	private String userid;
	private String[] taskStatus;
	private String orderStatus;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.orderfinisheddetail);
		
		
		MainApplication mApplication = (MainApplication) this.getApplication(); 
		// The user id comes from the application object, not from the intent that opened this
		// screen.
		userid = mApplication.getUserid();
		orderNo = getIntent().getStringExtra("orderNo");

        applymaster_list = (ListView)super.findViewById(R.id.applymaster_list);
        applymaster_list.setOnItemClickListener(new OnItemClickListenerImpl());
        
        //顶部拨打热线电话
      	View hotlinetel = findViewById(R.id.telarea);
      	hotlinetel.setOnClickListener(new OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				call("4000000000");
      			}
      	});
 
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    try {
                        jsonArray = new JSONArray(msg.obj.toString());
                        setListview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Only a what==1 message ends the polling, even if its JSON failed to parse. Any
                // other message re-fetches after 2 s while the screen is shown.
                if(msg.what != 1 && httpAccessflag == 1){
                	handler.postDelayed(runnable, 2000);
                } 
            }
        };

        runnable = new Runnable() {
            public void run() {
                // count is 0 on the first run, so nothing is removed then. On later runs any
                // pending copy of this runnable is dropped before a new request starts.
                if (count>0){ handler.removeCallbacks(this); }
                // This local hides the orderStatus field, so every request sends this fixed value.
                String orderStatus = "submit";
                new Thread(new HttpThread3parameter(aspFileName,
                		userid,
                		orderNo,
                		orderStatus,
                		handler)).start();
                count=1;
            }
        };
        // The first request goes out after 500 ms.
        handler.postDelayed(runnable,500);//执行runnable.

        initBackButton();
	}
  
	public void setListview() {
		   try {
		            // Every array is allocated again at the reply's length on each call. An empty
		            // reply gives an empty list.
		            data_master = new String[jsonArray.length()][5];
		            imgs_master = new int[jsonArray.length()][5];
		            masterid = new String[jsonArray.length()];
		            p_id = new String[jsonArray.length()];
		            taskStatus = new String[jsonArray.length()];
		            JSONObject json;

		            // A row without one of these keys throws. The catch below then skips
		            // rebinding, so the list keeps its previous adapter.
		            for (int i=0; i < jsonArray.length(); i++) {
		                json = jsonArray.getJSONObject(i);
		                p_id[i] = json.getString("p_id");
                        data_master[i][0] = json.getString("shopAddress");
		                data_master[i][1] = json.getString("installType");
                    }

		            // Each row's three map keys are bound to the three views of the row layout, in
		            // the same order.
		            simpleAdapter_applymaster = new SimpleAdapter(this, getData_applymaster(), 
		            		R.layout.listview_orderunfinisheddetail,
		            		new String[] {"shopAddress","installType","taskStatus"}, 
		            		new int[] {R.id.shopAddress,R.id.installType,R.id.taskStatus});
		            	applymaster_list.setAdapter(simpleAdapter_applymaster);
		            	
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
	}
	
	 //拨打电话
    public void call(String telephone) {
				// ACTION_CALL places the call directly, without the dialer waiting for the user.
				// Android requires the CALL_PHONE permission for it.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephone));
				Log.e("MyInstallTaskWeb=====>", telephone);
				startActivity(intent);
    }
  	
	private class OnItemClickListenerImpl implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
	        // position indexes p_id. Rows and p_id come from the same loop, so tapping the third
	        // row sends p_id[2].
	        String[] str = new String[] {"userid",userid,
	        							 "orderNo",orderNo,
	        							 "p_id",p_id[position]
	        };
	        ToolUtil.startActivity(OrderFinishedDetail.this, OrderTaskfinishedDetail.class, str);
			
		}

	}
	
private List<Map<String, Object>> getData_applymaster() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // Both arrays have the reply's length, so every task gets one row.
        for( int i=0 ; i< data_master.length && i< imgs_master.length ; i++ ){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("shopAddress", data_master[i][0]);
            map.put("installType", data_master[i][1]);
            // Every row shows the same fixed status text.
            map.put("taskStatus", "已完成");
            list.add(map);
        }

        return list;
    }
    
    //返回图标
    private void initBackButton() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                onBack();
			}
		});
	}
    
    //关闭当前页面
    public void onBack(){
        finish();
    }
    
    @Override
    protected void onResume() {
    	httpAccessflag = 1;
    	// On each return to the screen a request starts at once, without the 500 ms delay used in
    	// onCreate.
    	handler.post(runnable);
    	super.onResume();
    }

    // Leaving the screen stops the requests; onResume starts them again.
    @Override
    protected void onStop() {
    	httpAccessflag = 0;
    	// A request already running still delivers its message. With httpAccessflag at 0, the
    	// handler then schedules no retry.
    	handler.removeCallbacks(runnable);
    	super.onStop();
    }
}
