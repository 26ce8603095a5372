/*
 * Shows one line of title text in a frame that never takes focus, for use where views are filled
 * from ViewsData. The TextView is built in code by every constructor, with a white default color,
 * so it exists before any bind. onBindData accepts only a Data instance: it copies the title into
 * the TextView and applies a text color only when one was supplied.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

/**
 * @描述: 标题组件
 */

public class TVGoodsTitleView extends FrameLayout implements IViewsDataLife {

    private TextView tvTitle;

    private Data data;

    @Override
    public void onBindData(ViewsData data) {
        // Data of any other ViewsData type is ignored, so the previous text, color and stored data
        // stay as they were.
        if(data instanceof Data){
            this.data = (Data) data;
            tvTitle.setText(this.data.title);
            // A null color keeps whatever color the view already shows: white from initView, or a
            // color applied by an earlier bind.
            if(this.data.txtColor != null){
                tvTitle.setTextColor( ViewsUtil.parseColor(this.data.txtColor));
            }
        }
    }

    @Override
    public ViewsData getData() {
        return this.data;
    }

    /**
     * Text size uses COMPLEX_UNIT_PX with a pixel dimension, so the resource value is not scaled a
     * second time. Margins place the title 12 and 20 dp-resource units from the top and left.
     */
    private void initView(){

        tvTitle = new TextView(getContext());
        LayoutParams paramsGoodName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsGoodName.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_12);
        paramsGoodName.leftMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        addView(tvTitle , paramsGoodName);
        tvTitle.setTextColor( Color.parseColor("#FFFFFF"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimensionPixelSize(R.dimen.values_dp_24));
        tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setFocusable(false);
    }

    public TVGoodsTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TVGoodsTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVGoodsTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public static class Data extends ViewsData{

        private String title;

        private String txtColor;

        /**
         * Passes -1 to ViewsData; both setters return this so a Data can be built in one chained
         * expression.
         */
        public Data(){
            super(-1);
        }

        public Data setTitle(String title){
            this.title = title;
            return this;
        }

        public Data setTxtColor(String txtColor){
            this.txtColor = txtColor;
            return this;
        }

    }
}
