/*
 * Extends the home view model for market pages. Five seconds after page creation it requests
 * activity custom data and home page nav data, and forwards each non-null result to the market
 * container under its own key.
 */
package com.zalriria.android.tvvideokit.home;

import android.content.Context;

import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.util.TVHandler;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.scene.TVBaseMarketContainer;
import com.zalriria.android.tvvideokit.utils.TVAbility;

public class TVMarketHomeViewModel extends TVBaseHomeViewModel {

    private TVBaseMarketContainer marketContainer;

    private Runnable requestHomeRunnable;

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        // Reached after the base class has tried to load activity info; without a DataCenter no
        // delayed requests are scheduled.
        if (dataCenter == null) return;
        TVParameter parameter = dataCenter.getParameter();
        requestHomeRunnable = new Runnable() {
            @Override
            public void run() {
                // The activity and config ids are read when the runnable runs, five seconds later,
                // so values written by an activity response that arrived by then are used.
                TVAbility.requestActivityCustom(parameter.getActivityId(), parameter.getConfigId(), new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        if (response.getData() == null) return;
                        // 返回数据,提供给业务层处理
                        if (marketContainer != null) {
                            marketContainer.handleResponse("activity_custom_data", response.getData());
                        }
                    }
                });
                TVAbility.requestHomePageData(true, false, "", "sdk", new ANetCallback<String>() {
                    @Override
                    public void onResult(AResponse<String> response) {
                        if (response.getData() == null) return;
                        // 返回数据,提供给业务层处理
                        if (marketContainer != null) {
                            marketContainer.handleResponse("nav_data", response.getData());
                        }
                    }
                });
            }
        };
        // 请求首页信息
        TVHandler.postDelayed(requestHomeRunnable, 5000L, this);
    }

    public void setMarketContainer(TVBaseMarketContainer marketContainer) {
        this.marketContainer = marketContainer;
    }
}
