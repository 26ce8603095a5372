/*
 * Shows the win dialog after a lottery draw and walks the user through claiming the prize.
 * setResult stores the server result and fills either the physical-prize view or the
 * discounted-purchase view. The action button and the back-key confirmation both lead to
 * receiveAward; a logged-out user is first sent to login, with this dialog registered through
 * PendingActions. receiveAward sends the claim once, and its success path re-renders through
 * setResult with autoReceive, whose simulated click reaches receiveAward again; that second pass
 * finds receiveSuccess set and moves on to updateAddress, which asks for a shipping address or
 * hands off to an item page. Styles from the shared config are applied when the view is built, and
 * each user step is reported through UTAnalyUtils.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvdetail.util.ImageSpanCentre;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.LotteryItem;
import com.zalriria.android.tvpromotion.data.PendingActions;
import com.zalriria.android.tvpromotion.data.RequestHelper;
import com.zalriria.android.tvpromotion.data.SceneConfig;
import com.zalriria.android.tvpromotion.util.RoundCornerDrawableUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

//展示中奖弹窗
public class DrawSuccessDialog extends FullScreenDialog {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_PROMBUY = 1;

    /**
     * Shared by the current-price, allowance and coupon lines: up to two decimals with trailing
     * zeros dropped, so 12.50 prints as 12.5 and 3.00 as 3.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private ImageView bgView;
    private TextView tvTitle;
    private ImageView itemImage;
    private TextView itemTitle;
    private TextView actionBtn;
    private TextView hint1;
    private TextView hint2;
    private ViewGroup promBuyArea;
    private ImageView prombuyItemImage;
    private TextView prombuyItemTitle;
    private TextView prombuyPrice;
    private TextView prombuyOriginPrice;
    private TextView promDesc;
    private TextView promCoupon;
    private TextView promAllowance;

    private LotteryItem lotteryItem;
    /**
     * Last result passed to setResult; every claim and address step reads its deliverDTO and
     * itemDTO, and receiveAward does nothing while it or its deliverDTO is null.
     */
    private DrawLotteryResult drawResult;
    /**
     * Set once the claim request succeeds; after that receiveAward skips the request and goes
     * straight to updateAddress.
     */
    private boolean receiveSuccess = false;
    /**
     * True while a claim request is in flight, so repeated presses don't send a second request;
     * cleared on both success and failure.
     */
    private boolean receiving = false;

    public DrawSuccessDialog(Context context) {
        super(context);
    }
    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvpromotion_prom_layout_drawsuccessdialog, null);
        tvTitle = (TextView) view.findViewById(androidx.media.R.id.title);
        itemTitle = (TextView) view.findViewById(R.id.itemTitle);
        bgView = (ImageView) view.findViewById(com.yunos.voice.R.id.viewBackGround);
        itemImage = (ImageView) view.findViewById(R.id.itemImage);
        promBuyArea = (ViewGroup) view.findViewById(R.id.prombuyarea);
        prombuyItemImage = (ImageView) view.findViewById(R.id.prombuy_itemImage);
        prombuyItemTitle = (TextView) view.findViewById(R.id.prombuy_itemTitle);
        prombuyOriginPrice = (TextView) view.findViewById(R.id.originPrice);
        prombuyPrice = (TextView) view.findViewById(R.id.promprice);
        promDesc = (TextView) view.findViewById(R.id.promdesc);
        promCoupon = (TextView) view.findViewById(com.yunos.voice.R.id.coupon);
        promAllowance = (TextView) view.findViewById(R.id.rebate);
        actionBtn = (TextView) view.findViewById(R.id.action_use);
        hint1 = (TextView) view.findViewById(R.id.hint1);
        hint2 = (TextView) view.findViewById(R.id.hint2);

        // Styles are optional; without them the layout's own colors and texts stay.
        if (DataManager.getInstance().getConfig() != null && DataManager.getInstance().getConfig().getStyles() != null) {
            apply(DataManager.getInstance().getConfig().getStyles());
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The receive-button report is sent on each press, before the login check, so it
                // also counts presses that end on the login page.
                Map<String, String> utArgs = new HashMap<>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utArgs);
                }
                utArgs.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                utArgs.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_S.receive");
                putItemId(utArgs);
                UTAnalyUtils.utbcContronl("Page_0yuanbuy","Expose_0yuanbuy_Choujiang_Result_S_Button",utArgs,false);

                // When no user-info delegate is present the login step is skipped and the claim
                // goes ahead.
                if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                    // receive the award again once the user has logged in
                    PendingActions.setPendingAction(2, DrawSuccessDialog.this);
                    SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                } else {
                    receiveAward();
                }

            }
        });

        return view;
    }

    /**
     * Claims the prize in the stored result. A result with no receiveId, or one already claimed,
     * needs no request and goes straight to updateAddress; otherwise the request carries the
     * activity id, the item id when itemDTO exists and the benefit fields from deliverDTO.
     */
    public void receiveAward() {
        if (drawResult == null || drawResult.deliverDTO == null) {
            return;
        }
        if (TextUtils.isEmpty(drawResult.deliverDTO.receiveId) || receiveSuccess) {
            updateAddress();
            return;
        }
        // Drops a press that arrives while the previous claim request has not answered yet.
        if (receiving) {
            return;
        }
        receiving = true;

        RequestHelper.requestReceiveAward(DataManager.getInstance().getActivityId(), drawResult.itemDTO == null ? null : this.drawResult.itemDTO.itemId, this.drawResult.deliverDTO.benefitId, this.drawResult.deliverDTO.benefitType, this.drawResult.deliverDTO.receiveId, this.drawResult.deliverDTO.benefitStockId, new RequestHelper.RequestCallback<DrawLotteryResult>() {
            @Override
            public void onSuccess(DrawLotteryResult t) {
                // The flag is set before updateReceiveResult so that the auto-click it triggers
                // through setResult lands in the updateAddress branch instead of sending the claim
                // again.
                receiveSuccess = true;
                receiving = false;
                updateReceiveResult(t);
            }

            @Override
            public void onFailure(int errCode, String errSubCode, String errMsg) {
                receiving = false;
                // The server's message is shown as is; receiveSuccess stays false, so the user can
                // press again to retry.
                UI3Toast.makeToast(getContext(), errMsg).show();

            }
        });
    }

    public void setLotteryItem(LotteryItem item) {
        this.lotteryItem = item;
    }

    private void updateReceiveResult(final DrawLotteryResult result) {
        // Losing or GARVOTRA_VIRTUALITY results are handed to DrawFailDialog, which replaces this
        // dialog. A winning result re-renders this dialog and auto-presses the button to continue.
        // No result, or a win without deliverDTO, only shows the error toast.
        if (result == null || !result.win || result.deliverDTO == null || "GARVOTRA_VIRTUALITY".equalsIgnoreCase(result.deliverDTO.benefitType)) {
            // && binds tighter than ||, so this reads result == null || (result.win &&
            // result.deliverDTO == null); a lost draw with no deliverDTO still goes to
            // DrawFailDialog.
            if (result == null || result.win && result.deliverDTO == null) {
                UI3Toast.makeToast(getContext(), "领取异常").show();
            } else {
                DrawFailDialog drawFailDialog = new DrawFailDialog(getContext());
                drawFailDialog.setResult(result);
                drawFailDialog.show(true);
                // This dialog closes only after its replacement has been shown.
                dismiss();
            }
        } else {
            // autoReceive makes setResult press the button, which calls receiveAward again;
            // receiveSuccess is now true, so that call goes to updateAddress.
            setResult(result, true);
        }
    }

    /**
     * Next step after a claim: a REALISTIC benefit asks for a shipping address and sends it, any
     * other benefit type opens an item page through the transition delegate. It reads
     * drawResult.deliverDTO without a null check, which receiveAward has already made.
     */
    private void updateAddress() {
        if ("REALISTIC".equalsIgnoreCase(drawResult.deliverDTO.benefitType)) {
            ChooseAddressDialog chooseAddressDialog = new ChooseAddressDialog(getContext(), false, null);
            chooseAddressDialog.setAddressChooseCallback(new ChooseAddressDialog.AddressChooseCallback() {
                @Override
                public void onAddressChosen(Address address) {
                    // Sends the chosen address's name, mobile and full address against the
                    // deliverDTO's benefitDeliverId and the award id.
                    RequestHelper.requestUpdateAddress(drawResult.deliverDTO.benefitDeliverId, drawResult.awardId, address.getFullName(), address.getMobile(), address.getFullAddress(), new RequestHelper.RequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // 7000 is passed as the toast duration; the text is centered because
                            // it spans two lines.
                            UI3Toast toast = UI3Toast.makeToast(getContext(), "地址选择成功\n15个工作日内寄出", 7000);
                           toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                           toast.show();
                            Map<String, String> utArgs = new HashMap<String, String>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utArgs);
                            }
                            utArgs.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            utArgs.put("spm", "a2o0j.0yuanbuy.tips.SelectAdd_S");
                            UTAnalyUtils.utExposeHit("Page_0yuanbuy","Expose_SelectAdd_S",utArgs, false);
                            // This dialog closes only once the address is saved; on failure it
                            // stays open so the user can press the button and choose again.
                            dismiss();

                        }

                        @Override
                        public void onFailure(int errCode, String errSubCode, String errMsg) {
                            UI3Toast.makeToast(getContext(), "更新地址失败").show();

                        }
                    });
                }

                @Override
                public void onChooseCancelled() {

                }
            });
            chooseAddressDialog.show(true);
        } else {
            // Without a transition delegate nothing happens and the button stays clickable.
            if (SdkDelegateConfig.getTransitionDelegate() != null) {
                Map<String, Serializable> extras = new HashMap<>();
                extras.put("TO_KEY", "TO_SKU");
                extras.put("ITEM_ID_KEY", drawResult.itemDTO == null ? null : drawResult.itemDTO.itemId);
                extras.put("SCENE", "lottery");
                extras.put("AWARD_ID", this.drawResult.awardId);
                extras.put("ACTIVITY_ID", DataManager.getInstance().getActivityId());
                // When a lottery item was set, its stock id wins over the one in the server
                // result.
                extras.put("BENEFIT_STOCKID", this.lotteryItem != null ? this.lotteryItem.benefitStockId : drawResult.deliverDTO.benefitStockId);

                // Optional extras are added only when non-empty, so the target page sees an absent
                // key rather than an empty string.
                if (this.lotteryItem != null && !TextUtils.isEmpty(this.lotteryItem.couponUUID)) {
                    extras.put("COUPON_COUPONUUID", this.lotteryItem.couponUUID);
                }
                if (drawResult.itemDTO != null && !TextUtils.isEmpty(drawResult.itemDTO.allowanceId)) {
                    extras.put("ALLOWANCE_ID", drawResult.itemDTO.allowanceId);
                }
                if (drawResult.itemDTO != null && !TextUtils.isEmpty(drawResult.itemDTO.allowanceAmount)) {
                    extras.put("ALLOWANCE_AMOUNT", drawResult.itemDTO.allowanceAmount);
                }
                if (drawResult.itemDTO != null && !TextUtils.isEmpty(drawResult.itemDTO.couponAmount)) {
                    extras.put("COUPON_AMOUNT", drawResult.itemDTO.couponAmount);
                }
                if (drawResult.awardId != null) {
                    extras.put("AWARD_ID", drawResult.awardId);
                }

                // Registered under action 3 before the transition so this dialog can be reached
                // again after the item page; the button is then disabled to block a second
                // hand-off.
                PendingActions.setPendingAction(3, DrawSuccessDialog.this);
                SdkDelegateConfig.getTransitionDelegate().performTransition(getContext(),extras);
                actionBtn.setClickable(false);
            }

        }
    }

    /**
     * Returns the action button bound in onCreateView; null before that has run.
     */
    public TextView getActionBtn() {
        return actionBtn;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dialog directly: it asks for confirmation, where giving up
        // closes both dialogs and receiving now runs the same login check and claim as the action
        // button.
        new CustomDialog.Builder(getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage("确认放弃该奖品吗？")
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> utArgs = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utArgs);
                        }
                        utArgs.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        utArgs.put("spm", "a2o0j.0yuanbuy.GiveUpBonus.sure");
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy","Expose_Resure_GiveUpBonus_Sure", utArgs, false);
                        dialog.dismiss();
                        dismiss();
                    }
                })
                .setPositiveButton("立即领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> utArgs = new HashMap<>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utArgs);
                        }
                        utArgs.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                        utArgs.put("spm", "a2o0j.0yuanbuy.GiveUpBonus.cancle");
                        UTAnalyUtils.utbcContronl("Page_0yuanbuy","Expose_Resure_GiveUpBonus_Cancle", utArgs, false);
                        dialog.dismiss();
                        if (SdkDelegateConfig.getUserInfoDelegate() != null && !SdkDelegateConfig.getUserInfoDelegate().isUserLogin()) {
                            PendingActions.setPendingAction(2, DrawSuccessDialog.this);
                            SdkDelegateConfig.getUserInfoDelegate().toLogin(getContext());
                        } else {
                            receiveAward();
                        }
                    }
                })
                .create()
                .show();
        // The exposure report for the confirmation is sent right after show() returns, on every
        // back press.
        Map<String, String> utArgs = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utArgs);
        }
        utArgs.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        utArgs.put("spm", "a2o0j.0yuanbuy.GiveUpBonus");
        UTAnalyUtils.utExposeHit("Page_0yuanbuy","Expose_Resure_GiveUpBonus", utArgs, false);
    }

    /**
     * Applies the optional scene styles; setTextColor and setBgColor ignore empty or unparsable
     * colors, while both hint texts and the title are set even when their strings are null or
     * empty.
     */
    private void apply(SceneConfig.Styles styles) {
        if (!TextUtils.isEmpty(styles.drawSuccessDialogBg)) {
            MImageLoader.getInstance().displayImage(getContext(), styles.drawSuccessDialogBg, bgView);
        }
        setTextColor(tvTitle, styles.drawSuccessDialogTitleColor);
        setTextColor(itemTitle, styles.drawSuccessMsgColor);
        setTextColor(actionBtn, styles.drawSuccessBtnTextColor);
        setTextColor(hint1, styles.drawSuccessTipColor);
        setTextColor(hint2, styles.drawSuccessTipColor);
        setBgColor(actionBtn, styles.drawSuccessBtnBg);
        hint1.setText(styles.drawSuccessTipMsg1);
        hint2.setText(styles.drawSuccessTipMsg2);
        // INVISIBLE rather than GONE, so hint2 keeps its space in the layout for logged-in users.
        if (SdkDelegateConfig.getUserInfoDelegate() != null && SdkDelegateConfig.getUserInfoDelegate().isUserLogin()){
            hint2.setVisibility(View.INVISIBLE);
        }
        tvTitle.setText(styles.drawSuccessDialogTitleText);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it can't read; the catch leaves
     * the layout color in place, as does an empty string or a null view.
     */
    private void setTextColor(TextView textView, String colorStr) {
        if (textView == null || TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            textView.setTextColor(Color.parseColor(colorStr));
        } catch (Exception e) {
        }
    }

    private void setBgColor(View view, String colorStr) {
        if (view == null || TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            // Builds a rounded stroke drawable from white, the parsed color and three sizes read
            // from the 2dp and 34dp dimension resources; a bad color string leaves the old
            // background.
            view.setBackgroundDrawable(RoundCornerDrawableUtil.getStrokeRoundRectDrawable(Color.WHITE, Color.parseColor(colorStr),
                    getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2),
                    getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_34),
                    getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2)
            ));
        } catch (Exception e) {
        }
    }

    /**
     * Stores the result and renders it. A REALISTIC benefit shows the prize image and name; any
     * other benefit with itemDTO shows the purchase area with prices; anything else leaves the
     * views unchanged. autoReceive presses the action button at the end, even when the result or
     * its deliverDTO is null.
     */
    public void setResult(DrawLotteryResult result, boolean autoReceive) {
        this.drawResult = result;
        if (result == null|| result.deliverDTO == null) {
            if (autoReceive){
                actionBtn.performClick();
            }
            return;
        }
        if ("REALISTIC".equalsIgnoreCase(result.deliverDTO.benefitType)) {
            itemImage.setVisibility(View.VISIBLE);
            actionBtn.setText("立即领取");
            promBuyArea.setVisibility(View.GONE);
            itemTitle.setText(drawResult.deliverDTO.benefitName + drawResult.deliverDTO.benefitValue + drawResult.deliverDTO.benefitUnit);
            MImageLoader.getInstance().displayImage(getContext(), drawResult.deliverDTO.benefitImage, itemImage);
        } else if (result.itemDTO != null) {
            itemImage.setVisibility(View.GONE);
            promBuyArea.setVisibility(View.VISIBLE);
            actionBtn.setText("去抢购");
            MImageLoader.getInstance().displayImage(getContext(), drawResult.deliverDTO.benefitImage, prombuyItemImage);
            itemTitle.setText(drawResult.deliverDTO.benefitName);
            prombuyItemTitle.setText(result.itemDTO.itemName);
            // For item type "1" the title gets a leading icon, and its text then comes from
            // itemName() rather than the itemName field.
            if ("1".equals(result.itemDTO.itemType())) {
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tvpromotion_icon_tmall);
                Drawable bitmapDrawable = new BitmapDrawable(bitmap);
                int height = Math.min(itemTitle.getLineHeight(), bitmap.getHeight());
                int bitWidth = bitmap.getWidth();
                // Scales the icon to at most one line height while keeping its aspect ratio: a
                // 60x30 bitmap with a 20 px line height becomes 40x20.
                bitmapDrawable.setBounds(0, 0, bitWidth * height / bitmap.getHeight(), height);//设置边界
                ImageSpanCentre imageSpan = new ImageSpanCentre(bitmapDrawable, 2);
                // The underscore is a placeholder covered by the image span from index 0 to 1; the
                // space separates the icon from the name.
                SpannableString spannableString = new SpannableString("_ " + result.itemDTO.itemName());
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                prombuyItemTitle.setText(spannableString);
            } else {
                prombuyItemTitle.setText(result.itemDTO.itemName);
            }
            try {
                // Prices arrive as integer strings in cents: price "1999" becomes 19.99. A missing
                // or non-numeric price falls back to the server's priceText.
                double originPrice = Integer.parseInt(result.itemDTO.price) / 100.0f;
                String priceStr = new DecimalFormat("#.##").format(originPrice);
                String priceString = "淘宝价：" + result.itemDTO.priceSymbol + " " + priceStr;
                SpannableString spannableString = new SpannableString(priceString);
                // Only the number is struck through: the span starts where priceStr first appears
                // and runs to the end.
                spannableString.setSpan(new StrikethroughSpan(), priceString.indexOf(priceStr), priceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                prombuyOriginPrice.setText(spannableString);
            } catch (Exception e) {
                prombuyOriginPrice.setText(result.itemDTO.priceText);
            }

            try {
                double currentPrice = Integer.parseInt(result.itemDTO.priceAfterAllowance) / 100.0f;
                StringBuffer sb = new StringBuffer(result.itemDTO.priceSymbol);
                String p = decimalFormat.format(currentPrice);
                sb.append(" ").append(p);

                SpannableString spannableString = new SpannableString(sb.toString());
                // The first two characters (the symbol and the space, when the symbol is one
                // character) are drawn smaller and the rest bold; any parse failure leaves the
                // price view as it was.
                spannableString.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_12)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                prombuyPrice.setText(spannableString);
            } catch (Exception e) {
            }
            try {
                // Allowance and coupon amounts also use cents: "500" shows as 购物金5元. If parsing
                // fails the view keeps its previous text.
                double moneyPrice = Integer.parseInt(result.itemDTO.allowanceAmount) / 100.0f;
                StringBuffer sb = new StringBuffer("购物金").append(decimalFormat.format(moneyPrice)).append("元");
                promAllowance.setText(sb.toString());
            } catch (Exception e) {

            }
            try {
                double coupon = Integer.parseInt(result.itemDTO.couponAmount) / 100.0f;
                StringBuffer sb = new StringBuffer("券 ").append(decimalFormat.format(coupon)).append("元");
                promCoupon.setText(sb.toString());
            } catch (Exception e) {

            }
        }
        // Reached for every result with a deliverDTO, whichever branch ran.
        if (autoReceive){
           actionBtn.performClick();
        }
    }

    /**
     * Puts the item id for a report: the server result's item id wins over the tapped lottery
     * item's id. The button click and onDetachedFromWindow both report it.
     */
    private void putItemId(Map<String, String> utArgs) {
        if (drawResult != null && drawResult.itemDTO != null && drawResult.itemDTO.itemId != null) {
            utArgs.put("item_id", drawResult.itemDTO.itemId);
        } else if (lotteryItem != null && lotteryItem.itemId != null) {
            utArgs.put("item_id", lotteryItem.itemId);
        }
    }

    public DrawLotteryResult getDrawResult() {
        return drawResult;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Map<String, String> utArgs = new HashMap<>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(utArgs);
        }
        utArgs.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        utArgs.put("spm", "a2o0j.0yuanbuy.Choujiang_Result_S");
        putItemId(utArgs);
        UTAnalyUtils.utExposeHit("Page_0yuanbuy","Expose_0yuanbuy_Choujiang_Result_S", utArgs, false);
        DataManager.getInstance().refreshConfig(null, "lotteries","awards");
    }
}
