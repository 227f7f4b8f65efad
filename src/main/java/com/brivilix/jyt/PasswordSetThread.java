/*
 * Sends a password change request on its own thread and reports the outcome to a handler: message
 * what 1 on success, 2 otherwise. The constructor passes all three passwords through
 * ToolUtil.MD5Encode, so only those encoded values reach the request.
 */
package com.brivilix.jyt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordSetThread extends Thread {
	private Context context;
	private String userid;
	private String oldpassword;
	private String newpassword1;
	private String newpassword2;

	private Handler handler;

	public PasswordSetThread(Context context, String userid,
			String oldpassword, String newpassword1, String newpassword2,
			Handler handler) {
		this.context = context;
		this.userid = userid;
		this.oldpassword = ToolUtil.MD5Encode(oldpassword);
		this.newpassword1 = ToolUtil.MD5Encode(newpassword1);
		this.newpassword2 = ToolUtil.MD5Encode(newpassword2);
		this.handler = handler;
	}

	public String query() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", userid);
		parameters.put("oldpassword", oldpassword);
		parameters.put("newpassword1", newpassword1);
		parameters.put("newpassword2", newpassword2);
		// Posted to passwordset.asp under HttpUtil.baseUrl, with the user id and the three encoded
		// values.
		String url = HttpUtil.baseUrl + "passwordset.asp";
		return HttpUtil.postRequest(url, parameters);
	}

	public void run() {
		Message msg = new Message();
		// 数据加载失败
		msg.what = 2;
		msg.obj = "";
		try {
			String json = query();
			// Only a non-null response whose result field equals "success" switches the message to
			// 1. A parse error or a missing field is caught and leaves it at 2.
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				String result = jsonObj.getString("result");
				if (result.equals("success")) {
					msg.what = 1;
					msg.obj = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exactly one message is sent per run, whatever happened.
		handler.sendMessage(msg);
	}
}
