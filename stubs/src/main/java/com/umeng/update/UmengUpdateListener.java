// Stand-in for Umeng update's listener: status 0 = update found, 1 = no update, 3 = time-out.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
