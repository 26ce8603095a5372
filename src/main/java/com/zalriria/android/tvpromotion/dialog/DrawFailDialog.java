/*
 * Shows a full-screen draw-result dialog with a title and an optional benefit card, with its
 * texts, colors and images taken from DataManager's SceneConfig. onCreateView inflates and binds
 * the views, and setResult reads those views, so it relies on onCreateView having run first.
 * setResult reapplies the style config and then fills the benefit card, showing it only for a
 * winning result that carries a deliverDTO. Attaching to a window logs an exposure event, the
 * action button logs a click and dismisses, and detaching asks DataManager to refresh its config.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.FullScreenDialog;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class DrawFailDialog extends FullScreenDialog {


    private TextView tvTitle;
    private ImageView backgroundView;
    private TextView tvSubTitle;
    private TextView tvBenefitTitle;
    private TextView tvBenefitName;
    private TextView tvBenefitValue;
    private TextView tvBenefitTag;
    private TextView tvBenefitValidThru;
    private ImageView benefitBg;
    private ViewGroup benefitContainer;
    private TextView actionBtn;

    public DrawFailDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent; the root view is returned for FullScreenDialog to host.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_prom_layout_drawfail, null);
        // Some ids come from com.yunos.voice.R; each must exist in this layout, or later setText
        // and setTextColor calls on that field throw.
        backgroundView = view.findViewById(com.yunos.voice.R.id.viewBackGround);
        tvTitle = view.findViewById(com.yunos.voice.R.id.msg);
        tvBenefitTitle = view.findViewById(R.id.benefitTitle);
        benefitContainer = view.findViewById(R.id.benefitcontainer);
        tvBenefitTag = view.findViewById(R.id.benefittag);
        tvBenefitName = view.findViewById(R.id.benefitname);
        tvBenefitValidThru = view.findViewById(R.id.benefitvalidthru);
        tvBenefitValue = view.findViewById(com.yunos.voice.R.id.benefitvalue);
        actionBtn = view.findViewById(R.id.action_use);
        benefitBg = view.findViewById(R.id.benefitBg);

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event map holds the common parameters when an analytic delegate is
                // configured, plus the activity id and the close spm key; the button does nothing
                // but log and dismiss.
                Map<String, String> map = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
                }
                map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                map.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_F.close");
                UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_Result_F_Button", map, false);
                // Dismissing detaches the window, which runs onDetachedFromWindow and its config
                // refresh.
                dismiss();
            }
        });
        return view;

    }

    public void setResult(DrawLotteryResult result) {
        // The config is applied on every call before any text is set; result must not be null.
        applyConfig(DataManager.getInstance().getConfig());
        if (result.deliverDTO != null) {
            // The name is set whenever deliverDTO exists, even on a losing result, where the card
            // stays hidden.
            tvBenefitName.setText(result.deliverDTO.benefitName);
        }
        if (result.win && result.deliverDTO != null) {

            // Plain concatenation: value "5" with unit "元" gives "5元", and a null part becomes
            // "null".
            String value = result.deliverDTO.benefitValue + result.deliverDTO.benefitUnit;
            // lastIndexOf gives the last 元, which here is the final character, so only that unit
            // gets the smaller values_dp_14 size; for "5元" the index is 1 and the span covers 1 to
            // 2.
            if (value.endsWith("元")) {
                int index = value.lastIndexOf("元");
                int textSize = getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_14);
                SpannableString spannableString = new SpannableString(value);
                spannableString.setSpan(new AbsoluteSizeSpan(textSize), index, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvBenefitValue.setText(spannableString);
            } else {
                tvBenefitValue.setText(value);
            }

            tvBenefitValidThru.setText(result.deliverDTO.endTime);//可用时间
            benefitContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the card's space, so the rest of the layout does
            // not move.
            benefitContainer.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A null config or null styles skips all styling, so the views keep their layout defaults.
     */
    public void applyConfig(SceneConfig config) {
        if (config == null || config.getStyles() == null) {
            return;
        }
        SceneConfig.Styles styles = config.getStyles();
        tvBenefitTitle.setText(styles.drawFailSubsidyMsgText);// 补贴title文字
        tvTitle.setText(styles.drawFailTitleMsg);// info 文字
        MImageLoader.getInstance().displayImage(getContext(), styles.drawFailSubsidyBgImg, benefitBg);// 补贴bg
        MImageLoader.getInstance().displayImage(getContext(), styles.drawFailBgImg, backgroundView);// bg背景

        // Each color is parsed in its own try, so a missing or malformed value leaves only that
        // one view unchanged, and the rest still apply.
        try {
            int failInfoTextColor = Color.parseColor(styles.drawFailTitleColor);// 失败info文字颜色
            tvTitle.setTextColor(failInfoTextColor);
        } catch (Exception e) {
        }

        try {
            int failInfoTextColor = Color.parseColor(styles.drawFailSubsidyMsgColor);// 补贴文字颜色
            tvBenefitTitle.setTextColor(failInfoTextColor);
        } catch (Exception e) {
        }

        try {
            int sumColor = Color.parseColor(styles.drawFailSubsidySumColor);// 补贴金额颜色
            tvBenefitValue.setTextColor(sumColor);
        } catch (Exception e) {
        }

        try {
            int actionBtnTextColor = Color.parseColor(styles.drawFailBtnTextColor);// 使用优惠按钮文字颜色
            actionBtn.setTextColor(actionBtnTextColor);
        } catch (Exception e) {
        }

        try {
            int actionBtnTextColor = Color.parseColor(styles.drawFailSubsidyTitleColor);// 优惠标题颜色
            tvBenefitName.setTextColor(actionBtnTextColor);
        } catch (Exception e) {
        }

        try {
            int actionBtnTextColor = Color.parseColor(styles.drawFailSubsidyTagTextColor);// 优惠标签颜色
            tvBenefitTag.setTextColor(actionBtnTextColor);
        } catch (Exception e) {
        }

        try {
            int actionBtnTextColor = Color.parseColor(styles.drawFailSubsidyValidThruColor);// 优惠有效期颜色
            tvBenefitValidThru.setTextColor(actionBtnTextColor);
        } catch (Exception e) {
        }

        try {
            int bgColor = Color.parseColor(styles.drawFailSubsidyTagBgColor);// 优惠标签背景颜色
            // The tag gets a rounded background in the configured color, with a corner size of
            // values_dp_2.
            tvBenefitTag.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(bgColor, getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2)));
        } catch (Exception e) {
        }

        try {
            int failInfoTextColor = Color.parseColor(styles.drawFailSubsidyMsgColor);// 补贴文字颜色
            tvBenefitTitle.setTextColor(failInfoTextColor);
        } catch (Exception e) {
        }

        try {
            int actionBtnBgColor = Color.parseColor(styles.drawFailBtnBgColor);// 使用优惠按钮的背景颜色
            // The button background is built by RoundCornerDrawableUtil from white, the configured
            // color and three dimension sizes, all read from resources on each call.
            actionBtn.setBackgroundDrawable(RoundCornerDrawableUtil.getStrokeRoundRectDrawable(Color.WHITE, actionBtnBgColor,
                    getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2),
                    getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_34),
                    getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1)));
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so an exposure is logged every time the dialog is shown.
        Map<String, String> map = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        map.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        map.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_F");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_0yuanbuy_Choujiang_Result_F", map, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, including dismiss from the action button, and asks DataManager to
        // refresh "lotteries" and "awards" with null as the first argument.
        DataManager.getInstance().refreshConfig(null, "lotteries", "awards");
    }
}
