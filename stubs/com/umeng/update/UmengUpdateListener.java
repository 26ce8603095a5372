// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateListener). Status: 0 update, 1 none,
// 2 no Wi-Fi, 3 time out.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
