/*
 * Shows a promotion scene the same way as the Dqb screen, but with activity id "6", tv options
 * "1290001", a false last inflate flag and holder.initData instead of initDqbData. The DataManager
 * singleton is configured before the view is inflated, and data loads in onPostCreate. The holder
 * is created in onCreate and never cleared, so every later callback calls it without a null check.
 * Pause and resume also report the "Page_0yuanbuy" page to UTAnalyUtils.
 */
package com.zalriria.android.tvpromotion.activity;

import android.os.Bundle;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvpromotion.SceneHolder;
import com.zalriria.android.tvpromotion.data.DataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SDKLygActivity extends BaseActivity {
    private String activityId = "6";
    private String path = null;
    private String tvOptions = "1290001";
    private SceneHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        holder = new SceneHolder();
        if (getIntent() != null && getIntent().hasExtra("activityId")) {
            activityId = getIntent().getStringExtra("activityId");
        }
        // A "path" extra wins; otherwise the data URI string is wrapped in a one-element JSON
        // array, and with neither present path stays null.
        if (getIntent() != null && getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
        } else if (getIntent().getData() != null) {
            String data = getIntent().getDataString();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(data);
            path = jsonArray.toString();
        }
        DataManager.getInstance().setAppkey(CommonConstans.appkey);
        DataManager.getInstance().setTvOptions(tvOptions);
        DataManager.getInstance().setRebateOn(true);
        DataManager.getInstance().setPath(path);
        setContentView(holder.inflate(this, null, false,false));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Data loading waits until onCreate has set the content view.
        holder.initData(activityId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        holder.onPause();
        // Common parameters plus spm-cnt "a2o0j.0yuanbuy" are written to the page properties
        // before the disappearance is reported.
        Map<String, String> properties = new HashMap<>();
        UTAnalyUtils.addCommonParams(properties, null);
        properties.put("spm-cnt", "a2o0j.0yuanbuy");
        UTAnalyUtils.utUpdatePageProperties("Page_0yuanbuy", properties);
        UTAnalyUtils.pageDisAppear("Page_0yuanbuy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        holder.onResume();
        // This appear report pairs with the pageDisAppear sent from onPause, so each visible
        // stretch is reported once.
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_0yuanbuy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holder.dispose();
    }

    @Override
    public void onBackPressed() {
        // When the holder handles the back key, the activity stays open.
        if (holder.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
