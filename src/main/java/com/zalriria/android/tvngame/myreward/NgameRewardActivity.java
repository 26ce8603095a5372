/*
 * Hosts the reward screen. It reads the optional "activityId" extra from the launching intent,
 * initialises the SDK delegate, and then hands page work to a MyRewardHelper created with that id.
 * Pause is forwarded to the helper. Destroy disposes of the helper and clears the login listener
 * list. The screen detaches from NGameManager in onStop, and only when it is finishing.
 */
package com.zalriria.android.tvngame.myreward;

import android.os.Bundle;

import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

import java.util.ArrayList;
import java.util.List;

@TVActivityCount(1)
public class NgameRewardActivity extends BaseFragmentActivity {

    private MyRewardHelper myRewardHelper;

    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<UserManagerHelper.ResultListener>();

    @Override
    public String getPageName() {
        return null;
    }

    private String activityId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        VenueProtocolConfig.ISAPK = false;
        try {
            // Any failure while reading the extra is swallowed, leaving activityId null for the
            // helper.
            activityId = getIntent().getStringExtra("activityId");
        } catch (Throwable e) {

        }
        // The SDK delegate is initialised before the helper is built and its callOnCreate runs.
        NGameManager.initSDKDelegate(this);

        myRewardHelper = new MyRewardHelper(this, activityId);
        myRewardHelper.callOnCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (myRewardHelper != null) {

            myRewardHelper.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop caused by another screen covering this one keeps the attachment. Only a finishing
        // stop detaches.
        if (isFinishing()) {

            NGameManager.getInstance().detach(NgameRewardActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginResultListeners != null) {
            loginResultListeners.clear();
            loginResultListeners = null;
        }

        // Disposing and nulling the helper makes any later lifecycle call skip it through the null
        // checks.
        if (myRewardHelper != null) {
            myRewardHelper.dispose();
            myRewardHelper = null;
        }
    }
}
