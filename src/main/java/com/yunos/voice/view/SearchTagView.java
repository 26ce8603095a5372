/*
 * Builds its two children in code rather than from a layout: a square icon and a white label
 * beside it, vertically centred in one row. setData fills both.
 */
package com.yunos.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.voice.R;

/**
 * The label above a voice result list: the source's icon and its name.
 */
public class SearchTagView extends LinearLayout {

    private ImageView icon;
    private TextView name;

    public SearchTagView(Context context) {
        this(context, null);
    }

    public SearchTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon is 24dp on each side, converted to pixels from the dimension resource.
        int size = getResources().getDimensionPixelSize(R.dimen.values_dp_24);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(0xFFFFFFFF);
        // Only a left padding is set, so the label sits 6dp after the icon.
        name.setPadding(getResources().getDimensionPixelSize(R.dimen.values_dp_6), 0, 0, 0);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(int iconRes, String text) {
        icon.setImageResource(iconRes);
        name.setText(text);
    }
}
