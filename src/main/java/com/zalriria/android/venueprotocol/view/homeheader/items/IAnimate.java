/*
 * Lets a view receive a vertical scroll offset to animate by.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

/**
 * 动画接口
 */
public interface IAnimate {
    void setAnimateScrollY(int scrollY);
}
