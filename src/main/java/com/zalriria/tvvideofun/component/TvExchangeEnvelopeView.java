/*
 * Displays a card for exchanging an envelope: initView looks up six text views and two buttons in
 * layoutView and wires their clicks and focus, and bindData fills them from a TvExchangeViewBean.
 * Each text falls back to a string resource when the bean leaves it empty. Colours come from hex
 * strings in the bean, with a fixed default for the text. A click on either button goes to the
 * base class listener together with the bound bean, so the receiver tells the buttons apart by the
 * clicked view. TvExchangeViewBean is a chained-setter holder for these texts and colours.
 */
package com.zalriria.tvvideofun.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseItemBean;
import com.zalriria.tvvideofun.component.base.BaseTvComponentLayout;
import com.zalriria.tvvideofun.component.views.TvShapeView;

public class TvExchangeEnvelopeView extends BaseTvComponentLayout implements View.OnClickListener {

    /**
     * Display texts filled by bindData; all six share the bean's text colour, and tvOutDate can
     * take its own colour on top.
     */
    private TextView tvHeadTips, tvName, tvEnvelopeValue, tvValueUnit, tvEnvelopeTips, tvOutDate;
    /**
     * Both buttons are held as TextViews; setBtnGradientColor only changes them when the layout
     * makes them TvShapeView instances.
     */
    private TextView btnExchange, btnClose;

    public TvExchangeEnvelopeView(Context context) {
        super(context);
    }

