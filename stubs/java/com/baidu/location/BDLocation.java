/* Stand-in for the Baidu location SDK's BDLocation: one position fix with the city it lies in. */
package com.baidu.location;

public class BDLocation {
	/**
	 * The library uses 61 and 161 for these, not 1 and 2.
	 */
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;

	public BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
