/*
 * Writes a single value on the server through set.asp. The table name, column name, value, shop
 * number and user id are posted, and the outcome goes to the handler as one message: what 1 on
 * success, 2 otherwise.
 */
package com.brivilix.jyt;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetThread extends Thread {
	private final String setFile = "set.asp";
	private String tableName;
	private String columName;
	private String value;
	private String ShopNo;
	private String userID;
	private Handler handler;

	public SetThread(String tableName, String columName, String value,
			String ShopNo, String userID, Handler handler) {
		this.tableName = tableName;
		this.columName = columName;
		this.value = value;
		this.ShopNo = ShopNo;
		this.userID=userID;
		this.handler = handler;
	}

	public String query() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("tableName", tableName);
		parameters.put("columName", columName);
		parameters.put("value", value);
		parameters.put("ShopNo", ShopNo);
		parameters.put("userID", userID);
		String url = HttpUtil.baseUrl + setFile;
		return HttpUtil.postRequest(url, parameters);
	}

	public void run() {
		Message msg = new Message();
		// 数据加载失败
		msg.what = 2;
		msg.obj = "";
		try {
			String json = query();
			// A response that is not JSON, or that has no result field, throws here; the exception
			// is caught and what stays at 2.
			JSONObject jsonObj = new JSONObject(json);

			String result = jsonObj.getString("result");
			if (result.equals("success")) {
				msg.what = 1;
				// On success, obj carries the raw response text, unlike the empty obj sent on
				// failure.
				msg.obj = json;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
