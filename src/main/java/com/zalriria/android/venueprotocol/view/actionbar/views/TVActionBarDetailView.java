/*
 * Shows a focusable detail title entry in the action bar, built from one JSON object: a prefix
 * icon, a tag image that changes by state and a title whose colour changes by state. setData
 * parses the object into detailModel, binds it to the inflated TVDetailTitleView using the width
 * from setTitleWidth, and reports exposure. On focus change the view tracks the item, switches an
 * orange rounded background and notifies the OnActionSelectListener with "itemlogo". It then
 * forwards the same event to an optional second listener.
 */
package com.zalriria.android.venueprotocol.view.actionbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvviews.comb.TVDetailTitleView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.actionbar.ITVActionBarItemView;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarViewTracker;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarDetailModel;

import rca.rc.zalriria.R;

public class TVActionBarDetailView extends FrameLayout implements ITVActionBarItemView {

    private TVActionBarDetailModel detailModel;

    private TVDetailTitleView tvDetailTitleView;

    private OnActionSelectListener onActionSelectListener;

    /**
     * Read only when setData binds, so setTitleWidth must be called before setData to take effect;
     * it defaults to 0.
     */
    private int titleWidth;

    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
    }

    public TVActionBarDetailView(Context context) {
        super(context);
        initView();
    }

    public TVActionBarDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionBarDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVActionBarDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void onPageStatus(boolean show) {

    }

    @Override
    public void onExpandStatus(boolean expand) {
    }

    @Override
    public void setData(JSON data, OnActionSelectListener onActionSelectListener) {
        if (!(data instanceof JSONObject)) {
            return;
        }
        this.onActionSelectListener = onActionSelectListener;
        // onAttach runs on every setData that gets past the type check, before parsing, even when
        // the parsed model turns out to be null.
        tvDetailTitleView.onAttach();
        detailModel = ((JSONObject) data).toJavaObject(TVActionBarDetailModel.class);
        if (detailModel == null) {
            return;
        }

        // The title is 20dp text with sleep, normal and select colours from the model; the width
        // style is given only as a sleep value.
        tvDetailTitleView.onBindData(new TVDetailTitleView.Data()
                .setIconUrl(detailModel.getPrefixLogo())
                .setTagData(new TVAnimIcon.Data()
                        .setImageUrl(new StatusData<String>()
                                .setSleep(detailModel.getSleepLogo())
                                .setWake(detailModel.getNormalLogo())
                                .setFocus(detailModel.getFocusLogo()))
                )
                .setTitleData(new TVTextView.Data().setText(new StatusData<String>().setSleep(detailModel.getTitle()))
                        .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(getResources(), R.dimen.values_dp_20)))
                        .setTextColor(new StatusData<String>().setSleep(detailModel.getSleepTxtColor())
                                .setWake(detailModel.getNormalTxtColor())
                                .setFocus(detailModel.getSelectTxtColor())))
                .setStyle(new StatusData<TVDetailTitleView.Style>()
                        .setSleep(new TVDetailTitleView.Style().setTxtWidth(titleWidth)))
        );
        TVActionBarViewTracker.exposeTopbarItem(detailModel.getReport());
    }

    @Override
    public Object getData(int position) {
        // There is only one model, so position is ignored.
        return detailModel;
    }

    @Override
    public void reset() {

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.venuewares_action_bar_detail_view, this);
        setFocusable(true);
        tvDetailTitleView = (TVDetailTitleView) findViewById(com.yunos.voice.R.id.detail_tv_detail_title);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (detailModel != null) {
                        TVActionBarViewTracker.focusTopbarItem(detailModel.getReport());
                    }
                    TVActionBarDetailView.this.setBackgroundResource(com.yunos.voice.R.drawable.tvviews_bg_orange_g_radius_16);
                    if (onActionSelectListener != null) {
                        onActionSelectListener.onActionSelect("itemlogo", detailModel);
                    }
                } else {
                    TVActionBarDetailView.this.setBackgroundDrawable(null);
                }
                // The extra listener sees both focus gain and focus loss, after this view's own
                // handling, so any background change it makes runs last.
                if (otherFocusChangeListener != null) {
                    otherFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * Optional; when it is null, only the built-in focus handling runs.
     */
    private OnFocusChangeListener otherFocusChangeListener;

    public void setOtherFocusChangeListener(OnFocusChangeListener otherFocusChangeListener) {
        this.otherFocusChangeListener = otherFocusChangeListener;
    }
}
