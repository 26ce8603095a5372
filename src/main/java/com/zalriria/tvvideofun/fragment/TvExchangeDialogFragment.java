/*
 * A full-height dialog, docked at the top-left with a caller-given pixel width, asks the user to
 * confirm an exchange and then sends the exchange request. Callers create it with newInstance and
 * must call bindData before the view is built, since showBeanData reads the bound bean's Data with
 * no null check. initViews binds the views, wires both buttons and fills texts and colours from
 * the bean, falling back to defaults for empty fields. Pressing exchange turns the bean's JSON
 * requestParams into network parameters. The outcome goes to OnCallback, and a failure also shows
 * a toast. Focus changes repaint both buttons through setBtnStatus, which builds and caches its
 * backgrounds from the style on first use.
 */
package com.zalriria.tvvideofun.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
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
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.beans.net.BenefitBean;
import com.zalriria.tvvideofun.component.views.TvShapeView;
import com.zalriria.tvvideofun.util.ResHelper;
import com.zalriria.tvvideofun.util.VideoFunTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TvExchangeDialogFragment extends DialogFragment {
    public static final String TAG = "TvExchangeDialogFragment";
    /**
     * This is the window width in pixels. It is set only by newInstance and applied in
     * onActivityCreated, while the height is always MATCH_PARENT.
     */
    private int width;
    private View rootView;
    private ImageView ivBg;
    private TextView tvHeadTips;
    private TextView tvOutDate;
    private TextView btnExchange;
    private TextView btnClose;
    private TextView tvName;
    private TextView tvEnvelopeValue;
    private TextView tvValueUnit;
    private TextView tvEnvelopeTips;
    /**
     * Holds the content, style and request parameters given to bindData. It is read by
     * showBeanData, both click handlers and the exposure tracking.
     */
    private TvExchangeFragmentBean viewBean;
    private OnCallback onCallback;
    private ViewGroup layoutContainer;
    /**
     * This is the style in effect: the bound bean's Style, or a default Style when that is null.
     * setBtnStatus returns early until showBeanData has set it.
     */
    private TvExchangeFragmentBean.Style styleBean;
    /**
     * Built only while null and shared by both buttons, these backgrounds keep the colours of the
     * style that was in effect when setBtnStatus first ran.
     */
    private LayerDrawable btnFocusDrawable;
    private GradientDrawable btnUnFocusDrawable;
    /**
     * This is true from an exchange press until the request's onResult runs. While it is set,
     * further exchange presses are ignored.
     */
    private boolean exchanging;

    /**
     * Stores the width for onActivityCreated and selects a no-title dialog with the exchange
     * dialog theme. Callers still have to call bindData before the fragment shows.
     */
    public static TvExchangeDialogFragment newInstance(int width) {
        TvExchangeDialogFragment fragment = new TvExchangeDialogFragment();
        fragment.width = width;
        fragment.setStyle(STYLE_NO_TITLE, R.style.videofun_exchange_dialog);
        return fragment;
    }

    /**
     * The holder passed to bindData. Data supplies the texts, Style supplies the colours and
     * background, and requestParams is a JSON object string whose top-level keys become request
     * parameters.
     */
    public static class TvExchangeFragmentBean {

        /**
         * Holds the display texts, with setters returning this for chaining. showBeanData
         * substitutes defaults when a field is empty, except envelopeValueDesc, which is shown as
         * is. report is forwarded to each tracking call.
         */
        public static class Data {
            private String btnClose;
            private String btnExchange;
            private String envelopeValue;
            private String envelopeValueDesc;
            private String envelopeValueUnit;
            private String headTips;
            private String outDate;
            private String subTitle;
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

        /**
         * Holds colour strings that ResHelper.tryParseColor turns into ints; each setter returns
         * this. The defaults use #AARRGGBB or #RRGGBB form, while bgUrl has no default and goes to
         * the image loader unchanged.
         */
        public static class Style {
            private String bgUrl;
            private String headTitleColor = "#FFFEF1D5";
            private String contentTxtColor = "#FFFEF1D5";
            private String descTxtColor = "#FFA2A6";

            /**
             * The two text colours apply to unfocused and focused button text. btnBgColor and
             * btnStrokeColor build the unfocused background, and the focus start and end pair
             * forms the focused gradient.
             */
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

        private Data dataBean;
        private Style styleBean;
        /**
         * This is a JSON object string. doExchange copies each top-level key, with its value as a
         * string, into the request parameters.
         */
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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot set to false, the inflated layout is returned and the dialog hosts it
        // itself.
        rootView = inflater.inflate(R.layout.tvvideofun_dialog_exchange_envelope, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads the rootView stored by onCreateView rather than the view argument.
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The dialog and its window already exist at this point, because DialogFragment creates
        // the dialog before the activity-created callback.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        super.onActivityCreated(savedInstanceState);
        // Together with setLayout, this pins the window to the top-left corner, width pixels wide
        // and as tall as the screen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (btnExchange != null) {
                    btnExchange.requestFocus();
                }
                // This repaints after the focus request so the exchange button appears focused as
                // soon as the dialog is visible.
                setBtnStatus();
            }
        });
    }

    private void initViews() {
        layoutContainer = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_container);
        tvHeadTips = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_headtips);
        ivBg = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_bg);
        tvName = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_name);
        tvEnvelopeValue = rootView.findViewById(R.id.tvvideofun_id_tv_dialog_exchange_envelope_value);
        tvValueUnit = rootView.findViewById(R.id.tvvideofun_id_tv_dialog_exchange_envelope_unit);
        tvEnvelopeTips = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_tips);
        tvOutDate = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_outdate);

        btnExchange = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_exchange);
        btnClose = rootView.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_close);

        // Close reports a plain dismissal: request false, success false, no owned count, and null
        // tips and report.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses that Utils.isFastClick flags are dropped before any callback, tracking
                // or dismiss.
                if (Utils.isFastClick()){
                    return;
                }
                if (onCallback != null) {
                    onCallback.onExchange(false, false, 0, null, null);
                }
                VideoFunTracker.clickExchangeConfirmCancel(getContext(), viewBean.getDataBean().getReport());
                dismiss();
            }
        });

        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()){
                    return;
                }
                // This guard blocks a second request while the first is pending. The flag is
                // raised only when a bean is bound, so without one nothing is sent.
                if (exchanging) {
                    return;
                }
                if (viewBean != null) {
                    exchanging = true;
                    doExchange(viewBean.requestParams);
                }
                VideoFunTracker.clickExchangeConfirmConfirm(getContext(), viewBean.getDataBean().getReport());
            }
        });
        // setBtnStatus repaints both buttons from their current focus state. This single listener
        // therefore also restyles the close button when focus moves between the two.
        btnExchange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBtnStatus();
            }
        });

        // Texts and colours are applied here, during view creation, so bindData has to come before
        // this point.
        showBeanData();

        if (viewBean != null) {
            VideoFunTracker.exposeExchangeConfirm(getContext(), viewBean.getDataBean().getReport());
        }

    }

    private void showBeanData() {
        // This assumes the bound bean carries non-null Data. TextUtils.isEmpty treats both null
        // and "" as empty for the fallbacks below.
        TvExchangeFragmentBean.Data dataBean = viewBean.getDataBean();
        tvHeadTips.setText(TextUtils.isEmpty(dataBean.headTips) ? "确认兑换么" : dataBean.headTips);
        tvName.setText(TextUtils.isEmpty(dataBean.subTitle) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_name) : dataBean.subTitle);
        // An empty envelopeValue shows the literal "100", while the other empty texts fall back to
        // a literal or a string resource.
        tvEnvelopeValue.setText(TextUtils.isEmpty(dataBean.envelopeValue) ? "100" : dataBean.envelopeValue);
        tvValueUnit.setText(TextUtils.isEmpty(dataBean.envelopeValueUnit) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_value_unit) : dataBean.envelopeValueUnit);
        // There is no fallback here, so a null description leaves the tips line blank.
        tvEnvelopeTips.setText(dataBean.getEnvelopeValueDesc());
        tvOutDate.setText(TextUtils.isEmpty(dataBean.outDate) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_outdate) : dataBean.outDate);
        btnExchange.setText(TextUtils.isEmpty(dataBean.btnExchange) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_btn_exchange) : dataBean.btnExchange);
        btnClose.setText(TextUtils.isEmpty(dataBean.btnClose) ? getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_btn_close) : dataBean.btnClose);

        // A bean without Style gets a fresh Style, so every colour below comes from the Style
        // field defaults and bgUrl is null.
        styleBean = viewBean.getStyleBean();
        if (styleBean == null) {
            styleBean = new TvExchangeFragmentBean.Style();
        }

        String color;
        // headTitleColor colors the head tips, contentTxtColor the name, value, unit and tips, and
        // descTxtColor the out-date line.
        color = styleBean.headTitleColor;
        tvHeadTips.setTextColor(ResHelper.tryParseColor(color));

        color = styleBean.contentTxtColor;
        tvName.setTextColor(ResHelper.tryParseColor(color));

        tvEnvelopeValue.setTextColor(ResHelper.tryParseColor(color));

        tvValueUnit.setTextColor(ResHelper.tryParseColor(color));

        tvEnvelopeTips.setTextColor(ResHelper.tryParseColor(color));

        color = styleBean.getDescTxtColor();
        tvOutDate.setTextColor(ResHelper.tryParseColor(color));

        String bgUrl = styleBean.getBgUrl();
        // The background image is drawn into ivBg through MImageLoader using the style's URL.
        MImageLoader.getInstance().displayImage(getContext(), bgUrl, ivBg);
        // This is the first call where styleBean is non-null, so it builds and applies the cached
        // button backgrounds.
        setBtnStatus();
    }

    /**
     * This only stores the reference. The bean is read when the view is built, so it must be bound
     * before showing, and later changes to it are not redrawn.
     */
    public void bindData(TvExchangeFragmentBean viewBean) {
        this.viewBean = viewBean;
    }

    /**
     * Both buttons get the focused or unfocused background, text colour and scale according to
     * isFocused(). The focus and show listeners call it, and so does showBeanData.
     */
    private void setBtnStatus() {
        if (styleBean == null) {
            return;
        }
        // A 32dp corner radius, converted to pixels, is shared by every button shape so they read
        // as pills.
        int btnCorners = Util.dip2px(getContext(), 32);

        if (btnFocusDrawable == null) {
            // The outer layer is a black fill with a 2dp white stroke. Insetting the gradient
            // layer by 4dp on every side leaves a 2dp white ring, then a 2dp black band, around
            // the gradient.
            GradientDrawable strokeDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF000000, 0xFF000000});
            strokeDrawable.setCornerRadius(btnCorners);
            strokeDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.values_dp_2), Color.parseColor("#FFFFFF"));

            GradientDrawable focusDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{ResHelper.tryParseColor(styleBean.getBtnFocusBgColorStart()), ResHelper.tryParseColor(styleBean.getBtnFocusBgColorEnd())});
            focusDrawable.setCornerRadius(btnCorners);
            int gapFocus = getResources().getDimensionPixelSize(R.dimen.values_dp_4);

            btnFocusDrawable = new LayerDrawable(new Drawable[]{strokeDrawable, focusDrawable});
            // Layer index 1 is focusDrawable, so only the gradient is inset and the stroke layer
            // fills the full bounds.
            btnFocusDrawable.setLayerInset(1, gapFocus, gapFocus, gapFocus, gapFocus);
        }

        if (btnUnFocusDrawable == null) {
            // Using btnBgColor for both gradient stops gives a flat fill that still uses the same
            // rounded GradientDrawable shape.
            btnUnFocusDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{ResHelper.tryParseColor(styleBean.getBtnBgColor()),
                            ResHelper.tryParseColor(styleBean.getBtnBgColor())});
            btnUnFocusDrawable.setCornerRadius(btnCorners);
            btnUnFocusDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.values_dp_1), ResHelper.tryParseColor(styleBean.getBtnStrokeColor()));
        }

        // Both buttons receive the same two Drawable instances, chosen per button by its own focus
        // state.
        btnExchange.setBackground(btnExchange.isFocused() ? btnFocusDrawable : btnUnFocusDrawable);
        btnExchange.setTextColor(
                ResHelper.tryParseColor(
                        btnExchange.isFocused() ? styleBean.getBtnTxtFocusColor() : styleBean.getBtnTxtColor()
                )
        );

        btnClose.setBackground(btnClose.isFocused() ? btnFocusDrawable : btnUnFocusDrawable);

        btnClose.setTextColor(
                ResHelper.tryParseColor(
                        btnClose.isFocused() ? styleBean.getBtnTxtFocusColor() : styleBean.getBtnTxtColor()
                )
        );

        // A focused button is drawn 8% larger; a 200px-wide button, for example, draws at 216px.
        // Layout size is unchanged because scale affects drawing only.
        btnClose.setScaleX(btnClose.isFocused() ? 1.08f : 1f);
        btnClose.setScaleY(btnClose.isFocused() ? 1.08f : 1f);

        btnExchange.setScaleX(btnExchange.isFocused() ? 1.08f : 1f);
        btnExchange.setScaleY(btnExchange.isFocused() ? 1.08f : 1f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on every resume so the exchange button holds focus after the
        // dialog returns to the foreground.
        if (btnExchange != null) {
            btnExchange.requestFocus();
        }
    }

    /**
     * Unlike the style path, this uses Color.parseColor, which throws IllegalArgumentException on
     * a malformed colour. A view that is not a TvShapeView is left unchanged.
     */
    public void setBtnGradientColor(View btnContainer, String color1, String color2) {
        int[] colors = new int[]{
                Color.parseColor(color1),
                Color.parseColor(color2),
        };
        if (btnContainer instanceof TvShapeView) {
            ((TvShapeView) btnContainer).setGradient(0, GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }
    }

    /**
     * request tells whether a network exchange ran, and success tells whether it succeeded.
     * ownedNum comes from the response or is 0. tips is non-null only on success, and report is
     * the response's report value or null.
     */
    public interface OnCallback {
        public void onExchange(boolean request, boolean success, int ownedNum, List<String> tips, String report);
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    private void doExchange(String paramJson) {
        // The JSON object's top-level entries become request parameters. Values are read with
        // getString, so numbers and nested objects are sent as their string forms.
        Map<String, Serializable> params = new HashMap<>(8);
        JSONObject jsonObject = JSON.parseObject(paramJson);
        Set<String> keys = jsonObject.keySet();
        for (String key : keys) {
            params.put(key, jsonObject.getString(key));
        }
        // The request is sent through TVANet with the named API at version 1.0. The reply arrives
        // in onResult as an AResponse carrying a BenefitBean.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(
                                new ARequestParams("mtop.taobao.garvotra.TvLive.activity.doExchange", "1.0", params)
                        )
                        .setNetCallback(new ANetCallback<BenefitBean>() {
                            @Override
                            public void onResult(AResponse<BenefitBean> aResponse) {
                                // The flag is cleared before any branch, so every outcome,
                                // including a null payload, allows another press.
                                exchanging = false;
                                BenefitBean bean = aResponse.getData();
                                // There are three outcomes: success dismisses the dialog, a
                                // business failure shows tips and stays open, and a missing
                                // payload reports zero owned and shows default failure tips.
                                if (bean != null) {
                                    if (bean.isSuccess()) {
                                        VideoFunTracker.exposeExchangeSucceed(getContext(), bean.getReport());
                                        List<String> tipList = bean.getTips();
                                        // A success with null or empty tips gets a two-line
                                        // default, so the callback always receives a title and a
                                        // message.
                                        if (tipList == null || tipList.isEmpty()) {
                                            tipList = new ArrayList<>();
                                            tipList.add("兑换成功");
                                            tipList.add("可在卡券包查看");
                                        }
                                        if (onCallback != null) {
                                            onCallback.onExchange(true, true, bean.getOwned(), tipList, bean.getReport());
                                        }
                                        // The dialog closes only on success. On failure it stays
                                        // open so the user can press exchange again.
                                        dismiss();
                                    } else {
                                        VideoFunTracker.exposeExchangeFailed(getContext(), bean.getReport());
                                        List<String> tipList = bean.getTips();
                                        if (tipList == null || tipList.isEmpty()) {
                                            tipList = new ArrayList<>();
                                            tipList.add("兑换失败");
                                            tipList.add("请稍后重试");
                                        }
                                        // The failure tips are shown here as a toast, and the
                                        // callback gets null tips. Either the bean's tips or the
                                        // default pair is used.
                                        showTipList(tipList);
                                        if (onCallback != null) {
                                            onCallback.onExchange(true, false, bean.getOwned(), null, bean.getReport());
                                        }
                                    }
                                } else {
                                    if (onCallback != null) {
                                        onCallback.onExchange(true, false, 0, null, null);
                                    }
                                    showTipList(Arrays.asList("兑换失败", "请稍后重试"));
                                }

                            }
                        })
        );
    }

    /**
     * The first entry becomes the title and the second the message, with any further entries
     * ignored. For example, ["A"] gives title "A" and an empty message. An empty list, or two
     * empty entries, shows nothing. rootView must be a ViewGroup for the cast.
     */
    private void showTipList(List<String> tipList) {
        String title = tipList.size() > 0 ? tipList.get(0) : "";
        String msg = tipList.size() > 1 ? tipList.get(1) : "";
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) {
            return;
        }
        TVToast.buildToast((ViewGroup) rootView)
                .archView(layoutContainer)
                .title(title)
                .message(msg)
                .build()
                .show();
    }
}
