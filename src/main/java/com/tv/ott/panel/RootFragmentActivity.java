/*
 * Fragment-activity variant of the same analytics base: each resume registers the active activity
 * and starts a page record, and each pause ends it.
 */
package com.tv.ott.panel;

import com.dratatix.tv.Analytics;
import com.tv.ott.constant.Constants;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.Tools;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboFragmentActivity;

public class RootFragmentActivity extends RoboFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setActiveActivity(this);
        Analytics.onResume(this, getClass().getName());
        if(Constants.enableXiaomiAnalytics)
        	MiStatInterface.recordPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        // These analytics calls run before super.onPause, and the pause map carries only app_key
        // and nav_source; getReferInfo is not merged into it here.
        if(Constants.enableXiaomiAnalytics)
        	MiStatInterface.recordPageEnd();
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_key", Constants.APP_KEY);
        if (getIntent().hasExtra("pre"))
        	Analytics.setPrePage(getIntent().getStringExtra("pre"));
        map.put("nav_source", Tools.getStringValues("nav_source"));
        Analytics.onPause(this, getClass().getName(), map);
        super.onPause();
    }
    
    public Map<String, String> getReferInfo() {
        return new HashMap<String, String>();
    }

    protected String getName() {
        return getClass().getName();
    }

    /**
     * Single-method callback that takes an arbitrary object.
     */
    public interface FragmentRefreshListener{
    	void onRefreshListener(Object o);
    }

}
