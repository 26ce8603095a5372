/*
 * Extends a navigation bar item model with a short title, Lottie files for the sleep, active and
 * focus states, and a report string, for the entries of the header's navigation list.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;

/**
 * A fastjson type annotation whose orders list names only reportArgs; it governs property order
 * when fastjson serialises this bean.
 */
@JSONType(orders = "reportArgs")
public class HeaderNavigationBean extends NavigationBarItemMO {

    private String desc; //短标题
    private String sleepLottieFile;
    private String activeLottieFile;
    private String focusLottieFile;

    /**
     * Fastjson maps the JSON key report onto this field, so input with a report key fills
     * reportArgs and serialising writes it back under report.
     */
    @JSONField(name = "report")
    private String reportArgs;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSleepLottieFile() {
        return sleepLottieFile;
    }

    public void setSleepLottieFile(String sleepLottieFile) {
        this.sleepLottieFile = sleepLottieFile;
    }

    public String getActiveLottieFile() {
        return activeLottieFile;
    }

    public void setActiveLottieFile(String activeLottieFile) {
        this.activeLottieFile = activeLottieFile;
    }

    public String getFocusLottieFile() {
        return focusLottieFile;
    }

    public void setFocusLottieFile(String focusLottieFile) {
        this.focusLottieFile = focusLottieFile;
    }

    public String getReportArgs() {
        return reportArgs;
    }

    public void setReportArgs(String reportArgs) {
        this.reportArgs = reportArgs;
    }
}
