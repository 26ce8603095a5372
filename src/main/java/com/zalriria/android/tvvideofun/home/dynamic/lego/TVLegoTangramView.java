/*
 * Extends TangramView with two home-screen hooks. When a page style carries a background picture
 * and the request is for pageId "2025", it posts an onShowPageSelfBg event with that picture on
 * the bus. Closing a dialog with back also sends left focus to navigation.
 */
package com.zalriria.android.tvvideofun.home.dynamic.lego;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.IVenueProtocol;

public class TVLegoTangramView extends TangramView {
    private String defaultBgPic;
    public TVLegoTangramView(Context context) {
        super(context);
    }

    public TVLegoTangramView(Context context, IVenueProtocol protocol) {
        super(context, protocol);
    }

    public TVLegoTangramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVLegoTangramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void setPageStyle(final JSONObject pageStyle) {
        super.setPageStyle(pageStyle);
        if(null != pageStyle) {
            defaultBgPic = pageStyle.optString("bgPic");
            // requestParams comes from TangramView; the event fires only when it is non-null,
            // non-empty with pageId "2025", and the picture is non-empty per TVUtils.isNotEmpty.
            if (TVUtils.isNotEmpty(defaultBgPic) && null != requestParams && requestParams.size() > 0 && "2025".equals(requestParams.get("pageId"))) {
                OceanEventBus.get().post(new OceanEvent("onShowPageSelfBg", defaultBgPic));
            }
        }
    }

    /**
     * Base dialog handling runs before focus moves to navigation.
     */
    @Override
    protected void onDialogBackPress() {
        super.onDialogBackPress();
        TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
    }
}
