/* Stand-in for the Baidu location SDK's LocationClientOption: how often LocationClient reports. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Device_Sensors
	}

	int scanSpan;

	/**
	 * Ignored here; the library applies the mode.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
