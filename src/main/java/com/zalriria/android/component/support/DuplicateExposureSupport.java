/*
 * Exposure handler for tangram cards and cells that turns on the base class's optimized mode and
 * its duplicate-exposure flag. Card exposures are only logged, and only in debug. Cell exposures
 * run the base handling first, then send a tracking exposure, and for container views also record
 * template usage.
 */
package com.zalriria.android.component.support;

import android.util.Log;
import android.view.View;

import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.TwoRowFiveColumnViewCell;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IContainer;

//可重复曝光
public class DuplicateExposureSupport  extends ExposureSupport {
    public final static String TAG = "DuplicateExposure";

    public DuplicateExposureSupport() {
        super();
        // Both flags live in ExposureSupport; this class only sets them.
        setOptimizedMode(true);
        setDuplicateExposeure(true);
    }

    @Override
    public void onExposure(Card card, int offset, int position) {
        if(isDebug){
            Log.i(TAG,"onExposure card : " + card.stringType + " , offset : " + offset + " , position : " + position);
        }
    }

    @Override
    public void defaultExposureCell(View view,BaseCell cell, int count) {
        super.defaultExposureCell(view, cell, count);
        if(isDebug){
            Log.i(TAG,"defaultExposureCell cell : " + cell.stringType + " , type : " + count);
        }
        // Views of this cell type get only the base handling and the debug log, with no tracking
        // call or usage record.
        if(view instanceof TwoRowFiveColumnViewCell){
        } else {
            ComponentUtUtil.utExpose(cell,true);
            // The unbraced if covers only the recordUsage line, and usage is keyed by the cell's
            // stringType.
            if(view instanceof IContainer)
                TemplateManager.getInstance(view.getContext()).recordUsage(cell.stringType);
        }

    }
}
