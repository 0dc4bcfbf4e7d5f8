// Stand-in for the Baidu cloud search's DetailSearchResult: one place in detail.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
	public CloudPoiInfo poiInfo;
}
