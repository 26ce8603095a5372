/*
 * Variant of TenDiscountGoodAtomLayoutCell with cell height fixed at 358 dp and the focus light
 * sized to the cell, growing to 396 dp tall while imgOperateBg is visible.
 */
package com.zalriria.android.venueprotocol.view.atom;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class ShopGoodsMoreAtomLayoutCell extends TenDiscountGoodAtomLayoutCell {

    public ShopGoodsMoreAtomLayoutCell(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // The light size is set at initialization and then reset on each status update.
        FocusLightHelper focusLightHelper = (FocusLightHelper)getFocusLightHelper();
        if(focusLightHelper != null) {
            int[] cellSize = getCellSize();
            focusLightHelper.setFixSize(cellSize[0], cellSize[1]);
        }
    }

    @Override
    protected void updateStatus(boolean isFocused) {
        super.updateStatus(isFocused);

        FocusLightHelper focusLightHelper = (FocusLightHelper)getFocusLightHelper();
        if(focusLightHelper != null) {
            int[] cellSize = getCellSize();
            // A visible operate background extends the light below the 358 dp cell.
            if (imgOperateBg != null && imgOperateBg.getVisibility() == View.VISIBLE) {
                focusLightHelper.setFixSize(cellSize[0], ViewsUtil.getDimen(R.dimen.values_dp_396));
                return;
            }
            focusLightHelper.setFixSize(cellSize[0], cellSize[1]);
        }

    }

    @Override
    protected String getFocusScene() {
        return "lego";
    }

    @Override
    public int[] getCellSize() {
        final int[] cellSize = super.getCellSize();
        // The height always overrides what the base class returns.
        cellSize[1] = ViewsUtil.getDimen(R.dimen.values_dp_358);
        return cellSize;
    }

}
