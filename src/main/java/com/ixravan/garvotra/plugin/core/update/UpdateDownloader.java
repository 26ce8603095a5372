package com.ixravan.garvotra.plugin.core.update;

import android.content.Context;

/**
 *
 * 插件下载，提供下载实现
 *
 */

public interface UpdateDownloader {

    /**
     * 下载更新包
     * @param context 宿主环境
     * @param pluginInfo 更新信息
     * @param localPath 下载后保存路径
     * @param listener 下载完成事件
     */
    void downLoadUpdate(Context context, PluginInfo pluginInfo, String localPath, DownloadListener listener);

    interface DownloadListener {
        /***
         *
         * @param isSuccess 是否下载成功
         */
        void onDownloadComplete(boolean isSuccess, String msg, PluginInfo info);
    }
}
