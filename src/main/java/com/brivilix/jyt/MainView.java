/*
 * Shows the home screen of order buttons, each paired with a badge button that shows a count.
 * onCreate reads userid from MainApplication, wires the profile and hotline areas, finds the
 * buttons and starts polling. In that loop a Runnable hands userid and the script name to
 * PostDatasThread on a new thread. Every message the Handler receives fills the badges when what
 * is 1, and re-posts the Runnable 5 s later while httpAccessflag is 1. onStop clears that flag,
 * onResume sets it and posts the Runnable again, and two back presses within a second send the
 * user to the home screen.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.teltenor.einstallation.R;
import com.brivilix.tools.http.PostDatasThread;
import com.brivilix.ui.OrderListFindOrder;
import com.brivilix.ui.OrderListFinished;
import com.brivilix.ui.OrderListMyOrder;
import com.brivilix.ui.OrderListUnfinished;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainView extends Activity {
	private Button findOrder;
	private Button findOrderNumber;
	private Button myOrder;
	private Button myOrderNumber;
	private Button unFinishedOrder;
	private Button unFinishedOrderNumber;
	private Button finishedOrder;
	private Button finishedOrderNumber;
	private Handler handler;
	private Runnable runnable;
	private String userid; 
	private boolean mIsBack = false;
	private long mBackTime = 0;
	/**
	 * Window in ms within which a second back press leaves for the home screen.
	 */
	private int mDeltaTime= 1000;//毫秒为单位
	private int count=0;//防止频繁请求服务器

	private int httpAccessflag = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.mainview);

		getDatasFromApplication();//从返回保存在application中的参数：userid
		initProfileButton();
		initBottomArea();
		initOrderButtons();
		// Must run after initOrderButtons, because the handler writes to the badge buttons. It
		// also creates the handler that onResume and onKeyDown post to.
		getDatasFromHttp();
	}

	private void getDatasFromApplication(){
		MainApplication mApplication = (MainApplication) getApplication();
		userid = mApplication.getUserid();
	}

	private void getDatasFromHttp() {
		Log.d("MyOrder", "getDatasFromHttp launched");

		handler = new Handler(){
			public void handleMessage(Message msg){
				// Badges are filled only for what 1, but the reschedule below runs for every
				// message, whatever its what.
				if (msg.what==1){
					try {
						JSONObject jso = new JSONObject(msg.obj.toString());
						// A missing key or a non-numeric count throws into the catch, so the
						// badges after it keep their previous state.
						setNumber(findOrderNumber, jso.getString("findOrderNo"));
						setNumber(myOrderNumber, jso.getString("myAssignOrderNo"));
						setNumber(unFinishedOrderNumber, jso.getString("myUnfinishedOrderNo"));
						setNumber(finishedOrderNumber, jso.getString("myFinishedOrderNo"));
						Log.d("MyOrder", msg.obj.toString());
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				/*
				 * 5s 循环一次从服务器获取mainview
				 * 若有其它请求可在响应点分别处理
				 */
				if (httpAccessflag==1){
					handler.postDelayed(runnable, 5000);	
				}
			}
		};
		runnable = new Runnable() {
			public void run() {
				// On the first run count is 0, so nothing is removed. After that, each run drops
				// any other pending posts of this Runnable, so posts stacked by onResume and by
				// replies collapse into one request.
				if ( count > 0) handler.removeCallbacks(this);//请求服务器一次尝试的关键

				//将post提交数据格式化为hashmap
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				//开始提交线程，不要忘记start()方法
				new Thread(new PostDatasThread(map, aspFile, handler)).start();
				count=1;
			}
		};
		handler.postDelayed(runnable, 500); // 延迟500ms 调用runnable来启动线程
	}



	private void setNumber(Button bt, String number){
		// parseInt throws on a non-numeric string. For example, "3" shows the badge with text 3,
		// while "0" or "-1" hides it and keeps its space in the layout.
		if (Integer.parseInt(number)>0){
			bt.setVisibility(View.VISIBLE);
			bt.setText(number);
		}
		else {
			bt.setVisibility(View.INVISIBLE);
		}
	}

	private void initOrderButtons() {
		findOrder = (Button) this.findViewById(R.id.findorder);
		findOrderNumber = (Button) this.findViewById(R.id.redpoint_findorder) ; 
		myOrder = (Button) this.findViewById(R.id.myorder);
		myOrderNumber = (Button) this.findViewById(R.id.redpoint_myorder) ; 
		unFinishedOrder = (Button) this.findViewById(R.id.unfinishedorder);
		unFinishedOrderNumber = (Button) this.findViewById(R.id.redpoint_unfinishedorder) ;
		finishedOrder = (Button) this.findViewById(R.id.finishedorder);
		finishedOrderNumber = (Button) this.findViewById(R.id.redpoint_finishedorder) ;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findorder: {
			ToolUtil.startActivity(this, OrderListFindOrder.class);
			break;
		}
		case R.id.myorder: {
			ToolUtil.startActivity(this, OrderListMyOrder.class);	
			break;
		}
		case R.id.unfinishedorder: {
			ToolUtil.startActivity(this, OrderListUnfinished.class);	
			break;
		}
		case R.id.finishedorder: {
			ToolUtil.startActivity(this, OrderListFinished.class);	
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!mIsBack){
                mBackTime = System.currentTimeMillis();
                mIsBack = true;
                Toast.makeText(this, "再按一次退出应用", mDeltaTime).show();//调出提示框
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mIsBack = false;
                    }
                }, 2000);//2000毫秒后重置
            }else{//第二次按下向退出时间加上毫秒时间
                // Leaves only if the second press comes within mDeltaTime of the first. With the
                // first press at t=0, a second press at t=800 gives 1000>800 and goes home. A
                // second press at t=1500 does nothing, and mIsBack stays set until the 2000 ms
                // reset.
                if(mBackTime+mDeltaTime>System.currentTimeMillis()){
                    //返回手机界面
                    Intent intent= new Intent(Intent.ACTION_MAIN);
                    // Starting the launcher stops this activity without finishing it, so onStop
                    // halts polling and onResume restarts it on return.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
			}
			consumed = false;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	private void initProfileButton() {
		View profilearea = findViewById(R.id.profilearea);
		profilearea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainView.this, SettingMenu.class);
				intent.putExtra("userid", userid);
				startActivity(intent);
			}
		});
	}

	private void initBottomArea() {
		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call("4000000000");
			}
		});
	}
	/**
	 * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	 */
	public void call(String phone){
		//1.确定动作
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
		Log.e("MyInstallTaskWeb=====>", phone);
		//2.发起意图
		startActivity(intent);
	}

	@Override
	public void onStop(){ 
		/*通过全局变量停止从服务器获取mainview_count
		 * 注意：stop后回到主菜单onCreate不会被调用，不会启动httpthread。stop后，叠加menu，httpthread连续启动。
		 */
		httpAccessflag = 0; 
		// Only the flag changes here. A post already queued still runs once, but its reply no
		// longer schedules another.
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//极光推送
		JPushInterface.onPause(this);
	}

	

	@Override
	public void onResume(){
		// This also runs right after onCreate, so at first start both this 100 ms post and the 500
		// ms post from onCreate are queued.
		super.onResume();
		/*通过全局变量恢复从服务器获取mainview_count
		 * 注意：stop后回到主菜单onCreate不会被调用，不会启动httpthread。
		 */
		httpAccessflag = 1;
		//重包订单数量
		handler.postDelayed(runnable, 100); // 延迟100ms 调用runnable来启动线程
		//极光推送
		JPushInterface.onResume(this);		
	}

	
	private final String aspFile = "mainview.asp";
	
	
}
