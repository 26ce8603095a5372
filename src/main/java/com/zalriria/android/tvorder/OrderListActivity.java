/*
 * Shows the order list screen as an OrderListView, built from an optional StyleConfig and an
 * initial tab passed in the intent. Every lifecycle step returns early when
 * CommonConstans.isGarvotraSDKInitSuccess is false, so mainView stays null and is not touched.
 * Before the view is built, onCreate fills the static OrderConfig.h5OrderTypes from the
 * SharedPreferences cache if it is still null. It also starts the global config request unless an
 * earlier one has already returned, and that response refreshes both the cache and the static
 * list. onPostCreate loads the view's data, and onResume and onPause forward to the view and
 * report the Page_TbOrders page.
 */
package com.zalriria.android.tvorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.request.RequestGlobalData;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.SharedPreferencesUtils;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.device.TVDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
public class OrderListActivity extends BaseActivity {
    private OrderListView mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole body is guarded, so any exception is only printed and leaves mainView null,
        // which the later callbacks check.
        try{
            super.onCreate(savedInstanceState);
            if(!CommonConstans.isGarvotraSDKInitSuccess){
                return;
            }

            setMaualUTPage(false);

            StyleConfig styleConfig = null;
            // A missing extra gives null and a wrong-type extra is swallowed, so styleConfig may
            // be null here.
            try {
                styleConfig = (StyleConfig) getIntent().getSerializableExtra("style");
            } catch (Exception e) {}

            //init global data
            {
                // The cache is read only while the static list is unset, so the list is filled
                // once per process, and a malformed cache string leaves it null. Empty entries are
                // dropped: ["a","","b"] gives [a, b]. The "[]" default gives an empty list, not
                // null.
                if (OrderConfig.h5OrderTypes == null) {
                    try {
                        final String cacheData = (String) SharedPreferencesUtils.getParam(this, "order_h5list", "[]");
                        JSONArray array = new JSONArray(cacheData);
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            String value = array.optString(i);
                            if(!TextUtils.isEmpty(value)){
                                list.add(value);
                            }
                        }
                        OrderConfig.h5OrderTypes = list;
                    } catch (Exception e) {
                    }
                }
                // globalInit becomes true only when the request answers, so activities created
                // before that send the request again.
                if(!globalInit){
                    initGlobalData();
                }
            }

            String initTab = getIntent().getStringExtra("wh_focus");
            mainView = new OrderListView(this, styleConfig);
            mainView.setInitTab(initTab);
            setContentView(mainView);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is shared by all instances; it is set in the network callback, not when the
     * request is sent.
     */
    private static boolean globalInit = false;

    /**
     * Requests the globalJsonConfig entry. On success it stores the order_h5list array as JSON
     * text under the same preference key that onCreate reads, then replaces
     * OrderConfig.h5OrderTypes with the array's non-empty entries.
     */
    private void initGlobalData() {
        RequestGlobalData globalData = new RequestGlobalData(true, "globalJsonConfig", false, TVDeviceUtil.get().getDevice("UTDID"));
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int ret, NetworkResponse response) {
                // Set before parsing, so a body that fails to parse still counts as done and is
                // not requested again.
                globalInit = true;
                String jsonStr = response.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr).optJSONObject("globalJsonConfig");
                    if (jsonObject != null ) {
                        // If the config or its order_h5list is missing, both the cache and the
                        // current list stay unchanged.
                        if(jsonObject.has("order_h5list")) {
                            JSONArray array = jsonObject.optJSONArray("order_h5list");
                            if (array != null) {
                                SharedPreferencesUtils.setParam(OrderListActivity.this, "order_h5list", array.toString());
                                ArrayList<String> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    String value = array.optString(i);
                                    if(!TextUtils.isEmpty(value)){
                                        list.add(value);
                                    }
                                }
                                OrderConfig.h5OrderTypes = list;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int ret, NetworkResponse response) {
                // An error also marks the request done, so it is not sent again in this process,
                // and the list keeps whatever the cache gave it.
                globalInit = true;
            }
        }, globalData);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!CommonConstans.isGarvotraSDKInitSuccess) {
            return;
        }

        // mainView is null if onCreate threw before building it.
        if (mainView != null) {
            mainView.initData();
        }
    }

    @Override
    protected void onPause() {
        try{
            super.onPause();
            if(!CommonConstans.isGarvotraSDKInitSuccess){
                return;
            }

            if(mainView != null){
                mainView.onPause();
            }

            Map<String, String> data = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(data);
            }
            // Both spm keys are written after the delegate's common params, so these values win on
            // a key clash.
            data.put("spm", "a2o0j.13825966");
            data.put("spm-cnt", "a2o0j.13825966");
            UTAnalyUtils.utUpdatePageProperties("Page_TbOrders", data);

            UTAnalyUtils.pageDisAppear("Page_TbOrders");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        try{
            super.onResume();
            if(!CommonConstans.isGarvotraSDKInitSuccess){
                return;
            }

            if(mainView != null){
                mainView.onResume();
            }

            UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_TbOrders");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; dispose is skipped when SDK init failed, because the view
        // was never built.
        if (!CommonConstans.isGarvotraSDKInitSuccess) {
            return;
        }

        if (mainView != null) {
            mainView.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns no page name; this class reports its page by name in onResume and onPause.
     */
    @Override
    public String getPageName() {
        return null;
    }

}
