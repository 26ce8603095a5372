/*
 * Shows a full-screen dialog for a physical prize from a lottery draw and walks the user through
 * claiming it. setResult stores the prize record and fills the views. The action button logs a
 * click event, then either starts login after registering a pending action or calls receiveAward.
 * receiveAward first submits the claim, and on success the returned record comes back through
 * setResult with a direct click, which enters receiveAward again and opens address selection
 * through updateAddress. Back press asks for confirmation, and detaching from the window logs an
 * exposure and refreshes config.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbProfile;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.PendingActions;
import com.zalriria.android.tvpromotion.data.RequestHelper;
import com.zalriria.android.tvpromotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class DrawRealisticDialog extends FullScreenDialog {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_PROMBUY = 1;
    private TextView tvTitle;
    private ImageView bgView;
    private TextView itemTitle;
    private ImageView itemImage;
    private TextView actionBtn;
    private TextView tvHint;
    /**
     * Prize record currently shown, assigned only in setResult; while it is null, receiveAward
     * returns at once and analytics omit the prize fields.
     */
    private DrawLotteryResult.BenefitDeliverDTO deliverDTO;
    /**
     * Set once the claim request succeeds and never cleared here, so every later receiveAward call
     * skips the claim and goes to address selection.
     */
    private boolean receiveSuccess = false;
    /**
     * Stays true while a claim request is in flight and is cleared by both callbacks, so repeated
     * presses send only one request.
     */
    private boolean receiving = false;

    public DrawRealisticDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // setResult, apply and show all touch these views, so they depend on this method having
        // run first.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_prom_layout_drawrealisticdialog,null);
        tvTitle = (TextView) rootView.findViewById(R.id.title);
        itemTitle = (TextView) rootView.findViewById(R.id.itemTitle);
        bgView = (ImageView) rootView.findViewById(R.id.viewBackGround);
        itemImage = (ImageView) rootView.findViewById(R.id.itemImage);
        actionBtn = (TextView) rootView.findViewById(R.id.action_use);
        tvHint = (TextView) rootView.findViewById(R.id.tv_hint);
        // The profile is optional; without it the layout's own texts, colours and background stay.
        if(DataManager.getInstance().getDqbProfile() != null){
            apply(DataManager.getInstance().getDqbProfile());
        }
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                params.put("spm", "a2o0j.Dianqianbao.Materialobject.Receiveprizes");
                if(deliverDTO != null){
                    params.put("item_id", deliverDTO.itemId);
                    params.put("CouponName",deliverDTO.benefitName);
                    params.put("PrizeId",deliverDTO.benefitId);
                }
                UTAnalyUtils.utbcContronl("Page_Detail_Bkbm","Button_Receiveprizes",params,false);
                // 未登录时先登录，登录后再继续领取
                if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    // Pending action 2 is registered with this dialog instance before login
                    // starts, and no claim is sent in this branch.
                    PendingActions.setPendingAction(2,DrawRealisticDialog.this);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                } else {
                    receiveAward();
                }
            }
        });
        return rootView;
    }

    /**
     * Works in two phases keyed on receiveId and receiveSuccess: a claim request first, then
     * address entry for the claimed prize.
     */
    public void receiveAward(){
        if(deliverDTO == null){
            return;
        }
        // For example, receiveId "r1" with no success yet sends the claim, while an empty
        // receiveId or an earlier success falls through to updateAddress.
        if ((!TextUtils.isEmpty(deliverDTO.receiveId)) && !receiveSuccess) {
            if (receiving) {
                return;
            }
            receiving = true;
            RequestHelper.requestReceiveAwardDqb(DataManager.getInstance().getActivityId(), deliverDTO.itemId, deliverDTO.benefitId,
                    deliverDTO.benefitType, deliverDTO.receiveId, deliverDTO.benefitStockId, new RequestHelper.RequestCallback<DrawLotteryResult>() {
                        @Override
                        public void onSuccess(DrawLotteryResult data) {
                            // receiveSuccess must be true before updateReceiveResult, because that
                            // call re-clicks the button, and the re-entered receiveAward has to
                            // take the address branch instead of claiming again.
                            receiveSuccess = true;
                            receiving = false;
                            updateReceiveResult(data);
                        }

                        @Override
                        public void onFailure(int code, String errorCode, String errorMessage) {
                            // Only the in-flight flag is cleared, so the user can press the button
                            // again to retry the claim.
                            receiving = false;
                            UI3Toast.makeToast(getContext(), errorMessage).show();
                        }
                    });
        }else {
            updateAddress();
        }
    }

    /**
     * Only a winning REALISTIC result moves on to address entry; anything else shows a toast and
     * leaves this dialog open.
     */
    private void updateReceiveResult(DrawLotteryResult prizeBean){
        if(prizeBean != null && prizeBean.win && "REALISTIC".equalsIgnoreCase(prizeBean.deliverDTO.benefitType)){
            // Passing true replaces the shown prize with the server's record and re-runs the click
            // handler, which logs another click and opens the address picker.
            setResult(prizeBean.deliverDTO,true);
        }else {
            UI3Toast.makeToast(getContext(),"领取异常").show();
        }
    }

    private void updateAddress() {
        // Other benefit types open no picker, so this call does nothing for them.
        if ("REALISTIC".equalsIgnoreCase(deliverDTO.benefitType)){
            ChooseAddressDialog addressDialog = new ChooseAddressDialog(getContext(),true,deliverDTO);
            addressDialog.setAddressChooseCallback(new ChooseAddressDialog.AddressChooseCallback() {
                @Override
                public void onAddressChosen(Address address) {
                    // benefitDeliverId comes from the record set most recently, which after a
                    // successful claim is the one returned by the server.
                    RequestHelper.requestUpdateAddressDqb(deliverDTO.benefitDeliverId,address.getFullName(),address.getMobile(),address.getFullAddress()
                            , new RequestHelper.RequestCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    UI3Toast toast = UI3Toast.makeToast(getContext(),"地址选择成功\n15个工作日内寄出",7000);
                                    // The message spans two lines, so its text is centred
                                    // horizontally before the toast is shown.
                                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                    toast.show();
                                    Map<String, String> utParams1 = new HashMap<>();
                                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParams1);
                                    }
                                    utParams1.put("spm", "a2o0j.Dianqianbao.tips.SelectAdd_S");
                                    if (deliverDTO != null) {
                                        utParams1.put("item_id", deliverDTO.itemId);
                                        utParams1.put("CouponName", deliverDTO.benefitName);
                                        utParams1.put("PrizeId", deliverDTO.benefitId);
                                    }
                                    UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_SelectAdd_S", utParams1, false);
                                    // Closing here also triggers onDetachedFromWindow, which logs
                                    // the prize exposure and refreshes config.
                                    dismiss();
                                }

                                @Override
                                public void onFailure(int code, String errorCode, String errorMessage) {
                                    // When saving the address fails, this dialog stays open behind
                                    // the follow-up dialog and closes only when the user continues
                                    // from it.
                                    NoChooseAddressDialog noChooseAddressDialog = new NoChooseAddressDialog(getContext());
                                    noChooseAddressDialog.show(true);
                                    noChooseAddressDialog.setContainueCallback(new NoChooseAddressDialog.ContainueCallback() {
                                        @Override
                                        public void onContainue() {
                                            // The prize dialog may already be closed by then, so
                                            // it is dismissed only while still showing.
                                            if(isShowing()){
                                                dismiss();
                                            }
                                        }
                                    });
                                }
                            });
                }

                @Override
                public void onChooseCancelled() {
                    // Cancelling the picker closes the prize dialog as well, leaving any claim
                    // that already succeeded in place.
                    if(isShowing()){
                        dismiss();
                    }
                }
            });
            addressDialog.show(true);
        }
    }

    /**
     * Returns the button found in onCreateView, or null before that method has run.
     */
    public TextView getActionBtn() {
        return actionBtn;
    }

    @Override
    public void onBackPressed() {
        new CustomDialog.Builder(getContext()).setType(CustomDialog.Type.double_btn).setMessage("确认放弃该奖品吗？").setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> utParamsback = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParamsback);
                }
                utParamsback.put("spm", "a2o0j.Dianqianbao.GiveUpBonus.Giveup");
                UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_GiveUpBonus_Giveup", utParamsback, false);
                dialog.dismiss();
                dismiss();
            }
        }).setPositiveButton("立即领取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> utParamsok = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParamsok);
                }
                utParamsok.put("spm", "a2o0j.Dianqianbao.GiveUpBonus.Receive");
                if (deliverDTO != null) {
                    utParamsok.put("item_id", deliverDTO.itemId);
                    utParamsok.put("CouponName", deliverDTO.benefitName);
                    utParamsok.put("PrizeId", deliverDTO.benefitId);
                }
                UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_GiveUpBonus_Receive", utParamsok, false);
                dialog.dismiss();
                if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    PendingActions.setPendingAction(2,DrawRealisticDialog.this);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                } else {
                    receiveAward();
                }
            }
        }).create().show();
        // The exposure for the confirmation prompt is logged right after the prompt is shown.
        Map<String, String> utParamsBackExpose = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParamsBackExpose);
        }
        utParamsBackExpose.put("spm", "a2o0j.Dianqianbao.GiveUpBonus");
        if (deliverDTO != null) {
            utParamsBackExpose.put("item_id", deliverDTO.itemId);
            utParamsBackExpose.put("CouponName", deliverDTO.benefitName);
            utParamsBackExpose.put("PrizeId", deliverDTO.benefitId);
        }
        UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_GiveUpBonus", utParamsBackExpose, false);
    }

    /**
     * The background image loads only when its URL is non-empty, and colours go through
     * setTextColor, which skips empty values. The button and title texts are set unconditionally,
     * so the profile's values replace the layout's texts.
     */
    private void apply(DqbProfile profile){
        if(profile != null){
            if (!TextUtils.isEmpty(profile.getPopup_prize_bg())) {
                MImageLoader.getInstance().displayImage(getContext(), profile.getPopup_prize_bg(), bgView);
            }
            setTextColor(tvTitle,profile.getPopup_prize_tit_txt_color());
            setTextColor(itemTitle,profile.getPopup_prize_subtit_txt_color());
            actionBtn.setText(profile.getPopup_btn_prize_action_txt());
            tvTitle.setText(profile.getPopup_prize_tit_txt());
        }
    }

    /**
     * Color.parseColor accepts forms such as "#FF0000" and throws on unknown strings; that
     * exception is swallowed, so the view keeps its current colour.
     */
    private void setTextColor(TextView tv,String color){
        if(tv != null && !TextUtils.isEmpty(color)){
            try {
                tv.setTextColor(Color.parseColor(color));
            }catch (Exception e){}
        }
    }

    /**
     * Builds a rounded drawable with the parsed colour and sizes read from the dp_2, dp_34 and
     * dp_2 resources; an empty or unparsable colour leaves the background as it was.
     */
    private void setBgColor(View v,String color){
        if(v != null && !TextUtils.isEmpty(color)){
            try {
                v.setBackgroundDrawable(RoundCornerDrawableUtil.getStrokeRoundRectDrawable(Color.WHITE,Color.parseColor(color),getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_2),getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_34),getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_2)));
            }catch (Exception e){}
        }
    }

    /**
     * Stores the record before the type check, so even a non-REALISTIC record becomes the claim
     * target. With receiveDirectly true it runs the full click handler, including analytics and
     * the login check.
     */
    public void setResult(DrawLotteryResult.BenefitDeliverDTO benefitDeliverDTO, boolean receiveDirectly) {
        this.deliverDTO = benefitDeliverDTO;
        if(benefitDeliverDTO != null || deliverDTO != null){
            if("REALISTIC".equalsIgnoreCase(deliverDTO.benefitType)){
                itemImage.setVisibility(View.VISIBLE);
                // The parts are joined with no separators, e.g. "Mug" + "1" + "pc" gives "Mug1pc".
                itemTitle.setText(deliverDTO.benefitName+deliverDTO.benefitValue + deliverDTO.benefitUnit);
                tvHint.setText(deliverDTO.tips);
                // The prize image is shown and loaded only for REALISTIC prizes; for other types
                // it keeps its layout visibility.
                MImageLoader.getInstance().displayImage(getContext(),deliverDTO.benefitImage,itemImage);
            }
        }

        if(receiveDirectly){
            actionBtn.performClick();
        }
    }

    public DrawLotteryResult.BenefitDeliverDTO getDrawResult(){
        return deliverDTO;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Map<String, String> utParamsAward = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utParamsAward);
        }
        utParamsAward.put("spm", "a2o0j.13625225");
        if (deliverDTO != null) {
            utParamsAward.put("item_id", deliverDTO.itemId);
            utParamsAward.put("CouponName", deliverDTO.benefitName);
            utParamsAward.put("PrizeId", deliverDTO.benefitId);
        }
        UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_Materialobject", utParamsAward, false);
        DataManager.getInstance().refreshConfig(null, "lotteries", "awards");
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show so that, on a TV remote, the first key press lands
        // on the claim button.
        actionBtn.requestFocus();
    }
}
