/*
 * Contract for views that accept a ViewsData and hand it back.
 */
package com.zalriria.android.tvviews.core;

public interface IViewsDataLife {
    void onBindData(ViewsData data);

    ViewsData getData();
}
