/*
 * Shows a horizontal list of accounts the user can pick from, inside a dialog-style screen. The
 * float data can reach it in two ways. It can be stored through setZxwjFloatDTO before the view
 * exists and applied at the end of findViews. Or it can be fetched by getZxwjAccount, which
 * applies it when the response arrives, and sends the user to login and closes the activity if the
 * response has no data. setData does nothing until the views are bound. A non-empty benefitTip
 * replaces the title area with a fixed message. The customer-service text opens a notice route
 * chosen by VenueProtocolConfig.ISAPK.
 */
package com.zalriria.android.tvcommon.zxwj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.zxwj.Bean.RecommendBean;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvcommon.zxwj.adapter.ListAccountAdapter;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvcommon.zxwj.view.AccountRecyclerView;
import com.zalriria.android.tvcommon.zxwj.view.ZxwjConstraintLayout;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.Map;

public class ListAccountFragment extends Fragment {

    /**
     * Notice routes. The click handler uses the first when ISAPK is true and the second otherwise.
     */
    public static final String TV_TAO_APK_NOTICE = "zalriria://home?module=notice";
    public static final String TV_TAO_SDK_NOTICE = "zalririaSDK://tvcommon/notice";

    private View rootView;

    private ZxwjConstraintLayout clRootContainer;

    private ImageView ivDialogBg;

    private TextView tvBenefitTip;

    private ImageView ivTitle;

    private TextView tvMessage;

    private TextView tvCustomerService;

    private AccountRecyclerView rcyAccount;

    private LinearLayoutManager lm;

    private ListAccountAdapter recAccountAdapter;

    private TextView tvExplain;

    private TextView tvQuestion;

    private ZxwjFloatDTO zxwjFloatDTO;

