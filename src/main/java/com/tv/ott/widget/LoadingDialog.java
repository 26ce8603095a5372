/*
 * Keeps one app-wide progress dialog in a static field, shown by showLoadedDialog and torn down by
 * hideLoadedDialog.
 */
package com.tv.ott.widget;

import android.content.Context;

import rca.rc.zalriria.R;

public class LoadingDialog {
    private static CustomProgressDialog progressDialog;

    public static void showLoadedDialog(Context context,String text) {
        // An existing dialog is shown again as is, so a new context or text is ignored until hide
        // clears it.
        if (null == progressDialog) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setIndeterminateDrawable(context.getResources()
                    .getDrawable(R.drawable.progress_style1));
            progressDialog.setMessage(text);
        }
        progressDialog.show();
    }

    public static void hideLoadedDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
