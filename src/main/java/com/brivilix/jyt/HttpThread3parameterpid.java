package com.brivilix.jyt;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HttpThread3parameterpid extends Thread{
	private String fileName;
	private String userid;
	private String orderNo;
	private String p_id;
	private Handler handler;
	
	public HttpThread3parameterpid(String fileName,String userid,String orderNo,String p_id,Handler handler)
	{
		this.fileName = fileName;
		this.userid = userid;
		this.orderNo = orderNo;
		this.p_id = p_id;
		this.handler = handler;
	}
	
	public String query()throws Exception
	{
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid",userid);
		map.put("orderNo",orderNo);
		map.put("p_id", p_id);	
		Log.d("volley", userid+","+orderNo+","+p_id);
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
