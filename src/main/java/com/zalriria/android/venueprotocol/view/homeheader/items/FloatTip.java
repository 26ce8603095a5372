/*
 * A popup holding one centred line of white text on a drawn background, sized to wrap its content.
 * Callers set the text, measure the content view and show it anchored to a view.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.yunos.voice.R;

public class FloatTip extends PopupWindow{
    private TextView textView;

    public FloatTip(Context context) {
        super(context);
        textView = new TextView(context);
        setBackgroundDrawable(GradientDrawableUtils.getSelectBg("#cc000000", "#cc000000", context.getResources().getDimensionPixelSize(R.dimen.values_dp_15)));
        textView.setTextColor(Color.WHITE);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16)));
        textView.setGravity(Gravity.CENTER);
        // Horizontal padding only; the minimum height set below gives the text vertical room, and
        // gravity centres it.
        textView.setPadding(context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_22), 0, context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_22), 0);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setMinimumHeight(context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_30));
        setContentView(textView);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }
}
