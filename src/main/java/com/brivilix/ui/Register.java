/*
 * Collects a new user's details, requests an SMS verification code, and submits the registration.
 * Both requests follow one pattern: a Handler is created on the main thread, a Runnable posted to
 * it starts a PostDatasThread with a field map and an asp file name, and the reply comes back to
 * that handler as msg.what (1 meaning a server answer) and msg.obj (the answer text). Code
 * requests are throttled by a 60-second cooldown kept in mCanGetCode, mGetCodeTime and mDeltaTime.
 * On successful registration the phone number is returned to the caller with result code 1 and the
 * screen closes.
 */
package com.brivilix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenor.einstallation.R;
import com.brivilix.jyt.MainApplication;
import com.brivilix.jyt.ToolUtil;
import com.brivilix.jyt.UserProtocol;
import com.brivilix.location.select.CityActivity;
import com.brivilix.tools.http.PostDatasThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册Activity
 * 
 * */
public class Register extends Activity {
	/**
	 * 手机号码
	 */
	private EditText cellphone;
	/**
	 * 密码
	 */
	private EditText password;
	/**
	 * 姓名
	 */
	private EditText name;
	/**
	 * 安装类型
	 */
	private Button installType;
	/**
	 * 服务地区
	 */
	private Button location;

	/**
	 * Both stay null until filled from the application or from CityActivity; register refuses to
	 * submit while either is null.
	 */
	private String city = null;
	private String province = null;
	/**
	 * 验证码
	 */
	private EditText code;
	/**
	 * 获取验证码按钮
	 */
	private Button getCode;
	/**
	 * 是否同意用户协议
	 */
	private CheckBox isAgree;
	/**
	 * 注册按钮
	 */
	private Button register;

	private String aspFileGetCode = "code.asp";
	private String aspFileRegister = "register.asp";
	private Handler getCodeHandler = null;
	private Runnable getCodeRunnable = null;
	private Handler registerHandler = null;
	private Runnable registerRunnable = null;
	// 获取验证码
	private boolean mCanGetCode=true;
	/**
	 * Time of the last successful code send, used only to compute the remaining wait shown to the
	 * user.
	 */
	private long mGetCodeTime=0;
	/**
	 * Cooldown in milliseconds between code requests: 60 seconds.
	 */
	private int mDeltaTime=60*1000;
	
