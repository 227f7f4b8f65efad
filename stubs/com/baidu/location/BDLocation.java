package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK is not served): a position from the device,
 * with province, city and address when they were asked for and found.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	String province;
	String city;
	String addrStr;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
