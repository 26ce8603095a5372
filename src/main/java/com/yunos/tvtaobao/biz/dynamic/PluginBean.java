package com.yunos.tvtaobao.biz.dynamic;

import java.io.Serializable;
import java.util.List;

/**
 * A plugin the global config offers: where to download it, its md5, the pages it maps, and the
 * users and devices of its gray release.
 */
public class PluginBean implements Serializable {

    private String name;
    private String pluginPath;
    private String md5;
    private String grayUserIds;
    private String grayDevices;
    private List<PluginPageMapped> pageMapper;

    public String getName() {
        return name;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public String getMd5() {
        return md5;
    }

    public String getGrayUserIds() {
        return grayUserIds;
    }

    public String getGrayDevices() {
        return grayDevices;
    }

    public List<PluginPageMapped> getPageMapper() {
        return pageMapper;
    }
}
