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
 * Screen for one order task: fetches the task detail as JSON, fills the seven rows, then loads the
 * enterprise logo once the detail names it. Both fetches are re-posted from the handler until
 * their result has been handled.
 */
public class MyOrderTaskDetail extends Activity {

    private String userid,orderNo,p_id;

    private String aspFileName = "orderTaskfinishedDetail.asp";
    private String enterpriseLogo = "";
    private String enterpriseUserTelephone;

    private JSONObject jsonobject;

    private Handler handler;
    private Runnable runnable;
    private Runnable runnable_orderpicture;
    /**
     * Each row is {value, label}. Only index 1 is read, by getData: the label, which setListview
     * replaces with the label and its value. The row order must match imgs and the indices 0–6
     * used in setListview.
     */
    private String[][] data = {
        {"","联系人"},{"","联系电话"},{"","安装时间"},{"","安装类型"},{"","安装地址"},{"","安装价格"},{"","安装要求"}};
    private int[] imgs = {
        R.drawable.orderdelivery_1contact,
        R.drawable.orderdelivery_2phone,
        R.drawable.orderdelivery_3date,
        R.drawable.orderdelivery_4type,
        R.drawable.orderdelivery_5address,
        R.drawable.orderdelivery_6money,
        R.drawable.orderdelivery_7needs
    };
    private ListView menu_list = null;
    private SimpleAdapter simpleAdapter = null;
    
