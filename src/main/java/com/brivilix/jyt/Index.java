package com.brivilix.jyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltenor.einstallation.R;
import com.brivilix.ui.Register;

public class Index extends Activity {
	private EditText editUsername = null;
	private EditText editPassword = null;
	private Button buttonLogin = null;
	private Button buttonRegister = null;
	private boolean isPreference = false;
	private static SharedPreferences sharedPreferences;
	private Handler handler;
	private final String seed = "ENCRYPTION_SEED_PLACEHOLDER";
	private String userid;
	String prefPassword;
	String prefUsername;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		editUsername = (EditText) this.findViewById(R.id.num);
		editPassword = (EditText) this.findViewById(R.id.pwd);
		buttonLogin = (Button) super.findViewById(R.id.ok);
		buttonRegister = (Button) super.findViewById(R.id.register);
		sharedPreferences = getSharedPreferences("mypref",
				(Build.VERSION.SDK_INT > 8) ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);

		prefUsername = sharedPreferences.getString("username", "");
		prefPassword = sharedPreferences.getString("password", "");
		editUsername.setText(prefUsername);
		editPassword.setText(prefPassword);
		if(!prefPassword.equals("")) isPreference = true;
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissDialog(0);				
				if (msg.what == 1 || msg.what == 3) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("username", editUsername.getText()
							.toString());
					if (isPreference)
						editor.putString("password", editPassword.getText()
								.toString());
					else
						editor.putString("password", HttpUtil.encrypt(seed,
								editPassword.getText().toString()));
					editor.putString("userid", editUsername.getText()
							.toString());
					editor.commit();

					userid = msg.obj.toString();
					final MainApplication mApplication = (MainApplication) getApplication();
					mApplication.setHasUseridFlag(true);
					mApplication.setUserid(userid);
				}
				if (msg.what == 1) {
					ToolUtil.startActivity(Index.this, MainView.class, "userid",userid);
				} 
				else if(msg.what == 3)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(Index.this);
					builder.setMessage("发现更新版本程序，是否更新?")
					       .setCancelable(false)
					       .setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   
					               Uri uri = Uri.parse(HttpUtil.baseUrl + "apk.asp");  
					               Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					               startActivity(it);
					           }
					       })
					       .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   ToolUtil.startActivity(Index.this, MainView.class, "userid",userid);
					        	   
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				else {
					Toast toast = Toast.makeText(Index.this, "用户名或密码错误,请重新输入!",
							Toast.LENGTH_SHORT);
					toast.show();
					isPreference = false;
				}
			}
		};

		buttonLogin.setOnClickListener(new MyokButtonListener());
		buttonRegister.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Index.this, Register.class);//注册用户	
				startActivityForResult(intent,1);
			}			
		});		
		
		editUsername.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String t = ((EditText) v).getText().toString();
				if (!t.equals(prefUsername))
					isPreference = false;
				return false;
			}
		});
		editPassword.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String t = ((EditText) v).getText().toString();
				if (!t.equals(prefPassword))
					isPreference = false;
				return false;
			}
		});
		
		String value = ToolUtil.getValueFromSharedPreference(this, "mypref", "userid");
		if(!value.equalsIgnoreCase(""))
			onLoginClick();
	}

	/**
	 * OK按钮的监听类
	 */
	private class MyokButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			onLoginClick();
		}
	}

	private void onLoginClick() {
		String username = editUsername.getText().toString();
		String password = editPassword.getText().toString();
		if (username.equals("") || password.equals("")) {
			Toast toast = Toast.makeText(Index.this, "请输入用户名和密码!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.NO_GRAVITY, 10, 5);
			toast.show();
		} else {
			// 软键盘输入不触发OnKeyListener，这里再比较一次
			if (!username.equals(prefUsername) || !password.equals(prefPassword))
				isPreference = false;
			if (isPreference)
				password = HttpUtil.decrypt(seed, password);
			LoginThread login = new LoginThread(this, new String[] { username,
					password, this.getVersion() }, handler);
			new Thread(login).start();
			showDialog(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("E安装当前版本: \nVersion" + getVersion() + "\nServer:"+ HttpUtil.baseUrl)
					.setCancelable(true).setTitle("关于")
					.setIcon(R.drawable.ic_launcher);
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return DialogUtil.getDialog(this, "登录", "正在验证登录信息...");
	}

	public String getVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo info = null;
		String version = "";
		try {
			info = packageManager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Index=========>", "Name not found Exeption");
		}

		Log.w("Index=========>", "version name:" + info.versionName
				+ ",version code:" + info.versionCode);
		return version;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1&&resultCode == 1)//注册成功并返回设置编号更新
		{
			editUsername.setText(data.getStringExtra("cellphone"));
		}
	}
}
