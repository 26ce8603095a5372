/*
 * Hosts the grid game screen: it registers a helper bundle for this activity with NGameManager,
 * adds GridGameFragment into fl_content, releases the bundle once the activity is finishing, and
 * reports its page name and properties for tracking.
 */
package com.zalriria.android.tvngame;

import android.content.Intent;
import android.os.Bundle;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvngame.util.NewSDKUtHelper;

import java.util.Map;

import rca.rc.zalriria.R;

@TVActivityCount(1)
public class NGameActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UTAnalyUtils.Type = "zalriria";
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        // Registered before the fragment transaction, so the helper keyed by this activity already
        // exists when GridGameFragment is added.
        NGameManager.initSDKDelegate(this);
        setContentView(R.layout.tvngame_activity_gridgame);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, new GridGameFragment())
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching only when finishing keeps the helper for an activity that is merely stopped
        // and may resume; detach also clears the helper's references.
        if (isFinishing()) {
            NGameManager.getInstance().detach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public String getPageName() {
        return NewSDKUtHelper.NGG_PAGE_NAME;
    }

    @Override
    public Map<String,String> getPageProperties() {
        Map<String,String> prop = super.getPageProperties();
        // If the base class returns null, null is returned without the spm-cnt entry.
        if (prop != null){
            prop.put("spm-cnt", "a2o0j.20087057");
        }
        return prop;
    }

    @Override
    public void startActivity(Intent intent) {
        // Only explicit intents whose component is FullLoginActivity get the scene extra; intents
        // without a component pass unchanged. NGameManager's doLogin starts FullLoginActivity
        // through its context, so it comes through here when that context is this activity.
        if (intent.getComponent() != null && FullLoginActivity.class.getName().equals(intent.getComponent().getClassName())){
            intent.putExtra("scene","FULIBAO");
        }
        super.startActivity(intent);
    }


}
