/*
 * When the process starts, the application logs and then starts TYIDService.
 */
package com.aliyun.ams.tyid;

import android.app.Application;
import android.content.Intent;

import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.service.TYIDService;

public class TyidApplication extends Application {
	@Override
	public void onCreate() {
	    super.onCreate();
	    LogUtils.Logger.debug("TyidApplication", "TyidApplication onCreate");
	    // The explicit class target picks the service, and the action string is also set on the
	    // intent.
	    Intent service = new Intent();
	    service.setClass(getApplicationContext(), TYIDService.class);
	    service.setAction("com.aliyun.ams.tyid.service.ITYIDService");
	    startService(service);
	}
}
