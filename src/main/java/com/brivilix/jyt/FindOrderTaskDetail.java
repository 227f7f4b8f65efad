/*
 * Shows one order's details in a seven-row list, plus the enterprise name, contact and logo, and
 * polls the server until the data arrives. onCreate builds blank rows with getData and posts
 * runnable, which starts an HttpThread. Its reply reaches the handler, which parses the JSON and
 * lets setListview fill the rows and store the logo path and phone. The handler then re-posts
 * runnable every second until jsondata is 1, and runnable_orderpicture every 100 ms until
 * masterdata is 1, but only while httpAccessflag is 1. onStop clears that flag and the pending
 * posts, and onResume sets it again and posts a fresh request.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 * 
 *
 */
public class FindOrderTaskDetail extends Activity{
	
	private String userid;//用户名
	private String orderNo;//订单编号
	private String p_id;//数据库键值
	private ListView menu_list = null;
	private SimpleAdapter simpleAdapter = null;
    //Handler,Runnable-------------
	private Handler handler;
	private Runnable runnable;
	private Runnable runnable_orderpicture;
	private int count = 0;//控制加载次数的标记
	private int count_orderpicture = 0;//控制加载次数的标记
	/**
	 * Only setListview sets this to 1, after every field has been read; the handler and the
	 * taskdetail click both check it.
	 */
	private int jsondata = 0;//控制初始数据的显示的标记
	private int masterdata = 0;//控制主数据的显示的标记
	private int httpAccessflag = 1;//页面显示时为1，回应后继续请求；onStop置0
	private JSONObject jsonobject;
	private String masterid;//主ID
	
