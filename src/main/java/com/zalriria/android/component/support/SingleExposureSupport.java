/*
 * Exposure handler that sets the base class to optimized mode with duplicate exposure turned off.
 * Both overrides only add debug logging. Card exposures are logged and nothing else, and cell
 * exposures go to the base handling before being logged.
 */
package com.zalriria.android.component.support;

import android.util.Log;
import android.view.View;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;

//曝光次数有限制 -- 1次
public class SingleExposureSupport extends ExposureSupport {
    public final static String TAG = "SingleExposure";

    public SingleExposureSupport() {
        super();
        setOptimizedMode(true);
        // Enforcing this flag is left to ExposureSupport.
        setDuplicateExposeure(false);
    }

    @Override
    public void onExposure(Card card, int offset, int position) {
        if(isDebug){
            Log.i(TAG,"onExposure card : " + card.stringType + " , offset : " + offset + " , position : " + position);
        }
    }

    @Override
    public void defaultExposureCell(View view,BaseCell cell, int type) {
        super.defaultExposureCell(view, cell, type);
        if(isDebug){
            Log.i(TAG,"defaultExposureCell cell : " + cell.stringType + " , type : " + type);
        }
    }

}
