// Stand-in for the Baidu search SDK's PoiSearch: created by the app but never asked anything.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
	public static PoiSearch newInstance() {
		return new PoiSearch();
	}
}