	private final String aspFileName = "FindOrderTaskDetail.asp";
	/**
	 * Both stay empty until setListview succeeds; the tel icon and runnable_orderpicture check for
	 * the empty string before acting.
	 */
	private String enterpriseUserTelephone = "";
	private String enterpriseLogo = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.findordertaskdetail);
		
		userid = getIntent().getStringExtra("userid");//父类传送过来的数据,用户名
		orderNo = getIntent().getStringExtra("orderNo");//父类传送过来的数据，订单编号
		p_id = getIntent().getStringExtra("p_id");//父类传送过来的数据，数据库键值
		menu_list = (ListView)super.findViewById(R.id.menu_list);//listview控件
		
		// The adapter keeps the same maps that getData builds, so setListview can change them in
		// place through getItem. The list must therefore hold at least seven rows.
		simpleAdapter = new SimpleAdapter(this, getData(),
				R.layout.menu_list_orderfinishedabstract, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
		menu_list.setAdapter(simpleAdapter);
		
		Button lookpicture = (Button)findViewById(R.id.lookpicture);
		lookpicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] str = new String[]{
						"userid",userid,
						"orderNo",orderNo,
						"p_id",p_id
						};
				ToolUtil.startActivity(FindOrderTaskDetail.this, OrderPicture.class,str);
			}
		});
		
		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new OnClickListener() {//拨打客服电话
			@Override
			public void onClick(View v) {
				call("4001234567");
			}
		});
		
		ImageView tel = (ImageView)findViewById(R.id.tel);
		tel.setOnClickListener(new OnClickListener() {//拨打企业用户电话
			@Override
			public void onClick(View v) {
				// The phone is empty until the data arrives, so a tap before then does nothing.
				if(!enterpriseUserTelephone.equals("")){
					call(enterpriseUserTelephone);
				}
			}
		});
		
		View taskdetail = findViewById(R.id.taskdetail);
		taskdetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps in a different row layout with fresh blank maps. Because the new rows are
				// empty, the stored JSON is written into them again if it was already loaded.
				simpleAdapter = new SimpleAdapter(FindOrderTaskDetail.this, getData(),
						R.layout.menu_list_orderabstract, new String[] { "title", "img" },
						new int[] { R.id.title, R.id.img });
				menu_list.setAdapter(simpleAdapter);
				if(jsondata == 1){
					setListview();//新的行也填上数据
				}
			}
		});
		
		//handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 1 carries the HttpThread reply body as text. A parse error leaves jsondata
				// at 0, so the retry below fires.
				if(msg.what == 1){
					try {
						jsonobject = new JSONObject(msg.obj.toString());//取回数据
						setListview();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// what 3 carries a Bitmap for the logo, and only this branch sets masterdata,
				// which ends the picture retries.
				if(msg.what == 3){
					try {
						ImageView view = (ImageView)findViewById(R.id.enterpriseLogo);
						view.setImageBitmap((Bitmap) msg.obj);
						masterdata = 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This runs for every message, including HttpThread's failure code 2. Example: the
				// reply lacks "price", so setListview throws before jsondata becomes 1, and
				// runnable is posted again one second later.
				if(jsondata==0 && httpAccessflag==1){
					handler.postDelayed(runnable, 1000);//重复加载直到数据正常显示出来
				}
				// While masterdata is 0, the logo step is retried every 100 ms; after the first
				// good detail reply, this starts the logo download once enterpriseLogo has been
				// set.
				if(masterdata==0 && httpAccessflag==1){
					handler.postDelayed(runnable_orderpicture, 100);//重复加载直到数据正常显示出来
				}
			}
		};
        //runable-----------------------------------------------------------------------------------
		runnable = new Runnable(){
			@Override
			public void run() {
				// count is 0 only on the first run. Later runs remove pending copies of this
				// runnable, so retries queued by several replies collapse into one request.
				if(count>0){//判断是不是第一次执行
					handler.removeCallbacks(this);
				}
				// p_id, orderNo and masterid travel in the query string, while userid goes in the
				// POST body through HttpThread.
				new Thread(new HttpThread(aspFileName + "?p_id=" + p_id + "&orderNo=" + orderNo + "&masterid=" + masterid, userid, handler)).start();//启动异步线程查询
				count = 1;
			}
		};
		// The first request goes out after one second; onResume also posts one at once.
		handler.postDelayed(runnable, 1000);
		//runable-----------------------------------------------------------------------------------
		runnable_orderpicture = new Runnable(){
			@Override
			public void run() {
				// With an empty logo path nothing starts and no message follows, so the picture
				// chain waits for another message to reach the handler.
				if(!enterpriseLogo.equals("")){//判断不能为空
					if(count_orderpicture>0){//判断是不是第一次执行
						handler.removeCallbacks(this);
					}
					new Thread(new HttpPictureThread(enterpriseLogo, handler)).start();//启动异步线程查询
					count_orderpicture = 1;
				}
			}
		};
		initBackButton();
	}
	
	/**
	 * 数据写入列表的数据源，没有显示出来的行也能填上；缺少字段时jsondata保持0，重新加载
	 */
	@SuppressWarnings("unchecked")
	public void setListview(){
		// Fills rows 0 to 6 in the order getData made them, each with a label, the JSON value and
		// an icon. A missing key throws and is caught below; rows written before that key keep
		// their new text.
		try {
			String res_String = jsonobject.getString("contact");
			Map<String, Object> v = (Map<String, Object>) simpleAdapter.getItem(0);
			v.put("title", "联系人：        "+res_String);
			v.put("img", R.drawable.orderdelivery_1contact);
			
			res_String = jsonobject.getString("contactPhone");
			Map<String, Object> v1 = (Map<String, Object>) simpleAdapter.getItem(1);
			v1.put("title", "联系电话：     "+res_String);
			v1.put("img", R.drawable.orderdelivery_2phone);
			
			res_String = jsonobject.getString("installDate");
			Map<String, Object> v2 = (Map<String, Object>) simpleAdapter.getItem(2);
			v2.put("title", "安装时间：     "+res_String);
			v2.put("img", R.drawable.orderdelivery_3date);
			
			res_String = jsonobject.getString("installType");
			Map<String, Object> v3 = (Map<String, Object>) simpleAdapter.getItem(3);
			v3.put("title", "安装类型：     "+res_String);
			v3.put("img", R.drawable.orderdelivery_4type);
			
			res_String = jsonobject.getString("installAddress");
			Map<String, Object> v4 = (Map<String, Object>) simpleAdapter.getItem(4);
			v4.put("title", "安装地址：     "+res_String);
			v4.put("img", R.drawable.orderdelivery_5address);
			
			res_String = jsonobject.getString("price");
			Map<String, Object> v5 = (Map<String, Object>) simpleAdapter.getItem(5);
			// The price gets a yuan suffix: a value of 150 shows as 安装价格：     150元.
			v5.put("title", "安装价格：     "+res_String+"元");
			v5.put("img", R.drawable.orderdelivery_6money);
			
			res_String = jsonobject.getString("installRequire");
			Map<String, Object> v6 = (Map<String, Object>) simpleAdapter.getItem(6);
			v6.put("title", "安装要求：     "+res_String);
			v6.put("img", R.drawable.orderdelivery_7needs);
			
			// The maps were changed in place, so the list redraws only after this notify.
			simpleAdapter.notifyDataSetChanged();
			
			TextView enterpriseUserName = (TextView)super.findViewById(R.id.enterpriseUserName);
			enterpriseUserName.setText("企业联系人： " + jsonobject.getString("enterpriseUserName"));
			TextView enterpriseName = (TextView)super.findViewById(R.id.enterpriseName);
			enterpriseName.setText("企业名称：   "+jsonobject.getString("enterpriseName"));
			
			// These are stored for runnable_orderpicture and the tel icon. jsondata flips to 1
			// last, so it marks a read that completed.
			enterpriseLogo = jsonobject.getString("enterpriseLogo");
			enterpriseUserTelephone = jsonobject.getString("enterpriseUserTelephone");
			jsondata = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//拨打电话
	public void call(String phone){
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		Log.e("MyInstallTaskWeb=====>", phone);
		startActivity(intent);
	}
	
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Seven blank rows, matching the indexes 0 to 6 that setListview fills.
		for (int i = 0; i < 7; i++) {
			Map<String, Object> map = new HashMap<String, Object>();//每行一个
			map.put("title", "");
			map.put("img", "");
			list.add(map);
		}
		return list;
	}
	
	private void initBackButton() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}
	public void onBack() {
		this.finish();
	}
	
	@Override
	protected void onResume() {
		httpAccessflag = 1;
		// Sends a request immediately on every return to the screen, even when the data is already
		// shown; the handler stops re-posting once jsondata is 1.
		handler.post(runnable);
		super.onResume();
	}
	
	//离开页面时停止请求，onResume重新开始
	@Override
	protected void onStop() {
		// Threads that are already running still reply; clearing the flag keeps those replies from
		// scheduling new attempts.
		httpAccessflag = 0;
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnable_orderpicture);
		super.onStop();
	}

	
}
