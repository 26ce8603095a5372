/*
 * Shows the full-screen guide video page. onCreate sets the layout, reads the configId extra, tags
 * the page for analytics and then adds a TvAdFullVideoFragment for that configId; every key press
 * is passed to the fragment before the base activity handles it.
 */
package com.zalriria.android.tvvideofun.ad;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class TvAdFullVideoActivity extends BaseFragmentActivity {

    private TvAdFullVideoFragment tvAdVideoFragment;
    private String configId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvvideofun_activity_ad_full_video);

        configId = getIntent().getStringExtra("configId");

        Map<String, String> pageProperties = new HashMap<>();
        pageProperties.put("spm-cnt", "a2o0j.allvideo");
        UTAnalyUtils.utUpdatePageProperties(getPageName(), pageProperties);
        // Runs after configId is read, since the new fragment is built from it.
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (tvAdVideoFragment != null) {
            tvAdVideoFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // instead of a second one being added.
        tvAdVideoFragment = (TvAdFullVideoFragment) fm.findFragmentByTag("tvAdFullVideoFragment");
        if (tvAdVideoFragment != null) {
            return;
        }
        tvAdVideoFragment = TvAdFullVideoFragment.newInstance(configId);
        fm.beginTransaction()
                .add(R.id.tvvideofun_video_root, tvAdVideoFragment, "tvAdFullVideoFragment")
                .commit();
    }

    @Override
    public String getPageName() {
        return "page_allvideo";
    }
}
