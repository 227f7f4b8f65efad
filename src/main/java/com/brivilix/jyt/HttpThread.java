/*
 * Runs one POST request to HttpUtil.baseUrl plus the given file name, sends userid as a form
 * field, and hands the outcome to the given Handler. A good reply arrives as what 1 with the body
 * text; any exception becomes what 2 with an empty string.
 */
package com.brivilix.jyt;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class HttpThread extends Thread {
	private String userid;
	private Handler handler;
	private String fileName;
	public HttpThread(String fileName,String userid,Handler handler){
		this.fileName = fileName;
		this.userid = userid;
		this.handler = handler;
		
	}
	
	public String query() throws Exception{
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		String url = HttpUtil.baseUrl + fileName;
		return HttpUtil.postRequest(url, map);
	}
	
	@Override
	public void run() {
		// Each run sends exactly one message, success or not, so the receiver always hears back.
		Message msg = new Message();
		try {
			String content = query();
			msg.what = 1;
			msg.obj = content;
		} catch (Exception e) {
			msg.what = 2;
			msg.obj = "";
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}

}
