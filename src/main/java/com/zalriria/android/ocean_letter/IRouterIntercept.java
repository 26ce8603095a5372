/*
 * Hooks that OceanEnv keeps in a list, at most one per implementing class, for the stages around a
 * route jump.
 */
package com.zalriria.android.ocean_letter;

import android.content.Context;

public interface IRouterIntercept {

    boolean onBeforeJump(Context context, RouterCard routerCard);

    void onIntercept(RouterCard routerCard);

    boolean onAfterJump(Context context, RouterCard routerCard);

}
