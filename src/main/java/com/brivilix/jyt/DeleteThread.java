/*
 * Asks the server to delete one row on a worker thread and reports the outcome through a Handler.
 * query posts the table name, column name and id to delete.asp through HttpUtil. run parses the
 * reply as JSON and sends what=1 with the raw reply when its result field is "success", or what=2
 * with an empty string otherwise.
 */
package com.brivilix.jyt;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteThread extends Thread {
	private final String deleteFile = "delete.asp";
	
	private String tableName;
	private String columName;
	private String id;
	
	private Handler handler;
	
	public DeleteThread(String tableName,String columName,String id, Handler handler){
		this.tableName = tableName;
		this.columName = columName;
		this.id = id;
		this.handler = handler;
	}
	
	public String query() throws Exception{
		Map<String,String> map = new HashMap<String,String>();
		
		map.put("tableName",tableName);
		map.put("columName",columName);
		map.put("id",id);
		
		String url = HttpUtil.baseUrl + deleteFile;
		return HttpUtil.postRequest(url, map);
	}
	
	@Override
	public void run(){
		Message msg = new Message();
		msg.what = 2;
		msg.obj = "";
		// The message starts as the failure case, so a network error or unparsable JSON still
		// sends exactly one what=2 message after the catch.
		try{
			String result = query();
			JSONObject jsonObject = new JSONObject(result);
			String successValue = jsonObject.getString("result");
			if (successValue.equals("success")) {
				msg.what = 1;
				msg.obj = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
