package com.zalriria.android.tvvideokit.home;

import android.os.Bundle;

import com.zalriria.android.tvmeson.dynamic.IDynamicControl;
import com.zalriria.android.tvvideokit.model.TVPageModel;

/**
 * Contract for a home tab page: dynamic lifecycle control plus arguments, tab model and nav focus
 * callbacks.
 */
public interface IHomePage extends IDynamicControl, IHomeArgs {

    /**
     * 设置 tab 信息
     *
     * @param pageModel
     */
    void setPageModel(TVPageModel pageModel);

    /**
     * 刷新 tab
     *
     * @param pageModel
     */
    void refreshPage(TVPageModel pageModel);

    /**
     * 当 page 不可见时期调用
     */
    void onPageInvisible();

    /**
     * 清除页面
     */
    void clearPage();

    /**
     * 刷新参数信息
     *
     * @param args
     */
    void refreshArguments(Bundle args);

    /**
     * 检查 当前焦点是不是已经在此 page
     */
    boolean onFocusNow();

    /**
     * 导航获得焦点时调用
     */
    void onNavFocus();

    /**
     * 导航失去焦点时调用
     */
    boolean onNavFocusLost();

    /**
     * Both may return null when no page model has been set.
     */
    String getType();

    String getNavId();

    boolean isCreated();
}
