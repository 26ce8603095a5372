/*
 * Keeps the coupon given to setShowContent in fields, and bind copies them into four text views.
 * Content may be set before or after the dialog is shown: bind returns early until onCreate has
 * found the views, and onCreate calls it once they exist.
 */
package com.yunos.zalriria.takeoutbundle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.zalriria.R;

/**
 * The full-screen detail of one takeout red packet or voucher: its name, amount and every
 * description line, one per line in the map's order.
 */
public class ElemeCouponDetailDialog extends Dialog {

    /**
     * Chooses only the heading text; any value but ElemeDiyongquan, null included, shows the red
     * packet heading.
     */
    public enum Type {
        ElemeNoramlCoupon, ElemeDiyongquan
    }

    private TextView tvType;
    private TextView tvName;
    private TextView tvAmount;
    private TextView tvDescription;
    private Type type;
    private String name;
    private String amount;
    private JSONObject descriptions;

    public ElemeCouponDetailDialog(Context context) {
        super(context, R.style.takeout_Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eleme_coupon_detail);
        tvType = findViewById(R.id.tv_eleme_coupon_detail_type);
        tvName = findViewById(R.id.tv_eleme_coupon_detail_name);
        tvAmount = findViewById(R.id.tv_eleme_coupon_detail_amount);
        tvDescription = findViewById(R.id.tv_eleme_coupon_detail_description);
        bind();
    }

    /** Takes the coupon to show; an open dialog shows it at once. */
    public void setShowContent(Type type, String name, String amount, JSONObject descriptions) {
        this.type = type;
        this.name = name;
        this.amount = amount;
        this.descriptions = descriptions;
        bind();
    }

    private void bind() {
        // tvName stands for all four views, which onCreate assigns together.
        if (tvName == null) {
            return;
        }
        tvType.setText(type == Type.ElemeDiyongquan ? R.string.takeout_voucher : R.string.takeout_hongbao);
        tvName.setText(name == null ? "" : name);
        tvAmount.setText(amount == null ? "" : amount);
        StringBuilder lines = new StringBuilder();
        if (descriptions != null) {
            // Null or empty values are skipped, and a newline goes only between kept lines: values
            // "Min 30", "" and "Today only" give "Min 30\nToday only".
            for (String key : descriptions.keySet()) {
                String line = descriptions.getString(key);
                if (!TextUtils.isEmpty(line)) {
                    if (lines.length() > 0) {
                        lines.append('\n');
                    }
                    lines.append(line);
                }
            }
        }
        // With no descriptions, or only empty ones, the description view is cleared.
        tvDescription.setText(lines.toString());
    }
}
