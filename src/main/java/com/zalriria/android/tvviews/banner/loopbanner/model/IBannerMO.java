package com.zalriria.android.tvviews.banner.loopbanner.model;

/**
 * @desc   banner处理的mo
 */
public interface IBannerMO {
}
