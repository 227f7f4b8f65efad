/*
 * Same POST-and-report flow as PostDatasThread, but success is reported as what 3 and failure as
 * what 4 with an empty string. A handler that receives from both classes can therefore tell the
 * replies apart by what.
 */
package com.brivilix.tools.http;

import android.os.Handler;
import android.os.Message;

import com.brivilix.jyt.HttpUtil;

import java.util.Map;

public class PostDatasThreadwhatequal3 extends Thread {

	private Handler handler;
	// 参数
	private Map<String, String> datas;
	private String aspFile;

	public PostDatasThreadwhatequal3(Map<String, String> datas, String aspFile,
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
			msg.what = 3;
			msg.obj = result;
		} catch (Exception e) {
			msg.what = 4;
			msg.obj = "";
			e.printStackTrace();
		}
		// One message per run, on success or failure.
		handler.sendMessage(msg);
	}
}
