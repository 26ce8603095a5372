/*
 * Two static helpers for the live view: one opens the daren screen for a given user id, and one
 * adds the current daren as a favourite when a user is logged in, logs the follow event and tells
 * the view state to start its loading indicator.
 */
package com.zalriria.tvshortvideo.live.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.util.NetworkManager;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.tvshortvideo.activity.DarenActivity;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class ActionHelper {
    public static void toDaren(View view, String daren_id) {
        // The shared live analytics parameters are cleared before leaving, so the daren screen
        // starts without values left from the live view.
        UTAnalyUtils.getLiveUtParams().clear();
        Intent intent = new Intent(view.getContext(), DarenActivity.class);
        intent.putExtra("userId", daren_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view.getContext().startActivity(intent);
        // The enter animation is applied only when the delegate type is 111 and the view's context
        // is an Activity.
        if (SdkDelegateConfig.getType() == 111
                && view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).overridePendingTransition(R.anim.tvshortvideo_activity_enter_anim1, 0);
        }
    }

    /**
     * Returns true whenever a user is logged in, even if only the offline toast was shown, and
     * false otherwise, so the caller handles the not-logged-in case.
     */
    public static boolean addFavIfLogin(Context context, LiveViewState state){

        if (UserManager.isLogin()) {

            if (!NetworkManager.isNetworkAvailable(context)) {
                Toast.makeText(context, "系统开小差了", Toast.LENGTH_LONG).show();
                return true;
            }

            state.addFavDarenId();
            // The id is read after addFavDarenId, from whichever daren header the state shows at
            // that moment.
            String darenId = state.getCurrentDisplayDarenHeader().getUserId();

            Map<String, String> map = new HashMap<>();
            map.put("daren_id", darenId);
            UTAnalyUtils.utbcContronl("Button_video_follow_" + UTAnalyUtils.Type, map);

            state.notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_START);
            return true;
        }
        return false;
    }
}
