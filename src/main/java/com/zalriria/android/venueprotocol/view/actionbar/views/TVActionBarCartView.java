/*
 * Shows one focusable cart entry in the action bar, an icon with a bold white title, built from a
 * JSON object. setData parses the object into cartModel, binds it to the inflated TVIconBtnView
 * and reports exposure. The focus listener installed in initView reports focus, swaps in an orange
 * rounded background and notifies the OnActionSelectListener with the "cartlogo" tag. updateTitle
 * changes only the text of data that setData has already bound.
 */
package com.zalriria.android.venueprotocol.view.actionbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvviews.comb.TVIconBtnView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.view.actionbar.ITVActionBarItemView;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarViewTracker;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarCartModel;

import rca.rc.zalriria.R;

public class TVActionBarCartView extends FrameLayout implements ITVActionBarItemView {

    private TVIconBtnView iconBtnView;
    /**
     * Null until setData parses a model. The focus listener checks it before tracking but still
     * passes it, possibly null, to the listener.
     */
    private TVActionBarCartModel cartModel;
    private OnActionSelectListener onActionSelectListener;

    public TVActionBarCartView(Context context) {
        super(context);
        initView();
    }

    public TVActionBarCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionBarCartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVActionBarCartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        cartModel = ((JSONObject) data).toJavaObject(TVActionBarCartModel.class);
        if (cartModel == null) {
            return;
        }
        // The icon has a 52dp size and switches image among the sleep, normal and focus logos; the
        // title text, colour, weight and 28dp size are given only as sleep values.
        iconBtnView.onBindData(new TVIconBtnView.Data()
                .setIconSize(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(getResources(), com.yunos.voice.R.dimen.values_dp_52)))
                .setIconData(new TVAnimIcon.Data().setImageUrl(
                        new StatusData<String>().setSleep(cartModel.getSleepLogo())
                                .setWake(cartModel.getNormalLogo())
                                .setFocus(cartModel.getFocusLogo())))
                .setTextData(new TVTextView.Data().setText(new StatusData<String>().setSleep(cartModel.getTitle()))
                        .setBold(new StatusData<Boolean>().setSleep(true))
                        .setTextColor(new StatusData<String>().setSleep("#ffffff"))
                        .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(getResources(), R.dimen.values_dp_28))))
        );
        TVActionBarViewTracker.exposeCart(cartModel.getReport());
    }

    @Override
    public Object getData(int position) {
        // There is only one model, so position is ignored.
        return cartModel;
    }

    @Override
    public void reset() {
    }

    /**
     * Needs setData to have bound data first, because the Data read back here is updated in place.
     * Only the text part is replaced, with the same bold white 28dp styling, so the icon settings
     * stay as bound.
     */
    public void updateTitle(String title) {
        TVIconBtnView.Data data = (TVIconBtnView.Data) iconBtnView.getData();
        data.setTextData(new TVTextView.Data().setText(new StatusData<String>().setSleep(title))
                .setBold(new StatusData<Boolean>().setSleep(true))
                .setTextColor(new StatusData<String>().setSleep("#ffffff"))
                .setTextSizePX(new StatusData<Integer>().setSleep(ViewsUtil.getDimen(getResources(), R.dimen.values_dp_28))));
        iconBtnView.onBindData(data);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.venuewares_action_bar_cart_view, this);
        iconBtnView = (TVIconBtnView) findViewById(com.yunos.voice.R.id.tv_icon_btn);
        iconBtnView.onAttach();
        // The outer frame takes focus rather than the icon button, so the background change covers
        // the whole entry.
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (cartModel != null) {
                        TVActionBarViewTracker.focusCart(cartModel.getReport());
                    }
                    TVActionBarCartView.this.setBackgroundResource(com.yunos.voice.R.drawable.tvviews_bg_orange_g_radius_30);
                    if (onActionSelectListener != null) {
                        onActionSelectListener.onActionSelect("cartlogo", cartModel);
                    }
                } else {
                    // Losing focus clears the background back to none.
                    TVActionBarCartView.this.setBackgroundDrawable(null);
                }
            }
        });
    }
}
