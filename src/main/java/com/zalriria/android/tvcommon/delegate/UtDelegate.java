/*
 * Declares the tracking-report contract: page appear and disappear events, page properties, click,
 * exposure and custom hits, each carrying string-keyed property maps, plus dynamic SPM reports and
 * the implementation's version string.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

import java.util.Map;

public interface UtDelegate {

    //ut的第一个字段，spm-cnt的a段
    String SPM_A = "a2o0j";
    //toC的spm
    String NGG_SPM = "a2o0j.20087057";
    //toK-M的spm
    String NGG_SPM_KM = "a2o0j.13645047";


    void dynamicReport(String spm, String spmUrl, Context context);

    /**
     *
     * @param pageName 需要update的页面名
     */
    void updateNextPageProperties(String pageName);

    Map<String, String> getMap();


    void utUpdatePageProperties(String pageName, Map<String, String> properties);

    void utPageAppear(String pageName, String pageSPM);

    /**
     * @param pageName 用于和utPageAppear成对使用，
     *                 释放在注册时该页面注册的所有属性
     */
    void pageDisAppear(String pageName);

    /**
     * @param control    点击事件的名字
     * @param properties 点击事件同行的其他信息，此处的第一个值为顶层的page名
     */
    void utbcContronl(String control, Map<String, String> properties);

    void utExposeHit(String exposure, Map<String, String> properties);

    void utCustomHit(String event, Map<String, String> properties);


    /**
     * 返回使用的ut的版本。
     */
    String getType();



}
