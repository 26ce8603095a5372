package com.yunos.tvtaobao.h5;

import android.net.Uri;

/**
 * The goods that go with an item ("itemId") of a seller ("sellerId"): the H5 page of the setting
 * "zalriria.h5.recommend" (this machine by default) with both ids.
 */
public class RelativeRecommendActivity extends ChaoshiActivity {

    private static final String DEFAULT_URL = "http://127.0.0.1:8080/h5/recommend.htm";

    @Override
    protected String getUrl() {
        return Uri.parse(System.getProperty("zalriria.h5.recommend", DEFAULT_URL)).buildUpon()
                .appendQueryParameter("itemId", getIntent().getStringExtra("itemId"))
                .appendQueryParameter("sellerId", getIntent().getStringExtra("sellerId")).build().toString();
    }
}
