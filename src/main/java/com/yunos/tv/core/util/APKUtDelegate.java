/*
 * Adapts tvcommon's UtDelegate to this package's Utils: each tracking call is forwarded there, so
 * it ends as a Utils log line and can change Utils' current page or next-page spm.
 */
package com.yunos.tv.core.util;

import android.content.Context;

import com.zalriria.android.tvcommon.delegate.UtDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tracking delegate for the SDK modules: each hit goes to this module's Utils.
 */
public class APKUtDelegate implements UtDelegate {

    @Override
    public void dynamicReport(String spm, String spmUrl, Context context) {
        // The spm and where it came from are reported as a custom event named dynamic_report.
        Map<String, String> props = new HashMap<String, String>();
        props.put("spm-cnt", spm);
        props.put("spm-url", spmUrl);
        Utils.utCustomHit("dynamic_report", props);
    }

    @Override
    public void updateNextPageProperties(String pageName) {
        // Utils keeps this as the spm that page disappear hits carry as spm-url.
        Utils.updateNextPageProperties(pageName);
    }

    /** A new map of the common properties, which the caller may add to. */
    @Override
    public Map<String, String> getMap() {
        return Utils.getProperties();
    }

    @Override
    public void utUpdatePageProperties(String pageName, Map<String, String> properties) {
        // Utils keeps a copy under the page name and adds it to that page's disappear hit, which
        // then drops it.
        Utils.utUpdatePageProperties(pageName, properties);
    }

    @Override
    public void utPageAppear(String pageName, String pageSPM) {
        // This also makes pageName the current page that later control, custom and expose hits are
        // filed under.
        Utils.utPageAppear(pageName, pageSPM);
    }

    @Override
    public void pageDisAppear(String pageName) {
        Utils.utPageDisAppear(pageName);
    }

    @Override
    public void utbcContronl(String control, Map<String, String> properties) {
        Utils.utControlHit(control, properties);
    }

    @Override
    public void utExposeHit(String exposure, Map<String, String> properties) {
        // The exposure is filed under the page that last appeared, or null once that page has
        // disappeared.
        Utils.utExposeHit(Utils.utGetCurrentPage(), exposure, properties);
    }

    @Override
    public void utCustomHit(String event, Map<String, String> properties) {
        Utils.utCustomHit(event, properties);
    }

    @Override
    public String getType() {
        return "tvtaobao";
    }
}
