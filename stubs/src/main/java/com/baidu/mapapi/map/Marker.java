// Stand-in for the Baidu map SDK's Marker: one marker on a BaiduMap.
package com.baidu.mapapi.map;

public class Marker {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}
}
