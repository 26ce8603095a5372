/*
 * Opens the choosers behind checkout rows whose value is picked outside the row. The address row
 * only starts another activity. The installment picker walks the component's "details" array one
 * entry at a time. For each entry it shows a single-choice dialog, writes the picked count back
 * into that JSON entry, then moves to the next entry. After the last entry it calls
 * notifyLinkageDelegate(true). The 88 card dialog writes each check change straight into the
 * option components.
 */
package com.zalriria.android.tvtrade_full.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.component.Vip88CardComponent;

import java.util.List;

/**
 * The checkout rows whose choice is made outside the row itself: the address page, the
 * installment count of each order and the 88 member card options.
 */
public class OldFunctionBridge {

    /** The account's address page (route /tvmine/address). */
    static final String ADDRESS_ACTIVITY = "com.zalriria.android.tvmine.activity.AddressActivity";

    /**
     * setClassName with a Context takes the package name from that context, so the address
     * activity has to be declared under this app's package to be found.
     */
    public static void startAddressEditActivity(BuildOrderBaseActivity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, ADDRESS_ACTIVITY);
        activity.startActivity(intent);
    }

    /**
     * One choice per order of the picker: the counts its detail lists under "options" (0 for
     * none); the chosen count becomes the detail's selectedNum and goes to the server.
     */
    public static void onInstallmentPickerClick(Context context, final InstallmentPickerComponent component) {
        final JSONArray details = component.getFields().getJSONArray("details");
        if (details == null || details.isEmpty()) {
            return;
        }
        // Starts the chain at the first detail; each later dialog is opened from the click handler
        // of the one before it.
        chooseInstallment(context, component, details, 0);
    }

    private static void chooseInstallment(final Context context, final InstallmentPickerComponent component,
                                          final JSONArray details, final int index) {
        // Past the last detail, every entry has been answered or skipped, so the engine's linkage
        // is told once for the whole chain.
        if (index >= details.size()) {
            component.notifyLinkageDelegate(true);
            return;
        }
        final JSONObject detail = details.getJSONObject(index);
        JSONArray options = detail.getJSONArray("options");
        if (options == null || options.isEmpty()) {
            // A detail without options gets no dialog and keeps its selectedNum as it is.
            chooseInstallment(context, component, details, index + 1);
            return;
        }
        final int[] counts = new int[options.size()];
        String[] labels = new String[counts.length];
        // Stays -1, meaning no preselected row, when the stored selectedNum equals none of the
        // counts. With duplicate counts, the last one that matches wins.
        int checked = -1;
        for (int i = 0; i < counts.length; i++) {
            counts[i] = options.getIntValue(i);
            // Traced: 0 gives "不分期", 3 gives "3期", and a multiple of 1000 is shown divided by
            // 1000, so 12000 gives "12期". The stored count itself is not changed.
            labels[i] = counts[i] == 0 ? "不分期" : String.format("%d期", counts[i] % 1000 == 0 ? counts[i] / 1000 : counts[i]);
            if (counts[i] == detail.getIntValue("selectedNum")) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(String.format("订单 ¥%.2f", detail.getDoubleValue("orderPrice")))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the first dialog ends the chain with nothing told. Once past
                        // index 0, earlier details may already hold new choices, so the linkage is
                        // still notified.
                        if (index > 0) {
                            component.notifyLinkageDelegate(true);
                        }
                    }
                })
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The detail object belongs to the component's own fields, so the choice
                        // lands in the data that the linkage sends.
                        detail.put("selectedNum", counts[which]);
                        dialog.dismiss();
                        // Dismissed first so that only one dialog is on screen as the next
                        // detail's dialog opens.
                        chooseInstallment(context, component, details, index + 1);
                    }
                }).show();
    }

    /**
     * The card options with their check marks; each click checks or unchecks one option.
     */
    public static void onVip88Click(Context context, Vip88CardComponent component) {
        // These are the component's live option objects, so each toggle below changes the
        // component directly.
        final List<Vip88CardComponent.VipOptionComponent> options = component.getComponents();
        if (options == null || options.isEmpty()) {
            return;
        }
        String[] names = new String[options.size()];
        boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).getName();
            checked[i] = options.get(i).isChecked();
        }
        new AlertDialog.Builder(context)
                .setTitle(component.getEntryTitle())
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Applied on every click while the dialog stays open; there is no confirm
                        // step, and closing the dialog keeps all toggles made so far.
                        options.get(which).setChecked(isChecked);
                    }
                }).show();
    }
}
