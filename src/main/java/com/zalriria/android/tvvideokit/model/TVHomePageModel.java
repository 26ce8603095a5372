/*
 * Holds a home page's function buttons, tab list, style string and style config. cloneModel builds
 * a copy with new lists made from per-item clones, while the style string and config object are
 * shared with the source.
 */
package com.zalriria.android.tvvideokit.model;

import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;

import java.util.ArrayList;
import java.util.List;

public class TVHomePageModel {

    private List<TVNavItemModel> functionButton;
    private List<TVNavItemModel> tabList;
    private String tangramStyle;
    private TVActivityInfo.Style styleConfig;

    public List<TVNavItemModel> getFunctionButton() {
        return functionButton;
    }

    public void setFunctionButton(List<TVNavItemModel> functionButton) {
        this.functionButton = functionButton;
    }

    public List<TVNavItemModel> getTabList() {
        return tabList;
    }

    public void setTabList(List<TVNavItemModel> tabList) {
        this.tabList = tabList;
    }

    public String getTangramStyle() {
        return tangramStyle;
    }

    public void setTangramStyle(String tangramStyle) {
        this.tangramStyle = tangramStyle;
    }

    public TVActivityInfo.Style getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(TVActivityInfo.Style styleConfig) {
        this.styleConfig = styleConfig;
    }

    /**
     * A null list stays null in the copy, and an empty list becomes a new empty list. A null
     * element in either list would throw NullPointerException when cloneModel is called on it.
     */
    public TVHomePageModel cloneModel(){
        TVHomePageModel homePageModel = new TVHomePageModel();
        homePageModel.tangramStyle = this.tangramStyle;
        // The copy shares this Style object, so changes to it show in both models.
        homePageModel.styleConfig = this.styleConfig;
        if (functionButton != null) {
            // This local list is named tabList and hides the field. That is why the next block
            // reaches the field through this.tabList.
            List<TVNavItemModel> tabList = new ArrayList<>();
            for (TVNavItemModel bean :
                    this.functionButton) {
                tabList.add(bean.cloneModel());
            }
            homePageModel.functionButton = tabList;
        }
        if (this.tabList != null) {
            List<TVNavItemModel> tabList = new ArrayList<>();
            for (TVNavItemModel bean :
                    this.tabList) {
                tabList.add(bean.cloneModel());
            }
            homePageModel.tabList = tabList;
        }

        return homePageModel;
    }
}
