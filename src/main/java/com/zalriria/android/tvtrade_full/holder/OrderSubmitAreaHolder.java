/*
 * Shows the submit button of the order screen and keeps its enabled state in step with the shared
 * DataCenter. Order and address responses pick the submit component; inflate caches it in the
 * state record, sets the text and makes the button focusable or invalid from the pre-pay protocol
 * and order validity, and a pre-sell protocol change re-runs inflate from that cache. Until the
 * first loadingDismiss a focus rule intercepts focus requests; then the rule is removed and the
 * button is asked to take focus once. Clicking the button calls submitOrder on the DataCenter.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.LGSLinearLayout;
import com.zalriria.android.buildorderwares.styled_a.NFITextView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.RequestFocusRuleA;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvtrade_full.orderinfo.CfgAndUtil;
import com.zalriria.android.ui3.UI3Util;

import rca.rc.zalriria.R;

public class OrderSubmitAreaHolder implements DataCenter.MsgListener {

    Context context;
    ViewGroup area;
    DataCenter dataCenter;
    private LGBFrameLayout lgbFramelayout;
    private LGSLinearLayout lgsLinearlayout;
    private NFITextView btnTxt;
    private ConstraintLayout constraintLayout;

    public OrderSubmitAreaHolder(BuildOrderBaseActivity activity, ViewGroup area, DataCenter dc) {
        this.context = activity;
        this.area = area;
        this.dataCenter = dc;
        this.dataCenter.registerListener(getClass().getSimpleName(), this);

        this.area.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.garvotra_new_order_submit_area_layout, this.area);
        findViews();
    }

    private void findViews() {
        lgsLinearlayout = (LGSLinearLayout) area.findViewById(R.id.lgs_linearlayout);
        lgbFramelayout = (LGBFrameLayout) area.findViewById(R.id.lgb_framelayout);
        constraintLayout = (ConstraintLayout) area.findViewById(com.yunos.voice.R.id.constraint_layout);
        btnTxt = (NFITextView) area.findViewById(R.id.btn_txt);
        btnTxt.setFocusable(false);
        lgbFramelayout.setFocusable(true);
        // The frame takes focus itself while its children can't, so the focus listener and
        // requestFocus act on the frame as a whole.
        lgbFramelayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (context instanceof Activity) {
            FocusAssist focusAssist = FocusAssist.obtain(((Activity) context).getWindow());
            focusAssist.register(lgbFramelayout, new FocusAssist.FocusListener() {

                // The frame's style is captured on the first focus-in that finds it not blank and
                // restored on every later focus-in, since focus-out replaces it with blank.
                LGBFrameLayout.Style old = null;

                @Override
                public void onFocusIn(View focusView, View lastFocusView, View next) {
                    if (old == null && lgbFramelayout.getStyle() != LGBFrameLayout.Style.blank) {
                        old = lgbFramelayout.getStyle();
                    }
                    lgbFramelayout.setStyle(old != null ? old : LGBFrameLayout.Style.single);
                    btnTxt.setState(NFITextView.State.focus);
                }

                @Override
                public void onFocusOut(View focusView, View lastFocusView, View next) {
                    lgbFramelayout.setStyle(LGBFrameLayout.Style.blank);
                    btnTxt.setState(NFITextView.State.normal);
                }
            });
            // Stays registered until the first loadingDismiss, where onMsg removes it.
            focusAssist.registerRequestFocusRule(firstSearchRule);

            Drawable drawable = context.getResources().getDrawable(com.yunos.voice.R.drawable.buildorderwares_focus_style_b);
            focusAssist.register(lgsLinearlayout, null, drawable, null);
        }
        dataCenter.registerListener("listenPreSellProtocolStateChange", new DataCenter.MsgListener() {
            @Override
            public void onMsg(Msg msg) {
                if (msg.getWhat() == What.preSellProtocolStateChange) {
                    refresh();
                }
            }
        });
    }


    @Override
    public void onMsg(Msg msg) {
        // Address list responses also refresh the button; a missing component list leaves it as it
        // was.
        if (msg.what == What.reqConfirmOrderSuccess || msg.what == What.reqAdjustBuildOrderSuccess || msg.what == What.qryAddressListSuccess) {
            if (dataCenter.getComponentList() == null) {
                return;
            }
            SubmitOrderComponent c = CfgAndUtil.filterSubmitOrderComponent(dataCenter.getComponentList());
            inflate(c);
        } else if (msg.what == What.loadingDismiss
                && dataCenter.getStateRecord().get(UI3Util.getString(this) + "_doOnce") == null) {

            // Marking the key before acting keeps later loadingDismiss messages from repeating the
            // focus hand-off.
            dataCenter.getStateRecord().put(UI3Util.getString(this) + "_doOnce", "Yes");

            if (context instanceof Activity) {
                FocusAssist focusAssist = FocusAssist.obtain(((Activity) context).getWindow());
                focusAssist.unregisterRequestFocusRule(firstSearchRule);
            }

            // Posted so focus is requested after the current message, once the intercepting rule
            // is gone.
            lgbFramelayout.post(new Runnable() {
                @Override
                public void run() {
                    lgbFramelayout.requestFocus();
                }
            });
        }
    }

    private void refresh() {
        // Does nothing until inflate has cached a component.
        Object o = dataCenter.getStateRecord().get(UI3Util.getString(this) + "_cacheData");
        if (o instanceof SubmitOrderComponent) {
            inflate((SubmitOrderComponent) o);
        }
    }

    private void inflate(SubmitOrderComponent c) {
        if (c == null) {
            return;
        }
        dataCenter.getStateRecord().put(UI3Util.getString(this) + "_cacheData", c);

        btnTxt.setText("下单并付款");

        // Either blocking case makes the frame unfocusable and shows the invalid style; the click
        // listener below is still set.
        if ((dataCenter.isPrePayOrder() && !dataCenter.isPrePayProtocolAgreed())) {
            btnTxt.setState(NFITextView.State.invalid);
            lgbFramelayout.setFocusable(false);
            lgbFramelayout.setStyle(LGBFrameLayout.Style.invalid);
        } else if (!CfgAndUtil.checkOrderValid(dataCenter.getComponentList())) {
            btnTxt.setState(NFITextView.State.invalid);
            lgbFramelayout.setFocusable(false);
            lgbFramelayout.setStyle(LGBFrameLayout.Style.invalid);
        } else {
            lgbFramelayout.setFocusable(true);
            // A valid button's style follows its current focus, since the focus listener only
            // reacts to focus changes.
            if (lgbFramelayout.hasFocus()) {
                lgbFramelayout.setStyle(LGBFrameLayout.Style.single);
                btnTxt.setState(NFITextView.State.focus);
            } else {
                lgbFramelayout.setStyle(LGBFrameLayout.Style.blank);
                btnTxt.setState(NFITextView.State.normal);
            }
        }

        // Each inflate replaces the previous listener with a new one.
        lgbFramelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataCenter.submitOrder();
            }
        });
    }


    //首次查找焦点时拦截，直到 loadingDismiss 后移除
    private FocusAssist.RequestFocusRule firstSearchRule = new RequestFocusRuleA() {
        // Answers every request with true and requests focus on no view.
        @Override
        public boolean requestFocus(int dir, Rect previouslyFocusedRect) {
            return true;
        }
    };
}
