/*
 * Shows a line whose visibility, background drawable and layout width and height come from
 * per-status values in Data. onBindData stores the Data and applies its default status, and each
 * later onStatus call reapplies all of them for the given status; onAttach and onDetach do
 * nothing.
 */
package com.zalriria.android.tvviews.each;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;

public class TVLineView extends View implements IViewsLife {

    private Data data;

    public TVLineView(Context context) {
        super(context);
    }

    public TVLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TVLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;
            // Applying the default status right away sets the view up before any status change
            // arrives.
            onStatus(data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        if (data == null) return;
        // With no show value the line is hidden whatever the other values are.
        if(data.show != null) {
            setVisibility(data.show.getData(status) ? VISIBLE : GONE);
            // A missing background hides the line even when show gives visible for this status.
            if(data.background != null) {
                setBackgroundDrawable(data.background.getData(status));
            }else{
                setVisibility(GONE);
            }
            // Sizes apply only once the view has layout params from a parent; until then width and
            // height wait for the next onStatus call.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams != null) {
                if (data.width != null){
                    layoutParams.width = data.width.getData(status);
                }
                if (data.height != null){
                    layoutParams.height = data.height.getData(status);
                }
                setLayoutParams(layoutParams);
            }
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Per-status settings read through getData in onStatus; the width starts as match_parent and
     * the height as wrap_content.
     */
    public static class Data extends ViewsData {
        //是否显示
        private StatusData<Boolean> show = StatusData.DEFAULT(false);
        //背景色
        private StatusData<Drawable> background = StatusData.DEFAULT();
        //线段长度
        private StatusData<Integer> width = StatusData.DEFAULT(ViewGroup.LayoutParams.MATCH_PARENT);
        //线段宽度
        private StatusData<Integer> height = StatusData.DEFAULT(ViewGroup.LayoutParams.WRAP_CONTENT);

        public Data() {
            super(10007);
        }

        public Data setShow(StatusData<Boolean> show) {
            this.show = show;
            return this;
        }

        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setWidth(StatusData<Integer> width) {
            this.width = width;
            return this;
        }

        public Data setHeight(StatusData<Integer> height) {
            this.height = height;
            return this;
        }
    }

}
