/*
 * Passes each fix from the location client's callback to a handler as a new message, so processing
 * happens on the handler's looper.
 */
package com.brivilix.location;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 把百度定位结果发给handler：what = 1，obj = BDLocation
 */
public class LocationListener implements BDLocationListener {
	private Handler handler;

	public LocationListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = location;
		handler.sendMessage(msg);
	}
}
