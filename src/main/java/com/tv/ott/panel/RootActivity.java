/*
 * Base activity that records each page's resume and pause with Analytics, and with Xiaomi
 * statistics when enabled. On resume it also registers itself as the app's active activity.
 */
package com.tv.ott.panel;

import com.dratatix.tv.Analytics;
import com.tv.ott.constant.Constants;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.Tools;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;

public abstract class RootActivity extends RoboActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the stored activity is the one most recently resumed.
        MyApplication.setActiveActivity(this);
        Analytics.onResume(this, getClass().getName());
        if(Constants.enableXiaomiAnalytics)
        	MiStatInterface.recordPageStart(this, getClass().getSimpleName());
    }
    
    public Map<String, String> getReferInfo() {
        return new HashMap<String, String>();
    }

    @Override
    protected void onPause() {

        super.onPause();
        if(Constants.enableXiaomiAnalytics)
        	MiStatInterface.recordPageEnd();
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_key", Constants.APP_KEY);
        // The pre extra, when present, is passed on as the previous page before the pause event is
        // sent.
        if (getIntent().hasExtra("pre"))
        	Analytics.setPrePage(getIntent().getStringExtra("pre"));
        map.put("nav_source", Tools.getStringValues("nav_source"));
        // Subclass entries are merged last and replace app_key or nav_source if they reuse those
        // keys.
        map.putAll(getReferInfo());
        Analytics.onPause(this, getClass().getName(), map);
    }

    protected String getPageName() {
        return getClass().getName();
    }

}
