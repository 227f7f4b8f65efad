package com.brivilix.jyt;

import java.util.HashMap;
import java.util.Map;

public class HttpThreaderrorUpload extends Thread{
	private String fileName;
	private String userid;
	private String errorType;
	private String phoneversion;
	private String content;
	
	public HttpThreaderrorUpload(String fileName,String userid,String errorType,String phoneversion,String content)
	{
		this.fileName = fileName;
		this.userid = userid;
		this.errorType = errorType;
		this.phoneversion = phoneversion;
		this.content = content;
	}
	
	public String query()throws Exception
	{
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid",userid);
		map.put("errorType",errorType);
		map.put("phoneversion", phoneversion);	
		map.put("content", content);	
		String http = HttpUtil.baseUrl + fileName;
		return HttpUtil.postRequest(http, map);
	}
	
	public void run()
	{	
		try
		{
			query();
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
	}
}
