// Stand-in for the Baidu cloud search's NearbySearchInfo: centre ("lng,lat"), radius in metres,
// and a page (pageIndex counts from 1, as the app counts its pages).
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {
	public String ak;
	public String filter;
	public String location;
	public int radius = 1000;
	public int pageIndex = 1;
	public int pageSize = 10;
}
