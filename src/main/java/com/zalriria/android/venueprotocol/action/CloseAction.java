/*
 * Closes the current dialog through the clicked cell's DialogDismissHelper service, and reads
 * nothing from its action node.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class CloseAction implements BaseAction {

    private static final String TAG = "ReceiveBonusAction";

    @Override
    public void parse(JSONObject params) {

    }

    /**
     * Returns false in every case, even after a dismiss. A null cell, serviceManager or helper
     * just skips the dismiss.
     */
    @Override
    public boolean handleAction(Context context, BaseCell item, View view) {
        if(item != null && item.serviceManager != null){
            DialogDismissHelper dialogDismissHelper = item.serviceManager.getService(DialogDismissHelper.class);
            if(dialogDismissHelper != null){
                dialogDismissHelper.dismiss();
            }
        }
        return false;
    }
}
