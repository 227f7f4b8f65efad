package com.brivilix.jyt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginThread extends Thread {
	private String username;
	private String password;
	private String version;
	private Handler handler;
	private Context context;

	public LoginThread(Context context, String[] userInfo, Handler handler) {
		this.context = context;
		this.username = userInfo[0];
		this.password = ToolUtil.MD5Encode(userInfo[1]);
		this.version = userInfo[2];
		this.handler = handler;
	}

	public String query() throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("username", username);
		m.put("password", password);
		m.put("version", version);
		String http = HttpUtil.baseUrl + "logincheck.asp";
		Log.w("LoginThread",
				http + "?username=" + username + "&version=" + version);
		return HttpUtil.postRequest(http, m);
	}

	public void run() {
		String response = null;
		Message msg = new Message();
		try {
			response = query();
			Log.w("LoginThread", response);
			if (response != null) {
				JSONObject jo = new JSONObject(response);
				if (jo.getString("result").equals("success")) {
					if (jo.getString("version").equals("new"))
						msg.what = 3;
					else
						msg.what = 1;
					msg.obj = jo.getString("userid");
				}
			} else {
				msg.what = 2;
				msg.obj = "";
			}
			this.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 2;
			msg.obj = "";
			this.handler.sendMessage(msg);
		}
	}
}
