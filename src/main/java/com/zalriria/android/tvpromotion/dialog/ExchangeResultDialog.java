/*
 * A full-screen dialog with two modes, chosen by the stored type. In result mode (type 1), only
 * the Use button shows, and showDialog fetches the exchange result through DataManager before the
 * dialog appears. In every other mode, the Next and Receive buttons show, and the dialog appears
 * at once. DqbProfile supplies background images, texts and colours, and any empty value keeps
 * what the layout already shows. setType, setStyle and setAwards dereference the view fields, so
 * the views from onCreateView must exist before these methods are called. Each button click sends
 * an analytics event and may notify the ExchangeListener.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.widget.TvToast;
import com.zalriria.android.tvpromotion.data.Awards;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbExchangeResult;
import com.zalriria.android.tvpromotion.data.DqbProfile;
import com.zalriria.android.ui3.widget.FullScreenDialog;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class ExchangeResultDialog extends FullScreenDialog {

    private ImageView ivRedEnvelope;
    private ImageView viewBackGround;
    private TextView tvMain;
    private TextView tvSecondary;
    private TextView actionUse;
    private TextView actionReceive;
    private TextView actionNext;
    private TextView tvDesc;
    private TextView tvAmount;
    private TextView tvAmountUnit;
    private TextView tveffectiveTime;
    /**
     * Kept from the constructor for image loading and the dimension lookup in showDialog.
     */
    private Context context;
    private ExchangeListener exchangeListener;
    /**
     * Read by setStyle and showDialog. It stays 0 until setType runs, so a showDialog call before
     * setType takes the prompt branch, as does any value other than 1.
     */
    private int type;
    private static final int TYPE_EXCHANGERESULT = 1;
    private static final int TYPE_EXCHANGE = 2;

    public ExchangeResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent, so the returned view is the whole dialog content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_dqb_layout_exchange_result_dialog, null);
        initViews(view);
        return view;
    }

    /**
     * Every click handler builds a fresh map. It fills the common params only when an analytic
     * delegate exists, then adds the activity id and an spm value before logging, so without a
     * delegate the map holds just those two keys.
     */
    private void initViews(View root) {
        viewBackGround = root.findViewById(R.id.viewBackGround);
        tvMain = root.findViewById(R.id.tv_main);
        tvSecondary = root.findViewById(R.id.tv_secondary);
        tvAmountUnit = root.findViewById(R.id.tv_amount_unit);
        tvAmount = root.findViewById(R.id.tv_amount);
        actionUse = root.findViewById(R.id.action_use);
        actionNext = root.findViewById(R.id.action_next);
        actionReceive = root.findViewById(R.id.action_receive);
        tvDesc = root.findViewById(R.id.tv_desc);
        tveffectiveTime = root.findViewById(R.id.tv_effective_time);
        ivRedEnvelope = root.findViewById(R.id.iv_red_envelope);
        actionUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
                map.put("spm", "a2o0j.Dianqianbao");
                UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Use", map);
                // The listener is told before dismiss, so it still runs while the dialog is
                // showing.
                if (exchangeListener != null)
                    exchangeListener.onUseDialogDismiss();
                dismiss();
            }
        });
        actionNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
                map.put("spm", "a2o0j.Dianqianbao.Task.Task");
                UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Nextcollection", map);
                // Next only logs and closes, and it never calls the listener.
                dismiss();
            }
        });
        // Receive does not dismiss the dialog, so closing or switching mode after onExchange is
        // left to the listener.
        actionReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
                map.put("spm", "a2o0j.Dianqianbao");
                UTAnalyUtils.utbcContronl("Page_Dianqianbao", "Button_Use", map);
                if (exchangeListener != null)
                    exchangeListener.onExchange();
            }
        });
    }

    /**
     * Type 1 shows only Use, and any other value shows Next and Receive with Use gone. Button
     * visibility changes even when the profile is null, because only the styling in setStyle skips
     * a null profile.
     */
    public void setType(int type, DqbProfile dqbProfile) {
        this.type = type;
        if (type == TYPE_EXCHANGERESULT) {
            actionUse.setVisibility(View.VISIBLE);
            actionNext.setVisibility(View.GONE);
            actionReceive.setVisibility(View.GONE);

        } else {
            actionUse.setVisibility(View.GONE);
            actionNext.setVisibility(View.VISIBLE);
            actionReceive.setVisibility(View.VISIBLE);
        }
        setStyle(dqbProfile);
    }

    /**
     * Dispatches on the stored type, so setType must have run for the intended branch to be
     * chosen.
     */
    public void setStyle(DqbProfile dqbProfile) {
        if (dqbProfile == null) return;
        if (type == TYPE_EXCHANGERESULT) {
            setUseDialog(dqbProfile);
        } else {
            setExchangeDialog(dqbProfile);
        }
    }

    /**
     * Prompt-mode texts come from the popup_com fields. TextUtils.isEmpty is true for both null
     * and "", so a missing value leaves the earlier text in place. The explain text is the same
     * field used in result mode.
     */
    public void setExchangeDialog(DqbProfile dqbProfile) {
        if (!TextUtils.isEmpty(dqbProfile.getPopup_com_bg())) {
            MImageLoader.getInstance().displayImage(context, dqbProfile.getPopup_com_bg(), viewBackGround);
        }

        if (!TextUtils.isEmpty(dqbProfile.getPopup_com_tit_txt())) {
            tvMain.setText(dqbProfile.getPopup_com_tit_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_com_subtit_txt())) {
            tvSecondary.setText(dqbProfile.getPopup_com_subtit_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_btn_com_close_txt())) {
            actionNext.setText(dqbProfile.getPopup_btn_com_close_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_btn_com_action_txt())) {
            actionReceive.setText(dqbProfile.getPopup_btn_com_action_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_exchange_explain_txt())) {
            tvDesc.setText(dqbProfile.getPopup_exchange_explain_txt());
        }
        // Runs after the mode-specific texts, so the shared colours and envelope image apply in
        // both modes.
        setCommonStyle(dqbProfile);

    }

    /**
     * Result mode uses the popup_exchange fields and, unlike prompt mode, also colours the
     * effective-time line.
     */
    public void setUseDialog(DqbProfile dqbProfile) {
        if (!TextUtils.isEmpty(dqbProfile.getPopup_exchange_bg())) {
            MImageLoader.getInstance().displayImage(context, dqbProfile.getPopup_exchange_bg(), viewBackGround);
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_exchange_tit_txt())) {
            tvMain.setText(dqbProfile.getPopup_exchange_tit_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_exchange_subtit_txt())) {
            tvSecondary.setText(dqbProfile.getPopup_exchange_subtit_txt());
        }

        if (!TextUtils.isEmpty(dqbProfile.getPopup_btn_exchange_action_txt())) {
            actionUse.setText(dqbProfile.getPopup_btn_exchange_action_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_exchange_explain_txt())) {
            tvDesc.setText(dqbProfile.getPopup_exchange_explain_txt());
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_redenvelope_valid_txt_color())) {
            // Color.parseColor throws for a string it cannot parse, and catching that keeps the
            // layout's colour instead of crashing the dialog setup.
            try {
                tveffectiveTime.setTextColor(Color.parseColor(dqbProfile.getPopup_redenvelope_valid_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCommonStyle(dqbProfile);
    }

    /**
     * Applies the title and subtitle colours, the envelope image and the amount colour, and each
     * piece is skipped when its profile value is empty.
     */
    public void setCommonStyle(DqbProfile dqbProfile) {
        if (!TextUtils.isEmpty(dqbProfile.getPopup_tit_txt_color())) {
            try {
                tvMain.setTextColor(Color.parseColor(dqbProfile.getPopup_tit_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_subtit_txt_color())) {
            try {
                tvSecondary.setTextColor(Color.parseColor(dqbProfile.getPopup_subtit_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_img_redenvelope())) {
            MImageLoader.getInstance().displayImage(context, dqbProfile.getPopup_img_redenvelope(), ivRedEnvelope);
        }
        if (!TextUtils.isEmpty(dqbProfile.getPopup_redenvelope_money_txt_color())) {
            // The colour string is parsed before either setTextColor runs, so a bad value such as
            // "red1" throws first and leaves both the unit and the amount in their old colour.
            try {
                tvAmountUnit.setTextColor(Color.parseColor(dqbProfile.getPopup_redenvelope_money_txt_color()));
                tvAmount.setTextColor(Color.parseColor(dqbProfile.getPopup_redenvelope_money_txt_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A null awards object or an empty amount changes nothing. The unit is only ever made visible
     * here and is never hidden.
     */
    public void setAwards(Awards awards) {
        if (awards == null) {
            return;
        }
        if (!TextUtils.isEmpty(awards.getAmount())) {
            tvAmount.setText(awards.getAmount());
            tvAmountUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result mode is asynchronous, and show(true) happens only inside the success callback, so a
     * failed request shows a toast instead of the dialog. Prompt mode logs an exposure and shows
     * at once.
     */
    public void showDialog() {
        if (type == TYPE_EXCHANGERESULT) {
            Map<String, String> params = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
            }
            // The callbacks capture params, which then receive Drawamount and Result before the
            // exposure is logged.
            params.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
            params.put("spm", "a2o0j.Dianqianbao");
            DataManager.getInstance().getExchangeResult(DataManager.getInstance().getDqbActivityId(), new DataManager.DataCallback<DqbExchangeResult>() {
                @Override
                public void onDataResult(DqbExchangeResult data) {
                    // With an empty amount the dialog still shows and Result is "1". However, no
                    // Drawamount is logged, the amount and effective time keep their old values,
                    // and onExchangeFinish is not called.
                    if (!TextUtils.isEmpty(data.getAmount())) {
                        SpannableStringBuilder builder = new SpannableStringBuilder("¥" + data.getAmount());
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.values_sp_14));
                        builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // The plain amount goes into tvAmount, and the unit is a separate view
                        // that is made visible alongside it.
                        tvAmount.setText(data.getAmount());
                        tvAmountUnit.setVisibility(View.VISIBLE);
                        tveffectiveTime.setText(data.getEffectiveTimeText());
                        tveffectiveTime.setVisibility(View.VISIBLE);
                        if (exchangeListener != null)
                            exchangeListener.onExchangeFinish();
                        params.put("Drawamount", data.getAmount());
                    }
                    params.put("Result", "1");
                    UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_Getresults", params, false);
                    show(true);
                    // Focus is requested after show, so key focus starts on Use once the dialog is
                    // up.
                    actionUse.setFocusable(true);
                    actionUse.requestFocus();
                }

                @Override
                public void onFailure(int code, String sub_code, String message) {
                    // On failure Result is "0", the server's message is toasted, and the dialog
                    // stays hidden.
                    params.put("Result", "0");
                    UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_Getresults", params, false);
                    TvToast tvToast = new TvToast.Builder(getContext()).setMainContent(message).create();
                    tvToast.show();
                }
            });
        } else {
            Map<String, String> map = new HashMap<>();
            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
            }
            map.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
            map.put("spm", "a2o0j.Dianqianbao.Task.Task");
            UTAnalyUtils.utExposeHit("Page_Dianqianbao", "Expose_Prompt", map, false);
            // Here focus is requested before show(true), the reverse of the order in result mode.
            actionReceive.setFocusable(true);
            actionReceive.requestFocus();
            show(true);
        }
    }

    public void setExchangeListener(ExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    /**
     * onExchange comes from a Receive click. onExchangeFinish comes after a successful result with
     * a non-empty amount. onUseDialogDismiss comes from a Use click just before dismiss.
     */
    public interface ExchangeListener {
        void onExchange();

        void onExchangeFinish();

        void onUseDialogDismiss();
    }


}
