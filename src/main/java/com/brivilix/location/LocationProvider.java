/*
 * Wraps the Baidu location client and forwards each fix to the caller's handler as a map of
 * strings. The constructor builds receiveHandler, then initializes the SDK and configures and
 * starts a LocationClient whose listener posts BDLocation objects to receiveHandler. On what 1,
 * that handler refills locationMap with addr, lat, lon, radius, province and city. onProvideData
 * then sends the map to sendHandler as what 1. exitLocationService unregisters the listener and
 * stops the client.
 */
package com.brivilix.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title:LocationProvider
 * <p>
 * Description:百度地址生成器
 */
public class LocationProvider implements Provider {

	private Map<String, String> locationMap;

	// 定位相关	
	private LocationClient mLocClient;
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private LocationListener mLocationListener;
	/**
	 * Interval in milliseconds passed to setScanSpan: 60 * 1000 = 60000, so one location request
	 * per minute.
	 */
	private int scanSpan = 60*1000;

	private Context mContext;
	private Handler receiveHandler = null;
	private Handler sendHandler = null;

	public LocationProvider(Context context, Handler handler) {
		mContext = context;
		sendHandler = handler;
		// Must run before startLocationService, because initLocationService hands receiveHandler
		// to the new LocationListener; in the other order the listener would receive null.
		initReception();
		// 启动定位服务
		startLocationService();
	}

	private void initReception() {
		receiveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 处理LocationListener发送过来的定位数据
				case 1:
					BDLocation data = (BDLocation) msg.obj;
					if (locationMap == null) {
						locationMap = new HashMap<String, String>();
					} else {
						// The same map instance is reused across fixes, so every message sent to
						// sendHandler carries this one map object with its latest contents.
						locationMap.clear();
					}
					locationMap.put("addr", data.getAddrStr());
					// Coordinates become decimal strings; for example, Double.toString(39.9) gives
					// "39.9".
					locationMap.put("lat", Double.toString(data.getLatitude()));
					locationMap.put("lon", Double.toString(data.getLongitude()));
					locationMap.put("radius", Float.toString(data.getRadius()));
					locationMap.put("province", data.getProvince());
					locationMap.put("city", data.getCity());
					// 当获取了新的数据之后，就通知其发回给主线程
					onProvideData();
					break;
				}
			}
		};
	}

	public void startLocationService() {
		initLocationService();
		mLocClient.start();
	}

	private void initLocationService() {
		// The SDK is initialized before the LocationClient is created. Options are applied before
		// the listener is registered and before start() is called in startLocationService.
		SDKInitializer.initialize(mContext);
		mLocClient = new LocationClient(mContext);
		mLocationListener = new LocationListener(receiveHandler);

		setLocationOption();

		mLocClient.registerLocationListener(mLocationListener);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mLocationMode);
		option.setCoorType("gcj02");
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);

		mLocClient.setLocOption(option);
	}

	public void exitLocationService() {
		mLocClient.unRegisterLocationListener(mLocationListener);
		mLocClient.stop();
	}

	@Override
	public void ProvideData() {

	}

	@Override
	public void onProvideData() {
		// 通知发送handler一个消息
		Message msg = new Message();
		// The handler passed to the constructor must test for what 1 to receive the map.
		msg.what = 1;
		msg.obj = this.locationMap;
		sendHandler.sendMessage(msg);
	}
}
