/*
 * Builds the whole dialog in code: a single padded text view holding the notes, set as its
 * content.
 */
package com.yunos.tvtaobao.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows, once after an upgrade, the notes on what the new version brings. Back closes it.
 */
public class NewFeatureDialog extends Dialog {

    public NewFeatureDialog(Context context, String releaseAfterNote) {
        super(context);
        TextView note = new TextView(context);
        note.setText(releaseAfterNote);
        note.setTextColor(Color.WHITE);
        // An ARGB colour; the E0 alpha byte leaves the dark background slightly see-through.
        note.setBackgroundColor(0xE0202838);
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        note.setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp turned into pixels by the screen density; at density 2.0 that is 48 px on each
        // side.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        note.setPadding(pad, pad, pad, pad);
        setContentView(note);
        setCancelable(true);
    }
}
