/*
 * Shows one SKU value as a selectable cell, with a name label and a selection icon inflated from
 * sku_item, and carries the property id and SkuValues it stands for. Callers set the data through
 * the setters and control the look only through setStatus. setStatus maps a numeric status to icon
 * visibility, text color and the enabled state.
 */
package com.tv.ott.widget.sku;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.SkuValues;

import rca.rc.zalriria.R;

public class SKUImageView extends RelativeLayout {
    private ImageView mSelectedIcon;
    private TextView mName;
    private String mPropId;
    private SkuValues mValues;
    private int mStatus;
    private Rect mRect;
    private Rect mBound;

    public SKUImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.sku_item, this);
        mName = (TextView) findViewById(R.id.name);
        mName.setGravity(Gravity.CENTER);
        mSelectedIcon = (ImageView) findViewById(R.id.selected);
        mRect = new Rect();
        mBound = new Rect();
    }

    public SKUImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SKUImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public String getmPropId() {
        return mPropId;
    }

    public void setmPropId(String mPropId) {
        this.mPropId = mPropId;
    }

    public SkuValues getmValues() {
        return mValues;
    }

    public void setmValues(SkuValues mValues) {
        this.mValues = mValues;
    }

    public void setTextGravity(int gravity) {
        mName.setGravity(gravity);
    }

    /**
     * The size is applied in raw pixels, so callers pass a value already converted for the screen.
     */
    public void setTextSize(float size) {
        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 1: 已选中, 2: 不可选, 3: 可选
     */
    public void setStatus(int status) {
        // Setting the current status again does nothing. Values other than 1, 2 or 3 are stored
        // but leave the look unchanged.
        if (mStatus != status) {
            this.mStatus = status;
            switch (status) {
                // Selecting leaves the enabled flag as the previous status left it.
                case 1:
                    mSelectedIcon.setVisibility(View.VISIBLE);
                    mName.setTextColor(getContext().getResources().getColor(R.color.black));
                    break;
                case 2:
                    setEnabled(false);
                    mSelectedIcon.setVisibility(View.INVISIBLE);
                    mName.setTextColor(getContext().getResources().getColor(R.color.c_888888));
                    break;
                case 3:
                    setEnabled(true);
                    mSelectedIcon.setVisibility(View.INVISIBLE);
                    mName.setTextColor(getContext().getResources().getColor(R.color.black));
                    break;
            }
        }

    }

    public int getStatus() {
        // A status of 0 means setStatus was never called, so it is stored and reported as 3
        // (selectable). After that, a later setStatus(3) is skipped by the change check.
        if (mStatus == 0) {
            mStatus = 3;
        }
        return mStatus;
    }

}
