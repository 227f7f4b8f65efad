package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options (the SDK is not served). The device stand-in
 * reads the scan span and whether an address is wanted; mode and coordinate type are kept only.
 */
public class LocationClientOption {
	/**
	 * Offers only Hight_Accuracy; Baidu's enum also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
