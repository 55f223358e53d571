// Stand-in for Baidu's location SDK: one reported device position.
package com.baidu.location;

/**
 * Values are set only through this constructor, unlike the SDK's class, which has setters.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;
	private String street;
	private String addrStr;

	public BDLocation(double latitude, double longitude, String city, String street, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.street = street;
		this.addrStr = addrStr;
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

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
