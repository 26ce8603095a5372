package com.yunos.tvtaobao.biz.updatesdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.AppInfo;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.zalriria.android.tvmeson.store.ILocalData;
import com.zalriria.android.tvmeson.store.LocalDataUtil;

/**
 * Checks the server for a newer version of the app and keeps what it learns in the "updateInfo"
 * store (update_has_laterest_version, update_tips), where the home and My pages read it. It also
 * records the version whose new-feature notes were shown (update_current_version_code).
 */
public class UpdateClient {

    private static UpdateClient sInstance;
    private final Context mContext;
    private boolean mStopped;

    private UpdateClient(Context context) {
        mContext = context;
    }

    public static synchronized UpdateClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateClient(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Asks for the newest version, as below, without showing it at once. */
    public void startDownload(String appName, String versionName, int versionCode, String uuid, String channel,
                              RequestListener<String> listener) {
        startDownload(appName, versionName, versionCode, uuid, channel, false, listener);
    }

    /**
     * Asks for the newest version; an answer that comes after stopDownload() is dropped.
     * listener, when given, gets the answer too.
     */
    public void startDownload(String appName, String versionName, int versionCode, String uuid, String channel,
                              boolean isDirectShow, final RequestListener<String> listener) {
        mStopped = false;
        BusinessRequest.getBusinessRequest().requestUpGrade(android.os.Build.VERSION.RELEASE, uuid, channel, appName,
                String.valueOf(versionCode), versionName, android.os.Build.MODEL, "", "", "",
                new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, int resultCode, String msg) {
                        if (mStopped) {
                            return;
                        }
                        saveAnswer(data, resultCode);
                        if (listener != null) {
                            listener.onRequestDone(data, resultCode, msg);
                        }
                    }
                });
    }

    /** A newer version (compared as numbers) is noted with its notes; any other answer clears the note. */
    static void saveAnswer(String data, int resultCode) {
        ILocalData store = LocalDataUtil.get("updateInfo");
        com.yunos.tvtaobao.biz.model.AppInfo info = null;
        if (data != null && resultCode == 200) {
            info = new com.yunos.tvtaobao.biz.model.AppInfo(JSON.parseObject(data));
        }
        boolean newer = false;
        if (info != null && info.version != null) {
            try {
                newer = Integer.parseInt(info.version.trim()) > AppInfo.getAppVersionNum();
            } catch (NumberFormatException e) {
                newer = false;
            }
        }
        store.put("update_has_laterest_version", newer);
        if (newer && info.getReleaseNote() != null) {
            store.put("update_tips", info.getReleaseNote());
        }
    }

    public void stopDownload() {
        mStopped = true;
    }

    /** Marks the running version's new-feature notes as shown. */
    public void addCurrentVersionToSP() {
        LocalDataUtil.get("updateInfo").put("update_current_version_code", AppInfo.getAppVersionNum());
    }
}