	/**
	 * Chosen install types joined with "_"; stays null until the type dialog is confirmed or
	 * cancelled, and is sent as is.
	 */
	String installTypeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.register);
		initBackButton();
		initHotline();
		initComponents();
	}
	
	private void initComponents()
	{
		initCellphone();
		password = (EditText)findViewById(R.id.password);
		name = (EditText)findViewById(R.id.name);
		initInstalltype();
		initLocation();
		initCode();
		initProtocol();
		initRegister();
	}
	
	private void initCellphone()
	{
		cellphone=(EditText)findViewById(R.id.cellphone);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null, in which case the field is left for the user to fill.
        String num=tm.getLine1Number();
        if(num!=null)
        {
	        if(num.startsWith("+86"))
	        {
	        	// Strips the "+86" country prefix so a full number leaves the 11 digits that
	        	// getCode and register require.
	        	String realNum=num.substring(3);
	        	cellphone.setText(realNum);
	        }
	        else
	        {
	        	cellphone.setText(num);
	        }
        }
	}
	
	private void initInstalltype()
	{
		installType = (Button)findViewById(R.id.installtype);
		String[] typeDatas = { "户外广告类", "POP安装", "道具展示类", "标识类", "人工类", "墙纸", "木地板", "照明" };
		installType.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Flags are reset on every open, so the dialog always starts with nothing checked;
				// 8 matches the length of typeDatas.
				multiFlags = new boolean[8];
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Register.this);
				builder.setTitle("请选择类型");
				builder.setMultiChoiceItems(typeDatas, multiFlags,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								multiFlags[which] = isChecked;
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								installTypeData = "";
								String str = "";
								// For example, checking the first and third entries gives
								// installTypeData "户外广告类_道具展示类_" and button text "户外广告类,道具展示类,",
								// each with a trailing separator.
								for (int i = 0; i < multiFlags.length; i++) {
									if (multiFlags[i]) {
										installTypeData += typeDatas[i]
												+ "_";
										str += typeDatas[i] + ",";
									}
								}
								installType.setText(str);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling clears any earlier selection instead of keeping it.
								installTypeData = "";
								installType.setText("请您选择安装类型");
							}
						});
				builder.show();
			}
		});
	}
	
	private void initLocation()
	{
		location = (Button)findViewById(R.id.location);
		//从全局变量初始化省份城市
		MainApplication mApplication=(MainApplication)getApplication();
		// Prefills the area from the location MainApplication already holds, so the user need not
		// pick it again.
		if(mApplication.isHasLocationDatasFlag())
		{
			city=mApplication.getLocationDatas().get("city");
			province=mApplication.getLocationDatas().get("province");
			location.setText(province+","+city);
		}

		location.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register.this, CityActivity.class);
				startActivityForResult(intent,1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is checked, not requestCode; CityActivity is expected to send province
		// and city extras with it.
		if(1==resultCode){
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			location.setText(province + "," +city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initCode()
	{
		code = (EditText)findViewById(R.id.code);
		getCode = (Button)findViewById(R.id.getcode);
		getCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//发送获取验证码请求
				getCode();
			}
		});
	}
	
	private void initProtocol()
	{
		isAgree = (CheckBox)findViewById(R.id.isagree);
		TextView userProtocol = (TextView)findViewById(R.id.userprotocol);
		userProtocol.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Register.this, UserProtocol.class);
				startActivity(intent);
			}	
		});
	}
	
	private void initRegister()
	{
		register = (Button)findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}
	
	boolean[] multiFlags = null;

	private void getCode() {
		// Any length other than 11 characters is rejected; the check counts characters, not
		// digits.
		if (cellphone.getText() != null && cellphone.getText().length() != 11) {
			Toast.makeText(this, "亲，您的手机号码似乎不正确哦，我们没法给您发送短信",Toast.LENGTH_SHORT).show();
		} else {

			getCodeHandler = new Handler() {
				public void handleMessage(Message msg) {
					// On "ok" the phone field is locked so the number that received the code is
					// the one register submits, and the cooldown starts; "repeat" only shows a
					// notice.
					if (msg.what == 1) {
						if ("ok".equals(msg.obj.toString())) {
							Toast.makeText(Register.this,"亲，服务器已经给您发送短信了哦，请注意查看收件箱",Toast.LENGTH_SHORT).show();
							cellphone.setFocusable(false);
							cellphone.setEnabled(false);
							
							// mCanGetCode is cleared now and set back by a delayed post after
							// mDeltaTime, which closes the 60-second window.
							mCanGetCode=false;	
					        mGetCodeTime=System.currentTimeMillis();
					        
					        Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mCanGetCode=true;
								}
							}, mDeltaTime);
						} else if ("repeat".equals(msg.obj.toString())) {
							Toast.makeText(Register.this,"亲，服务器已经给您发送过短信了哦，请不要重复提交",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Register.this,"亲，您的网络似乎有点儿问题哦，请重新点击获取验证码",Toast.LENGTH_SHORT).show();
						if(msg.obj!=null)
						{
							Log.d("Register","what="+msg.what+",obj="+msg.obj);
						}
					}
				}
			};
			
			getCodeRunnable = new Runnable() {
				@Override
				public void run() {
					// 设置参数
					Map<String, String> datas = new HashMap<String, String>();
					datas.put("phoneNo", cellphone.getText().toString());
					// 新建带参数的提交线程
					Thread thread = new Thread(new PostDatasThread(datas,aspFileGetCode, getCodeHandler));
					thread.start();
				}
			};
	        
	        if(mCanGetCode){
				// Posting runs the Runnable on the main thread, which then starts the background
				// thread, so the network call never runs on the UI thread.
				getCodeHandler.post(getCodeRunnable);
			}else{
				long currentTime=System.currentTimeMillis();				
				// Integer division: 25,400 ms elapsed gives 25, so the toast reports 60 - 25 = 35
				// seconds left.
				long currentDeltaTime=(currentTime-mGetCodeTime)/1000;
				Toast.makeText(this,"亲，"+(mDeltaTime/1000-currentDeltaTime)+"秒后才能再次获取验证码哦",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fields are checked in order (phone, password, name, area, code, agreement); the first
	 * failure toasts and returns before any request is made.
	 */
	private void register() {
		// 验证手机号码
		String cellphoneData = cellphone.getText().toString();
		if (cellphoneData == null || cellphoneData.length() != 11) {
			Toast.makeText(this, "亲，请填入正确的手机号并获取验证码哦",Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d("Register", "cellphone = " + cellphoneData);
		
		// 验证密码
		String passwordData = password.getText().toString();
		if (passwordData == null || passwordData.length() < 6) {
			Toast.makeText(this, "亲，密码必须是大于6位的整数或英文字符哦",Toast.LENGTH_SHORT).show();
			return;
		}
		// Only this ToolUtil.MD5Encode value is placed in the request; the typed password itself
		// is never sent.
		String passwordMD5 = ToolUtil.MD5Encode(passwordData);
		
		// 验证姓名
		final String nameData = name.getText().toString();
		if (nameData == null || nameData.length() < 1) {
			Toast.makeText(this, "亲，您的名字可是非常重要哦，否则企业没法给您发送订单",Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d("Register", "name = " + nameData);
		
		// 验证地区
		if (province == null || city == null) {
			Toast.makeText(this, "亲，请选择您所服务的地区", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Log.d("Register", "installType = " + installTypeData);
		
		// 验证验证码
		String codeData = code.getText().toString();
		// The code must be exactly 4 characters, matching the four-digit SMS code the toast asks
		// for.
		if (codeData == null || codeData.length() != 4) {
			Toast.makeText(this, "亲，请输入服务器给您发送的四位数验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d("Register", "code = " + codeData);
		
		if (!isAgree.isChecked()) {
			Toast.makeText(this, "亲，如果您不同意我们的《E用户服务协议》，我们是没法为您服务的", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Server answers: "success" finishes registration, "-1" means already registered, "-2" a
		// wrong code, "-3" no code sent to that phone; any other text with what 1 shows nothing.
		registerHandler = new Handler() {
			public void handleMessage(Message msg) {
				Log.d("register",msg.obj.toString());
				if (msg.what == 1 && msg.obj != null) {
					if (msg.obj.toString().equals("success")) {
						Toast.makeText(Register.this,
								"注册成功！请耐心等待我们的工作人员为您审核，审核通过后我们会以短信形式告知您！",
								Toast.LENGTH_LONG).show();
						Intent data = new Intent(); 
						data.putExtra("cellphone", cellphoneData);
						// Result code 1 plus the cellphone extra lets the calling screen pick up
						// the new account's number.
						Register.this.setResult(1,data); 							
						Register.this.finish();
					} else if (msg.obj.toString().equals("-1")) {
						Toast.makeText(Register.this, "亲，您的手机已经注册了，您可以直接登录",
								Toast.LENGTH_SHORT).show();
					} else if (msg.obj.toString().equals("-2")) {
						Toast.makeText(Register.this, "亲，您的验证码与服务器给您发送的不匹配哦",
								Toast.LENGTH_SHORT).show();
					} else if (msg.obj.toString().equals("-3")) {
						Toast.makeText(Register.this, "亲，服务器没有给您的手机发送过验证码哦",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Register.this, "亲，您的网络有点儿问题哦，请检查网络连接后再重新提交", Toast.LENGTH_SHORT).show();
				}
			}
		};
		registerRunnable = new Runnable() {

			@Override
			public void run() {
				// 设置参数
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("phoneNo", cellphoneData);
				datas.put("province", province);
				datas.put("city", city);
				datas.put("password", passwordMD5);
				datas.put("username", nameData);
				datas.put("installType", installTypeData);
				datas.put("code", codeData);
				// 新建带参数的提交线程
				Thread thread = new Thread(new PostDatasThread(datas,aspFileRegister, registerHandler));
				thread.start();
			}
		};
		registerHandler.post(registerRunnable);
		
	}
	
	private void initBackButton()
    {
    	View back = findViewById(R.id.back);
    	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register.this.onBack();
			}
    	});
    }
	
	public void onBack()
    {
    	finish();
    }
	
	private void initHotline()
    {
    	findViewById(R.id.telarea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call("4001234567");
			}
		});
    }
	
	/**
	 * 打电话
	 * @param phone
	 */
	public void call(String phone)
	{		
        // ACTION_CALL places the call directly instead of opening the dialer, which Android allows
        // only when the app holds the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
        Log.e("MyInstallTaskWeb=====>", phone);
        startActivity(intent);	
	}
}
