/*
 * Holds the list's closing line, a centered grey TextView built in code whose text is set by
 * inflate.
 */
package com.yunos.tvtaobao.elem.activity.shop.wares;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.values.ValuesHelper;
import com.yunos.tvtaobao.R;

public class VHShopTailItem extends RecyclerView.ViewHolder {

    ValuesHelper valuesHelper;

    int dp160;
    int dp26;
    int dp32;

    public VHShopTailItem(@NonNull ViewGroup parent, ValuesHelper valuesHelper) {
        super(new TextView(parent.getContext()));
        this.valuesHelper = valuesHelper;

        dp160 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_160);
        dp26 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        dp32 = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32);

        // A top padding of dp160 pushes the text well below the last item, with dp32 below it; the
        // holder spans the full list width and wraps its height.
        itemView.setPadding(0, dp160, 0, dp32);
        ((TextView) itemView).setTextColor(Color.parseColor("#7e8da0"));
        ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp26);
        ((TextView) itemView).setGravity(Gravity.CENTER);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    public void inflate(String text) {
        ((TextView) itemView).setText(text);
    }
}
