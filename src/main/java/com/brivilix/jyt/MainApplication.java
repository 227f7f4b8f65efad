package com.brivilix.jyt;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivilix.location.LocationProvider;
import com.brivilix.tools.http.PostDatasThread;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainApplication extends Application {

	private boolean hasLocationDatasFlag = false;

	private String city = "";
	private String aspFile = "locationRecord.asp";
	private boolean hasUseridFlag = false;
	private String userid = "";
	private LocationProvider mLocationProvider;
	private Map<String, String> locationData;
	private Handler locDataRevHandler;
	private Handler postHandler;
	private Runnable runnable;
	private int count = 0; // 第一次提交后就不再自动提交信息

	private String JPushAlias = null;
	private Set<String> JPushTags = new LinkedHashSet<String>();
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private String JPushString = "master";

	@Override
	public void onCreate() {
		super.onCreate();
		postLocationDatas();
		initLocationService();
		initPushService();
		setJPushVersionTags();
	}

	private void initPushService() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		JPushInterface.setLatestNotificationNumber(this, 5);
	}

	private void initLocationService() {
		locDataRevHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					locationData = (Map<String, String>) msg.obj;
					hasLocationDatasFlag = true;

					postHandler.postDelayed(runnable, 500);

					if (locationData.get("city") != null) {
						if (!city.equals(locationData.get("city"))) {
							city = locationData.get("city");
							addTags(locationData.get("city"));
						}
					}
				}
			}
		};
		mLocationProvider = new LocationProvider(this, locDataRevHandler);
	}

	private void postLocationDatas() {
		postHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					postHandler.postDelayed(runnable,
							300000);
				} else if (msg.what == 2) {
					postHandler.postDelayed(runnable,
							5000);
				}
				super.handleMessage(msg);
			}
		};
		runnable = new Runnable() {
			@Override
			public void run() {
				if (count > 0)
					postHandler.removeCallbacks(this);
				if (isHasLocationDatasFlag() && isHasUseridFlag()) {
					locationData.put("userid", userid);
					new Thread(
							new PostDatasThread(locationData, aspFile,
									postHandler)).start();
					count = 1;
				}
			}
		};
	}

	public boolean isHasLocationDatasFlag() {
		return hasLocationDatasFlag;
	}

	public Map<String, String> getLocationDatas() {
		return locationData;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
		if (isHasUseridFlag()) {
			postHandler.postDelayed(runnable, 500);
			setAlias(JPushString + this.userid);
		}

	}

	private void setJPushVersionTags() {
		String version = "";
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		version = info.versionName;
		// . 替换为 _ ,否则无法通过标签校验
		version = version.replace('.', '_');
		addTags(version);
		Log.d("JPush", "version=" + version);
	}

	private Handler JPushHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAlias(MainApplication.this, (String) msg.obj,
						new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {
								if (code != 0) {
									JPushHandler
											.sendMessageDelayed(
													JPushHandler
															.obtainMessage(
																	MSG_SET_ALIAS,
																	alias),
													10000);
								}
							}
						});
				break;
			case MSG_SET_TAGS:
				JPushInterface.setTags(MainApplication.this, (Set<String>) msg.obj,
						new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {
								if (code != 0) {
									JPushHandler
											.sendMessageDelayed(
													JPushHandler
															.obtainMessage(
																	MSG_SET_TAGS,
																	tags),
													10000);
								}
							}
						});
				break;
			default:
				break;
			}
		}
	};

	private void setAlias(String alias) {
		// 检查 alias 的有效性
		if (alias == null) {
			return;
		}
		if (!isValidTagAndAlias(alias)) {
			return;
		}
		// 调用 Handler 来异步设置别名
		JPushAlias = alias;
		JPushHandler.sendMessage(JPushHandler.obtainMessage(MSG_SET_ALIAS,
				JPushAlias));
	}

	private void addTags(String... newTags) {
		if (JPushTags == null) {
			JPushTags = new LinkedHashSet<String>();
		}
		for (String newTag : newTags) {
			if (newTag != null && isValidTagAndAlias(newTag)) {
				JPushTags.add(newTag);
			}
		}
		JPushHandler.sendMessage(JPushHandler.obtainMessage(MSG_SET_TAGS,
				JPushTags));
	}

	// 校验标签和别名是否有效
	private boolean isValidTagAndAlias(String s) {
		Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	public boolean isHasUseridFlag() {
		return hasUseridFlag;
	}

	public void setHasUseridFlag(boolean hasUseridFlag) {
		this.hasUseridFlag = hasUseridFlag;
	}

	@Override
	public void onTerminate() {
		mLocationProvider.exitLocationService();
		super.onTerminate();
	}
}
