/*
 * Shows a gift-pack panel in one of three layouts, chosen by renderData from TVGiftPackInfo: a
 * single use button for an old pack, a single open button for an unopened pack, or up to three
 * benefit cards with apply and more buttons once the pack is opened. Clicks go to the view model,
 * and its deliver, openPack and batchApply actions keep the clicked view disabled until onComplete
 * re-enables it. The view registers with the event bus on page create and show, and unregisters on
 * hide and destroy. Key interception and focus listeners move D-pad focus between cards and
 * buttons, scaling the focused view and showing its hover image.
 */
package com.zalriria.android.tvvideokit.scene.shop.gift;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.IDynamicViews;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.core.PersistentViewModel;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo;
import com.zalriria.android.tvvideokit.model.TVGiftPackInfo.GiftBenefit;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.shop.IShopScene;
import com.zalriria.android.tvvideokit.utils.TVMarketLimitChecker;
import com.zalriria.android.tvvideokit.view.TVMarketConstraintLayout;
import com.zalriria.android.tvviews.lottie.effect.TVEffectViewCallback;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import rca.rc.zalriria.R;

/**
 * Subclasses can change the focus scales, make whole cards the focus target, take over focus
 * visuals through customFocus and handleFocus, supply stroked focus drawables and turn on market
 * mode. The defaults here keep all of these off.
 */
public class TVGiftPackSceneView extends BaseDynamicLayout<TVGiftPackViewModel, TVGiftPackSceneView> implements IShopScene, IDynamicViews, View.OnFocusChangeListener, View.OnClickListener, TVGiftPackViewModel.ResultCallback<View>, TVEffectViewCallback, TVMarketConstraintLayout.OnFocusSearchListener {

    /**
     * This is the only tag given to the effect controller. findByTag maps it to the apply text
     * view, and canEffectPlay accepts only this tag.
     */
    final private String[] supportViewTags = new String[]{GiftCardHolder.DISCOUNT_BTN_TAG};
    /**
     * Set through onController and stays null until then. hideEffect uses it to hide effects for
     * supportViewTags whenever a button gains focus, focusNow runs or the page hides.
     */
    private TVEffectViewCallback.Controller controller;
    /**
     * When set, a left key press that does not start on the apply button is handed to its
     * leftFocus, and no onFocusNeedLostMarket event is posted.
     */
    protected ITVMarket.OnFocusCallback focusListener;
    /**
     * The container sends its focus searches to onFocusIntercept. It is also the search scope for
     * FocusFinder in key interception, and it receives the bizBg image as its background.
     */
    private TVMarketConstraintLayout root;
    protected ViewGroup btnAction;
    protected ViewGroup btnMore;
    protected ViewGroup btnApply;
    protected TextView tvAction;
    protected TextView tvMore;
    protected TextView tvApply;
    protected ImageView ivBg;
    private ImageView hoverAction;
    private ImageView hoverMore;
    private ImageView hoverApply;
    private ViewGroup giftBenefitView1;
    private ViewGroup giftBenefitView2;
    private ViewGroup giftBenefitView3;
    protected GiftCardHolder giftCardHolder1;
    protected GiftCardHolder giftCardHolder2;
    protected GiftCardHolder giftCardHolder3;
    private ViewGroup toastRoot;
    /**
     * When true, focus changes call the handleFocus hooks instead of scaling views and toggling
     * hovers, and renderData builds the button backgrounds with a stroke width of zero.
     */
    protected boolean customFocus = false;
    /**
     * Gives the scale for a focused apply or more button. It is 1.08 when only one of them is
     * visible, and 1.12 for two; a count of zero also falls into the default case.
     */
    protected float getBtnScale(int btnCount) {
        switch (btnCount) {
            case 1 : return 1.08f;
            default: return 1.12f;
        }
    }
    protected float getActionBtnScale() {
        return 1.12f;
    }
    protected float getCardScale() {
        return 1.12f;
    }
    /**
     * Binds one GiftBenefit to a card view and handles the card's focus and clicks. The focus
     * target is the inner button by default, or the whole card when focusOnRoot returns true.
     */
    protected class GiftCardHolder implements View.OnClickListener, TVGiftPackViewModel.ResultCallback<View> {
        public final static String DISCOUNT_BTN_TAG = "giftcard_btn_deliver";
        protected TextView typeTag;
        protected ViewGroup itemView;
        protected ImageView ivBg;
        protected TextView btn;
        protected GiftBenefit benefitInfo;
        protected ImageView hover;
        /**
         * Built only by configRootViewFocus, so it stays null unless focusOnRoot is true. It is
         * used as the card background while the card has focus.
         */
        protected Drawable focusBg;