    private String benefitTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view lookup happen only on the first call; later calls return the same
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tvcommon_zxwj_rec_account, container, false);
            findViews(rootView);
        }
        return rootView;
    }

    private void findViews(View rootView) {
        clRootContainer = rootView.findViewById(R.id.cl_root_container);
        ivDialogBg = rootView.findViewById(R.id.iv_dialog_bg);
        ivTitle = rootView.findViewById(R.id.iv_title);
        tvBenefitTip = rootView.findViewById(R.id.tv_benefit_tip);
        tvMessage = rootView.findViewById(R.id.tv_message);

        rcyAccount = rootView.findViewById(R.id.rcy_account);
        lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyAccount.setLayoutManager(lm);
        // The root container is given the account list after its layout manager is set.
        clRootContainer.setAccountRecyclerView(rcyAccount);

        tvCustomerService = rootView.findViewById(R.id.tv_customer_service);

        recAccountAdapter = new ListAccountAdapter(getContext());
        rcyAccount.setAdapter(recAccountAdapter);

        tvExplain = rootView.findViewById(R.id.tv_explain);
        tvQuestion = rootView.findViewById(R.id.tv_question);

        tvCustomerService.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus switches the text between the two color resources: the full white one
                    // when focused, the other one when not.
                    tvCustomerService.setTextColor(getContext().getResources().getColor(R.color.values_color_ffffff));
                } else {
                    tvCustomerService.setTextColor(getContext().getResources().getColor(R.color.values_color_80ffffff));
                }
            }
        });

        tvCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zxwjFloatDTO != null) {
                    // The click is reported only if data has been stored, but navigation happens
                    // either way.
                    TVTracker.onClick().withReport(zxwjFloatDTO.getCustomerServiceReport()).send();
                }
                if (VenueProtocolConfig.ISAPK) {
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from counting as a user action
                    // in the current activity, so its onUserLeaveHint is not called.
                    OceanRouter.get().build(TV_TAO_APK_NOTICE).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION).navigation(getContext());
                } else {
                    OceanRouter.get().build(TV_TAO_SDK_NOTICE).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION).navigation(getContext());
                }
            }
        });

        // Applies data stored through setZxwjFloatDTO before the view existed. This must come
        // after every view is found, because setData checks that they are bound.
        if (zxwjFloatDTO != null) {
            setData(zxwjFloatDTO);
        }
    }

    public void getZxwjAccount(Context context, Map<String, Serializable> headParams) {
        ZxwjRequestHelper.getInstance().requestZxwjSelectAccount(context, false, headParams, new ANetCallback<RecommendBean>() {
            @Override
            public void onResult(AResponse<RecommendBean> response) {
                RecommendBean recommendBean = response.getData();
                // Data present but with no float data: nothing changes. No data at all: login is
                // started, and the context is finished if it is an Activity.
                if (recommendBean != null) {
                    // This local variable hides the field, so data from this path is shown but
                    // never stored.
                    ZxwjFloatDTO zxwjFloatDTO = recommendBean.getFloatDTO();
                    if (zxwjFloatDTO != null) {
                        setData(zxwjFloatDTO);
                    }
                } else {
                    if (context != null) {
                        UserManager.get().toLogin(context, 100);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only stores the data and does not refresh views. It takes effect if called before
     * onCreateView, through findViews.
     */
    public void setZxwjFloatDTO(ZxwjFloatDTO zxwjFloatDTO) {
        this.zxwjFloatDTO = zxwjFloatDTO;
    }

    /**
     * Reports false until the view and adapter have been created.
     */
    public boolean isSelecting() {
        if (recAccountAdapter != null) {
            return recAccountAdapter.isSelecting();
        }
        return false;
    }

    public void setBenefitTip(String benefitTip) {
        this.benefitTip = benefitTip;
    }

    public void setData(ZxwjFloatDTO zxwjFloatDTO) {
        // Returns without doing anything until the views are bound, or when the data is null.
        if (ivDialogBg != null && ivTitle != null && tvMessage != null && rcyAccount != null && clRootContainer != null && tvCustomerService != null && tvExplain != null && tvQuestion != null && zxwjFloatDTO != null) {
            // An exposure is reported on every successful setData call.
            TVTracker.onExpose().withReport(zxwjFloatDTO.getReport()).send();
            TVImage.show(TVImage.Builder.withString(getContext(), zxwjFloatDTO.getBgPic()), ivDialogBg);
            // A non-empty benefitTip is shown as HTML, and the fixed message below is shown in
            // place of the data's own text and title image.
            if (!TextUtils.isEmpty(benefitTip)) {
                tvBenefitTip.setVisibility(View.VISIBLE);
                tvBenefitTip.setText(Html.fromHtml(benefitTip));
                tvMessage.setVisibility(View.VISIBLE);
                ivTitle.setVisibility(View.GONE);

                tvMessage.setText("\u4E3A\u60A8\u667A\u80FD\u63A8\u8350\u8D26\u53F7\uFF0C\u8BF7\u9009\u62E9\u4F60\u7684\u8D26\u53F7\u9886\u53D6\u6743\u76CA");
            } else {
                tvBenefitTip.setVisibility(View.GONE);
                if ("img".equals(zxwjFloatDTO.getTextType())) {
                    TVImage.show(TVImage.Builder.withString(getContext(), zxwjFloatDTO.getText()), ivTitle);
                    ivTitle.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                } else {
                    ivTitle.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    // Empty text is set to "" on purpose, so a reused view does not keep text from
                    // earlier data. The bottom tips below follow the same rule.
                    if (!TextUtils.isEmpty(zxwjFloatDTO.getText())) {
                        tvMessage.setText(zxwjFloatDTO.getText());
                    } else {
                        tvMessage.setText("");
                    }
                }
            }

            if (!TextUtils.isEmpty(zxwjFloatDTO.getBottomTipLine1())) {
                tvExplain.setText(zxwjFloatDTO.getBottomTipLine1());
            } else {
                tvExplain.setText("");
            }
            if (!TextUtils.isEmpty(zxwjFloatDTO.getBottomTipLine2())) {
                tvQuestion.setText(zxwjFloatDTO.getBottomTipLine2());
            } else {
                tvQuestion.setText("");
            }

            // The data's button list fills the account items shown by the adapter.
            recAccountAdapter.setData(zxwjFloatDTO.getButtons());
        }

    }
}
