/*
 * Stacks an animated icon above a single-line text in a vertical layout, driven by a Data object.
 * onBindData stores the data, hides any child whose data is null, binds the others, and then
 * applies the default status. onStatus reapplies text width, top spacing, icon size, background
 * and scale for the given status. Before any Data is bound, status calls do nothing. onAttach and
 * onDetach forward to both children.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;

import rca.rc.zalriria.R;

/**
 *
 * action view
*/
public class TVActionView extends LinearLayout implements IViewsLife{

    //动画图标
    private TVAnimIcon tvAnimIcon;

    //文字
    private TVTextView tvTextView;

    /**
     * Null until onBindData receives a Data instance. onStatus and updateIconSize both return
     * early while it is null.
     */
    private Data data;

    @Override
    public void onAttach() {
        tvAnimIcon.onAttach();
        tvTextView.onAttach();
    }

    @Override
    public void onBindData(ViewsData parent) {
        // A ViewsData of another type is ignored, so the previous data and child state stay in
        // place.
        if (parent instanceof Data) {
            this.data = (Data) parent;
            if(data.animIconData == null){
                tvAnimIcon.setVisibility(GONE);
            }else {
                tvAnimIcon.setVisibility(VISIBLE);
                tvAnimIcon.onBindData(data.animIconData);
            }

            if(data.animTextData == null){
                tvTextView.setVisibility(GONE);
            }else {
                tvTextView.setVisibility(VISIBLE);
                tvTextView.onBindData(data.animTextData);
            }
            // Children are bound first so that their own status data exists before the status is
            // forwarded to them.
            onStatus(data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        if(data == null){
            return ;
        }
        if (data.animTextData != null) {
            // The cast holds because initView adds the text with LinearLayout.LayoutParams, which
            // extend MarginLayoutParams.
            MarginLayoutParams layoutParams = (MarginLayoutParams) tvTextView.getLayoutParams();
            // Width comes straight from the status value; -1 and -2 mean MATCH_PARENT and
            // WRAP_CONTENT to Android layouts.
            if(data.textWidth != null){
            	layoutParams.width = data.textWidth.getData(status);
            }
            // space is null unless setSpace was called, and in that case the top margin set in
            // initView stays as it is.
            if(data.space != null){
                layoutParams.topMargin = data.space.getData(status);
            }
            tvTextView.setLayoutParams(layoutParams);
            tvTextView.onStatus(status);
        }
        if(data.animIconData != null){
            // updateIconSize ignores values of 0 or less, so a non-positive size for this status
            // keeps the icon's current size.
            updateIconSize(data.iconSize.getData(status));
            tvAnimIcon.onStatus(status);
        }

        // Background and scale are applied to the whole view, whether or not the icon and text are
        // shown.
        setBackgroundDrawable(data.background.getData(status));
        setScaleX(data.scale.getData(status));
        setScaleY(data.scale.getData(status));
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        tvAnimIcon.onDetach();
        tvTextView.onDetach();
    }

    /**
     * 更新刷新 图标大小
     * @param size
     */
    public void updateIconSize(int size){
        if(data == null || data.animIconData == null){
            return ;
        }
        if (size > 0) {
            MarginLayoutParams  layoutParams = (MarginLayoutParams)tvAnimIcon.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            tvAnimIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * The icon spans the full width so it centres horizontally. The text wraps its content and
     * gets a small top margin, which onStatus may later override.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        tvAnimIcon = new TVAnimIcon(getContext());
        tvTextView = new TVTextView(getContext());
        tvTextView.setMaxLines(1);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tvAnimIcon, params);

        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        addView(tvTextView, params1);
    }


    /**
     * Every constructor calls initView, so both children exist before any lifecycle or bind call.
     */
    public TVActionView(Context context) {
        super(context);
        initView();
    }

    public TVActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     *
     * Data
     */
    public static class Data extends ViewsData {
        private TVAnimIcon.Data animIconData;

        private TVTextView.Data animTextData;

        private StatusData<Integer> iconSize;

        private StatusData<Drawable> background = StatusData.DEFAULT();

        private StatusData<Integer> space;

        private StatusData<Float> scale = StatusData.DEFAULT(1f);

        private StatusData<Integer> textWidth;

        public Data() {
            // view 类型：action view
            super(20001);
            // Icon size and text width start at -1, and space starts as null, so status-driven
            // sizing is opt-in through the setters.
            iconSize = StatusData.DEFAULT(-1);
            textWidth = StatusData.DEFAULT(-1);
            space = null;
        }

        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setScale(StatusData<Float> scale){
            this.scale = scale;
            return  this;
        }

        public Data setIconSize(StatusData<Integer> iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public Data setAnimIconData(TVAnimIcon.Data animIconData) {
            this.animIconData = animIconData;
            return  this;
        }

        public Data setAnimTextData(TVTextView.Data animTextData) {
            this.animTextData = animTextData;
            return  this;
        }

        public Data setTextWidth(StatusData<Integer> width) {
            textWidth =  width;
            return this;
        }

        public Data setSpace(StatusData<Integer> space) {
            this.space = space;
            return this;
        }

        public TVAnimIcon.Data getAnimIconData(){
            return this.animIconData;
        }

        public TVTextView.Data getAnimTextData(){
            return this.animTextData;
        }
    }
}
