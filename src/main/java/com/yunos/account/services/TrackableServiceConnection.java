package com.yunos.account.services;

/**
 * The account client's name for the TYID service connection (com.aliyun.ams.tyid.services), with
 * its callback under the name that the account client uses.
 */
public class TrackableServiceConnection extends com.aliyun.ams.tyid.services.TrackableServiceConnection {

	/** Told of the binder and the state (1 connected, 0 disconnected, -1 bind failed). */
	public interface IServiceConnectStatusCallback extends IServiceConnectStatus {
	}

	public TrackableServiceConnection(IServiceConnectStatusCallback callback) {
		super(callback);
	}
}
