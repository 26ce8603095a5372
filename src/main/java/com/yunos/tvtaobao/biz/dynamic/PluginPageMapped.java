/*
 * Holds one page redirect for a plugin. DynamicUtil.onIntercept compares the origin page with the
 * page being opened and launches the plugin page instead.
 */
package com.yunos.tvtaobao.biz.dynamic;

public class PluginPageMapped {
    private String originPage;
    private String pluginPage;

    public String getOriginPage() {
        return originPage;
    }

    public void setOriginPage(String originPage) {
        this.originPage = originPage;
    }

    public String getPluginPage() {
        return pluginPage;
    }

    public void setPluginPage(String pluginPage) {
        this.pluginPage = pluginPage;
    }
}
