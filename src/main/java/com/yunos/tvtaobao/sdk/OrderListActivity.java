/*
 * Order list screen that registers the SDK delegates and builds an OrderListView with an optional
 * starting tab. It loads data only once the global config is present and privacy is either off or
 * already accepted. The same check gates the first initData call in onPostCreate, onResume and
 * onGlobalUpdate, as well as the pause and resume forwarding. A successful return for one request
 * code triggers refreshData.
 */
package com.yunos.tvtaobao.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalriria.android.delegate.APKAnalyticParamDelegate;
import com.zalriria.android.delegate.APKRequestDelegate;
import com.zalriria.android.delegate.APKStartDelegate;
import com.zalriria.android.delegate.APKTKDelegate;
import com.zalriria.android.delegate.APKUserInfoDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvorder.OrderListView;
import com.yunos.tv.core.util.APKUtDelegate;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;

import java.util.Map;

@ImageRelease(heightRate = 0.6f, widthRate = 0.6f)
public class OrderListActivity extends BaseActivity {

    private OrderListView mainView;
    /**
     * Set once data loading has started; onResume and onGlobalUpdate skip initData while it is
     * true.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial tab from the wh_focus extra, or null when the extra is absent.
        String initTab = IntentDataUtil.getString(getIntent(), "wh_focus", null);
        // Delegates are registered before the OrderListView is constructed, so they are in place
        // when it is built.
        SdkDelegateConfig.setType(112);
        SdkDelegateConfig.registerUserInfoDelegate(new APKUserInfoDelegate());
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate());
        SdkDelegateConfig.registerStarterDelegate(new APKStartDelegate());
        SdkDelegateConfig.registerUtDelegate(new APKUtDelegate());
        SdkDelegateConfig.registerTkDelegate(new APKTKDelegate());
        SdkDelegateConfig.registerAnalyticParamDelegate(new APKAnalyticParamDelegate());

        mainView = new OrderListView(this);
        mainView.setInitTab(initTab);
        setContentView(mainView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Example: with privacyOn true and privacy not yet accepted, or with the config still
        // null, nothing loads here; a later onResume or onGlobalUpdate loads once the check
        // passes.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            initialized = true;
            if (mainView != null) {
                mainView.initData();
            }
        }
    }

    @Override
    protected void onPause() {
        // The view is paused only under the same check that governs when onResume forwards to it.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            if (mainView != null) {
                mainView.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            // Covers the case where the check failed in onPostCreate and passes on a later resume.
            if (!initialized) {
                initialized = true;
                if (mainView != null) {
                    mainView.initData();
                }
            }
            if (mainView != null) {
                // Runs on every resume that passes the check, after any first data load.
                mainView.onResume();
            }
        }
    }

    @Override
    protected void onGlobalUpdate() {
        super.onGlobalUpdate();
        // A config update can make the check pass without a resume, so loading is also attempted
        // here.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            if (!initialized) {
                initialized = true;
                if (mainView != null) {
                    mainView.initData();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            mainView.dispose();
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        pageProperties.put("spm-cnt", "a2o0j.13825966");
        return pageProperties;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for this request code reloads the list; other results leave it
        // as it is.
        if (requestCode == 8786466 && resultCode == Activity.RESULT_OK) {
            if (mainView != null) {
                mainView.refreshData();
            }
        }
    }

    @Override
    public String getFullPageName() {
        return "Page_TbOrders";
    }

}
