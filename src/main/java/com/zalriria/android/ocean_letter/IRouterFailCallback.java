/*
 * Single callback that OceanEnv stores for a failed route, receiving the context and the card.
 */
package com.zalriria.android.ocean_letter;

import android.content.Context;

public interface IRouterFailCallback {

    void onFail(Context context, RouterCard routerCard);

}
