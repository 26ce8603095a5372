/*
 * Shows a dialog docked to the left or right screen edge that asks the user to confirm an
 * exchange, fills it from a TvExchangeFragmentBean and sends the exchange request when confirmed.
 * showExchangeFragment builds the bean from the caller's style, data and JSON request text, binds
 * it and shows the dialog; onCreateView, onViewCreated and onActivityCreated then inflate the
 * layout, wire the two buttons, fill texts and colors and size the window. setBtnStatus repaints
 * both buttons whenever focus changes, and onBlindBoxShowChanged parks and restores focus around
 * blind-box events from OceanEventBus. doExchange sends the parameters through TVANet and reports
 * each outcome to OnCallback.
 */
package com.zalriria.tvvideofun.livegift;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.tools.FocusTool;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.livegift.model.BenefitBean;
import com.zalriria.tvvideofun.livegift.model.LiveGiftActivityInfo;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVExchangeFragment extends DialogFragment {
    
    /**
     * Tag passed to show, under which the fragment manager holds this dialog.
     */
    public static final String TAG = "TvExchangeDialogFragment";
    
    /**
     * Inflated once and kept, so later onCreateView calls return the same view tree.
     */
    private View rootView;
    /**
     * Must be bound before the view is created, because initViews and showBeanData read it and its
     * Data directly.
     */
    private TvExchangeFragmentBean viewBean;
    /**
     * Resolved from viewBean in showBeanData, with a default Style when absent; setBtnStatus does
     * nothing while this is still null.
     */
    private TvExchangeFragmentBean.Style styleBean;
    private TextView btnClose, btnExchange;
    //子页面面板停靠宽度
    private int width;
    
    private TextView tvHeadTips, tvName, tvEnvelopeValue, tvValueUnit, tvEnvelopeTips, tvOutDate;
    private ViewGroup layoutContainer;
    private ImageView ivBg;
    
    /**
     * Built on the first setBtnStatus call that has a style and then shared by both buttons; later
     * style changes do not rebuild it.
     */
    private LayerDrawable btnFocusDrawable;
    /**
     * Unfocused background, also built once and shared by both buttons.
     */
    private GradientDrawable btnUnFocusDrawable;
    private OnCallback onCallback;

    //兑换的位置
    // 0 -> 左上角，1->右上角
    private int exchangeFlag = 0;
    
    /**
     * Starts from a Style holding its defaults and, when a live-gift style is given, overwrites
     * each color it sets with the value from that style, even a null one. Head title and content
     * text take the same source color. Returns the shown fragment so the caller can attach an
     * OnCallback.
     */
    public static TVExchangeFragment showExchangeFragment(FragmentManager fragmentManager, int width, int flag,
                                                          LiveGiftActivityInfo.Style style, String requestParams,
                                                          TvExchangeFragmentBean.Data dataBean) {
        TvExchangeFragmentBean tvExchangeDialogFragment = new TvExchangeFragmentBean();
        TvExchangeFragmentBean.Style tvExchangeDialogFragmentStyle = new TvExchangeFragmentBean.Style();
        // With a null style every color keeps its Style default and the background URL stays null.
        if (style != null) {
            tvExchangeDialogFragmentStyle.setHeadTitleColor(style.getExchange_confirm_txt_color())
                    .setContentTxtColor(style.getExchange_confirm_txt_color())
                    .setBgUrl(style.getExchange_confirm_bg_url())
                    .setDescTxtColor(style.getExchange_confirm_desc_color())
                    .setBtnTxtColor(style.getExchange_btn_txt_color())
                    .setBtnBgColor(style.getExchange_btn_bg_color())
                    .setBtnStrokeColor(style.getExchange_btn_border_color())
                    .setBtnFocusBgColorStart(style.getExchange_btn_focus_color_begin())
                    .setBtnFocusBgColorEnd(style.getExchange_btn_focus_color_end())
                    .setBtnTxtFocusColor(style.getExchange_btn_focus_txt_color());
            
        }
        tvExchangeDialogFragment.setStyleBean(tvExchangeDialogFragmentStyle);
        TVExchangeFragment tvExchangeDialogFragmentFragment = new TVExchangeFragment();
        tvExchangeDialogFragmentFragment.width = width;
        tvExchangeDialogFragmentFragment.exchangeFlag = flag;
        // DialogFragment reads this style when it creates its dialog, so it has to be set before
        // show.
        tvExchangeDialogFragmentFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.tvvideofun_exchange_dialog);
        tvExchangeDialogFragment.setRequestParams(requestParams);
        tvExchangeDialogFragment.setDataBean(dataBean);
        // Binding before show matters because initViews reads the bean as soon as the view exists.
        tvExchangeDialogFragmentFragment.bindData(tvExchangeDialogFragment);
        tvExchangeDialogFragmentFragment.show(fragmentManager, TAG);
        return tvExchangeDialogFragmentFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the same views, and their focus state, if this runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tvvideofun_dialog_exchange, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation, so the lookups in initViews find views in the dialog layout.
        initViews();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog already exists at this point; its window is docked to the chosen top corner
        // with the given width and full height.
        Window window = getDialog().getWindow();
        super.onActivityCreated(savedInstanceState);
        if (exchangeFlag == 0) { // 左上角位置
            window.setGravity(Gravity.LEFT | Gravity.TOP);
        }else { // 右上角位置
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
        }
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus is requested again once the dialog is actually shown, and setBtnStatus repaints
        // both buttons to match it.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (btnExchange != null) {
                    btnExchange.requestFocus();
                }
                setBtnStatus();
            }
        });
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered on detach, so blind-box events only reach this
        // fragment while it is attached.
        OceanEventBus.get().register(this);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        OceanEventBus.get().unRegister(this);
    }
    
    /**
     * Child of layoutContainer that had focus when the blind box appeared, kept so it can take
     * focus back when the box hides.
     */
    private View focusedChildAfterBoxShow;
    
    /**
     * True data means a blind box is shown: the focused child is remembered and focus is parked on
     * rootView, made focusable for this. False data gives focus back to that child, or to the
     * exchange button when there is none or it refuses, then makes rootView unfocusable again.
     */
    public void onBlindBoxShowChanged(OceanEvent<Boolean> event) {
        if (!ViewsUtil.isActivityShow(getActivity())) {
            return;
        }
        // Events are ignored when their data is null or the fragment is not visible, so the
        // remembered child is left untouched.
        if (event == null || event.getData() == null || !this.isVisible()) {
            return;
        }
        if (event.getData()) {
            focusedChildAfterBoxShow = FocusTool.findFocusedChildView(layoutContainer);
            // Only when some child had focus is rootView made focusable, so a box shown while
            // nothing in the dialog is focused leaves focus alone.
            if (focusedChildAfterBoxShow != null) {
                rootView.setFocusable(true);
                rootView.requestFocus();
            }
        } else {
            // requestFocus returns false when the view can no longer take focus, which falls
            // through to the exchange button.
            if (focusedChildAfterBoxShow == null || !focusedChildAfterBoxShow.requestFocus()) {
                if (btnExchange != null) {
                    btnExchange.requestFocus();
                }
            }
            rootView.setFocusable(false);
        }
    }
    
    /**
     * Finds every view, wires clicks and focus, fills texts and colors from the bean, then sends
     * the exposure event matching exchangeFlag.
     */
    private void initViews() {
        layoutContainer = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_container);
        tvHeadTips = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_headtips);
        ivBg = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_bg);
        tvName = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_name);
        tvEnvelopeValue = rootView.findViewById(R.id.tvvideofun_id_tv_dialog_exchange_envelope_value);
        tvValueUnit = rootView.findViewById(R.id.tvvideofun_id_tv_dialog_exchange_envelope_unit);
        tvEnvelopeTips = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_tips);
        tvOutDate = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_outdate);
        btnExchange = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_exchange);//兑换按钮
        btnClose = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_close);//关闭窗口按钮
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.isFastClick reports true the press is ignored entirely.
                if (Utils.isFastClick()) {
                    return;
                }
                if (viewBean.getDataBean() != null) {
                    if (exchangeFlag == 0) {
                        TVLiveGiftTracker.click_shopredexchangeconfrm_cancel(getContext(), viewBean.getDataBean().getReport());
                    }else {
                        TVLiveGiftTracker.click_exchangeconfirm_cancel(getContext(), viewBean.getDataBean().getReport());
                    }
                }
                if (onCallback != null) {
                    // Cancel reports executed false, status false, count 0 and no report or tips,
                    // then closes the dialog.
                    onCallback.onExchange(false, false, 0, null, null);
                }
                dismiss();
            }
        });
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (viewBean != null) {
                    // The request goes out before the click is tracked; the dialog stays open
                    // until the response handler closes it.
                    doExchange(viewBean.requestParams);
                    if(viewBean.getDataBean() != null){
                        if (exchangeFlag == 0) {
                            TVLiveGiftTracker.click_shopredexchangeconfrm_confirm(getContext(), viewBean.getDataBean().getReport());
                        }else {
                            TVLiveGiftTracker.click_exchangeconfirm_confirm(getContext(), viewBean.getDataBean().getReport());
                        }
                    }
                }
            }
        });
        btnExchange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the exchange button has a focus listener; the close button is repainted by
                // the same setBtnStatus call.
                setBtnStatus();
            }
        });
        showBeanData();
        if (exchangeFlag == 0) {
            TVLiveGiftTracker.expose_shopredexchangeconfirm(getContext(),viewBean.getDataBean().getReport());
        }else {
            TVLiveGiftTracker.expose_exchange_confirm(getContext(),viewBean.getDataBean().getReport());
        }
    }
    
    /**
     * Each text falls back to a fixed string or a string resource when its field is empty, and the
     * value text falls back to empty. An empty expiry hides its line as INVISIBLE, not GONE, so
     * the line keeps its space in the layout.
     */
    private void showBeanData() {
        TvExchangeFragmentBean.Data dataBean = viewBean.getDataBean();
        tvHeadTips.setText(TextUtils.isEmpty(dataBean.headTips) ? "确认兑换么" : dataBean.headTips);
        tvName.setText(TextUtils.isEmpty(dataBean.subTitle) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_name) : dataBean.subTitle);
        tvEnvelopeValue.setText(TextUtils.isEmpty(dataBean.envelopeValue) ? "" : dataBean.envelopeValue);
        tvValueUnit.setText(TextUtils.isEmpty(dataBean.envelopeValueUnit) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_value_unit) : dataBean.envelopeValueUnit);
        // Unlike the other texts, the tips line is set with no fallback.
        tvEnvelopeTips.setText(dataBean.getEnvelopeValueDesc());
        if (TextUtils.isEmpty(dataBean.outDate)) {
            tvOutDate.setVisibility(View.INVISIBLE);
        } else {
            tvOutDate.setVisibility(View.VISIBLE);
            tvOutDate.setText(dataBean.outDate);
        }
        btnExchange.setText(TextUtils.isEmpty(dataBean.btnExchange) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_btn_exchange) : dataBean.btnExchange);
        btnClose.setText(TextUtils.isEmpty(dataBean.btnClose) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_btn_close) : dataBean.btnClose);
        
        // After this point styleBean is never null, so setBtnStatus always has colors to use.
        if ((styleBean = viewBean.getStyleBean()) == null) {
            styleBean = new TvExchangeFragmentBean.Style();
        }
        
        String headTitleColor = styleBean.headTitleColor;
        String contentTxtColor = styleBean.contentTxtColor;
        
        
        tvHeadTips.setTextColor(ViewsUtil.parseColor(headTitleColor));
        tvName.setTextColor(ViewsUtil.parseColor(contentTxtColor));
        tvEnvelopeValue.setTextColor(ViewsUtil.parseColor(contentTxtColor));
        tvValueUnit.setTextColor(ViewsUtil.parseColor(contentTxtColor));
        tvEnvelopeTips.setTextColor(ViewsUtil.parseColor(contentTxtColor));
        
        tvOutDate.setTextColor(ViewsUtil.parseColor(styleBean.getDescTxtColor()));
        String bgUrl = styleBean.getBgUrl();
        // The URL is null when showExchangeFragment got no style.
        MImageLoader.getInstance().displayImage(getContext(), bgUrl, ivBg);
        // Focus may not be placed yet, so onShow and the focus listener repaint again later.
        setBtnStatus();
    }
    
    /**
     * Only stores the bean and refreshes no views, so it must be called before the view is
     * created.
     */
    public void bindData(TvExchangeFragmentBean viewBean) {
        this.viewBean = viewBean;
    }
    
    /**
     * Paints both buttons from their current focus: a focused button gets the layered gradient
     * background, the focus text color and 1.08 scale, an unfocused one the flat background and
     * normal text color at scale 1. For example a focused exchange button 100 px wide draws 108 px
     * wide while the close button stays at 100 px.
     */
    private void setBtnStatus() {
        if (styleBean == null) {
            return;
        }
        // One 32 dp corner radius, converted to pixels, is shared by every button shape.
        int radius = ViewsUtil.dp2px(32f);
        
        // The focused background stacks a black base with a 2 dp stroke under the style's
        // two-color gradient; the gradient layer is inset 4 dp on every edge, so the base and its
        // stroke show as a ring around it.
        if (btnFocusDrawable == null) {
            int[] colors = {Color.BLACK, Color.BLACK};
            GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            drawable1.setCornerRadius(radius);
            drawable1.setStroke(getResources().getDimensionPixelSize(R.dimen.values_dp_2), Color.parseColor("#FFFFFF"));
            int[] colors2 = {ViewsUtil.parseColor(styleBean.getBtnFocusBgColorStart()), ViewsUtil.parseColor(styleBean.getBtnFocusBgColorEnd())};
            GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors2);
            drawable2.setCornerRadius(radius);
            int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
            btnFocusDrawable = new LayerDrawable(new Drawable[]{drawable1, drawable2});
            btnFocusDrawable.setLayerInset(1, padding, padding, padding, padding);
        }
        if (btnUnFocusDrawable == null) {
            // Start and end share one color, so the unfocused background is flat, outlined by a 1
            // dp stroke in the style's stroke color.
            int[] color = {ViewsUtil.parseColor(styleBean.getBtnBgColor()), ViewsUtil.parseColor(styleBean.getBtnBgColor())};
            btnUnFocusDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
            btnUnFocusDrawable.setCornerRadius(radius);
            btnUnFocusDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.values_dp_1), ViewsUtil.parseColor(styleBean.getBtnStrokeColor()));
        }
        btnExchange.setBackground(btnExchange.isFocused() ? btnFocusDrawable : btnUnFocusDrawable);
        btnExchange.setTextColor(ViewsUtil.parseColor(btnExchange.isFocused() ? styleBean.getBtnTxtFocusColor() : styleBean.getBtnTxtColor()));
        
        btnClose.setBackground(btnClose.isFocused() ? btnFocusDrawable : btnUnFocusDrawable);
        btnClose.setTextColor(ViewsUtil.parseColor(btnClose.isFocused() ? styleBean.getBtnTxtFocusColor() : styleBean.getBtnTxtColor()));
        btnClose.setScaleX(btnClose.isFocused() ? 1.08f : 1f);
        btnClose.setScaleY(btnClose.isFocused() ? 1.08f : 1f);
        btnExchange.setScaleX(btnExchange.isFocused() ? 1.08f : 1f);
        btnExchange.setScaleY(btnExchange.isFocused() ? 1.08f : 1f);
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to the exchange button on every resume; when focus actually moves, its
        // focus listener repaints the buttons.
        if (btnExchange != null) {
            btnExchange.requestFocus();
        }
    }
    
    /**
     * May be set after showExchangeFragment returns, since the callback is read only on clicks and
     * responses.
     */
    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    /**
     * Copies each top-level key of the JSON text in requestParams into a string parameter and
     * sends them through TVANet with a loading indicator. For example, JSON where a is 1 and b
     * holds an object with c set to 2 gives a as the string 1 and b as that object's JSON text.
     */
    private void doExchange(String requestParams) {
        Map<String, Serializable> params;
        // The initial capacity of 8 only sizes the map; more keys still fit.
        params = new HashMap<>(8);
        JSONObject jsonObject = JSON.parseObject(requestParams);
        for (String key : jsonObject.keySet()) {
            params.put(key, jsonObject.getString(key));
        }
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.TvLive.activity.doExchange", "1.0", params))
                .needLoading(true)
                .setNetCallback(new ANetCallback<BenefitBean>() {
                    @Override
                    public void onResult(AResponse aResponse) {
                        // Data that is null falls to the last branch, reported as executed but
                        // failed with count 0, plus a default two-line toast.
                        BenefitBean data = (BenefitBean) aResponse.getData();
                        if (data != null) {
                            if (data.isSuccess()) {//兑换成功，
                                List<String> tips = data.getTips();
                                // Empty or missing tips on success are replaced by two default
                                // lines, so the success callback always gets a non-empty list.
                                if (tips == null || tips.isEmpty()) {//兑换成功，但是没返回文案
                                    tips = new ArrayList<>();
                                    tips.add("兑换成功");
                                    tips.add("可在卡券包查看");
                                }
                                if (onCallback != null) {//兑换成功，回调，必须设置为兑换请求后的红包数量
                                    // After the callback and the success exposure the dialog
                                    // closes, so a successful exchange ends this dialog.
                                    onCallback.onExchange(true, true, data.getOwned(), data.getReport(), tips);
                                }
                                if(exchangeFlag == 0) {
                                    TVLiveGiftTracker.expose_shopredexchangesucceed(getContext(), data.getReport());
                                }else {
                                    TVLiveGiftTracker.expose_exchangesucceed(getContext(), data.getReport());
                                }
                                dismiss();//关闭弹窗
                            } else {//兑换失败
                                List<String> tips = data.getTips();
                                if (tips == null || tips.isEmpty()) {//兑换失败，但是没返回文案
                                    tips = new ArrayList<>();
                                    tips.add("兑换失败");
                                    tips.add("请稍后重试");
                                }
                                // On failure the dialog stays open; the tips show as a toast and
                                // the callback later gets status false, the owned count and no
                                // tips.
                                showTipList(tips);
                                if(exchangeFlag == 0) {
                                    TVLiveGiftTracker.expose_shopredexchangefailed(getContext(), data.getReport());
                                }else {
                                    TVLiveGiftTracker.expose_exchangefailed(getContext(), data.getReport());
                                }
                                //兑换失败，回调，必须设置为兑换请求后的红包数量
                                if (onCallback != null) {
                                    onCallback.onExchange(true, false, data.getOwned(), data.getReport(), null);
                                }
                            }
                        } else {//异常，
                            if (onCallback != null) {
                                onCallback.onExchange(true, false, 0, null, null);
                            }
                            showTipList(Arrays.asList("兑换失败", "请稍后重试"));
                        }
                    }
                }));
    }
    
    /**
     * The first entry becomes the toast title and the second its message, and any further entries
     * are ignored. A one-entry list shows a title with an empty message; an empty list, or one
     * whose first two entries are empty, shows nothing.
     */
    private void showTipList(List<String> tips) {
        String title = "";
        String message = "";
        if (tips.size() > 0) {
            title = tips.get(0);
        }
        if (tips.size() > 1) {
            message = tips.get(1);
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            return;
        }
        // The toast is built on layoutContainer, so it appears over the dialog content.
        TVToast.buildToast(layoutContainer)
                .title(title)
                .message(message)
                .build()
                .show();
    }
    
    /**
     * Holds what the dialog shows and sends: display texts with their tracking report, colors, and
     * the JSON text that doExchange turns into request parameters. Setters return this so calls
     * can be chained.
     */
    public static class TvExchangeFragmentBean {
        private Data dataBean;
        private Style styleBean;
        private String requestParams;
        
        public Data getDataBean() {
            return dataBean;
        }
        
        public TvExchangeFragmentBean setDataBean(Data dataBean) {
            this.dataBean = dataBean;
            return this;
        }
        
        public Style getStyleBean() {
            return styleBean;
        }
        
        public TvExchangeFragmentBean setStyleBean(Style styleBean) {
            this.styleBean = styleBean;
            return this;
        }
        
        public String getRequestParams() {
            return requestParams;
        }
        
        public TvExchangeFragmentBean setRequestParams(String requestParams) {
            this.requestParams = requestParams;
            return this;
        }
        
        /**
         * Colors are strings handed to ViewsUtil.parseColor; each field starts with a default used
         * whenever nothing overwrites it.
         */
        public static class Style {
            private String bgUrl;
            private String headTitleColor = "#FFFEF1D5";
            private String contentTxtColor = "#FFFEF1D5";
            private String descTxtColor = "#FFA2A6";
            private String btnTxtColor = "#88FFFFFF";
            private String btnTxtFocusColor = "#FFFFFFFF";
            private String btnBgColor = "#FFFEF1D5";
            private String btnFocusBgColorStart = "#11FF8253";
            private String btnFocusBgColorEnd = "#FFF52837";
            private String btnStrokeColor = "#FFF52837";
            
            public String getBgUrl() {
                return bgUrl;
            }
            
            public Style setBgUrl(String bgUrl) {
                this.bgUrl = bgUrl;
                return this;
            }
            
            public String getBtnTxtColor() {
                return btnTxtColor;
            }
            
            public Style setBtnTxtColor(String btnTxtColor) {
                this.btnTxtColor = btnTxtColor;
                return this;
            }
            
            public String getBtnTxtFocusColor() {
                return btnTxtFocusColor;
            }
            
            public Style setBtnTxtFocusColor(String btnTxtFocusColor) {
                this.btnTxtFocusColor = btnTxtFocusColor;
                return this;
            }
            
            public String getBtnBgColor() {
                return btnBgColor;
            }
            
            public Style setBtnBgColor(String btnBgColor) {
                this.btnBgColor = btnBgColor;
                return this;
            }
            
            public String getBtnFocusBgColorStart() {
                return btnFocusBgColorStart;
            }
            
            public Style setBtnFocusBgColorStart(String btnFocusBgColorStart) {
                this.btnFocusBgColorStart = btnFocusBgColorStart;
                return this;
            }
            
            public String getBtnFocusBgColorEnd() {
                return btnFocusBgColorEnd;
            }
            
            public Style setBtnFocusBgColorEnd(String btnFocusBgColorEnd) {
                this.btnFocusBgColorEnd = btnFocusBgColorEnd;
                return this;
            }
            
            public String getBtnStrokeColor() {
                return btnStrokeColor;
            }
            
            public Style setBtnStrokeColor(String btnStrokeColor) {
                this.btnStrokeColor = btnStrokeColor;
                return this;
            }
    
            public String getHeadTitleColor() {
                return headTitleColor;
            }
    
            public Style setHeadTitleColor(String headTitleColor) {
                this.headTitleColor = headTitleColor;
                return this;
            }
    
            public String getContentTxtColor() {
                return contentTxtColor;
            }
    
            public Style setContentTxtColor(String contentTxtColor) {
                this.contentTxtColor = contentTxtColor;
                return this;
            }
    
            public String getDescTxtColor() {
                return descTxtColor;
            }
    
            public Style setDescTxtColor(String descTxtColor) {
                this.descTxtColor = descTxtColor;
                return this;
            }
        }
        
        /**
         * showBeanData gives empty fields defaults, except envelopeValueDesc, which is shown as
         * is; report is never shown and only goes to the click and exposure tracker calls.
         */
        public static class Data {
            private String headTips;
            private String subTitle;
            private String envelopeValue;
            private String envelopeValueUnit;
            private String envelopeValueDesc;
            private String outDate;
            private String btnExchange;
            private String btnClose;
            private String report;
            
            public String getBtnClose() {
                return btnClose;
            }
            
            public Data setBtnClose(String btnClose) {
                this.btnClose = btnClose;
                return this;
            }
            
            public String getReport() {
                return report;
            }
            
            public Data setReport(String report) {
                this.report = report;
                return this;
            }
            
            public String getEnvelopeValueDesc() {
                return envelopeValueDesc;
            }
            
            public Data setEnvelopeValueDesc(String envelopeValueDesc) {
                this.envelopeValueDesc = envelopeValueDesc;
                return this;
            }
            
            public String getOutDate() {
                return outDate;
            }
            
            public Data setOutDate(String outDate) {
                this.outDate = outDate;
                return this;
            }
            
            public String getBtnExchange() {
                return btnExchange;
            }
            
            public Data setBtnExchange(String btnExchange) {
                this.btnExchange = btnExchange;
                return this;
            }
            
            public String getEnvelopeValue() {
                return envelopeValue;
            }
            
            public Data setEnvelopeValue(String envelopeValue) {
                this.envelopeValue = envelopeValue;
                return this;
            }
            
            public String getEnvelopeValueUnit() {
                return envelopeValueUnit;
            }
            
            public Data setEnvelopeValueUnit(String envelopeValueUnit) {
                this.envelopeValueUnit = envelopeValueUnit;
                return this;
            }
            
            public String getHeadTips() {
                return headTips;
            }
            
            public Data setHeadTips(String headTips) {
                this.headTips = headTips;
                return this;
            }
            
            public String getSubTitle() {
                return subTitle;
            }
            
            public Data setSubTitle(String subTitle) {
                this.subTitle = subTitle;
                return this;
            }
        }
    }
    
    /**
     * executed is false only for cancel; status is true only on a successful exchange; num is the
     * owned count from the reply, 0 on cancel or an empty reply; tipsList is non-null only on
     * success.
     */
    public interface OnCallback {
        void onExchange(boolean executed, boolean status, int num, String report, List<String> tipsList);
    }
}
