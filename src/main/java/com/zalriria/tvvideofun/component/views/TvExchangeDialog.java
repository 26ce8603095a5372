/*
 * Shows an "exchange envelope" confirmation dialog on BaseTvDialog. initView finds the text views
 * and two buttons in contentView. bindData reads an ExchangeDialogBean, clamps negative numbers to
 * defaults, falls back to string resources for empty texts, and formats the cost and out-date into
 * resource strings. Both buttons forward their clicks to the listener, which tells them apart by
 * view id.
 */
package com.zalriria.tvvideofun.component.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.tvvideofun.R;
import com.zalriria.tvvideofun.component.base.BaseTvDialog;

public class TvExchangeDialog extends BaseTvDialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvTips;
    private TextView tvEnvelopeValue;
    private TextView tvOutDate;
    private TextView yesBtn;
    private TextView cancelBtn;

    /**
     * Copies of the last bound bean's values after clamping; they are only written in bindData.
     */
    private int costScore;
    private int envelopeValue;
    private String outDate;

    public TvExchangeDialog(Context context, BaseDialogBean dialogBean) {
        super(context, dialogBean);
    }

    public TvExchangeDialog(Context context) {
        super(context);
    }

    public TvExchangeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TvExchangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void initView() {
        tvTitle = contentView.findViewById(R.id.tvvideofun_id_dialog_exchange_headtips);
        tvName = contentView.findViewById(R.id.tvvideofun_id_dialog_exchange_name);
        tvTips = contentView.findViewById(R.id.tvvideofun_id_dialog_exchange_tips);
        tvEnvelopeValue = contentView.findViewById(R.id.tvvideofun_id_tv_dialog_exchange_envelope_value);
        tvOutDate = contentView.findViewById(R.id.tvvideofun_id_dialog_exchange_outdate);
        yesBtn = contentView.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_exchange);
        yesBtn.setOnClickListener(this);
        cancelBtn = contentView.findViewById(R.id.tvvideofun_id_dialog_exchange_btn_close);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvvideofun_dialog_exchange_envelope;
    }

    @Override
    public void bindData(BaseDialogBean data) {
        // Any other bean type leaves every view untouched. This method also never assigns
        // dialogBean, so onClick reports whatever bean the field already holds.
        if (data instanceof ExchangeDialogBean) {
            ExchangeDialogBean exchangeBean = (ExchangeDialogBean) data;
            // A negative value is shown as 1, so -5 displays "1" while 0 stays 0.
            envelopeValue = exchangeBean.envelopeValue < 0 ? 1 : exchangeBean.envelopeValue;
            tvEnvelopeValue.setText(String.valueOf(envelopeValue));
            // A negative cost becomes 10 before it is formatted into the tips string, so -3 yields
            // a tip for 10.
            costScore = exchangeBean.costScore < 0 ? 10 : exchangeBean.costScore;
            outDate = exchangeBean.outDate;

            // A null or empty headTips, or null or empty content, falls back to the built-in title
            // or name resource.
            tvTitle.setText(TextUtils.isEmpty(exchangeBean.headTips) ? getContext().getText(R.string.tvvideofun_tv_dialog_exchange_envelope_title).toString() : exchangeBean.headTips);
            tvName.setText(TextUtils.isEmpty(exchangeBean.getContent()) ? getContext().getText(R.string.tvvideofun_tv_dialog_exchange_envelope_name) : exchangeBean.getContent());
            String tips = getContext().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_tips, costScore);
            tvTips.setText(tips);
            // outDate is inserted into the format string as given, without any check.
            String outDateStr = getContext().getString(R.string.tvvideofun_tv_dialog_exchange_envelope_outdate, outDate);
            tvOutDate.setText(outDateStr);
        }
    }

    @Override
    public void onClick(View view) {
        if (Utils.isFastClick()) {
            return;
        }
        // The close button is also routed to the listener rather than dismissing the dialog, so
        // the listener must close it.
        if (null != listener) {
            listener.onItemClick(view, dialogBean);
        }
    }

    /**
     * Holds the envelope values. The outer dialog reads the private fields directly, which Java
     * allows for nested classes; there are no setters, so the values are fixed at construction.
     */
    public static class ExchangeDialogBean extends BaseDialogBean {
        private int envelopeValue;
        private int costScore;
        private String outDate;
        private String headTips;

        public ExchangeDialogBean(int envelopeValue, int costScore, String outDate, String headTips) {
            this.envelopeValue = envelopeValue;
            this.costScore = costScore;
            this.outDate = outDate;
            this.headTips = headTips;
        }
    }
}
