package com.yunos.zalriria.homebundle.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The goods row of the exit-retention dialog: a horizontal list that the dialog scrolls one card
 * at a time and wraps around, its adapter repeating the goods.
 */
public class CyclicSelect extends RecyclerView {

    public CyclicSelect(Context context) {
        super(context);
    }

    public CyclicSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyclicSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
