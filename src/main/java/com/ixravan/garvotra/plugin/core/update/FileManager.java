package com.ixravan.garvotra.plugin.core.update;

import android.content.Context;

import java.io.File;

/**
 *
 * 文件管理 <br/>
 *
 */

public interface FileManager {
    /**
     * 初始化
     */
    void init(Context context) ;

    /**
     * 执行清理任务 <br/>
     * 返回清理是否成功。<br/>
     * 清理是根据当前插件的更新情况执行
     * @param localPlugin     本地插件信息
     * @param updatePlugin  更新插件信息
     * @return  是否删除完成
     */
    boolean clearDisc(boolean isOdex, UpdateInfo localPlugin, UpdateInfo updatePlugin) ;

    /**
     * 获取插件的本地文件
     * @param context 宿主Context
     * @param pluginName 插件名
     * @param version 插件最新版本
     * @return 下载路径
     */
    File getLocalFileForPlugin(Context context, String pluginName, int version);


    /**
     * 检查本地是否有需要的插件版本<br/>
     * 如果没有返回false，有返回true
     * @param context 宿主Context
     * @param pluginName 插件名
     * @param version 最新版本
     * @return 是否有最新版插件
     */
    boolean checkLocalPluginExist(Context context, String pluginName, int version);




    /**
     * 获取回退插件文件
     * @param pluginName 插件名
     * @return 下载路径
     */
    File getRevertFileForPlugin(Context context, String pluginName);
}
