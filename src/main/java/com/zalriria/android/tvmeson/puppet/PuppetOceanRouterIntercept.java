/*
 * Router hook that starts plugin components through the plugin framework and returns true for
 * them, returning false for all other targets.
 */
package com.zalriria.android.tvmeson.puppet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalriria.android.ocean_letter.IRouterIntercept;
import com.zalriria.android.ocean_letter.RouterCard;

public class PuppetOceanRouterIntercept implements IRouterIntercept {
    @Override
    public boolean onBeforeJump(Context context, RouterCard card) {
        // Only classes the framework reports as plugin components are handled here.
        if (TVPuppet.isPluginComponent(card.getTargetClassName())) {
            Intent intent = card.buildIntent(context);
            // An Activity context can receive a result, so the card's request code is passed on;
            // any other context needs FLAG_ACTIVITY_NEW_TASK to start an activity and drops the
            // request code.
            if (context instanceof Activity) {
                TVPuppet.startActivityForResult((Activity) context, intent, card.getRequestCode());
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onAfterJump(Context context, RouterCard card) {
        return false;
    }

    @Override
    public void onIntercept(RouterCard card) {

    }
}
