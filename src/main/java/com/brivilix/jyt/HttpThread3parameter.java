package com.brivilix.jyt;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class HttpThread3parameter extends Thread{
	private String fileName;
	private String userid;
	private String orderNo;
	private String action;
	private Handler handler;
	
	public HttpThread3parameter(String fileName,String userid,String orderNo,String action,Handler handler)
	{
		this.fileName = fileName;
		this.userid = userid;
		this.orderNo = orderNo;
		this.action = action;
		this.handler = handler;
	}
	
	public String query()throws Exception
	{
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid",userid);
		map.put("orderNo",orderNo);
		map.put("action", action);	
		String http = HttpUtil.baseUrl + fileName;
		return HttpUtil.postRequest(http, map);
	}
	
	public void run()
	{
		Message msg = new Message();
		String response = null;
		try
		{
			response = query();
			msg.what = 1;
			msg.obj = response;
		}
		catch(Exception e)
		{
			msg.what = 2;
			msg.obj = "";
			e.printStackTrace();
		}
		handler.sendMessage(msg);	
	}
}
