/*
 * Adds attach, detach and status-change callbacks, with statuses taken from StatusData.StatusType.
 */
package com.zalriria.android.tvviews.core;

public interface IViewsLife extends IViewsDataLife {
    void onAttach();

    void onDetach();

    void onStatus(@StatusData.StatusType int position);
}
