// Stand-in for the Baidu cloud search's CloudPoiInfo: one place of a nearby search.
package com.baidu.mapapi.cloud;

public class CloudPoiInfo {
	public String title;
	public String address;
	public double latitude;
	public double longitude;
	/** Metres from the search centre. */
	public int distance;
}
