/*
 * Turns a Tangram cell into a single-line, centred text tab of a floor strip. cellInited applies
 * the fixed text styling. postBindView then sets the size, text and colour states from the cell's
 * style and params.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zalriria.android.venuewares.TxtFloorItem;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

/**
 * 字的楼层
 */
public class ItemFloorCell extends TxtFloorItem implements ITangramViewLifeCycle {

    public ItemFloorCell(Context context) {
        super(context);
    }

    public ItemFloorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemFloorCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell cell) {

        setOnFocusChangeListener(cell);
        // The sp dimension is already resolved to pixels by getDimensionPixelSize, so it is
        // applied as PX to avoid scaling it twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_sp_24));
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Long text is cut to one line with an ellipsis at the end. A repeat limit of -1 means a
        // marquee would loop forever, but it only matters if the ellipsize mode becomes MARQUEE.
        setEllipsize(TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);

    }

    @Override
    public void postBindView(BaseCell cell) {

        // Writes the style size straight into the existing layout params, so the view must already
        // have params, for example from its parent. Without a style the current size is kept.
        if (cell.style != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = cell.style.height;
            layoutParams.width = cell.style.width;
        }

        String text = cell.optStringParam("text");

        setText(text);

        // Colours are passed on as the raw param strings; how they are parsed is left to
        // TxtFloorItem.
        setNormalTextColor(cell.optStringParam("textColor"));
        setFocusTextColor(cell.optStringParam("focusTextColor"));
        setFocusDrawableColor(cell.optStringParam("focusDrawableColor"));
        setSelectDrawableColor(cell.optStringParam("selectDrawableColor"));
        setDefaultDrawableColor(cell.optStringParam("defaultDrawableColor"));

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

}