    public TvExchangeEnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvExchangeEnvelopeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_view_exchange_envelope;
    }

    /**
     * Reads no XML attributes of its own.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {

    }

    @Override
    protected void initView(Context context) {
        // Every id must exist in layoutView: btnExchange and btnClose are used right away below,
        // and the other views are dereferenced in bindData.
        tvHeadTips = (TextView) layoutView.findViewById(R.id.tvvideofun_id_exchange_headtips);
        tvName = (TextView) layoutView.findViewById(R.id.tvvideofun_id_exchange_name);
        tvEnvelopeValue = (TextView) layoutView.findViewById(R.id.tvvideofun_id_tv_exchange_envelope_value);
        tvValueUnit = (TextView) layoutView.findViewById(R.id.tvvideofun_id_tv_dialog_exchange_envelope_unit);
        tvEnvelopeTips = (TextView) layoutView.findViewById(R.id.tvvideofun_id_exchange_tips);
        tvOutDate = (TextView) layoutView.findViewById(R.id.tvvideofun_id_exchange_outdate);

        btnExchange = (TextView) layoutView.findViewById(R.id.tvvideofun_id_exchange_btn_exchange);
        btnClose = (TextView) layoutView.findViewById(R.id.tvvideofun_id_exchange_btn_close);

        btnExchange.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Exchange gets the initial focus; the focus listener is attached afterwards, so this
        // first request does not run it.
        btnExchange.requestFocus();
        btnExchange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks v.isFocused() rather than hasFocus; only gaining focus sets the white
                // resource colour, and losing focus leaves the button text colour as it is.
                if (v.isFocused()) {
                    btnExchange.setTextColor(ContextCompat.getColor(ctx, R.color.tvcommon_text_color_white));
                }
            }
        });
        btnClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }


    @Override
    public void bindData(BaseItemBean itemBean) {
        // A bean of any other type is ignored and leaves itemBean and the views untouched.
        if (itemBean instanceof TvExchangeViewBean) {
            this.itemBean = itemBean;
            // layoutContainer may be null, in which case only the background reset is skipped and
            // the texts are still bound.
            if (layoutContainer != null) {
                TvBuyLog.d("TvExchangeEnvelopeView", "bindData");
                layoutContainer.setBackgroundResource(R.drawable.tvvideofun_layer_rrect_bg_normal);
            }
            TvExchangeViewBean envelopeViewBean = (TvExchangeViewBean) this.itemBean;
            // TextUtils.isEmpty is true for both null and "", so either falls back to the string
            // resource; e.g. headTips left unset shows the default title.
            tvHeadTips.setText(TextUtils.isEmpty(envelopeViewBean.headTips) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_title) : envelopeViewBean.headTips);
            tvName.setText(TextUtils.isEmpty(envelopeViewBean.subTitle) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_name) : envelopeViewBean.subTitle);
            // The value alone has no resource default: when it is empty nothing is shown, while
            // the unit beside it still gets its default.
            tvEnvelopeValue.setText(TextUtils.isEmpty(envelopeViewBean.envelopeValue) ? "" : envelopeViewBean.envelopeValue);
            tvValueUnit.setText(TextUtils.isEmpty(envelopeViewBean.envelopeValueUnit) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_value_unit) : envelopeViewBean.envelopeValueUnit);
            tvEnvelopeTips.setText(TextUtils.isEmpty(envelopeViewBean.envelopeValueDesc) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_tips) : envelopeViewBean.envelopeValueDesc);
            tvOutDate.setText(TextUtils.isEmpty(envelopeViewBean.outDate) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_outdate) : envelopeViewBean.outDate);
            btnExchange.setText(TextUtils.isEmpty(envelopeViewBean.btnExchange) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_btn_exchange) : envelopeViewBean.btnExchange);
            btnClose.setText(TextUtils.isEmpty(envelopeViewBean.btnClose) ? ctx.getResources().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_btn_close) : envelopeViewBean.btnClose);


            // Color.parseColor accepts #RRGGBB, #AARRGGBB and some colour names and throws
            // IllegalArgumentException otherwise, so every colour string in the bean must be in
            // one of those forms.
            String colorString = TextUtils.isEmpty(envelopeViewBean.textColor) ? "#FFFEF1D5" : envelopeViewBean.textColor;
            tvHeadTips.setTextColor(Color.parseColor(colorString));
            tvName.setTextColor(Color.parseColor(colorString));
            tvEnvelopeValue.setTextColor(Color.parseColor(colorString));
            tvValueUnit.setTextColor(Color.parseColor(colorString));
            tvEnvelopeTips.setTextColor(Color.parseColor(colorString));
            tvOutDate.setTextColor(Color.parseColor(colorString));
            // Runs after the shared colour so it overrides it for tvOutDate only; e.g. textColor
            // unset and outDataColor "#FF0000" gives the default colour on five views and red on
            // the date.
            if (!TextUtils.isEmpty(envelopeViewBean.outDataColor)) {
                tvOutDate.setTextColor(Color.parseColor(envelopeViewBean.outDataColor));
            }

            // The gradient needs both ends; with only one of them set, neither button is changed
            // and both keep whatever background they had.
            if (!TextUtils.isEmpty(envelopeViewBean.btnStartColor) && !TextUtils.isEmpty(envelopeViewBean.btnEndColor)) {
                setBtnGradientColor(btnExchange, envelopeViewBean.btnStartColor, envelopeViewBean.btnEndColor);
                setBtnGradientColor(btnClose, envelopeViewBean.btnStartColor, envelopeViewBean.btnEndColor);
            }
            // Set last, so it overrides any colour the focus listener set earlier; the listener
            // sets white again the next time the exchange button gains focus.
            if (!TextUtils.isEmpty(envelopeViewBean.btnTxtColor)) {
                btnExchange.setTextColor(Color.parseColor(envelopeViewBean.btnTxtColor));
                btnClose.setTextColor(Color.parseColor(envelopeViewBean.btnTxtColor));
            }

        }


    }

    public void setBtnGradientColor(View view, String startColor, String endColor) {
        // Both strings are parsed before the type check, so an unparsable colour throws even when
        // the view is not a TvShapeView.
        int colors[] = {Color.parseColor(startColor), Color.parseColor(endColor)};
        // Views of any other type are left unchanged; the gradient runs left to right from
        // startColor to endColor.
        if (view instanceof TvShapeView) {
            ((TvShapeView) view).setGradient(0, GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }
    }

    @Override
    public void onClick(View v) {
        // A click for which Utils.isFastClick returns true is dropped before it reaches the
        // listener.
        if (Utils.isFastClick()) {
            return;
        }
        if (listener != null) {
            // The same bean is passed for both buttons; the receiver tells exchange from close by
            // v, e.g. by its id.
            listener.onItemClick(v, itemBean);
        }
    }

    /**
     * Takes one of the two button ids; any other id does nothing.
     */
    public void requestFocusFor(int id) {
        if (id == R.id.tvvideofun_id_exchange_btn_close) {
            btnClose.requestFocus();
        } else if (id == R.id.tvvideofun_id_exchange_btn_exchange) {
            btnExchange.requestFocus();
        }
    }

    /**
     * Holds the texts and colour strings that bindData reads directly; each setter returns this so
     * calls can be chained, and a field left unset stays null, which bindData treats like empty.
     */
    public static class TvExchangeViewBean extends BaseItemBean {

        private String headTips;
        private String subTitle;
        private String envelopeValue;
        private String envelopeValueUnit;
        private String envelopeValueDesc;
        private String outDate;
        private String btnExchange;
        private String btnClose;

        private String imgUrl;
        private String textColor;
        private String outDataColor;
        private String btnStartColor;
        private String btnEndColor;
        private String btnTxtColor;
        private String btnTxtFocusColor;

        public TvExchangeViewBean(int ver) {
            super(ver);
        }


        public TvExchangeViewBean setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public TvExchangeViewBean setHeadTips(String headTips) {
            this.headTips = headTips;
            return this;
        }

        public TvExchangeViewBean setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public TvExchangeViewBean setEnvelopeValue(String envelopeValue) {
            this.envelopeValue = envelopeValue;
            return this;
        }
        public TvExchangeViewBean setEnvelopeValueUnit(String envelopeValueUnit) {
            this.envelopeValueUnit = envelopeValueUnit;
            return this;
        }
        public TvExchangeViewBean setEnvelopeValueDesc(String envelopeValueDesc) {
            this.envelopeValueDesc = envelopeValueDesc;
            return this;
        }

        public TvExchangeViewBean setOutDate(String outDate) {
            this.outDate = outDate;
            return this;
        }

        public TvExchangeViewBean setBtnExchange(String btnExchange) {
            this.btnExchange = btnExchange;
            return this;
        }
        public TvExchangeViewBean setBtnClose(String btnClose) {
            this.btnClose = btnClose;
            return this;
        }

        public TvExchangeViewBean setTextColor(String textColor) {
            this.textColor = textColor;
            return this;
        }
        /**
         * Stores the given value as outDataColor, the colour bindData applies to tvOutDate alone.
         */
        public TvExchangeViewBean setOutDataColor(String bgColor) {
            this.outDataColor = bgColor;
            return this;
        }
        public TvExchangeViewBean setBtnStartColor(String btnStartColor) {
            this.btnStartColor = btnStartColor;
            return this;
        }
        public TvExchangeViewBean setBtnEndColor(String btnEndColor) {
            this.btnEndColor = btnEndColor;
            return this;
        }
        public TvExchangeViewBean setBtnTxtColor(String btnTxtColor) {
            this.btnTxtColor = btnTxtColor;
            return this;
        }
        public TvExchangeViewBean setBtnTxtFocusColor(String btnTxtFocusColor) {
            this.btnTxtFocusColor = btnTxtFocusColor;
            return this;
        }


        public String getImgUrl() {
            return imgUrl;
        }

        public String getHeadTips() {
            return headTips;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getEnvelopeValue() {
            return envelopeValue;
        }
        public String getEnvelopeValueUnit() {
            return envelopeValueUnit;
        }
        public String getEnvelopeValueDesc() {
            return envelopeValueDesc;
        }

        public String getOutDate() {
            return outDate;
        }

        public String getBtnExchange() {
            return btnExchange;
        }
        public String getBtnClose() {
            return btnClose;
        }

        public String getTextColor() {
            return textColor;
        }
        public String getOutDataColor() {
            return outDataColor;
        }
        public String getBtnStartColor() {
            return btnStartColor;
        }
        public String getBtnEndColor() {
            return btnEndColor;
        }
        public String getBtnTxtColor() {
            return btnTxtColor;
        }
        public String getBtnTxtFocusColor() {
            return btnTxtFocusColor;
        }

    }

}
