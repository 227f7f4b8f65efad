/*
 * Sends one POST on its own thread to HttpUtil.baseUrl plus aspFile, with the datas map as
 * parameters. It reports through the handler: what 1 with the response text, or what 2 with an
 * empty string if anything throws.
 */
package com.brivilix.tools.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivilix.jyt.HttpUtil;

import java.util.Map;

/**
 * 以POST方式请求网络获取数据，并将结果发回给handler
 */
public class PostDatasThread extends Thread {

	private Handler handler;
	// 参数
	private Map<String, String> datas;
	private String aspFile;

	public PostDatasThread(Map<String, String> datas, String aspFile,
			Handler handler) {
		this.datas = datas;
		this.aspFile = aspFile;
		this.handler = handler;
	}

	// 这里不用线程池
	// POST请求Http
	private String query() throws Exception {
		String relSearPath = HttpUtil.baseUrl + aspFile;
		return HttpUtil.postRequest(relSearPath, datas);
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			String result = query();
			// 然后将数据返回给UI线程
			msg.what = 1;
			msg.obj = result;
		} catch (Exception e) {
			msg.what = 2;
			msg.obj = "";
			Log.d("Register", e.toString());
			e.printStackTrace();
		}
		// Sent in both outcomes, so the handler receives exactly one message per run.
		handler.sendMessage(msg);
	}
}
