/*
 * Groups a navigation bar's function buttons and tabs with a fix-tab flag; each setter returns
 * this so a model can be built in one chained expression.
 */
package com.zalriria.android.tvvideokit.nav.model;

import java.util.List;
import java.util.Objects;

public class TVNavModel {
    private List<TVNavItemModel> functionButton;
    private List<TVNavItemModel> tabList;
    private boolean supportFixTab;

    public List<TVNavItemModel> getFunctionButton() {
        return functionButton;
    }

    public TVNavModel setFunctionButton(List<TVNavItemModel> functionButton) {
        this.functionButton = functionButton;
        return this;
    }

    public List<TVNavItemModel> getTabList() {
        return tabList;
    }

    public TVNavModel setTabList(List<TVNavItemModel> tabList) {
        this.tabList = tabList;
        return this;
    }

    public boolean isSupportFixTab() {
        return supportFixTab;
    }

    public TVNavModel setSupportFixTab(boolean supportFixTab) {
        this.supportFixTab = supportFixTab;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TVNavModel model = (TVNavModel) o;
        // Lists compare element by element and in order through TVNavItemModel.equals, so models
        // whose items differ only in focus, wake or status state are equal; a null list equals
        // only null.
        return supportFixTab == model.supportFixTab &&
                Objects.equals(functionButton, model.functionButton) &&
                Objects.equals(tabList, model.tabList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(functionButton, tabList, supportFixTab);
    }
}
