// Stand-in for the Baidu cloud search's CloudListener: told the result of a search (status 0 = ok).
package com.baidu.mapapi.cloud;

public interface CloudListener {
	void onGetSearchResult(CloudSearchResult result, int status);

	void onGetDetailSearchResult(DetailSearchResult result, int status);
}
