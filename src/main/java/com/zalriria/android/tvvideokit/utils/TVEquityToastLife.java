/*
 * Reports toast visibility on the event bus by posting "onToastShow" with true on show and false
 * on dismiss.
 */
package com.zalriria.android.tvvideokit.utils;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvviews.toast.IToastLife;

public class TVEquityToastLife implements IToastLife {

    @Override
    public void onShow() {
        OceanEventBus.get().post(new OceanEvent("onToastShow", true));
    }

    @Override
    public void onDismiss() {
        OceanEventBus.get().post(new OceanEvent("onToastShow", false));
    }
}
