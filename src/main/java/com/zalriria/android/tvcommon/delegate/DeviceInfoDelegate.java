/*
 * Host-supplied device identity: a UUID string and a channel id.
 */
package com.zalriria.android.tvcommon.delegate;

public interface DeviceInfoDelegate {
	/**
	 * 获取UUID
	 * @return
	 */
	public String getUUID();


	public String getChannelId();
}
