/*
 * Shows up to three hint lines about a goods item's timing or presale, chosen from its Component
 * fields in setData. A non-empty timeInfoText is shown alone in the first line. Otherwise a
 * preSaleState object fills the title and desc lines and, when ComponentBizUtils.isPayPre is true,
 * a third hint; with neither, the whole block is hidden. hasContent then reports whether setData
 * left anything visible.
 */
package com.zalriria.cart.page.item;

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
    private TextView tvHint1;//预售信息1
    private TextView tvHin2;//预售信息2
    private TextView tvHint3;//预售信息3
    private ConstraintLayout clTimeInfo;//预售信息

    public TimeInfoTxt(Context context) {
        super(context);
    }

    public TimeInfoTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeInfoTxt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Attaching to this view makes root the view itself, so the lookups below search the newly
        // inflated children.
        View root = inflate(getContext(), R.layout.tvcartpage_layout_item_time_info_txt, this);
        clTimeInfo = root.findViewById(R.id.cl_time_info);
        tvHint1 = (TextView) root.findViewById(R.id.tv_hint_1);
        tvHin2 = (TextView) root.findViewById(R.id.tv_hint_2);
        tvHint3 = (TextView) root.findViewById(R.id.tv_hint_3);
    }

    public void setData(Component component) {
        // The component and its fields are read without a null check, so callers must pass a bound
        // component.
        String timeInfo = component.getFields().getString("timeInfoText");
        if (!TextUtils.isEmpty(timeInfo)){
            clTimeInfo.setVisibility(VISIBLE);
            tvHint1.setText(timeInfo);
            tvHint1.setVisibility(VISIBLE);
            tvHin2.setVisibility(GONE);
            tvHint3.setVisibility(GONE);
        } else {
            JSONObject preSaleState = component.getFields().getJSONObject("preSaleState");
            if (preSaleState != null) {
                clTimeInfo.setVisibility(VISIBLE);
                //预售
                String desc = preSaleState.getString("desc");
                String title = preSaleState.getString("title");
                if (title == null) {
                    title = "";
                }
                // Only desc is checked. A missing title falls back to an empty string for the
                // replace below.
                if (!TextUtils.isEmpty(desc)) {
                    tvHint1.setText(title.replace("￥","¥"));//全角人民币符号替换为半角
                    tvHint1.setVisibility(VISIBLE);
                    tvHin2.setText(desc);
                    tvHin2.setVisibility(VISIBLE);
                } else {
                    tvHint1.setVisibility(GONE);
                    tvHin2.setVisibility(GONE);
                }
                // The third hint depends only on isPayPre, so it can appear even when desc is
                // empty and the first two lines are hidden.
                if (ComponentBizUtils.isPayPre(component)) {
                    tvHint3.setVisibility(VISIBLE);
                    // Fixed prompt asking the user to pay the deposit on the details page.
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

    public boolean hasContent() {
        // True when any hint or the container is visible; for example, a preSaleState with empty
        // desc and isPayPre false hides all three hints but leaves clTimeInfo visible, so this
        // still returns true.
        return tvHint1.getVisibility() == VISIBLE
                || tvHin2.getVisibility() == VISIBLE
                || tvHint3.getVisibility() == VISIBLE
                || clTimeInfo.getVisibility() == VISIBLE;
    }

}
