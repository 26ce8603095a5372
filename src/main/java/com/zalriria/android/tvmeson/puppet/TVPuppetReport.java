package com.zalriria.android.tvmeson.puppet;

/**
 * 上报
 */
public class TVPuppetReport {
}
