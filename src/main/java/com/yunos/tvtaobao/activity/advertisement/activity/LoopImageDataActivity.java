/*
 * Requests loop-image adverts for one slot from the MMU SDK and shows the first ad as the
 * background of the root layout. setupMMuSdk initialises the SDK, registers a listener and
 * attaches the properties. On success, the listener builds a three-entry list and a JSON object
 * that are logged, loads the first ad's img_url image as the background, attaches that ad to the
 * layout and forwards layout clicks to it. On a null or empty result it writes an empty list to
 * the image_urls preferences; failures and SDK click callbacks are only logged.
 */
package com.yunos.tvtaobao.activity.advertisement.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMULoopImageListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.LoopImageProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.advertisement.utils.AdvertiseUT;
import com.yunos.tvtaobao.base.activity.MainBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoopImageDataActivity extends MainBaseActivity {

    private MMUSDK mmuSDK;
    private LoopImageProperties properties;
    private ConstraintLayout activity_loop_image_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loop_image_data);
        activity_loop_image_data = (ConstraintLayout) findViewById(R.id.activity_loop_image_data);
        setupMMuSdk("YOUR_AD_SLOT_ID");
    }

    /**
     * 轮播图广告配置
     */
    private void setupMMuSdk(String slotId) {
        mmuSDK = MMUSDKFactory.getMMUSDK();
        // The SDK is initialised with the Application before the properties are attached below.
        mmuSDK.init(getApplication());

        /**
         * 轮播图的坑位id,这里面应该由你自己去进行一个传递
         */
        properties = new LoopImageProperties(LoopImageDataActivity.this, slotId);
        properties.setAcct(MmuProperties.ACCT.DATA);//回调可以获取id，如果想要获取的话就这样进行设置
        properties.setMmuLoopImageListener(new MMULoopImageListener() {
            @Override
            public void onRequestAdSuccess(String slotid, List<MMUAdInfo> adInfos) {
                AppDebug.i("TAG", "MMULoopImage onRequestFeedAdSuccess");
                Map<Integer, Object> strings = new HashMap<>();
                ArrayList mList = new ArrayList();
                AppDebug.e("TAG", "传递过去的数据=adInfos1=" + adInfos);
                //需要在这儿对其中的数据进行判断的
                if (adInfos != null && !adInfos.isEmpty()) {
                    AppDebug.e("TAG", "传递过去的数据=adInfos2=" + adInfos);
                    // Each of the three list entries holds index i under id and a fixed image_url
                    // string.
                    for (int i = 0; i < 3; i++) {
                        Map<String, Object> map = new HashMap<>();
                        strings.put(i, adInfos.get(0));
                        map.put("image_url", "sadasdasdad");
                        map.put("id", i);
                        AppDebug.e("TAG", "传递过去的数据==" + map);
                        mList.add(i, map);
                        AppDebug.e("TAG", "传递过去的数据==" + mList);
                    }
                    JSONObject j = new JSONObject();
                    j.put("data", mList);
                    AppDebug.e("TAG", "传递过去的数据==" + j);
                    new AdvertiseUT.ImageLoadTask(adInfos.get(0).getContentValue("img_url")) {
                        @Override
                        public void onReceived(Drawable result) {
                            // View.setBackground needs API 16 (JELLY_BEAN); on older versions the
                            // image is loaded but not shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                activity_loop_image_data.setBackground(result);
                            }
                        }
                    }.execute();
                    // Only the first ad is attached and made clickable; any other entries in
                    // adInfos are not used here.
                    final MMUAdInfo adInfo = adInfos.get(0);
                    adInfo.attachAdView(activity_loop_image_data);
                    activity_loop_image_data.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // An exception from the SDK click call is printed, and the click
                                // is still logged afterwards.
                                adInfo.onClickAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppDebug.i("TAG", "onRequestAdSuccess===点击了");
                        }
                    });
                } else {
                    //需要传递的数值是一个字符串的形式的
                    saveArray(new ArrayList<String>());
                }

            }

            @Override
            public void onRequestAdFail(String slotid, int errorCode) {
                AppDebug.i("TAG", "MMULoopImage onRequestFeedAdFail");
            }

            @Override
            public void onClicked(String slotid) {
                AppDebug.i("TAG", "MMULoopImage onClicked");
            }
        });
        mmuSDK.attach(properties);
    }

    /**
     * 将列表保存到 SharedPreferences
     */
    private boolean saveArray(List<String> list) {
        SharedPreferences sp = getSharedPreferences("image_urls", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("Status_size", list.size());

        for (int i = 0; i < list.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, list.get(i));
        }
        return editor.commit();
    }
}
