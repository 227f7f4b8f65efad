/*
 * Contract for a data source: ProvideData is called when data is needed, and onProvideData when
 * the data changes.
 */
package com.brivilix.location;

public interface Provider {

	/**
	 * 数据提供者，需要数据时调用
	 */
	public void ProvideData();

	/**
	 * 数据发生改变时调用
	 */
	public void onProvideData();
	
}
