/*
 * A dismiss callback that also receives the action type and its bar code request parameters.
 */
package com.zalriria.android.venueprotocol.helpers;

public interface ActionDialogDismissHelper extends DialogDismissHelper {
    public void onDismiss(String actionType, String barCodeRequestParams);

}