        protected ViewGroup couponContainer,shopContainer,multiContainer;
        protected TextView tvCouponTitle,tvCouponPrice;
        protected ImageView shopIcon;
        protected TextView tvShopTitle,tvShopCouponPrice;
        protected ImageView itemIcon1,itemIcon2,itemIcon3;
        protected TextView tvMultiCouponPrice;
        protected TVGiftPackViewModel viewModel;
        /**
         * US symbols keep the decimal separator as '.', which getPriceText searches for. The
         * pattern prints at most two fraction digits and drops trailing zeros, so 12.50 prints as
         * "12.5" and 12.00 as "12", each followed by the unit character.
         */
        protected DecimalFormat priceUnitFormat = new DecimalFormat("#.##元", DecimalFormatSymbols.getInstance(Locale.US));
        protected DecimalFormat priceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        /**
         * With the default strokeDrawable, the button uses the benefit's start and end colors in
         * both states, so focus only adds the white border. It needs benefitInfo to be set
         * already, which bindData does first.
         */
        protected void setBtnBg() {
            int borderWidth = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2);
            TVGiftPackSceneView.this.setBackGround(btn,benefitInfo.buttonStartBgColor,benefitInfo.buttonEndBgColor,
                    benefitInfo.buttonStartBgColor,benefitInfo.buttonEndBgColor,borderWidth,getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));
        }
        /**
         * The three price setters differ in unit and size. The plain coupon price has no unit at
         * size 44, while the shop and multi layouts add the unit at sizes 36 and 34; the fraction
         * part is scaled down to 14 against that size.
         */
        protected void setCouponPriceText() {
            tvCouponPrice.setText(getPriceText(benefitInfo.giftPrice,false,44, 14));
        }
        protected void setShopCouponPriceText() {
            tvShopCouponPrice.setText(getPriceText(benefitInfo.giftPrice,true,36, 14));
        }
        protected void setMultiCouponPriceText() {
            tvMultiCouponPrice.setText(getPriceText(benefitInfo.giftPrice,true,34, 14));
        }
        /**
         * Looks up every child view once. The three containers must exist in the card layout, or
         * the nested lookups throw. The three price views share one id, so each is found inside
         * its own container.
         */
        public GiftCardHolder(ViewGroup itemView) {
            this.itemView = itemView;
            ivBg = itemView.findViewById(R.id.iv_bg);
            typeTag = itemView.findViewById(com.yunos.voice.R.id.tv_tag_txt);
            couponContainer = itemView.findViewById(R.id.couponContainer);
            shopContainer = itemView.findViewById(R.id.shopContainer);
            multiContainer = itemView.findViewById(R.id.multiContainer);

            tvCouponTitle = couponContainer.findViewById(R.id.couponTitle);
            tvCouponPrice = couponContainer.findViewById(R.id.couponPrice);

            shopIcon = shopContainer.findViewById(R.id.shopIcon);
            tvShopTitle = shopContainer.findViewById(com.yunos.voice.R.id.shopTitle);
            tvShopCouponPrice = shopContainer.findViewById(R.id.couponPrice);

            itemIcon1 = multiContainer.findViewById(R.id.icon_1);
            itemIcon2 = multiContainer.findViewById(R.id.icon_2);
            itemIcon3 = multiContainer.findViewById(R.id.icon_3);
            tvMultiCouponPrice = multiContainer.findViewById(R.id.couponPrice);
            hover = itemView.findViewById(R.id.hover);
            btn =  itemView.findViewById(com.yunos.voice.R.id.button);
            // In root-focus mode the whole card becomes the focus target and its children are
            // blocked, so the inner button cannot take focus by itself.
            if (focusOnRoot()) {
                itemView.setFocusable(true);
                itemView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                configRootViewFocus();
            }
            // The same view gets both the focus and click listeners, and it is the view that
            // getFocusableView returns and onClick compares against.
            View focusView = focusOnRoot() ? itemView : btn;
            focusView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // With customFocus, the subclass hook owns all visual feedback. Otherwise the
                    // focused view is scaled by getCardScale, and the hover image is shown; in
                    // root-focus mode the white-bordered background is shown too.
                    if (customFocus) {
                        handleFocus(hasFocus);
                    } else {
                        if (hasFocus) {
                            v.setScaleX(getCardScale());
                            v.setScaleY(getCardScale());
                        } else {
                            v.setScaleX(1f);
                            v.setScaleY(1f);
                        }
                        if (hover != null) {
                            hover.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                        }
                        if (focusOnRoot()) {
                            itemView.setBackgroundDrawable(hasFocus ? focusBg : null);
                        }
                    }
                }
            });
            focusView.setOnClickListener(this);
        }

        public boolean isVisible() {
            return itemView != null && itemView.getVisibility() == View.VISIBLE;
        }

        public void setVibility(int vibility) {
            if (itemView != null) {
                itemView.setVisibility(vibility);
            }
        }

        /**
         * Returns false when no focus target exists, so callers can fall back to another view.
         */
        public boolean requestFocus() {
            if (focusOnRoot() && itemView != null) {
                return itemView.requestFocus();
            }
            if (btn != null) {
                return btn.requestFocus();
            }
            return false;
        }

        public View getFocusableView() {
            return focusOnRoot() ? itemView : btn;
        }

        protected boolean focusOnRoot() {
            return false;
        }

        protected void handleFocus(boolean hasFocus) {
        }

        protected void configRootViewFocus() {
            int marginWidth = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_2) ;
            itemView.setPadding(marginWidth, marginWidth, marginWidth, marginWidth);
            focusBg = DrawableUtil.Builder.create()
                    .setStroke(Color.WHITE, marginWidth)
                    .setStartColor(Color.TRANSPARENT)
                    .setEndColor(Color.TRANSPARENT)
                    .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8)).build();
        }

        public void setViewModel(TVGiftPackViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void setHoverDrawable(Drawable drawable) {
            if (hover != null) {
                hover.setImageDrawable(drawable);
            }
        }

        /**
         * giftPrice is a whole number of hundredths, so "1250" becomes 12.5. With the unit, "12.5"
         * plus the unit is spanned from the '.' to the end, so ".5" and the unit draw at
         * pointSize/priceSize. For "1200" there is no '.', so only the unit is scaled. Without the
         * unit, "1200" returns the plain "12". Null, non-numeric or overflowing input is caught
         * and gives null text.
         */
        protected CharSequence getPriceText(String giftPrice,boolean showUnit,int priceSize,int pointSize) {
            try {
                int price = Integer.parseInt(giftPrice);
                // The span is a ratio of the text size; for the plain coupon price, 14/44 is about
                // 0.32.
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan((float) pointSize / (float) priceSize);
                String priceStr = (showUnit ? priceUnitFormat : priceFormat).format(((float) price) / 100);
                if (showUnit) {
                    SpannableString clickSpan = new SpannableString(priceStr);
                    int pointPos = priceStr.indexOf(".");
                    // No '.' means a whole amount, so scaling starts at the unit character
                    // instead.
                    if (pointPos == -1) {
                        pointPos = priceStr.indexOf("元");
                    }
                    clickSpan.setSpan(sizeSpan, pointPos, priceStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    return clickSpan;
                } else {
                    SpannableString clickSpan = new SpannableString(priceStr);
                    int pointPos = priceStr.indexOf(".");
                    if (pointPos == -1) {
                        // A whole amount with no unit has nothing to shrink, so the plain string
                        // is returned.
                        return priceStr;
                    }
                    clickSpan.setSpan(sizeSpan, pointPos, priceStr.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    return clickSpan;
                }
            } catch (Throwable e) {

            }
            return null;
        }

        /**
         * Only clicks on the current focus target count. The click is first reported to the view
         * model, then operateStatus decides what happens: "3" shows the benefit's tips as a toast,
         * "2" navigates to its url when that is not empty, and "1" disables the button and asks
         * the view model to deliver. Any other value does nothing beyond the report.
         */
        @Override
        public void onClick(View v) {
            View btnLeft = getFocusableView();
            if (btnLeft != null && v == btnLeft) {
                if (viewModel != null) {
                    viewModel.utClickBenefit(benefitInfo);
                }
                if ("3".equals(benefitInfo.operateStatus)) {
                    if (viewModel != null) {
                        viewModel.toastMessage(benefitInfo.tips);
                    }
                } else if ("2".equals(benefitInfo.operateStatus)) {
                    if (!TextUtils.isEmpty(benefitInfo.url)) {
                        OceanRouter.get().build(benefitInfo.url).navigation(itemView.getContext());
                    }
                } else if ("1".equals(benefitInfo.operateStatus)) {
                    if(viewModel != null) {
                        // Disabling the button before deliver blocks repeated clicks until
                        // onComplete gets this same button back.
                        btn.setClickable(false);
                        viewModel.deliver(benefitInfo,btn,this);
                    }
                }
            }
        }

        @Override
        public void onComplete(View targetView) {
            if (targetView == btn) {
                btn.setClickable(true);
            }
        }

        /**
         * benefitType picks the visible container. "GARVOTRA_RED" shows coupon title and price.
         * "MULTI_ITEM_RED" or "MULTI_SHOP_RED" shows the shop layout with the first image.
         * "GARVOTRA_RED_SHOP" or "MULTI_KM_COUPON_TLJ" shows up to three item icons. Any other type
         * leaves the containers as the previous bind set them.
         */
        public void bindData(GiftBenefit giftBenefit) {
            // Stored first, because setBtnBg, the price setters and onClick all read benefitInfo.
            this.benefitInfo = giftBenefit;
            setBtnBg();
            // An empty cardBg leaves whatever image an earlier bind loaded.
            if (!TextUtils.isEmpty(giftBenefit.cardBg)) {
                TVImage.show(TVImage.Builder.withString(itemView.getContext(), giftBenefit.cardBg), ivBg);
            }
            if (!TextUtils.isEmpty(giftBenefit.benefitTag)) {
                typeTag.setText(giftBenefit.benefitTag);
                typeTag.setVisibility(View.VISIBLE);
            } else {
                typeTag.setVisibility(View.GONE);
            }

            btn.setText(giftBenefit.buttonText);
            // A color string that cannot be parsed is ignored, and the previous text color stays.
            try {
                btn.setTextColor(Color.parseColor(giftBenefit.buttonTextColor));
            } catch (Throwable e) {

            }
            if ("GARVOTRA_RED".equals(giftBenefit.benefitType)) {
                couponContainer.setVisibility(View.VISIBLE);
                shopContainer.setVisibility(View.GONE);
                multiContainer.setVisibility(View.GONE);
                setCouponPriceText();
                tvCouponTitle.setText(giftBenefit.giftTitle);
            } else if("MULTI_ITEM_RED".equals(giftBenefit.benefitType) || "MULTI_SHOP_RED".equals(giftBenefit.benefitType)) {
                couponContainer.setVisibility(View.GONE);
                shopContainer.setVisibility(View.VISIBLE);
                multiContainer.setVisibility(View.GONE);
                // A missing or empty image list clears the icon, so an image from an earlier
                // benefit is not left behind.
                if (giftBenefit.benefitImgList != null && !giftBenefit.benefitImgList.isEmpty()) {
                    TVImage.show(TVImage.Builder.withString(itemView.getContext(), giftBenefit.benefitImgList.get(0)).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_6)), shopIcon);
                } else {
                    shopIcon.setImageDrawable(null);
                }
                tvShopTitle.setText(giftBenefit.giftTitle);
                setShopCouponPriceText();
            } else if("GARVOTRA_RED_SHOP".equals(giftBenefit.benefitType) || "MULTI_KM_COUPON_TLJ".equals(giftBenefit.benefitType)) {
                couponContainer.setVisibility(View.GONE);
                shopContainer.setVisibility(View.GONE);
                multiContainer.setVisibility(View.VISIBLE);
                setMultiCouponPriceText();
                // A null list leaves all three icons as the previous bind set them. Otherwise each
                // icon is shown only if the list has that many entries; for example, two images
                // show icons 1 and 2 and hide icon 3.
                if (giftBenefit.benefitImgList != null) {
                    int imgSize = giftBenefit.benefitImgList.size();
                    if (imgSize > 0) {
                        TVImage.show(TVImage.Builder.withString(itemView.getContext(), giftBenefit.benefitImgList.get(0)).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_4)), itemIcon1);
                        itemIcon1.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon1.setVisibility(View.GONE);
                    }
                    if (imgSize > 1) {
                        TVImage.show(TVImage.Builder.withString(itemView.getContext(), giftBenefit.benefitImgList.get(1)).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_4)), itemIcon2);
                        itemIcon2.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon2.setVisibility(View.GONE);
                    }
                    if (imgSize > 2) {
                        TVImage.show(TVImage.Builder.withString(itemView.getContext(), giftBenefit.benefitImgList.get(2)).roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_4)), itemIcon3);
                        itemIcon3.setVisibility(View.VISIBLE);
                    } else {
                        itemIcon3.setVisibility(View.GONE);
                    }
                }
            }

            // Applies the same visibility rule as above again, then sets a newly built tag
            // background on every bind.
            typeTag.setVisibility(TextUtils.isEmpty(giftBenefit.benefitTag) ? View.GONE : View.VISIBLE);
            Drawable tagBg = createTypeTagBg();
            typeTag.setBackgroundDrawable(tagBg);
        }

        /**
         * Rebinding is a full bindData, so every view is reset from the new benefit.
         */
        public void update(GiftBenefit newBenefit) {
            bindData(newBenefit);
        }

        public void clear() {
        }
    }

    /**
     * supportAsync returns false here, so the layout is loaded synchronously during construction
     * unless a subclass turns async loading on.
     */
    public TVGiftPackSceneView(Context context) {
        super(context);
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    /**
     * Registration is repeated on every page show, and undone on hide and on destroy.
     */
    @Override
    protected void onPageCreated() {
        super.onPageCreated();
        OceanEventBus.get().register(TVGiftPackSceneView.class,this);
    }
    /**
     * Refetches cached gift-pack info only when all of these hold: the event carries data,
     * TVMarketLimitChecker reports the sender as the same environment, the view is shown, a view
     * model exists and the persistent view model is in market mode.
     */
    public void onWarmUpRequest(OceanEvent<Boolean> event) {
        //预热
        if (event.getData() != null && TVMarketLimitChecker.ins().isSameEnv(event.getFromClassName(),getContext())) {
            if (isViewShow() && viewModel != null && persistVM().isMarket()) {
                viewModel.requestCacheGiftPackInfo();
            }
        }
    }
    @Override
    protected void initView() {
        super.initView();
        // Clipping is turned off so that scaled focus targets can draw outside their parents'
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
        ivBg = findViewById(R.id.iv_action_bg);
        btnAction = findViewById(com.yunos.voice.R.id.action_btn);
        tvAction = btnAction.findViewById(R.id.tv_btn);
        hoverAction = btnAction.findViewById(R.id.hover);
        root = findViewById(com.yunos.voice.R.id.container);
        giftBenefitView1 = findViewById(R.id.benefitcard1);
        giftBenefitView2 = findViewById(R.id.benefitcard2);
        giftBenefitView3 = findViewById(R.id.benefitcard3);
        giftCardHolder1 = createGiftCardHolder(giftBenefitView1);
        giftCardHolder2  = createGiftCardHolder(giftBenefitView2);
        giftCardHolder3 = createGiftCardHolder(giftBenefitView3);
        btnMore = findViewById(R.id.btn_more);
        tvMore = btnMore.findViewById(R.id.tv_more);
        btnApply = findViewById(R.id.btn_apply);
        tvApply = btnApply.findViewById(R.id.tv_apply);
        hoverMore = btnMore.findViewById(R.id.hover);
        hoverApply = btnApply.findViewById(R.id.hover);
        toastRoot = findViewById(R.id.toastroot);
        // The text views inside the button groups are the real focus and click targets. The group
        // views only control visibility.
        tvApply.setOnFocusChangeListener(this);
        tvMore.setOnFocusChangeListener(this);
        tvAction.setOnFocusChangeListener(this);
        // The container takes its market mode from isMarket, which is false here, and sends its
        // focus searches to onFocusIntercept.
        root.setMarket(isMarket());
        root.setOnFocusSearchListener(this);
        tvAction.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    /**
     * This is separate from persistVM().isMarket(). It only configures root and, when false, lets
     * an unhandled left press post onFocusNeedLostMarket.
     */
    protected boolean isMarket() {
        return false;
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean supportAsync() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.tvvideokit_view_scene_giftpack;
    }
    /**
     * Factory hook that lets subclasses supply holders with their own focus or price behavior.
     */
    protected GiftCardHolder createGiftCardHolder(ViewGroup itemView) {
        return new GiftCardHolder(itemView);
    }

    @Override
    public void init(ViewGroup rootLayout) {

    }

    /**
     * Callback from openPack and batchApply. It re-enables the action or apply text view that the
     * action was started from.
     */
    @Override
    public void onComplete(View targetView) {
        if (targetView == tvAction) {
            tvAction.setClickable(true);
        } else if (targetView == tvApply) {
            tvApply.setClickable(true);
        }
    }

    /**
     * The number of visible apply and more buttons, 0 to 2.
     */
    private int countVisibleButtons() {
        int btnCount = 0;
        if (btnApply.getVisibility() == View.VISIBLE) {
            btnCount++;
        }
        if (btnMore.getVisibility() == View.VISIBLE) {
            btnCount++;
        }
        return btnCount;
    }

    /**
     * Shows the focused button's hover image and hides it again when focus is lost. On focus, the
     * apply and more hovers are shifted. With one visible button, both use values_dp_190 as the
     * left margin; with two, the apply hover uses values_dp_104 and the more hover uses
     * values_dp_68. If the layout params are not margin params, the cast fails and the catch skips
     * the shift.
     */
    private void placeHover(View owner,boolean hasFocus) {
        int btnCount = countVisibleButtons();
        if (owner == tvApply) {
            if (hoverApply != null) {
                hoverApply.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            if (hasFocus && hoverApply != null) {
                try {
                    MarginLayoutParams params = (MarginLayoutParams)hoverApply.getLayoutParams();
                    params.leftMargin = btnCount == 1 ?ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_190)
                            :ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_104);
                    hoverApply.setLayoutParams(params);
                } catch (Throwable e) {

                }

            }
        } else if (owner == tvMore) {
            if (hoverMore != null) {
                hoverMore.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
            if (hasFocus && hoverMore != null) {
                try {
                    MarginLayoutParams params = (MarginLayoutParams)hoverMore.getLayoutParams();
                    params.leftMargin = btnCount == 1 ?ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_190)
                            :ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_68);
                    hoverMore.setLayoutParams(params);
                } catch (Throwable e) {

                }
            }
        } else if (owner == tvAction) {
            if (hoverAction != null) {
                hoverAction.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Sets horizontal margins on the background image and the toast root only. If both values are
     * zero it returns early and leaves the current margins as they are.
     */
    public void setMargin(int leftMargin, int rightMargin) {
        if (leftMargin == 0 && rightMargin == 0) {
            return;
        }
        MarginLayoutParams layoutParams1 = (MarginLayoutParams)ivBg.getLayoutParams();
        layoutParams1.leftMargin = leftMargin;
        layoutParams1.rightMargin = rightMargin;
        ivBg.setLayoutParams(layoutParams1);

        MarginLayoutParams layoutParams2 = (MarginLayoutParams)toastRoot.getLayoutParams();
        layoutParams2.leftMargin = leftMargin;
        layoutParams2.rightMargin = rightMargin;
        toastRoot.setLayoutParams(layoutParams2);
    }

    /**
     * Does nothing if the data or the view model is null. Rendering itself is left to
     * viewModel.renderGiftInfo.
     */
    public void setGiftPackInfo(TVGiftPackInfo giftPackInfo) {
        if (giftPackInfo != null && viewModel != null) {
            viewModel.renderGiftInfo(giftPackInfo);
        }
    }

    /**
     * videoPageLeft must be non-null. If oldGiftPack is set, the use button is shown; otherwise an
     * unopened pack shows the open button; otherwise the opened layout is shown. Each path reports
     * exposure to the view model. Background and hover images load afterwards in every path.
     */
    public void renderData(TVGiftPackInfo submit) {
        if (submit == null) {
            return;
        }
        // These two bus posts carry the context name and run on every non-null render, whichever
        // layout is chosen.
        TVEquityInfo equity = new TVEquityInfo("");
        OceanEventBus.get().post(new OceanEvent("onUpdateEquity",getContextName(),equity));
        // Focus is captured before any visibility change. Once the focused view is hidden,
        // findFocus can no longer tell which view held focus, so it must be read first.
        View oldFocus = findFocus();
        giftCardHolder1.setViewModel(viewModel);
        giftCardHolder2.setViewModel(viewModel);
        giftCardHolder3.setViewModel(viewModel);
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket",getContextName(),false));
        // The stroke width is zero under customFocus, so the subclass's focus handling gets no
        // white border.
        int strokeWidth = customFocus ? 0 : getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
        if (submit.videoPageLeft.oldGiftPack) {
            btnAction.setVisibility(View.VISIBLE);
            tvAction.setText(submit.videoPageLeft.useText);
            try {
                tvAction.setTextColor(Color.parseColor(submit.videoPageLeft.useTextColor));
            } catch (Throwable e) {

            }
            ivBg.setVisibility(View.VISIBLE);
            // If focus was on a card, on apply or on more, it moves to the action button before
            // those views are hidden below.
            if (checkFocusWillChange(oldFocus,giftCardHolder1.getFocusableView(),giftCardHolder2.getFocusableView(),
                    giftCardHolder3.getFocusableView(),tvApply,tvMore)) {
                tvAction.requestFocus();
            }
            giftCardHolder1.setVibility(View.GONE);
            giftCardHolder2.setVibility(View.GONE);
            giftCardHolder3.setVibility(View.GONE);
            btnApply.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            // Passing the same colors for both states means focus changes only the border, not the
            // gradient.
            setBackGround(tvAction,submit.videoPageLeft.useStartColor,submit.videoPageLeft.useEndColor,
                    submit.videoPageLeft.useStartColor,submit.videoPageLeft.useEndColor
                    ,strokeWidth, ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
            if (viewModel != null) {
                viewModel.exposeUse();
            }
        } else if (!submit.isOpened) {
            // Unopened pack: the same single-button layout as the old pack, using the open texts
            // and colors.
            btnAction.setVisibility(View.VISIBLE);
            tvAction.setText(submit.videoPageLeft.openText);
            try {
                tvAction.setTextColor(Color.parseColor(submit.videoPageLeft.openTextColor));
            } catch (Throwable e) {

            }
            if (viewModel != null) {
                viewModel.exposeOpen();
            }
            ivBg.setVisibility(View.VISIBLE);
            if (checkFocusWillChange(oldFocus,giftCardHolder1.getFocusableView(),giftCardHolder2.getFocusableView()
                    , giftCardHolder3.getFocusableView(),tvApply,tvMore)) {
                tvAction.requestFocus();
            }
            giftCardHolder1.setVibility(View.GONE);
            giftCardHolder2.setVibility(View.GONE);
            giftCardHolder3.setVibility(View.GONE);
            btnApply.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            setBackGround(tvAction,submit.videoPageLeft.openStartColor,submit.videoPageLeft.openEndColor,
                    submit.videoPageLeft.openStartColor,submit.videoPageLeft.openEndColor
                    ,strokeWidth,ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
        } else {
            // Opened pack. The more button uses deliverMoreColor at both unfocused gradient ends
            // and the two F colors when focused. The apply button uses the deliver colors in both
            // states.
            setBackGround(tvMore, submit.videoPageLeft.deliverMoreColor, submit.videoPageLeft.deliverMoreColor
                    ,submit.videoPageLeft.deliverMoreStartColorF, submit.videoPageLeft.deliverMoreEndColorF, strokeWidth,
                    ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
            setBackGround(tvApply, submit.videoPageLeft.deliverStartColor, submit.videoPageLeft.deliverEndColor
                    , submit.videoPageLeft.deliverStartColor, submit.videoPageLeft.deliverEndColor, strokeWidth,
                    ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_18));
            btnMore.setVisibility(View.VISIBLE);
            if (viewModel != null) {
                viewModel.exposeMore();
            }
            // Apply will stay hidden, so focus that was on it moves to more first.
            if (!submit.videoPageLeft.showAllDelivery) {
                if (oldFocus == tvApply) {
                    tvMore.requestFocus();
                }
            }
            // The action button is hidden later in this path, so focus that was on it goes to
            // apply when apply is shown, or to more otherwise.
            if (oldFocus == tvAction) {
                if (submit.videoPageLeft.showAllDelivery) {
                    btnApply.setVisibility(View.VISIBLE);
                    tvApply.requestFocus();
                } else {
                    tvMore.requestFocus();
                    btnApply.setVisibility(View.GONE);
                }
            } else {
                btnApply.setVisibility(submit.videoPageLeft.showAllDelivery ? View.VISIBLE : View.GONE);
            }
            tvApply.setText(submit.videoPageLeft.deliverText);
            ivBg.setVisibility(View.VISIBLE);
            if (submit.videoPageLeft.cardList != null) {
                {
                    // Cards follow the list size: with two entries, cards 1 and 2 are shown and
                    // card 3 is hidden, and entries past the third are ignored. Before a card is
                    // hidden, focus on it falls back to card 1 if visible, then to apply if
                    // visible, then to more. A null list leaves the cards as they were.
                    int cardCount = submit.videoPageLeft.cardList.size();
                    boolean card1Visible = cardCount > 0;
                    if (!card1Visible) {
                        if (checkFocusWillChange(oldFocus,giftCardHolder1.getFocusableView())) {
                            if (btnApply.getVisibility() == View.VISIBLE) {
                                tvApply.requestFocus();
                            } else {
                                tvMore.requestFocus();
                            }
                        }
                    }
                    // Only shown cards are bound and reported through exposeBenefit.
                    giftCardHolder1.setVibility(card1Visible ? View.VISIBLE : View.GONE);
                    if (card1Visible) {
                        GiftBenefit benefit = submit.videoPageLeft.cardList.get(0);
                        giftCardHolder1.bindData(benefit);
                        if (viewModel != null) {
                            viewModel.exposeBenefit(benefit);
                        }
                    }
                    boolean card2Visible = cardCount > 1;
                    if (!card2Visible) {
                        if (checkFocusWillChange(oldFocus,giftCardHolder2.getFocusableView())) {
                            // Card 1's visibility is already final at this point, so it is a valid
                            // fallback for cards 2 and 3.
                            if (giftCardHolder1.isVisible()) {
                                giftCardHolder1.requestFocus();
                            } else if (btnApply.getVisibility() == View.VISIBLE) {
                                tvApply.requestFocus();
                            } else {
                                tvMore.requestFocus();
                            }
                        }
                    }
                    giftCardHolder2.setVibility(card2Visible ? View.VISIBLE : View.GONE);
                    if (card2Visible) {
                        GiftBenefit benefit = submit.videoPageLeft.cardList.get(1);
                        giftCardHolder2.bindData(benefit);
                        if (viewModel != null) {
                            viewModel.exposeBenefit(benefit);
                        }
                    }
                    boolean card3Visible = cardCount > 2;
                    if (!card3Visible) {
                        if (checkFocusWillChange(oldFocus,giftCardHolder3.getFocusableView())) {
                            if (giftCardHolder1.isVisible()) {
                                giftCardHolder1.requestFocus();
                            } else if (btnApply.getVisibility() == View.VISIBLE) {
                                tvApply.requestFocus();
                            } else {
                                tvMore.requestFocus();
                            }
                        }
                    }
                    giftCardHolder3.setVibility(card3Visible ? View.VISIBLE : View.GONE);
                    if (card3Visible) {
                        GiftBenefit benefit = submit.videoPageLeft.cardList.get(2);
                        giftCardHolder3.bindData(benefit);
                        if (viewModel != null) {
                            viewModel.exposeBenefit(benefit);
                        }
                    }
                }
            }
            // The action button is hidden only after focus has been moved off it above.
            btnAction.setVisibility(View.GONE);
            if (submit.videoPageLeft.showAllDelivery && viewModel != null) {
                viewModel.exposeApply();
            }

            try {
                tvApply.setTextColor(Color.parseColor(submit.videoPageLeft.deliverTextColor));
            } catch (Throwable e) {

            }
            tvMore.setText(submit.videoPageLeft.deliverMoreText);
            try {
                int normalColor = Color.parseColor(submit.videoPageLeft.deliverMoreTextColor);
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{-android.R.attr.state_focused}
                };
                // Focused text uses the parsed color. Unfocused text keeps the same RGB with its
                // alpha ANDed by 0x99, so #FFFFFFFF becomes #99FFFFFF. The negated attribute
                // matches any unfocused state. If the parse fails, the text color is left
                // unchanged.
                int unfocusColor = 0x99FFFFFF & normalColor;
                int[] colors = new int[]{normalColor, unfocusColor};
                ColorStateList csl = new ColorStateList(states, colors);


                tvMore.setTextColor(csl);
            } catch (Throwable e) {

            }
        }
        // The background image depends only on isOpened, so an old pack also uses openBg or
        // notOpenBg according to that flag.
        String bgStr = submit.isOpened ? submit.videoPageLeft.openBg : submit.videoPageLeft.notOpenBg;
        if (!TextUtils.isEmpty(bgStr)) {
            TVImage.show(TVImage.Builder.withString(getContext(), bgStr)
                    .placeholder(-2), ivBg);
        }
        if (!TextUtils.isEmpty(submit.videoPageLeft.bizBg)) {
            // The image loads asynchronously and is set on root only once it is ready.
            TVImage.show(TVImage.Builder.withString(getContext(), submit.videoPageLeft.bizBg), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable drawable) {
                    root.setBackgroundDrawable(drawable);
                }
            });
        }
        if (!TextUtils.isEmpty(submit.videoPageLeft.fingerF)) {
            // A single fingerF image becomes the hover drawable for all three cards and the three
            // buttons. Until it loads, the hovers keep the images they already had.
            TVImage.show(TVImage.Builder.withString(getContext(), submit.videoPageLeft.fingerF), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable drawable) {
                    giftCardHolder1.setHoverDrawable(drawable);
                    giftCardHolder2.setHoverDrawable(drawable);
                    giftCardHolder3.setHoverDrawable(drawable);
                    if (hoverAction != null) {
                        hoverAction.setImageDrawable(drawable);
                    }
                    if (hoverApply != null) {
                        hoverApply.setImageDrawable(drawable);
                    }
                    if (hoverMore != null) {
                        hoverMore.setImageDrawable(drawable);
                    }
                }
            });
        }
    }


    /**
     * Returns true only when focusView is non-null and identical to one of views. A null oldFocus,
     * as when nothing in the panel had focus, never triggers a focus move.
     */
    private boolean checkFocusWillChange(View focusView,View... views) {
        if (focusView == null) {
            return false;
        }
        if(views == null) {
            return false;
        }
        for (View view : views) {
            if (view == focusView) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return focusNow();
        }
        return false;
    }

    @Override
    public boolean focusNow() {
        hideEffect();
        if (btnAction != null && btnAction.getVisibility() == View.VISIBLE) {
            return tvAction.requestFocus();
        }
        if (giftCardHolder1 != null && giftCardHolder1.isVisible()) {
            return giftCardHolder1.requestFocus();
        }
        if (btnApply != null && btnApply.getVisibility() == View.VISIBLE) {
            return tvApply.requestFocus();
        }
        if (btnMore != null && btnMore.getVisibility() == View.VISIBLE) {
            return tvMore.requestFocus();
        }
        return false;

    }

    @Override
    public void setFocusListener(ITVMarket.OnFocusCallback callback) {
        this.focusListener = callback;
    }

    @Override
    public View getRootMarketView() {
        return root;
    }

    @Override
    public RecyclerView getListView() {
        return null;
    }

    @Override
    public ViewGroup getRoot() {
        return this;
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        OceanEventBus.get().register(TVGiftPackSceneView.class,this);
    }

    /**
     * Effects are hidden before unregistering, so none stays visible while the page is hidden.
     */
    @Override
    protected void onPageHide() {
        super.onPageHide();
        hideEffect();
        OceanEventBus.get().unRegister(TVGiftPackSceneView.class,this);
    }
    /**
     * Reached through the bus for onMarketsLoginStatusChangedMarket. It asks the view model to
     * refresh whatever data the event carries.
     */
    public void onLoginStateChange(OceanEvent<Boolean> e) {
        if(viewModel != null) {
            viewModel.refreshGiftPackInfo();
        }
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        OceanEventBus.get().unRegister(TVGiftPackSceneView.class,this);
        ivBg.setImageDrawable(null);
        root.setBackgroundDrawable(null);
        giftCardHolder1.setVibility(View.GONE);
        giftCardHolder2.setVibility(View.GONE);
        giftCardHolder3.setVibility(View.GONE);
        btnAction.setVisibility(View.GONE);
        btnApply.setVisibility(View.GONE);
        btnMore.setVisibility(View.GONE);
    }

    @Override
    public void bindVideoItem(TVVideoItem videoItem) {

    }

    @Override
    public boolean canRefresh(TVVideoItem videoItem) {
        return true;
    }

    @Override
    public void clearAll() {
        ivBg = null;
        btnAction = null;
        tvAction = null;
        root = null;
        focusListener = null;
        giftBenefitView3 = null;
        giftBenefitView2 = null;
        giftBenefitView1 = null;
        giftCardHolder3 = null;
        giftCardHolder2 = null;
        giftCardHolder1 = null;
        btnApply = null;
        btnMore = null;
        hoverAction = null;
        hoverApply = null;
        hoverMore = null;
        toastRoot = null;
        controller = null;
    }

    @Override
    public PersistentViewModel getPersistentViewModel() {
        return super.getPersistentViewModel();
    }
    /**
     * Builds a two-state background. The focused drawable comes from strokeDrawable, or, when that
     * returns null as it does here, is a white border of borderWidth over the focus gradient. The
     * other state is the unfocused gradient, padded by borderWidth so that it lines up inside the
     * border.
     */
    protected void setBackGround(View view,String unfocusTopColor,String unfocusBottomColor,
                                 String focusTopColor,String focusBottomColor,int borderWidth,int corner) {
        Drawable normalDrawable;
        StateListDrawable drawable = new StateListDrawable();
        Drawable strokeDrawable = strokeDrawable(focusTopColor,focusBottomColor,corner);
        if (strokeDrawable == null) {
            normalDrawable = DrawableUtil.Builder.create()
                    .setStroke(Color.WHITE, borderWidth)
                    .setStartColor(focusTopColor)
                    .setEndColor(focusBottomColor)
                    .setRadii(corner).build();
        } else {
            normalDrawable = strokeDrawable;
        }
        Drawable unFocusDrawable = DrawableUtil.Builder.create().setStartColor(unfocusTopColor).setEndColor(unfocusBottomColor)
                .setPadding(borderWidth,borderWidth,borderWidth,borderWidth)
                .setRadii(corner).build();
        // The focused entry is added first because a state list uses the first entry that matches,
        // and a focused view is usually enabled as well.
        drawable.addState(new int[]{android.R.attr.state_focused},normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled},unFocusDrawable);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Hook for a custom focused background. Returning null selects the default white-bordered
     * gradient.
     */
    protected Drawable strokeDrawable(String focusTopColor, String focusBottomColor,int corner) {
        return null;
    }

    @Override
    public void onController(Controller controller) {
        this.controller = controller;
    }

    /**
     * The apply effect plays only while the panel is shown, nothing in it has focus, and the
     * apply button is visible.
     */
    @Override
    public boolean canEffectPlay(String tagString) {
        if (TVGiftPackSceneView.GiftCardHolder.DISCOUNT_BTN_TAG.equals(tagString) && isViewShow()
                && !hasFocus() && btnApply.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public String[] supportViewTags() {
        return supportViewTags;
    }

    @Override
    public View findByTag(String tagString) {
        if (TVGiftPackSceneView.GiftCardHolder.DISCOUNT_BTN_TAG.equals(tagString)) {
            return tvApply;
        }
        return null;
    }
    /**
     * A new drawable is built on each bindData call. The eight values are four radius pairs: the
     * first and third pairs are non-zero and the others are zero, so two opposite corners are
     * rounded and two stay square.
     */
    protected Drawable createTypeTagBg() {
        int cornerPx = ViewsUtil.getDimen(R.dimen.values_dp_8);
        int topLeftRadius = ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_13_3);
        DrawableUtil.Builder builder = DrawableUtil.Builder.create()
                .setStartColor("#F94c4c").setEndColor("#f94c4c");
        float[] corners = new float[]{topLeftRadius, topLeftRadius,
                0, 0,
                cornerPx, cornerPx,
                0, 0};
        builder.setRadiiArray(corners);
        return builder.build();
    }
    /**
     * Does nothing until onController supplies a controller.
     */
    private void hideEffect() {
        if (controller != null) {
            controller.hideEffect(supportViewTags());
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hideEffect();
        }
        float scale = 1f;
        if (hasFocus) {
            if (v == tvAction) {
                scale = getActionBtnScale();
            } else {
                scale = getBtnScale(countVisibleButtons());
            }
        }
        if (customFocus) {
            handleFocus(v,hasFocus,scale);
        } else {
            v.setScaleX(scale);
            v.setScaleY(scale);
            placeHover(v, hasFocus);
        }
    }
    @Override
    public void onClick(View v) {
        if (v == tvAction) {
            if (viewModel != null) {
                if (viewModel.isOldGiftPack()) {
                    viewModel.utClickUse();
                    viewModel.clickUse();
                } else {
                    tvAction.setClickable(false);
                    viewModel.utClickOpen();
                    viewModel.openPack(tvAction,this);
                }
            }
        } else if (v == tvMore) {
            if(viewModel != null) {
                viewModel.utClickMore();
                viewModel.getMore();
            }
        } else if (v == tvApply) {
            if (viewModel != null) {
                viewModel.utClickApply();
                tvApply.setClickable(false);
                viewModel.batchApply(tvApply,this);
            }
        }
    }

    /**
     * Called instead of the scaling and hover updates when customFocus is true. It gets the scale
     * that the default path would have applied.
     */
    protected void handleFocus(View v,boolean hasFocus,float scale) {

    }

    @Override
    public boolean onFocusIntercept(View focusView,int direction) {
        return false;
    }

    @Override
    public boolean onPreDispatchIntercept(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (findFocus() == tvApply) {
                    if(tvMore.getVisibility() == View.VISIBLE) {
                        return tvMore.requestFocus();
                    }
                    return false;
                }
                if (focusListener != null) {
                    return focusListener.leftFocus();
                }
                if (!isMarket()) {
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                    return true;
                }
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Down from any button is left to the system. From a card, FocusFinder searches within
            // root. If nothing lies below, the first visible of apply, more and the action view is
            // chosen. If the result is the current view, the key falls through and returns false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                View currentFocusView = findFocus();
                if (currentFocusView == tvMore || currentFocusView == tvApply || currentFocusView == tvAction) {
                    return false;
                }
                if (currentFocusView != null) {
                    View nextFoucsView = FocusFinder.getInstance().findNextFocus(root,currentFocusView,View.FOCUS_DOWN);
                    if (nextFoucsView == null) {
                        if (btnApply.getVisibility() == View.VISIBLE) {
                            nextFoucsView = tvApply;
                        } else if (btnMore.getVisibility() == View.VISIBLE) {
                            nextFoucsView = tvMore;
                        } else if (tvAction.getVisibility() == View.VISIBLE) {
                            nextFoucsView = tvAction;
                        }
                    }
                    if (nextFoucsView != null && nextFoucsView != currentFocusView) {
                        return nextFoucsView.requestFocus();
                    }
                } else {
                    return false;
                }
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // In market mode, up from card 1's target or from the action button posts
            // onFocusNeedLostMarket and is consumed. Otherwise FocusFinder searches within root.
            // If nothing lies above and focus is not on card 1, focus goes to the last visible
            // card, checking 3 then 2 then 1; from apply with two cards shown, it lands on card 2.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View currentFocusView = findFocus();
                if (persistVM().isMarket() && (currentFocusView == giftCardHolder1.getFocusableView() || currentFocusView == tvAction)) {
                    OceanEventBus.get().post(new OceanEvent("onFocusNeedLostMarket", getContextName(), event.getKeyCode()));
                    return true;
                }
                if (currentFocusView != null) {
                    View nextFoucsView = FocusFinder.getInstance().findNextFocus(root,currentFocusView,View.FOCUS_UP);
                    if (nextFoucsView == null) {
                        if (giftCardHolder1.getFocusableView() == currentFocusView) {
                            return false;
                        }
                        if (giftCardHolder3.isVisible()) {
                            nextFoucsView = giftCardHolder3.getFocusableView();
                        } else if (giftCardHolder2.isVisible()) {
                            nextFoucsView = giftCardHolder2.getFocusableView();
                        } else if (giftCardHolder1.isVisible()) {
                            nextFoucsView = giftCardHolder1.getFocusableView();
                        }
                    }
                    if (nextFoucsView != null && nextFoucsView != currentFocusView) {
                        return nextFoucsView.requestFocus();
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onDispatchIntercept(KeyEvent event) {
        return false;
    }

    /**
     * Rebinds the holders from the view model's current card list without changing visibility.
     * Cards beyond the list size are neither rebound nor hidden. The view model and its list must
     * be non-null.
     */
    public void updateBenefits() {
        List<GiftBenefit> list = viewModel.getCardList();
        if(giftCardHolder1 != null && list.size() > 0) {
            giftCardHolder1.update(list.get(0));
        }
        if(giftCardHolder2 != null && list.size() > 1) {
            giftCardHolder2.update(list.get(1));
        }
        if(giftBenefitView3 != null && list.size() > 2) {
            giftCardHolder3.update(list.get(2));
        }
    }

    /**
     * Returns the container found in the layout; setToastRoot below does not replace it.
     */
    public ViewGroup getToastRoot() {
        return toastRoot;
    }

    @Override
    public void setToastRoot(ViewGroup toastRoot) {

    }

    public void renderCacheData(String data) {

    }

    public void onDataError(String apiName, String retMsg) {

    }
}