    /**
     * Becomes 1 after the first run. From then on, each run first drops the runnable's other
     * pending posts.
     */
    private int count = 0;
    private int count_orderpicture = 0;
    /**
     * Set to 1 once setListview has filled the detail (jsondata) or the logo message (masterdata)
     * has been handled. While a flag is 0, every incoming message schedules another attempt.
     */
    private int jsondata = 0;
    private int masterdata = 0;
    // 1 while the screen is shown: replies then schedule the next request; onStop sets 0
    private int httpAccessflag = 1;
    private String masterid;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.myordertaskdetail);
        
        userid = getIntent().getStringExtra("userid");
        orderNo = getIntent().getStringExtra("orderNo");
        p_id = getIntent().getStringExtra("p_id");

        menu_list = (ListView)super.findViewById(R.id.menu_list);
        // The first adapter binds only labels and icons. setListview later writes the values into
        // data and binds it again.
        simpleAdapter = new SimpleAdapter(this, getData(), 
        		R.layout.menu_list_orderfinishedabstract,
        		new String[] {"title", "img"}, 
        		new int[] {R.id.title,R.id.img});
        menu_list.setAdapter(simpleAdapter);
        
        //查看照片按钮
        Button lookpicture = (Button) findViewById(R.id.lookpicture);
        lookpicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        String[] str = new String[] {"userid",userid,
		        							 "orderNo",orderNo,
		        							 "p_id",p_id
		        };
		        ToolUtil.startActivity(MyOrderTaskDetail.this, OrderPicture.class, str);
			}
        	
		});
        
        //拨打热线
        View hotlinetel = findViewById(R.id.telarea);
        hotlinetel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call("4000000000");
			}
		});
        
        //拨打联系人电话
        ImageView tel = (ImageView)findViewById(R.id.tel);
        tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing until setListview has stored a non-empty number.
				if(enterpriseUserTelephone != null && !enterpriseUserTelephone.equals("")){
					call(enterpriseUserTelephone);
				}
			}
		});
        
        //返回任务详情 
        View taskdetail = findViewById(R.id.taskdetail);
        taskdetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rebuilding from getData keeps the values setListview wrote into data. Only the
				// row layout differs from the first adapter.
				simpleAdapter = new SimpleAdapter(MyOrderTaskDetail.this, getData(), 
		        		R.layout.menu_list_orderabstract,
		        		new String[] {"title", "img"}, 
		        		new int[] {R.id.title,R.id.img});
		        menu_list.setAdapter(simpleAdapter);
			}
		});

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //任务详情
                if(msg.what == 1){
                    try {
                        jsonobject = new JSONObject(msg.obj.toString());
                        setListview();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //企业logo
                if(msg.what == 3){
                    try {
                    	ImageView view = (ImageView) findViewById(R.id.enterpriseLogo);
                    	view.setImageBitmap((Bitmap)msg.obj);
                        masterdata = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every message, whatever its what. While the screen is shown, the detail
                // is fetched again after 1 s until setListview has filled it. The logo runnable is
                // re-posted after 100 ms until a bitmap arrives.
                if(jsondata == 0 && httpAccessflag == 1){handler.postDelayed(runnable, 1000);}
                // The logo fetch can only start after a detail message, since
                // runnable_orderpicture is posted only from here.
                if(masterdata == 0 && httpAccessflag == 1){handler.postDelayed(runnable_orderpicture, 100);}

            }
        };


        runnable = new Runnable() {
            public void run() {
                // Cancels queued repeats, for example the delayed post from onCreate, so they do
                // not stack up with posts from onResume or the handler.
                if (count>0){ handler.removeCallbacks(this); }
                new Thread(new HttpThread(
                		aspFileName+"?p_id="+p_id+"&orderNo="+orderNo+"&masterid="+masterid, 
                		userid,
                		handler)).start();
                count=1;
            }
        };
        // onResume also posts this runnable at once, so the first fetch normally comes from
        // onResume and this delayed post gives a second one.
        handler.postDelayed(runnable,1000);//执行runnable.

        runnable_orderpicture = new Runnable() {
            public void run() {
                // Stays idle until setListview has filled enterpriseLogo from the detail JSON.
                if(!enterpriseLogo.equals("")){
                    if (count_orderpicture>0){ handler.removeCallbacks(this); }
                    new Thread(new HttpPictureThread(enterpriseLogo,handler)).start();
                    count_orderpicture=1;
                }
            }
        };

        initBackButton();
    }
    
    /**
     * Writes the texts into data and binds it again, so rows that are not laid out show them too.
     * A missing JSON key throws, and the steps after it are skipped; jsondata then stays 0 and the
     * detail is fetched again. enterpriseLogo is set last, so any earlier failure keeps the logo
     * from loading.
     */
    public void setListview(){
        try {
        	String res_String;
        	
        	res_String = jsonobject.getString("contact");
        	data[0][1] = "联系人：        "+res_String;

            res_String = jsonobject.getString("contactPhone");
            data[1][1] = "联系电话：     "+res_String;

            res_String = jsonobject.getString("installDate");
            data[2][1] = "安装时间：     "+res_String;

            res_String = jsonobject.getString("installType");
            data[3][1] = "安装类型：     "+res_String;

            res_String = jsonobject.getString("installAddress");
            data[4][1] = "安装地址：     "+res_String;

            res_String = jsonobject.getString("price");
            // The price is shown with a 元 suffix, e.g. "200" shows as "200元".
            data[5][1] = "安装价格：     "+res_String+"元";

            res_String = jsonobject.getString("installRequire");
            data[6][1] = "安装要求：     "+res_String;

            simpleAdapter = new SimpleAdapter(this, getData(), R.layout.menu_list_orderfinishedabstract,
            		new String[] {"title", "img"}, new int[] {R.id.title,R.id.img});
            menu_list.setAdapter(simpleAdapter);

            TextView linkman = (TextView) super.findViewById(R.id.enterpriseUserName);
            linkman.setText("企业联系人：  "+jsonobject.getString("enterpriseUserName"));

            // Read by the tel button. It stays null if an earlier step threw.
            enterpriseUserTelephone = jsonobject.getString("enterpriseUserTelephone");

            TextView companyname = (TextView) super.findViewById(R.id.enterpriseName);
            companyname.setText("企业名称：    "+jsonobject.getString("enterpriseName"));

            enterpriseLogo = jsonobject.getString("enterpriseLogo");
            jsondata = 1;

        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
    
    //拨打电话
    public void call(String telephone) {
				// ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephone));
				Log.e("MyInstallTaskWeb=====>", telephone);
				startActivity(intent);
    }
    
    /**
     * One map per row, stopping at the shorter of data and imgs. With 7 of each this gives 7 rows.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for( int i=0 ; i< data.length && i< imgs.length ; i++ ){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", data[i][1]);
            map.put("img", imgs[i]);
            list.add(map);
        }

        return list;
    }

	//返回上一页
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
        // Runs on every return to the foreground, so the detail is fetched again each time.
        httpAccessflag = 1;
        handler.post(runnable);
        super.onResume();
    }

    // Leaving the screen stops the requests; onResume starts them again.
    @Override
    protected void onStop() {
        httpAccessflag = 0;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable_orderpicture);
        super.onStop();
    }
}
