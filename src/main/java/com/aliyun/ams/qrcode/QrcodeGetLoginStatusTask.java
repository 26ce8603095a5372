/*
 * Adapts a doWork() job to Callable so an executor can run it; call always returns null.
 */
package com.aliyun.ams.qrcode;

import java.util.concurrent.Callable;

public abstract class QrcodeGetLoginStatusTask implements Callable<String>{
	@Override
	public String call() throws Exception {
		doWork();
		return null;
	}

	public abstract void doWork();
}
