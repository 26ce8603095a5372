package com.yunos.tvtaobao.biz.updatesdk;

import android.content.Context;

import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tv.core.config.Config;

/**
 * The update check of the channels whose store updates the app itself (DX): it asks the same
 * server for the newest version for this channel, as UpdateClient does, and notes the answer.
 */
public class UpdateFromDX {

    private static UpdateFromDX sInstance;
    private final Context mContext;

    private UpdateFromDX(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UpdateFromDX getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateFromDX(context);
        }
        return sInstance;
    }

    public void appCheckUpdate() {
        UpdateClient.getInstance(mContext).startDownload("zalriria", AppInfo.getAppVersionName(),
                AppInfo.getAppVersionNum(), CloudUUIDWrapper.getCloudUUID(), Config.getChannel(), false, null);
    }
}
