/*
 * Screen that hosts a GarvoTraMineFragment in its flContainer slot, gives the launching intent's
 * extras to the fragment as arguments, and reports "page_tbmytaobao" as its page name.
 */
package com.zalriria.android.tvmine.mine;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvimage_loader.release.ImageRelease;
import com.zalriria.android.tvmeson.am.TVActivityCount;

import rca.rc.zalriria.R;

@TVActivityCount(1)
@ImageRelease(widthRate = 0.6f, heightRate = 0.6f)
public class GarvoTraMineActivity extends BaseFragmentActivity {

    private GarvoTraMineFragment tvMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tvmine_activity_mine);
        showView(getIntent());
    }

    private void showView(Intent intent) {
        FragmentManager fm = getSupportFragmentManager();
        tvMineFragment = new GarvoTraMineFragment();
        // getExtras may return null, and then the fragment gets no arguments.
        tvMineFragment.setArguments(intent.getExtras());
        // The tag lets the fragment be found later with findFragmentByTag. commit schedules the
        // replace instead of running it at once.
        fm.beginTransaction().replace(R.id.flContainer, tvMineFragment, "tvMineFragment").commit();
    }


    @Override
    public String getPageName() {
        return "page_tbmytaobao";
    }
}
