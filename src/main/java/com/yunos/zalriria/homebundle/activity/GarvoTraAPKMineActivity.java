/*
 * Hosts the "mine" fragment in flContainer, handing it the launching intent's extras as its
 * arguments, and reacts to its upgrade button. On that click, an asynchronous APK version check
 * runs. If a newer version exists, install is started. Otherwise a toast shows the stored upgrade
 * tips, or a fixed message when there are none. The page name identifies this screen as a constant
 * string.
 */
package com.yunos.zalriria.homebundle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmine.mine.GarvoTraMineFragment;
import com.zalriria.android.tvviews.toast.TVToast;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.CheckAPK;

@TVActivityCount(1)
@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
public class GarvoTraAPKMineActivity extends BaseFragmentActivity {

    private GarvoTraMineFragment tvMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvmine_activity_mine);
        showView(getIntent());
    }

    private void showView(Intent intent) {
        FragmentManager fm = getSupportFragmentManager();
        // A new fragment is built on every onCreate, and replace removes whatever sits in
        // flContainer, so re-creation swaps the old instance out rather than stacking a second
        // one.
        tvMineFragment = new GarvoTraMineFragment();
        // The intent's extras become the fragment's arguments unchanged, so callers set up the
        // fragment by what they put in the launching intent.
        tvMineFragment.setArguments(intent.getExtras());
        tvMineFragment.setOnUpgradeClickListener(new GarvoTraMineFragment.OnUpgradeClickListener() {
            @Override
            public void onClick(View view) {
                CheckAPK.isNewApkVersionAsync(new CheckAPK.OnApkCheckCallback() {
                    @Override
                    public void onResult(boolean isNewVsersion) {
                        if (isNewVsersion) {
                            CheckAPK.gotoInstallApk();
                        }else{
                            // Stored tips win over the fixed message; a missing upgradeTips key
                            // gives an empty string and falls through to the default toast.
                            String tips = LocalDataUtil.get("updateInfo").getString("upgradeTips", "");
                            if (!TextUtils.isEmpty(tips)) {
                                TVToast.buildToast(GarvoTraAPKMineActivity.this).message(tips).build().show();
                            }else{
                                TVToast.buildToast(GarvoTraAPKMineActivity.this).message("当前已是最新版本").build().show();
                            }
                        }
                    }
                });
            }
        });
        fm.beginTransaction().replace(R.id.flContainer, tvMineFragment, "tvMineFragment")
                .commit();

    }

    @Override
    public String getPageName() {
        return "page_tbmytaobao";
    }

}
