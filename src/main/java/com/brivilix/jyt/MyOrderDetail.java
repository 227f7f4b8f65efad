/*
 * Shows the tasks of one order, named by the "orderNo" extra, and lets the user accept or refuse
 * that order's assignment. A Runnable sends userid, orderNo and "submit" to the task script
 * through HttpThread3parameter on a new thread, and a what 1 reply holding a JSON array rebuilds
 * the list. The accept and refuse Runnables post a map to Ordercheck.asp through
 * PostDatasThreadwhatequal3, and a what 3 reply shows the outcome and closes the screen. Tapping a
 * row opens MyOrderTaskDetail for that row's p_id, and all three Runnables share count and the
 * handler made in onCreate.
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

import com.teltenor.einstallation.R;
import com.brivilix.tools.http.PostDatasThreadwhatequal3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderDetail extends Activity  {
	private String userid;
	private String orderNo;
	private String orderStatus;
	private ListView applymaster_list = null;
	private SimpleAdapter simpleAdapter_applymaster = null;
	private Handler handler;
	private Runnable runnable;
	private Runnable runnable_acceptappoint;
	private Runnable runnable_refuseappoint;
	/**
	 * Shared by all three Runnables. Once any of them has run, each later run first removes its
	 * own pending posts.
	 */
	private int count=0;
	// 1 while the screen is shown: a failed request is then retried; onStop sets 0
	private int httpAccessflag = 1;






	/**
	 * Holds the last task array received; setListview reads it, so it must be set before that
	 * call.
	 */
	private JSONArray jsonArray;
	/**
	 * One row per task; only column 0 (shopAddress) and column 1 (installType) are filled.
	 */
	private String data_master[][];
	private int imgs_master[][] ;
    /**
     * The row click indexes this by list position to find the task's p_id.
     */
    private String p_id[];
    private String masterid[];
	private String taskStatus[];





	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.myorderdetail);

		MainApplication mApplication = (MainApplication) getApplication();
		userid = mApplication.getUserid(); //通过mApplication.getUserid()获取userid
		orderNo = this.getIntent().getStringExtra("orderNo");
		
        applymaster_list = (ListView) super.findViewById(R.id.applymaster_list);
        applymaster_list.setOnItemClickListener(new OnItemClickListenerImpl());
        
        //拒绝按钮响应
        Button refuseappoint = (Button) findViewById(R.id.refuseappoint);
        refuseappoint.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) { 
				  // handler is assigned further down in onCreate, but a click can only arrive
				  // after onCreate returns, so it is set by then.
				  handler.postDelayed(runnable_refuseappoint, 100);//延迟100ms 调用runnable来启动线程

			}});
        //接收按钮接应
        Button acceptappoint = (Button) findViewById(R.id.acceptappoint);
        acceptappoint.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				handler.postDelayed(runnable_acceptappoint, 100);
			}});
        
      //底部客服热线按钮响应
        View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                //跳转到拨号界面
				call("4000000000");
			}
		});

        
        
        handler = new Handler() {
        	public void handleMessage(Message msg) 
        	{
        		if (msg.what == 1) {
        			try {
        				// A reply that is not a JSON array throws here and leaves the list as it
        				// was.
        				jsonArray = new JSONArray(msg.obj.toString());
        			    setListview();
        			}catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        		
				if (msg.what == 3) {
					try {
						//解析json数据
						JSONObject object = new JSONObject(msg.obj.toString());
						// getString throws if either key is missing, which skips both the toasts
						// and the finish below, so the screen stays open.
						String result = object.getString("result");
						String action = object.getString("action");
						
						//提示接收/拒绝指派的结果	
						if(result.equals("success") && action.equals("accept")){
							Toast.makeText(MyOrderDetail.this, "接收指派成功!", Toast.LENGTH_SHORT).show();
						}
						if(result.equals("fail") && action.equals("accept")){
							Toast.makeText(MyOrderDetail.this, "接收指派失败!", Toast.LENGTH_SHORT).show();
						}
						if(result.equals("success") && action.equals("refuse")){
							Toast.makeText(MyOrderDetail.this, "拒绝指派成功!", Toast.LENGTH_SHORT).show();
						}	
						// Any result and action pair other than these four shows no toast, but the
						// screen still closes.
						if(result.equals("fail") && action.equals("refuse")){
							Toast.makeText(MyOrderDetail.this, "拒绝指派失败!", Toast.LENGTH_SHORT).show();
						}				
						
						//返回订单页面
						MyOrderDetail.this.finish();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				
        		// what 2 re-posts the list request 2 s later while the screen is shown.
        		if (msg.what == 2 && httpAccessflag == 1) {
        			handler.postDelayed(runnable, 2000);
        		}
        	}

        };

        runnable = new Runnable() {
            public void run() {
                //请求服务器一次尝试的关键
                if ( count > 0) handler.removeCallbacks(this);
                String action = "submit";  
                new Thread(new HttpThread3parameter(aspFileName, userid, orderNo, action, handler)).start();
                count=1;
            }
        };  
        // Together with onResume's immediate post, the first showing requests the list twice. The
        // onResume run goes first with count 0, and this one follows at 500 ms.
        handler.postDelayed(runnable, 500);//延迟500ms 调用runnable来启动线程
        
        //接收指派接口
        runnable_acceptappoint = new Runnable() {
            public void run() {
                //请求服务器一次尝试的关键
                if ( count > 0) handler.removeCallbacks(this);
                //将post提交数据格式化为hashmap
                Map<String, String> map = new HashMap<String, String>();               
                //传递多个数据参数
                map.put("userid", userid);
                map.put("orderNo", orderNo);
                // The two action Runnables post the same three keys and differ only in this value.
                // The what 3 branch above matches the reply's action against "accept" or "refuse".
                map.put("action", "accept");
         
                //开始提交线程，不要忘记start()方法
                new Thread(new PostDatasThreadwhatequal3(map, "Ordercheck.asp", handler)).start();                
                count=1;
            }
        };
        
        //拒绝指派接口
        runnable_refuseappoint = new Runnable() {
            public void run() {
                //请求服务器一次尝试的关键
                if ( count > 0) handler.removeCallbacks(this);
                
                //将post提交数据格式化为hashmap
                Map<String, String> map = new HashMap<String, String>();
                
                //传递多个数据参数
                map.put("userid", userid);
                map.put("orderNo", orderNo);
                map.put("action", "refuse");
         
                //开始提交线程，不要忘记start()方法
                new Thread(new PostDatasThreadwhatequal3(map, "Ordercheck.asp", handler)).start();
                count=1;
            }
        };
        
        initBackButton();
	}
	
    public void setListview()
    {
         try {
			// All arrays are resized to the reply's length, so an empty array yields an empty
			// list.
			data_master = new String[jsonArray.length()][5];
			imgs_master = new int[jsonArray.length()][5];		
			masterid = new String[jsonArray.length()];
			p_id = new String[jsonArray.length()];
			taskStatus = new String[jsonArray.length()];

			for (int i=0; i< jsonArray.length(); i++)
				{
				//当前i次对应的数据
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				//设置当前p_id
				p_id[i] = jsonObj.getString("p_id");

				//设置list item的其它信息
				data_master[i][0] = jsonObj.getString("shopAddress");
    			// A missing key throws into the catch below before the adapter is replaced, so the
    			// list keeps showing its previous rows.
    			data_master[i][1] = jsonObj.getString("installType");

				}
		    
		    // The from and to arrays map each row map's keys to the row layout's views.
		    // getData_applymaster always sets taskStatus to an empty string.
		    simpleAdapter_applymaster = new SimpleAdapter(this, getData_applymaster(),
		                R.layout.listview_orderunfinisheddetail, new String[] { "shopAddress",
		                "installType", "taskStatus"}, new int[] { R.id.shopAddress,
		                R.id.installType, R.id.taskStatus});
		    applymaster_list.setAdapter(simpleAdapter_applymaster);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
           
    public void call(String phone){
		//1.确定动作
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
		Log.e("MyInstallTaskWeb=====>", phone);
		//2.发起意图
		startActivity(intent);
	}
	
	
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	        //进入任务明细子页面
            String[] str={"userid",userid,"orderNo",orderNo,"p_id",p_id[position]};
            // str alternates names and values: userid, orderNo and this row's p_id.
            ToolUtil.startActivity(MyOrderDetail.this, MyOrderTaskDetail.class, str);
	}
   
	}
	
	private List<Map<String, Object>> getData_applymaster() {
		List<Map<String, Object>> master_list = new ArrayList<Map<String, Object>>();
		// Both arrays have the reply's length, so the loop covers every task once; for example, 3
		// tasks give 3 row maps.
		for (int i = 0; i < data_master.length && i < imgs_master.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
   			map.put("shopAddress", data_master[i][0]);
   			map.put("installType", data_master[i][1]);
			map.put("taskStatus", ""); 
	           //这里为taskstatus
			master_list.add(map);
		} 
	return master_list;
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
	
	/*************************************************************
	 * 每次界面返回的时候，重新发送指令，并获取接受消息。
	 */
	protected void onResume() {
		httpAccessflag = 1;
		// Requests the list at once on every return. While the flag stays 1, a what 2 reply keeps
		// re-posting the request every 2 s.
		handler.post(runnable);
		super.onResume();
	}

	// Leaving the screen stops the requests; onResume starts them again.
	@Override
	protected void onStop() {
		httpAccessflag = 0;
		// This removes only queued list requests. Pending accept or refuse posts and a request
		// already running are not cancelled, and a later what 2 reply does not reschedule because
		// the flag is 0.
		handler.removeCallbacks(runnable);
		super.onStop();
	}
	
	private final String aspFileName = "OrderTaskAssign.asp";


}
