/*
 * Shows a MicroDetail view over a list held in RtBaseEnv under MicroDetail.DATA_LIST, starting at
 * the index passed in the intent. Pause and destroy are forwarded to that view; when the list is
 * missing or empty, no view is made.
 */
package com.yunos.tvtaobao.live.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;

public class MicroDetailActivity extends BaseActivity {
    MicroDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the debug flag is already in place during base-class setup.
        MicroDetail.DEBUG = Config.isDebug();
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        int index = getIntent().getIntExtra(MicroDetail.INDEX_KEY, 0);
        ArrayList dataList = (ArrayList) RtBaseEnv.get(MicroDetail.DATA_LIST);
        String sce = it.getStringExtra(MicroDetail.SCENE);
        ZpLogger.d("MicroDetailActivity", "index:" + index + "   dataList:" + (null == dataList ? "null" : "s" + dataList.size()));
        String pendingFoors = it.getStringExtra(MicroDetail.PENDING_FLOORS);
        // Returning here leaves detail null, and onPause and onDestroy check for that before
        // forwarding.
        if (null == dataList || dataList.size() == 0) {
            return;
        }
        detail = new MicroDetail(this, index, dataList, sce);
        detail.setPendingFoors(pendingFoors);
    }

    @Override
    protected void onPause() {
        if (null != detail) {
            detail.callOnPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != detail) {
            detail.callOnDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

}
