/*
 * Hosts an OrderDetailView in a plain Activity. onCreate builds and initializes the view, back
 * presses go to the view first, and onDestroy cleans it up before the activity is torn down.
 * Resume and pause report the Page_OrderDetail page's appear and disappear to UTAnalyUtils. Every
 * key event also goes to SoundPoolUtil before normal dispatch.
 */
package com.zalriria.android.tvorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvorder.view.OrderDetailView;

import java.util.HashMap;
import java.util.Map;

@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
public class OrderDetailActivity extends Activity {
    OrderDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailView = new OrderDetailView(this);
        detailView.init();
    }

    @Override
    public void onBackPressed() {
        // The view consumes the back press when it returns true; only otherwise does the activity
        // handle it.
        if (detailView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        detailView.clean();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_OrderDetail");
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Common params come from the analytics delegate only when one is registered; spm-cnt is
        // written after them, so it replaces any delegate value under the same key.
        Map<String, String> data = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(data);
        }
        data.put("spm-cnt", "a2o0j.b99188748");
        UTAnalyUtils.utUpdatePageProperties("Page_OrderDetail", data);

        UTAnalyUtils.pageDisAppear("Page_OrderDetail");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
