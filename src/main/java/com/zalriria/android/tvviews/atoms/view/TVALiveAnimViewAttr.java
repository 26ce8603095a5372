/*
 * Holds the settings for the bar animation as strings with defaults, and TVALiveAnimView parses
 * them. duration sets the delay between ticks, speed sets the fraction of the min-to-max height
 * range each bar moves per tick, and the three line sizes go through ViewsUtil.dpTpx1920. Each
 * setter returns this so calls chain after build().
 */
package com.zalriria.android.tvviews.atoms.view;

import com.zalriria.android.tvviews.atoms.TVAAttr;

/**
 * 直播动效属性
 */
public class TVALiveAnimViewAttr extends TVAAttr {


  private String color = "#FFFFFF";//动效颜色
  private String duration = "100";//动效间隔
  private String speed = "0.1";//动效速度
  /**
   * The default "0" leaves the bars unallocated, so nothing is drawn until a positive width is
   * set.
   */
  private String lineWidth = "0";//单条动效宽度
  private String lineMinHeight = "0";//单条动效最小高度
  private String lineMaxHeight = "0";//单条动效最大高度

  public static TVALiveAnimViewAttr build() {
    return new TVALiveAnimViewAttr();
  }

  public String getColor() {
    return color;
  }

  public TVALiveAnimViewAttr setColor(String color) {
    this.color = color;
    return this;
  }

  public String getDuration() {
    return duration;
  }

  public TVALiveAnimViewAttr setDuration(String duration) {
    this.duration = duration;
    return this;
  }

  public String getSpeed() {
    return speed;
  }

  public TVALiveAnimViewAttr setSpeed(String speed) {
    this.speed = speed;
    return this;
  }

  public String getLineWidth() {
    return lineWidth;
  }

  public TVALiveAnimViewAttr setLineWidth(String lineWidth) {
    this.lineWidth = lineWidth;
    return this;
  }

  public String getLineMinHeight() {
    return lineMinHeight;
  }

  public TVALiveAnimViewAttr setLineMinHeight(String lineMinHeight) {
    this.lineMinHeight = lineMinHeight;
    return this;
  }

  public String getLineMaxHeight() {
    return lineMaxHeight;
  }

  public TVALiveAnimViewAttr setLineMaxHeight(String lineMaxHeight) {
    this.lineMaxHeight = lineMaxHeight;
    return this;
  }
}
