/*
 * Adapts the atom cell to the nine-block coupon shop card by changing only display settings: a
 * fixed 132dp height, the shadow focus scene, a 1.04 focus scale, and a render finish that just
 * hides the placeholder. Binding, rendering and click handling all come from AtomLayoutCell.
 */
package com.zalriria.android.venueprotocol.view.atom;

import android.content.Context;

import com.zalriria.android.tvviews.focus.FocusShadowOnlyHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

/**
 * 九块优惠信息卡
 *
 */
public class CouponNineShopBigAtomLayoutCell extends AtomLayoutCell {

    public CouponNineShopBigAtomLayoutCell(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public void cellInited(BaseCell cell) {
        super.cellInited(cell);
        // Sets focusability on every cellInited, even without a focusable param, in which case
        // optBoolParam's result for a missing key decides it.
        setFocusable(cell.optBoolParam("focusable"));
    }

    @Override
    protected void onFocusChanged(boolean newFocus) {
        super.onFocusChanged(newFocus);
    }

    @Override
    public int[] getCellSize() {
        int[] material_size = super.getCellSize();
        // Overrides any style height with the dimen; width stays MATCH_PARENT.
        material_size[1] = ViewsUtil.getDimen(R.dimen.values_dp_132);
        return material_size;

    }

    @Override
    public void onAfterRender() {
        // Skips the parent's focus-light resize, so the light keeps the full-height size set at
        // bind time.
        togglePlaceHolderView(false);
    }

    @Override
    protected void initialize() {
        super.initialize();
        FocusShadowOnlyHelper effect = getFocusLightHelper(FocusShadowOnlyHelper.class);
    }


    private void jumpToDetail() {
        if (cell == null || structData == null) {
            return;
        }
        String uri = "";
        uri = structData.optString("clickUri", "");
        JSONObject action = cell.optJsonObjectParam("action");
        VenueProtocolUtil.handlerClick(getContext(), uri, action, this, cell);
        ComponentUtUtil.utClick(cell);
    }

    @Override
    protected float defaultScale() {
        // Smaller focus enlargement than the parent's 1.06.
        return 1.04f;
    }

    @Override
    protected String getFocusScene() {
        return "shadow";
    }
}
