/*
 * A block of up to three hint lines about an item's timing, inflated into a container in
 * onFinishInflate. setData chooses what to show in order of priority: first a timeInfoText string,
 * then a preSaleState object, and if neither exists everything is hidden. hasContent tells callers
 * whether anything in the block is visible.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.util.ComponentBizUtils;
import com.zalriria.android.ultron.data.impl.Component;

import rca.rc.zalriria.R;

public class TimeInfoTxt extends RelativeLayout {

    private ConstraintLayout clTimeInfo;
    private TextView tvHint1;
    private TextView tvHin2;
    private TextView tvHint3;

    public TimeInfoTxt(Context context) {
        super(context);
    }

    public TimeInfoTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeInfoTxt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Runs from onFinishInflate, so setData and hasContent need inflation to have finished before
     * they are called.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.tvcart_full_layout_item_time_info_txt, this);
        clTimeInfo = view.findViewById(R.id.cl_time_info);
        tvHint1 = view.findViewById(R.id.tv_hint_1);
        tvHin2 = view.findViewById(R.id.tv_hint_2);
        tvHint3 = view.findViewById(R.id.tv_hint_3);
    }


    /**
     * The component must not be null, because its fields are read at once.
     */
    public void setData(Component component) {
        String timeInfo = component.getFields().getString("timeInfoText");
        // A non-empty timeInfoText is shown alone in the first hint, and preSaleState is not read.
        if (!TextUtils.isEmpty(timeInfo)) {
            clTimeInfo.setVisibility(VISIBLE);
            tvHint1.setText(timeInfo);
            tvHint1.setVisibility(VISIBLE);
            tvHin2.setVisibility(GONE);
            tvHint3.setVisibility(GONE);
        } else {
            JSONObject preSaleState = component.getFields().getJSONObject("preSaleState");
            if (preSaleState != null) {
                // The container becomes visible here even if all three hints end up hidden, which
                // happens when desc is empty and isPayPre is false.
                clTimeInfo.setVisibility(VISIBLE);
                String desc = preSaleState.getString("desc");
                String title = preSaleState.getString("title");
                // A missing title becomes an empty string so that replace below has a non-null
                // value to work on.
                if (title == null) {
                    title = "";
                }
                // The title is shown only together with a non-empty desc. For example, a title
                // with an empty desc hides both lines, though the third hint can still appear.
                if (!TextUtils.isEmpty(desc)) {
                    // Replaces the full-width currency sign with the standard one.
                    tvHint1.setText(title.replace("￥", "¥"));
                    tvHint1.setVisibility(VISIBLE);
                    tvHin2.setText(desc);
                    tvHin2.setVisibility(VISIBLE);
                } else {
                    tvHint1.setVisibility(GONE);
                    tvHin2.setVisibility(GONE);
                }
                // A fixed hint line that depends only on isPayPre.
                if (ComponentBizUtils.isPayPre(component)) {
                    tvHint3.setVisibility(VISIBLE);
                    tvHint3.setText("请前往详情页付定金");
                } else {
                    tvHint3.setVisibility(GONE);
                }
            } else {
                tvHint1.setVisibility(GONE);
                tvHin2.setVisibility(GONE);
                tvHint3.setVisibility(GONE);
                clTimeInfo.setVisibility(GONE);
            }
        }
    }

    /**
     * True if the container or any one hint is VISIBLE, so a visible container with every hint
     * hidden still counts as having content.
     */
    public boolean hasContent() {
        return clTimeInfo.getVisibility() == VISIBLE || tvHint1.getVisibility() == VISIBLE || tvHin2.getVisibility() == VISIBLE || tvHint3.getVisibility() == VISIBLE;
    }
}
