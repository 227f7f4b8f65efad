/*
 * Fetches one image URL on its own thread and always sends exactly one message to the handler,
 * which receives it on its own looper.
 */
package com.brivilix.jyt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image: what = 3 with the Bitmap, or what = 2 with "" when it fails.
 */
public class HttpPictureThread extends Thread {
	private String url;
	private Handler handler;

	public HttpPictureThread(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The message starts as the failure result. It only switches to what = 3 when the status
		// is 200 and the bytes decode, so every path, including an exception, still sends
		// something.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try {
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					byte[] data = HttpUtil.readAll(conn.getInputStream());
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						msg.what = 3;
						msg.obj = bitmap;
					}
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
