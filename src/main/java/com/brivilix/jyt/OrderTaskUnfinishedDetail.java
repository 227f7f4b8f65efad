/*
 * Shows one unfinished installation order as a list of labelled fields, with the enterprise name,
 * contact and logo, buttons that open photo screens, and two places to start a phone call.
 * HttpThread and HttpPictureThread run on new threads and are each given handler. handleMessage
 * treats a what of 1 as order JSON, which setListview writes into data and then into the list, and
 * a what of 3 as the logo Bitmap. Retries are driven from handleMessage through jsondata,
 * masterdata and httpAccessflag, and onResume and onStop start and stop them.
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

public class OrderTaskUnfinishedDetail extends Activity {
    /**
     * Rows are matched by index to imgs and to the data[0..6] writes in setListview, so
     * reordering one means reordering all three.
     */
    private String[][] data={
            {"","联系人"},
            {"","联系电话"},
            {"","安装时间"},
            {"","安装类型"},
            {"","安装地址"},
            {"","安装价格"},
            {"","安装要求"},
    };
    /**
     * Drawable ids shown as row icons, one per data row. getData stops at the shorter of the two
     * arrays, so an extra entry in either is dropped.
     */
    private int[] imgs = {R.drawable.orderdelivery_1contact,
            R.drawable.orderdelivery_2phone,
            R.drawable.orderdelivery_3date,
            R.drawable.orderdelivery_4type,
            R.drawable.orderdelivery_5address,
            R.drawable.orderdelivery_6money,
            R.drawable.orderdelivery_7needs};
    private ListView menu_list=null;
    private SimpleAdapter simpleAdapter=null;

    private Handler handler;
	private Runnable runnable;	
	private	String userid;  // 用户名
    private String orderNo;
    private String p_id;
	/**
	 * 0 until runnable first runs, then 1; from then on each run first clears other queued copies
	 * of runnable.
	 */
	private int count=0;
	/**
	 * Same role as count, but for runnable_orderpicture.
	 */
	private int count_orderpicture=0;
	/**
	 * Set to 1 only by a setListview call that reads every key; once it is 1, replies stop
	 * re-queuing the order request.
	 */
	private int jsondata=0;
	/**
	 * Set to 1 once a logo bitmap has been shown; until then every message re-queues the logo
	 * step.
	 */
	private int masterdata=0;
	// 1 while the screen is shown: replies then schedule the next request; onStop sets 0
	private int httpAccessflag=1;
		
	/**
	 * The last parsed reply; setListview reads only from this field, so it must be assigned before
	 * that call.
	 */
	private JSONObject jsonobject;		
		

	/**
	 * Null until a complete reply is read; the tel click ignores null or empty values.
	 */
	private String enterpriseUserTelephone;
    

	private final String aspFileName="orderTaskfinishedDetail.asp"; 
	
	private	String masterid;
    /**
     * Starts empty, so runnable_orderpicture does nothing until setListview stores the reply's
     * value.
     */
    private	String enterpriseLogo="";
    private Runnable runnable_orderpicture;   
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ordertaskunfinisheddetail);
		
		userid = getIntent().getStringExtra("userid");//获取被调用activity 传过来的参数
        orderNo= getIntent().getStringExtra("orderNo");
        p_id= getIntent().getStringExtra("p_id");

        menu_list=(ListView)super.findViewById(R.id.menu_list) ;//取得列表控件

        // Built before any reply, so each row shows only its bare label, such as 联系人.
        simpleAdapter=new SimpleAdapter(this,//将列表项数据源显示到id为menu_list的列表中
                getData(),
                R.layout.menu_list_orderfinishedabstract,   //这个是自定义布局
                new String[]{"title","img"},  //取数据源中name为title image
                new int[]{R.id.title,R.id.img}    //取得界面控件组件信息
        );

        menu_list.setAdapter(simpleAdapter);//显示数据

        //查看图片
        Button  lookpicture  = (Button)findViewById(R.id.lookpicture);
        lookpicture.setOnClickListener(new View.OnClickListener(){
            //点击事件实现OnClickListener
            @Override
            public void onClick(View v) {
                // Alternating names and values for the next screen.
                String[] str = new String[]{
                        "userid", userid, "orderNo", orderNo,"p_id",p_id };
                ToolUtil.startActivity(OrderTaskUnfinishedDetail.this, OrderPicture.class,
                        str);
            }
        });

        //问题图片
        Button  problempicture  = (Button)findViewById(R.id.problempicture);
        problempicture.setOnClickListener(new View.OnClickListener(){
            //点击事件实现OnClickListener
            @Override
            public void onClick(View v) {
                // Differs from the finished-picture button only in its type value, "problem"
                // against "finished".
                String[] str = new String[]{
                        "userid", userid, "orderNo", orderNo,"p_id",p_id,"type","problem" };
                ToolUtil.startActivity(OrderTaskUnfinishedDetail.this, UploadPhoto2.class,
                        str);
            }
        });
        //完工图片
        Button  finishedpicture  = (Button)findViewById(R.id.finishedpicture);
        finishedpicture.setOnClickListener(new View.OnClickListener(){
            //点击事件实现OnClickListener
            @Override
            public void onClick(View v) {
                String[] str = new String[]{
                        "userid", userid, "orderNo", orderNo,"p_id",p_id,"type","finished" };
                ToolUtil.startActivity(OrderTaskUnfinishedDetail.this, UploadPhoto2.class,
                        str);
            }
        });

        View hotlinetel = findViewById(R.id.telarea);
        hotlinetel.setOnClickListener(
                //打电话
                new View.OnClickListener(){
                    public void onClick(View arg0) {
                        // A fixed number that does not depend on the reply.
                        call("4000000000");
                    }

                });
       ImageView tel=(ImageView)findViewById(R.id.tel);
        //设置控件的处理函数
        tel.setOnClickListener(
                //打电话
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                    //主动打电话
                    if(enterpriseUserTelephone!=null && !enterpriseUserTelephone.equals("")) call(enterpriseUserTelephone);
                    }
                });

        //预览切换到安装详情按钮
        View taskdetail = findViewById(R.id.taskdetail);
        // Replaces the adapter with a new one on menu_list_orderabstract built from data, which
        // holds the texts setListview wrote.
        taskdetail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                simpleAdapter=new SimpleAdapter(OrderTaskUnfinishedDetail.this,
                        getData(),
                        R.layout.menu_list_orderabstract,
                        new String[]{"title","img"},
                        new int[]{R.id.title,R.id.img});

                menu_list.setAdapter(simpleAdapter);
            }
        });


		// Created with no looper argument in onCreate, so it is bound to the main thread;
		// handleMessage and both runnables run there and may touch views.
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if (msg.what==1) { // 订单详情数据
					try {
						// Bad JSON or a null obj throws here and is caught, leaving jsondata 0, so
						// the check below queues another request.
						jsonobject = new JSONObject(msg.obj.toString());

						setListview();
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (msg.what==3) { // 企业logo图片
					try {
						ImageView view =
                                (ImageView)findViewById(R.id.enterpriseLogo);
                        // An obj that is not a Bitmap fails the cast and is caught, and masterdata
                        // stays 0.
                        view.setImageBitmap((Bitmap)msg.obj);
						masterdata=1;	
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
				
				// This runs after every message, so retries are driven by replies. While the
				// screen is shown, the order request repeats every second until one reply fills
				// it. The logo step is re-queued 100 ms later until a bitmap is shown.
				if(jsondata==0 && httpAccessflag==1) handler.postDelayed(runnable, 1000);// 对应下一次运行时间				
				if(masterdata==0 && httpAccessflag==1) handler.postDelayed(runnable_orderpicture, 100);   // 对应下一次运行时间			

			}
		};
		
		runnable = new Runnable() {
			@Override
			public void run() {
				// Drops copies still queued, for example one from a reply and one from onResume,
				// so that they collapse into this run.
				if(count>0 )handler.removeCallbacks(this);
							
				// Each run starts a new thread; the query carries p_id, orderNo and masterid.
				new Thread(new HttpThread(aspFileName+ "?p_id=" + p_id
                        + "&orderNo=" + orderNo + "&masterid=" + masterid,
                        userid, handler)).start(); // 与服务器通信
				count=1;
			}
		};
		// onResume runs right after onCreate and posts runnable at once, so this delayed copy
		// normally runs as a second request about a second later.
		handler.postDelayed(runnable, 1000);
	
		runnable_orderpicture = new Runnable() {
			@Override
			public void run() {
				// While enterpriseLogo is empty this does nothing and does not re-queue itself.
				// For example, a reply makes setListview store the logo value, the check at the
				// end of handleMessage then posts this 100 ms later, and that run starts
				// HttpPictureThread.
				if(!enterpriseLogo.equals("")){
					if(count_orderpicture>0 )handler.removeCallbacks(this);
							
					new Thread(new HttpPictureThread(enterpriseLogo,handler)).start(); // 与服务器通信
					count_orderpicture=1;
				}
			}
		};
		
		initBackButton();
	}

	public void setListview()
	{
		// The texts go into data, from which getData builds the rows, so rows that are not laid
		// out and rows rebuilt by the taskdetail button show them too. getString throws on an
		// absent key; the catch then ends the method and jsondata stays 0, so the order is
		// requested again.
		try {
			String res_String=jsonobject.getString("contact");
			data[0][1]="联系人：        "+res_String;

			res_String=jsonobject.getString("contactPhone");
			data[1][1]="联系电话：     "+res_String;

			res_String=jsonobject.getString("installDate");
			data[2][1]="安装时间：     "+res_String;

            res_String=jsonobject.getString("installType");
			data[3][1]="安装类型：     "+res_String;

			res_String=jsonobject.getString("installAddress");
			data[4][1]="安装地址：     "+res_String;

            res_String=jsonobject.getString("price");
            data[5][1]="安装价格：     "+res_String+"元";

            res_String=jsonobject.getString("installRequire");
            data[6][1]="安装要求：     "+res_String;

            // A new adapter is what makes the texts appear, because getData copies each string
            // into new maps and the old adapter keeps the old ones.
            simpleAdapter=new SimpleAdapter(this,getData(),R.layout.menu_list_orderfinishedabstract,
                    new String[]{"title","img"},new int[]{R.id.title,R.id.img});
            menu_list.setAdapter(simpleAdapter);

            TextView enterpriseUserName=(TextView)super.findViewById(R.id.enterpriseUserName) ;
            enterpriseUserName.setText("企业联系人： "+jsonobject.getString("enterpriseUserName")) ;
            enterpriseUserTelephone=jsonobject.getString("enterpriseUserTelephone");

            TextView enterpriseName=(TextView)super.findViewById(R.id.enterpriseName) ;
            enterpriseName.setText("企业名称： "+jsonobject.getString("enterpriseName")) ;
            // This key is read last, so if it is missing the name texts are already set but
            // jsondata stays 0.
            enterpriseLogo=jsonobject.getString("enterpriseLogo");
            jsondata=1;

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

    //打电话
    public void call(String phone){
        // ACTION_CALL places the call directly rather than opening the dialer, and Android
        // requires the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
        Log.e("MyInstallTaskWeb=====>",phone);
        startActivity(intent);
    }
    //构造菜单项文本与图片数据
    private List<Map<String,Object>> getData(){
        List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();

        // Reads column 1 of each data row, which is first the label and then the text written by
        // setListview.
        for(int i=0;i<data.length && i < imgs.length;i++)
        {
            Map<String,Object> map=new HashMap<String, Object>();
            map.put("title", data[i][1]);//具体菜单项文本
            map.put("img", imgs[i]);//菜单项图片
            list.add(map);
        }

        return list;
    }
	

	//设置返回按钮事件
	private void initBackButton() {
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBack();
			}
		});
	}

	public void onBack() {
		// finish leads to onStop, which clears both queued runnables.
		finish();
	}

	// 重启重画activity 时运行
	@Override
	protected void onResume() {
		// Reset so that replies can re-queue requests again. The post runs even when jsondata is
		// 1, so each return to the screen fetches the order once more, and jsondata is never
		// cleared, so that fetch is not retried.
		httpAccessflag=1;
		handler.post(runnable);
		super.onResume();
	}

	// Leaving the screen stops the requests; onResume starts them again.
	@Override
	protected void onStop() {
		httpAccessflag=0;
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnable_orderpicture);
		super.onStop();
	}


}
