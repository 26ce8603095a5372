package com.yunos.tvtaobao.activity.loading;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.PageGuideActivity;
import com.yunos.tvtaobao.activity.advertisement.activity.AdvertisementActivity;
import com.yunos.tvtaobao.base.activity.MainBaseActivity;
import com.yunos.tvtaobao.homebundle.activity.TVHomeActivity;

/**
 * The loading screen after the launch ad: it shows the loading picture when the ad asks for it
 * (AdvertisementActivity.PROCESS), then opens the guide once per app version (PageGuideActivity
 * records the version it was shown for under page_guide_version) or else the home, with the
 * launch's extras.
 */
public class LoadingActivityEx extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(AdvertisementActivity.PROCESS, true)) {
            ImageView loading = new ImageView(this);
            loading.setImageResource(R.drawable.ytm_ui2_loading);
            setContentView(loading);
        }
        boolean guideShown = SharePreferences.getInt("page_guide_version", 0) >= SystemConfig.APP_VERSION_NUMBER;
        Intent next = new Intent(this, guideShown ? TVHomeActivity.class : PageGuideActivity.class);
        if (getIntent().getExtras() != null) {
            next.putExtras(getIntent().getExtras());
        }
        startActivity(next);
        finish();
    }

    @Override
    public boolean isIgnored() {
        return true;
    }
}
