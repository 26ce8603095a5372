package com.aliyun.ams.tyid;

/**
 * Called with the finished future of a TYIDManager call, on the handler that the call named.
 */
public interface TYIDManagerCallback<V> {

	void run(TYIDManagerFuture<V> future);
}
