// Stand-in for Umeng's update SDK (com.umeng.update.UmengDownloadListener). result 1: downloaded.
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
