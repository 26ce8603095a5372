/*
 * Lets a view switch between its maximized and minimized presentations.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

/**
 * 放大/缩小接口
 */
public interface IResizable {

    void onMaximize();

    void onMinimize();

}
