/*
 * Builds its whole view in code: a ScrollView wrapping a vertical LinearLayout that inflate clears
 * and refills with one focusable TextView per address. Each row's click listener captures the
 * address and component of that inflate call, so inflate has to run again when either one changes.
 * The selected row is marked with a check, drawn white and given focus.
 */
package com.zalriria.android.tvtrade_full.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.zalriria.android.tvcommon.bean.Address;

import java.util.List;

/**
 * The checkout's address chooser: one row per address of the account, the order's address
 * marked; a click makes that address the order's (the component's selected id, which the engine's
 * linkage sends on) and closes the dialog.
 */
public class AddressChoseDialog extends Dialog {

    private final LinearLayout rows;

    public AddressChoseDialog(Context context, int themeResId) {
        super(context, themeResId);
        ScrollView scrollView = new ScrollView(context);
        // Kept as a field so that inflate can empty and refill it without rebuilding the dialog.
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    public void inflate(List<Address> addresses, final AddressComponent component) {
        // Cleared first so repeated calls don't stack rows; a null list leaves the dialog empty.
        rows.removeAllViews();
        if (addresses == null) {
            return;
        }
        String selectedId = component == null ? null : component.getSelectedId();
        for (final Address address : addresses) {
            TextView row = new TextView(getContext());
            // An address with a null deliverId is never marked, and with no component selectedId
            // is null, so no row is marked.
            boolean selected = address.getDeliverId() != null && address.getDeliverId().equals(selectedId);
            row.setText((selected ? "✓ " : "") + address.getFullName() + " " + address.getMobile()
                    + "\n" + address.getFullAddress());
            row.setTextColor(selected ? Color.WHITE : 0xFFCCD2DB);
            row.setTextSize(20);
            row.setPadding(40, 20, 40, 20);
            row.setFocusable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared against the component's id at click time, so clicking the already
                    // selected address only closes the dialog.
                    if (component != null && !TextUtils.equals(address.getDeliverId(), component.getSelectedId())) {
                        component.setSelectedId(address.getDeliverId());
                    }
                    dismiss();
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (selected) {
                // Runs after addView so the row is part of the layout when it asks for focus; the
                // remote's first OK then keeps the current address.
                row.requestFocus();
            }
        }
    }
}
