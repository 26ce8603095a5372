package com.aliyun.ams.tyid;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The pending result of a TYIDManager call: the caller may wait for it, with or without a time
 * limit, or cancel it.
 */
public interface TYIDManagerFuture<V> {

	boolean cancel(boolean mayInterruptIfRunning);

	boolean isCancelled();

	boolean isDone();

	V getResult() throws TYIDException, IOException;

	V getResult(long timeout, TimeUnit unit) throws TYIDException, IOException;
}
