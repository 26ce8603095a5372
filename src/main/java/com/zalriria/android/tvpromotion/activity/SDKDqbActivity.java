/*
 * Shows a promotion scene for an activity id, which defaults to "1" and can be overridden by the
 * "activityId" intent extra. onCreate writes the app key, tv options, rebate flag and a path into
 * the shared DataManager singleton, then sets the view inflated by SceneHolder. The path comes
 * from the "path" extra or, failing that, from the intent's data URI wrapped in a JSON array.
 * Scene data loads in onPostCreate, after the content view exists. Lifecycle and back events go to
 * the holder, which is disposed and cleared once, in onPause when finishing or else in onDestroy.
 */
package com.zalriria.android.tvpromotion.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvpromotion.SceneHolder;
import com.zalriria.android.tvpromotion.data.DataManager;

import org.json.JSONArray;

public class SDKDqbActivity extends BaseActivity {
    private String activityId = "1";
    private String path = null;
    private String tvOptions = "1300001";
    private SceneHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        holder = new SceneHolder();
        if (getIntent() != null && getIntent().hasExtra("activityId")) {
            activityId = getIntent().getStringExtra("activityId");
        }
        // Without a "path" extra, the data string becomes a one-element JSON array, e.g. abc turns
        // into ["abc"]; with neither source, path stays null and null is stored in DataManager.
        if (getIntent() != null && getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
        } else if (getIntent().getData() != null) {
            String data = getIntent().getDataString();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(data);
            path = jsonArray.toString();
        }
        // DataManager is a singleton, so these values replace whatever was set before; they are
        // written before the scene is inflated and loaded.
        DataManager.getInstance().setAppkey(CommonConstans.appkey);
        DataManager.getInstance().setTvOptions(tvOptions);
        DataManager.getInstance().setRebateOn(true);
        DataManager.getInstance().setPath(path);
        setContentView(holder.inflate(this, null, false, true));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (holder != null) {
            holder.initDqbData(activityId, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (holder != null) {
            holder.onPause();
            // Clearing the holder after disposing it here makes onDestroy's null check skip a
            // second dispose.
            if (isFinishing()) {
                holder.dispose();
                holder = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (holder != null) {
            holder.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (holder != null) {
            holder.dispose();
        }
        holder = null;
    }

    @Override
    public void onBackPressed() {
        // The holder sees the back key first; when it reports the press as handled, the activity
        // stays open.
        if (holder != null && holder.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, the detail router mapper, if one is registered, is asked to destroy the
        // full SKU dialog tied to this activity.
        DetailFullRouterMapper detailRouterMapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        if (detailRouterMapper != null) {
            detailRouterMapper.destroyNewFullSkuDialog(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Only intents with an explicit component naming FullLoginActivity get the "scene" extra;
        // all other intents pass through unchanged.
        if (intent.getComponent() != null && FullLoginActivity.class.getName().equals(intent.getComponent().getClassName())) {//登录
            intent.putExtra("scene","DIANQIANBAO");
        }
        super.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
