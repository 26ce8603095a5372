/*
 * A Tangram cell view for a text button: postBindView turns the cell's params into text, colours,
 * exposure tracking and a click handler, while cellInited handles default focus once per view
 * instance. A missing or unparsable focus colour reuses the normal colour.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.essence.EssenceImgAndTxtBtn;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

/**
 * Text button ("txt_btn"): the text of "titleTxt" in the normal and focused colours of
 * "txtColor"/"focusTxtColor" on "bgColor"/"focusBgColor"; a click runs its action or URI.
 */
public class TxtBtnCell extends EssenceImgAndTxtBtn implements ITangramViewLifeCycle {
    private boolean isFirstCellInited = true;

    public TxtBtnCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Only the first cellInited on this instance honours the default-focus param, as in
        // ImgBtnCell.
        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted to the view's message queue, so requestFocus runs after cellInited
                // returns rather than during binding.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (cell == null) {
            return;
        }
        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        String exposureId = cell.optStringParam("exposureId");
        JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

        // Example: no txtColor gives white; a focusTxtColor of "#zz" fails parsing and falls back
        // to that white, so focused and normal text match.
        int txtColor = parseColor(cell.optStringParam("txtColor"), Color.WHITE);
        int bgColor = parseColor(cell.optStringParam("bgColor"), Color.TRANSPARENT);
        setTxtColorState(txtColor, parseColor(cell.optStringParam("focusTxtColor"), txtColor));
        setBgColorState(bgColor, parseColor(cell.optStringParam("focusBgColor"), bgColor));
        setImgAndTxt(null, cell.optStringParam("titleTxt"));

        // Exposure and the click listener are set only when the cell has a service manager;
        // without one the button keeps whatever listener it had before.
        if (cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            // Reported on every bind with a non-empty exposureId, so rebinding the same cell
            // reports it again.
            if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                utHelper.utExpose(exposureId, sensorParameter);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracking runs before the click is handled, using the action and clickUri
                    // captured at bind time.
                    ComponentUtUtil.utClick(cell);
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, TxtBtnCell.this, cell);
                }
            });
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on unknown text, which is caught so a bad
     * param falls back instead of failing the bind.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
