/*
 * Screen for changing the password and for logging out. The OK button checks the three fields
 * locally, then starts a PasswordSetThread and shows a wait dialog. The thread's reply reaches the
 * handler, which closes the dialog and shows a success or failure message. The exit button clears
 * the stored user id, both in shared preferences and in the application object, and then returns
 * to the index screen.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltenor.einstallation.R;

public class Setting_password extends Activity {

	private String userid;
	private Button buttonOk;
	private EditText editOldpassword;
	private EditText newPassword1;
	private EditText newPassword2;
	private Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.setting_password);

		MainApplication mApplication = (MainApplication) getApplication();
		userid = mApplication.getUserid();

		// 返回上一级
		View back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Setting_password.this.finish();
			}
		});
		// 拨打服务热线
		View hotlinetel = findViewById(R.id.telarea);
		hotlinetel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call("4000000000");
			}
		});
		
		//安全退出
		Button exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 清除用户ID（本地）
				int sdk = Build.VERSION.SDK_INT;
				SharedPreferences sharedPreferences = getSharedPreferences(
						"mypref", sdk > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
				// 获得SharedPreferences.Editor接口的实例editor
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// 保存键值对
				editor.putString("userid", "");
				// 提交数据存入到xml文件中
				editor.commit();
				MainApplication mApplication = (MainApplication) getApplication();
				mApplication.setUserid(null);
				mApplication.setHasUseridFlag(false);
				// 跳转到首页
				Intent intent = new Intent();
				intent.setClass(Setting_password.this, Index.class);
				// If Index is already in the task, the activities above it are closed and it is
				// brought forward instead of a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Setting_password.this.finish();

			}
		});
		buttonOk = (Button) this.findViewById(R.id.ok);
		editOldpassword = (EditText) this.findViewById(R.id.oldpassword);
		newPassword1 = (EditText) this.findViewById(R.id.newpassword);
		newPassword2 = (EditText) this.findViewById(R.id.newpassword2);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Dialog 0 has always been shown before this runs, because the reply is handled on
				// the main thread only after onClick has returned.
				Setting_password.this.dismissDialog(0);
				if (msg.what == 1) // ok
				{
					Toast.makeText(Setting_password.this, "密码修改成功!",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(Setting_password.this, "修改失败,请稍后再试!",
							Toast.LENGTH_LONG).show();

				}

			}
		};
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String oldpassword = editOldpassword.getText().toString();
				String newpassword1 = newPassword1.getText().toString();
				String newpassword2 = newPassword2.getText().toString();
			
				// Checks run in order and only the first failure is reported: empty old password,
				// then empty new password, then mismatch. A non-empty first new field with an
				// empty second one counts as a mismatch.
				if (oldpassword.equals(""))
					Toast.makeText(Setting_password.this, "请输入原来密码!",
							Toast.LENGTH_LONG).show();
				else if (newpassword1.equals(""))
					Toast.makeText(Setting_password.this, "请输入新密码!",
							Toast.LENGTH_LONG).show();
				else if (!newpassword1.equals(newpassword2))
					Toast.makeText(Setting_password.this, "两次输入密码不一样!",
							Toast.LENGTH_LONG).show();
				else {
					// PasswordSetThread is itself a Thread. Here it is wrapped in another Thread,
					// whose start runs its run method on the new thread.
					new Thread(new PasswordSetThread(Setting_password.this,
							userid, oldpassword, newpassword1, newpassword2,
							handler)).start();
					// 显示等待画面
					Setting_password.this.showDialog(0);
				}
			}
		});
	}

	public void call(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + tel));
		Log.e("MyInstallTaskWeb=====>", tel);
		startActivity(intent);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same wait dialog; the id is ignored.
		return DialogUtil.getDialog(this, "修改密码", "正在验证登录信息...");
	}
}
