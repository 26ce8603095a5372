/*
 * Fills the product detail activity's info panel with one item's data. The constructor looks up
 * every panel view in the activity's already-inflated layout. setGoodsInfo then writes the title,
 * prices, tags and timer tip, shows the panel, and uses the DetailModleType to choose which rows
 * and bottom buttons become visible. setGoodsInfo and setTagInfo share point state through
 * pointPrice and pointRate, so the points row ends up the same whichever of the two runs last. The
 * activity is reached only through a weak reference, so callers must use this object while that
 * activity is still alive.
 */
package com.yunos.tvtaobao.activity.detail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.display.RoundedBitmapDisplayer;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.DetailActivity;
import com.yunos.tvtaobao.activity.detail.DetailCommentTabView;
import com.yunos.tvtaobao.activity.detail.DetailInnerFocusScrollViewFrameLayout;
import com.yunos.tvtaobao.activity.detail.DetailPanelData;
import com.yunos.tvtaobao.activity.detail.TimerTextView;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.view.DetailItemFocusLayout;
import com.yunos.tvtaobao.view.FocusedHasInnerRelativeLayout;
import com.zalriria.android.tvdetail.util.DetailModleType;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Not a View itself: a helper holding references to views owned by the DetailActivity layout, so
 * every change it makes lands directly in that activity's view tree.
 */
public class DetailPanelView {
    private final String TAG = "DetailPanelView";

    /**
     * Set once in onInitPanelView from the activity's getmFrom value. While true, the coupon
     * button starts invisible and checkoutDetailModleType requests the item coupon text into
     * mDetailCoupon.
     */
    private boolean isHaierVip;
    private TextView activityView;
    private TextView originalView;
    private TextView mJhsTagTextView;
    private TextView mDetailTimerTipTextView;
    private TextView mDetailPrePrice;
    private TextView mDetailPrePriceName;
    private TextView mDetailPrePriceTip;
    private TextView mDetailTotalPrice;
    private TextView mDetailLastPriceTip;
    private TimerTextView mTimerTextView;
    private DetailInnerFocusScrollViewFrameLayout mPanelView;
    /**
     * Weak so this helper does not keep the activity reachable; most methods call get() on it
     * without re-checking, so they assume the activity still exists.
     */
    private WeakReference<DetailActivity> mDetailActivityReference;
    private DisplayImageOptions mOptions;
    private ImageLoaderManager mImageLoaderManager;
    private String mDollarSign;
    // 标题
    private TextView mDetailTitle;
    // 标题旁标签
    private ImageView mDetailSubTitleTag;
    // 头部购物车标签
    private ImageView mDetailSubCartTag;
    private TextView mDetailCoupon;

    // 月销量
    private TextView mDetialmonthsold;
    // 运费
    private TextView mDetailpressfee;
    // 服务详情
    private TextView mDetailservicepromise;
    // 月销量父view
    private View mDetialmonthsoldLayout;
    // 当前商品可获得的积分
    private TextView mTaobaoPoint;
    // 积分倍率
    private TextView mPointRate;
    // 积分父view
    private View mDetailPointLayout;
    // 运费父view
    private View mDetailpressfeeLayout;

    // 双十一优惠券
    private TextView mDetailDoubleCouponTag;

    //双十一优惠券图片
    private ImageView mDetailCouponImg;

    // 服务详情view
    private View mDetailservicepromiseLayout;

    // 双十一优惠券父view
    private View mDetailDoubleCouponLayout;
    private DetailItemFocusLayout mEnterShopButton;
    private DetailItemFocusLayout mEnterCouponButton;
    private DetailItemFocusLayout mGoodsCollectButton;
    private DetailItemFocusLayout mRichTextButton;
    private DetailItemFocusLayout mRateButton;
    private DetailItemFocusLayout mTuijianButton;

    private FocusedHasInnerRelativeLayout mFocusRelativeLayout;

    /**
     * Static nested class holding only weak references, so a coupon request still in flight does
     * not keep the panel or the activity reachable after they are gone.
     */
    private static class GetItemCouponInfoListener extends BizRequestListener<String> {
        private WeakReference<DetailPanelView> mDetailPanelViewRef;
        public GetItemCouponInfoListener(WeakReference<BaseActivity> mBaseActivityRef,
                WeakReference<DetailPanelView> mDetailPanelViewRef) {
            super(mBaseActivityRef);
            this.mDetailPanelViewRef = mDetailPanelViewRef;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            // On error the coupon line is hidden rather than left showing stale or default text.
            DetailPanelView mDetailPanelView = mDetailPanelViewRef.get();
            if(mDetailPanelView != null){
                mDetailPanelView.mDetailCoupon.setVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public void onSuccess(String data) {
            DetailPanelView mDetailPanelView = mDetailPanelViewRef.get();
            // Text is shown only when both references are alive and the response is non-empty;
            // otherwise mDetailCoupon keeps its current visibility.
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailPanelView != null && detailActivity != null && !TextUtils.isEmpty(data)) {
                mDetailPanelView.mDetailCoupon.setText(detailActivity.getString(R.string.ytsdk_detail_coupon_desc) + data);
                mDetailPanelView.mDetailCoupon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    /**
     * Construction does all the view lookups at once, so the activity must already have its
     * content view set; otherwise each findViewById returns null.
     */
    public DetailPanelView(WeakReference<DetailActivity> mBaseActivityRef) {
        mDetailActivityReference = mBaseActivityRef;
        onInitPanelView();
    }

    private void onInitPanelView() {
        if (mDetailActivityReference == null || mDetailActivityReference.get() == null) {
            return;
        }
        DetailActivity detailActivity = mDetailActivityReference.get();
        // A case-insensitive match: toLowerCase lets "TvHongBao" or "TVHONGBAO" in the from value
        // also set isHaierVip.
        if (detailActivity.getmFrom() != null && detailActivity.getmFrom().toLowerCase().contains("tvhongbao")) {// 如果是海尔的版本这边请求海尔优惠券
            isHaierVip = true;
        } else {
            isHaierVip = false;
        }
        activityView = (TextView) detailActivity.findViewById(R.id.activity_price);
        originalView = (TextView) detailActivity.findViewById(R.id.detail_originalprice);
        mJhsTagTextView = (TextView) detailActivity.findViewById(R.id.detail_panel_jhs_tag);
        mDollarSign = detailActivity.getString(R.string.ytsdk_dollar_sign);
        mPanelView = (DetailInnerFocusScrollViewFrameLayout) detailActivity.findViewById(R.id.ytm_detail_info_panel_new);
        mFocusRelativeLayout = (FocusedHasInnerRelativeLayout) detailActivity.findViewById(R.id.panel_button_fatherview);
        int selectColor = detailActivity.getResources().getColor(R.color.ytsdk_detail_select_color);
        // The select color is applied to the button container up front; the listener below only
        // switches whether it is drawn.
        mFocusRelativeLayout.setSelectViewBackgroudColor(selectColor);
        mEnterShopButton = (DetailItemFocusLayout) detailActivity.findViewById(R.id.enter_shop);
        mEnterCouponButton = (DetailItemFocusLayout) detailActivity.findViewById(R.id.enter_coupon);
        mGoodsCollectButton = (DetailItemFocusLayout) detailActivity.findViewById(R.id.goods_collect);
        mRichTextButton = (DetailItemFocusLayout) detailActivity.findViewById(R.id.enter_richText);
        mRateButton = (DetailItemFocusLayout) detailActivity.findViewById(R.id.enter_rate);
        mTuijianButton = (DetailItemFocusLayout) detailActivity.findViewById(R.id.enter_tuijian);
        // When focus moves between inner buttons, the container redraws its select color according
        // to whether the parent itself is selected, and invalidate forces the repaint.
        mFocusRelativeLayout.setOnInnerItemSelectedListener(new DetailCommentTabView.OnInnerItemSelectedListener() {
            @Override
            public void onInnerItemSelected(View view, boolean isSelected, boolean fatherViewselected, View parentView) {
                AppDebug.i(TAG, "onInnerItemSelected --> view = " + view + "; isSelected = " + isSelected);
                if (mFocusRelativeLayout != null) {
                    mFocusRelativeLayout.setDrawSelectColor(fatherViewselected);
                    mFocusRelativeLayout.invalidate();
                }
            }
        });
        // The rich-text button receives focus first when focus enters the button group, whichever
        // buttons the item type later makes visible.
        mFocusRelativeLayout.setFirstFocusView(mRichTextButton);
        if (isHaierVip) {
            setCouponButtonVisibility(View.INVISIBLE);
        }
        // Needs all six button fields already looked up above, since fillButtonContent ignores a
        // null button.
        setPanelButtonContent(detailActivity);
        mDetailTitle = (TextView) detailActivity.findViewById(R.id.detail_title);
        mDetailSubTitleTag = (ImageView) detailActivity.findViewById(R.id.detail_subimage);
        mDetailSubCartTag = (ImageView) detailActivity.findViewById(R.id.cart_coupon_tag);
        mDetialmonthsold = (TextView) detailActivity.findViewById(R.id.detial_month_sold_desc);
        mDetailpressfee = (TextView) detailActivity.findViewById(R.id.detail_press_fee);
        mDetailservicepromise = (TextView) detailActivity.findViewById(R.id.detail_service_promise);
        mDetialmonthsoldLayout = detailActivity.findViewById(R.id.detail_month_sold_layout);

        mTaobaoPoint = (TextView) detailActivity.findViewById(R.id.detail_point);
        mPointRate = (TextView) detailActivity.findViewById(R.id.detail_point_rate);
        mDetailPointLayout = detailActivity.findViewById(R.id.deatail_point_ly);
        mDetailpressfeeLayout = detailActivity.findViewById(R.id.deatail_express);

        mDetailDoubleCouponTag = (TextView) detailActivity.findViewById(R.id.detail_double_coupon_tag_tv);
        mDetailCouponImg = (ImageView) detailActivity.findViewById(R.id.detail_coupon_img);
        mDetailDoubleCouponLayout = detailActivity.findViewById(R.id.detail_double_coupon_ly);
        mDetailservicepromiseLayout = detailActivity.findViewById(R.id.detail_service_promise_layout);

        mDetailTimerTipTextView = (TextView) detailActivity.findViewById(R.id.detail_panel_timer_tip);
        mDetailPrePrice = (TextView) detailActivity.findViewById(R.id.pre_price);
        mDetailPrePriceName = (TextView) detailActivity.findViewById(R.id.pre_price_name);
        mDetailPrePriceTip = (TextView) detailActivity.findViewById(R.id.pre_price_tip);
        mDetailTotalPrice = (TextView) detailActivity.findViewById(R.id.total_price);
        mDetailLastPriceTip = (TextView) detailActivity.findViewById(R.id.last_price_tip);

        mTimerTextView = (TimerTextView) detailActivity.findViewById(R.id.timer_textview);
        int timerspace = detailActivity.getResources().getDimensionPixelSize(R.dimen.dp_27);
        int timertextsize = detailActivity.getResources().getDimensionPixelSize(R.dimen.sp_40);
        int timerspace2 = detailActivity.getResources().getDimensionPixelSize(R.dimen.dp_3);
        // Styles the countdown with white text of size sp_40 over the ytm_detail_time_bg
        // background, using the two spacings dp_27 and dp_3 read just above.
        mTimerTextView.setTimerPaintAndBackDrawable(Color.WHITE, timertextsize, R.drawable.ytm_detail_time_bg, timerspace, timerspace2);
        mDetailCoupon = (TextView) detailActivity.findViewById(R.id.detail_coupon_fee);
        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(detailActivity);
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .displayer(
                            new RoundedBitmapDisplayer(0))
                            .cacheInMemory(false)
                            .cacheOnDisc(false)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    /**
     * An empty text leaves the whole double-coupon row untouched. The icon is replaced only when
     * showIcon is true; otherwise the image view keeps whatever it already shows.
     */
    public void displayCoupon(boolean showIcon, String text) {
        if (!TextUtils.isEmpty(text)) {
            mDetailDoubleCouponTag.setText(text);
            if (showIcon) {
                mDetailCouponImg.setImageResource(R.drawable.ytm_double11_coupon);
            }
            mDetailDoubleCouponLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Attaches a label image to the right of a price. x and y (dp_10, dp_5) offset the drawable
     * bounds, because setCompoundDrawables draws with the drawable's own bounds and not its
     * intrinsic size.
     */
    private void showLableIcon(DetailModleType mDetailModleType) {
        int x =  mDetailActivityReference.get().getResources().getDimensionPixelSize(R.dimen.dp_10);
        int y =  mDetailActivityReference.get().getResources().getDimensionPixelSize(R.dimen.dp_5);
        if (mDetailModleType == DetailModleType.QIANGOU && activityView != null) {
            Drawable drawable = mDetailActivityReference.get().getResources().getDrawable(R.drawable.ytm_detail_label_tqg);
            drawable
            .setBounds(x, y, x + drawable.getMinimumWidth(), y + drawable.getMinimumHeight());
            activityView.setCompoundDrawables(null, null, drawable, null);
        } else if (mDetailModleType == DetailModleType.JUHUASUAN && activityView != null) {
            Drawable drawable = mDetailActivityReference.get().getResources().getDrawable(R.drawable.ytm_detail_label_jhs);
            drawable.setBounds(x, y, x + drawable.getMinimumWidth(), y + drawable.getMinimumHeight());
            activityView.setCompoundDrawables(null, null, drawable, null);
        }

        // Presale places its label on mDetailPrePrice, not activityView, but it is still gated on
        // activityView being found.
        if (mDetailModleType == DetailModleType.PRESALE && activityView != null) {
            DetailActivity detailActivity = mDetailActivityReference.get();
            GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
            AppDebug.e("TAG", "预售================");
            if (globalConfig != null) {
                // The icon URL comes from the global config. The bundled ytm_detail_label_prepay
                // drawable is used only when loading fails, and nothing is attached while loading
                // is still pending.
                final String presellUrl = globalConfig.getDetail().getPresell().getIcon();
                AppDebug.e("TAG", "预售================" + presellUrl);
                ImageLoaderManager imageLoaderManager = ImageLoaderManager.getImageLoaderManager(detailActivity.getApplicationContext());
                imageLoaderManager.loadImage(presellUrl, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Drawable drawable = mDetailActivityReference.get().getResources().getDrawable(R.drawable.ytm_detail_label_prepay);
                        drawable.setBounds(x, y, x + drawable.getMinimumWidth(), y + drawable.getMinimumHeight());
                        mDetailPrePrice.setCompoundDrawables(null, null, drawable, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            // Wraps the downloaded bitmap so it can be bounded with the same x/y
                            // offset as the bundled labels.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            Drawable drawable = bitmapDrawable;

                            drawable.setBounds(x, y, x + drawable.getMinimumWidth(), y + drawable.getMinimumHeight());
                            mDetailPrePrice.setCompoundDrawables(null, null, drawable, null);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                });
            }

        }

    }

    /**
     * Decides visibility by item type. This method only turns views VISIBLE, except that
     * originalView is hidden when empty, so anything it does not mention keeps the visibility it
     * had in the layout.
     */
    private void checkoutDetailModleType(DetailPanelData detailPanelData) {
        int itemWidth = mDetailActivityReference.get().getResources().getDimensionPixelSize(R.dimen.dp_182);
        int itemHeight = mDetailActivityReference.get().getResources().getDimensionPixelSize(R.dimen.dp_50);
        // Cleared for the two countdown layouts, which show only the rate and rich-text buttons;
        // that keeps the share button from being placed into the coupon slot below.
        boolean hasCouponView = true;
        if (detailPanelData.detailModleType == DetailModleType.QIANGOU) {
            activityView.setVisibility(View.VISIBLE);
            originalView.setVisibility(View.VISIBLE);
            mDetialmonthsoldLayout.setVisibility(View.VISIBLE);
            mDetailpressfeeLayout.setVisibility(View.VISIBLE);
            mDetailservicepromiseLayout.setVisibility(View.VISIBLE);
            // Status 0 gets the countdown layout; any other status gets the full button row like a
            // normal item, with the coupon button only when hasCoupon is set.
            if (detailPanelData.status == 0) {
                mDetailTimerTipTextView.setVisibility(View.VISIBLE);
                mTimerTextView.setVisibility(View.VISIBLE);
                hasCouponView = false;
                // With the other buttons absent, rate and rich-text are re-laid out at dp_182 by
                // dp_50, pinned to the bottom-left and bottom-right corners of their parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRateButton.setLayoutParams(layoutParams);
                mRichTextButton.setLayoutParams(layoutParams2);
            } else {
                mEnterShopButton.setVisibility(View.VISIBLE);
                mGoodsCollectButton.setVisibility(View.VISIBLE);
                mTuijianButton.setVisibility(View.VISIBLE);
                if (detailPanelData.hasCoupon) {
                    mEnterCouponButton.setVisibility(View.VISIBLE);
                }
            }
            mRateButton.setVisibility(View.VISIBLE);
            mRichTextButton.setVisibility(View.VISIBLE);
        } else if (detailPanelData.detailModleType == DetailModleType.JUHUASUAN) {
            activityView.setVisibility(View.VISIBLE);
            originalView.setVisibility(View.VISIBLE);
            mJhsTagTextView.setVisibility(View.VISIBLE);
            mDetailTimerTipTextView.setVisibility(View.VISIBLE);
            mTimerTextView.setVisibility(View.VISIBLE);
            mRateButton.setVisibility(View.VISIBLE);
            mRichTextButton.setVisibility(View.VISIBLE);
            hasCouponView = false;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRateButton.setLayoutParams(layoutParams);
            mRichTextButton.setLayoutParams(layoutParams2);
        } else if (detailPanelData.detailModleType == DetailModleType.PRESALE) {
            mDetailPrePrice.setVisibility(View.VISIBLE);
            mDetailpressfeeLayout.setVisibility(View.VISIBLE);

            mDetailPrePriceName.setVisibility(View.VISIBLE);
            mDetailPrePriceTip.setVisibility(View.VISIBLE);
            mDetailTotalPrice.setVisibility(View.VISIBLE);
            mDetailLastPriceTip.setVisibility(View.VISIBLE);
            mRateButton.setVisibility(View.VISIBLE);
            mRichTextButton.setVisibility(View.VISIBLE);
            mEnterShopButton.setVisibility(View.VISIBLE);
            mGoodsCollectButton.setVisibility(View.VISIBLE);
            mTuijianButton.setVisibility(View.VISIBLE);
            if (detailPanelData.hasCoupon) {
                mEnterCouponButton.setVisibility(View.VISIBLE);
            }

        } else {
            activityView.setVisibility(View.VISIBLE);
            originalView.setVisibility(View.VISIBLE);
            mDetialmonthsoldLayout.setVisibility(View.VISIBLE);
            mDetailpressfeeLayout.setVisibility(View.VISIBLE);
            mDetailservicepromiseLayout.setVisibility(View.VISIBLE);
            mRateButton.setVisibility(View.VISIBLE);
            mRichTextButton.setVisibility(View.VISIBLE);
            mEnterShopButton.setVisibility(View.VISIBLE);
            mGoodsCollectButton.setVisibility(View.VISIBLE);
            mTuijianButton.setVisibility(View.VISIBLE);
            if (detailPanelData.hasCoupon) {
                mEnterCouponButton.setVisibility(View.VISIBLE);
            }
        }
        // Works together with setGoodsInfo, which leaves originalView's text unset when the
        // original price equals the activity price, so that case hides the struck-through price
        // here.
        if (TextUtils.isEmpty(originalView.getText())) {
            originalView.setVisibility(View.GONE);
        }
        showLableIcon(detailPanelData.detailModleType);
        drawButtonLine();
        // The coupon request runs only after the layout is settled, and its listener later edits
        // mDetailCoupon, not the coupon button.
        if(isHaierVip){
            if(mDetailActivityReference != null && mDetailActivityReference.get() != null ){
                DetailActivity detailActivity = mDetailActivityReference.get();
                BusinessRequest.getBusinessRequest().requestGetItemCouponInfo(detailActivity.mItemId, new GetItemCouponInfoListener(new WeakReference<BaseActivity>(detailActivity), new WeakReference<DetailPanelView>(this)));
            }
        }
        // Reuses the coupon button slot as a share button: the label and icon set by
        // setPanelButtonContent are overwritten and the button is forced visible, even if
        // hasCoupon was false.
        if(hasCouponView && detailPanelData.hasHaierShareApp && mDetailActivityReference != null && mEnterCouponButton != null){
            fillButtonContent(mEnterCouponButton, "分享", R.drawable.ytm_detail_share_icon);
            mEnterCouponButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each button gets its own fixed four-flag pattern from DetailItemFocusLayout.drawLine,
     * matched to its place in the grid.
     */
    private void drawButtonLine() {
        mRateButton.drawLine(false, true, true, false);
        mRichTextButton.drawLine(false, false, true, false);
        mEnterShopButton.drawLine(false, true, true, true);
        mGoodsCollectButton.drawLine(false, false, true, true);
        mTuijianButton.drawLine(false, true, false, false);
    }

    /**
     * Finds the icon and label children by the ids button_icon and button_desc. A null parent or
     * empty text returns before the icon is touched, so the icon never changes without the label.
     */
    public void fillButtonContent(View fatherView, String contect, int icoId) {
        if (fatherView == null || TextUtils.isEmpty(contect)) {
            return;
        }
        ImageView icoView = (ImageView) fatherView.findViewById(R.id.button_icon);
        if (icoView != null) {
            icoView.setImageResource(icoId);
        }
        TextView contectView = (TextView) fatherView.findViewById(R.id.button_desc);
        if (contectView != null) {
            contectView.setText(contect);
        }
    }

    /**
     * Writes the default label and icon into each button that was found; checkoutDetailModleType
     * may later relabel the coupon button as share.
     */
    public void setPanelButtonContent(Context context) {
        if (mEnterShopButton != null) {
            fillButtonContent(mEnterShopButton, "店铺首页", R.drawable.ytm_detail_shop_icon);
        }
        if (mEnterCouponButton != null) {
            fillButtonContent(mEnterCouponButton, "领优惠券", R.drawable.ytm_detail_coupon_icon);
        }
        if (mGoodsCollectButton != null) {
            fillButtonContent(mGoodsCollectButton, "收藏", R.drawable.ytm_detail_collect_icon);
        }
        if (mRichTextButton != null) {
            fillButtonContent(mRichTextButton, "图文详情", R.drawable.ytm_detail_richtext_icon);
        }
        if (mRateButton != null) {
            fillButtonContent(mRateButton, "宝贝评价", R.drawable.ytm_detail_rate_icon);
        }

        if (mTuijianButton != null) {
            fillButtonContent(mTuijianButton, "宝贝推荐", R.drawable.ytm_detail_tuijian_icon);
        }
    }

    public void setAllButtonBackgroudColor(int color) {
        if (mEnterShopButton != null) {
            mEnterShopButton.setBackgroundColor(color);
        }
        if (mEnterCouponButton != null) {
            mEnterCouponButton.setBackgroundColor(color);
        }
        if (mGoodsCollectButton != null) {
            mGoodsCollectButton.setBackgroundColor(color);
        }
        if (mRichTextButton != null) {
            mRichTextButton.setBackgroundColor(color);
        }
        if (mRateButton != null) {
            mRateButton.setBackgroundColor(color);
        }
        if (mTuijianButton != null) {
            mTuijianButton.setBackgroundColor(color);
        }
    }

    //  changeGoodsCollectButtonContent方法用于显示收藏按钮状态
    public void changeGoodsCollectButtonContent(String contect, boolean collect) {
        // An empty contect changes nothing, not even the icon, because fillButtonContent returns
        // early on empty text.
        if (mGoodsCollectButton != null) {
            if (collect) {
                fillButtonContent(mGoodsCollectButton, contect, R.drawable.ytm_detail_collect_icon_active);
            } else {
                fillButtonContent(mGoodsCollectButton, contect, R.drawable.ytm_detail_collect_icon);
            }
        }
    }

    /**
     * Places the drawable left of the title; the caller must set its bounds first, since
     * setCompoundDrawables does not size it.
     */
    public void changeDetialTetileDrawable(Drawable drawable) {
        mDetailTitle.setCompoundDrawables(drawable, null, null, null);
        mDetailTitle.setVisibility(View.VISIBLE);
    }

    /**
     * This and the following setters ignore a null listener, so they cannot be used to clear an
     * existing click listener.
     */
    public void setRichTextButtonListener(View.OnClickListener l) {
        if (mRichTextButton != null && l != null) {
            mRichTextButton.setOnClickListener(l);
        }
    }

    public void setEnterCouponButton(View.OnClickListener l) {
        if (mEnterCouponButton != null && l != null) {
            mEnterCouponButton.setOnClickListener(l);
        }
    }

    public void setGoodsCollectButton(View.OnClickListener l) {
        if (mGoodsCollectButton != null && l != null) {
            mGoodsCollectButton.setOnClickListener(l);
        }
    }

    public void setRateButtonListen(View.OnClickListener l) {
        if (mRateButton != null && l != null) {
            mRateButton.setOnClickListener(l);
        }
    }

    public void setTuijianButtonListen(View.OnClickListener l) {
        if (mTuijianButton != null && l != null) {
            mTuijianButton.setOnClickListener(l);
        }
    }

    public void setEnterShopButtonListener(View.OnClickListener l) {
        if (mEnterShopButton != null && l != null) {
            mEnterShopButton.setOnClickListener(l);
        }
    }


    /**
     * Called from onInitPanelView with INVISIBLE for isHaierVip. That keeps the button's layout
     * space, and checkoutDetailModleType may make it visible again.
     */
    public void setCouponButtonVisibility(int visibility) {
        if (mEnterCouponButton != null) {
            mEnterCouponButton.setVisibility(visibility);
        }
    }

    /**
     * Acts only while the activity's isShowPoint is true, so hiding must happen before that flag
     * is cleared, as showPoint does.
     */
    public void setTaobaoPointVisibility(int visibility) {
        if (mDetailPointLayout != null && mDetailActivityReference.get().isShowPoint) {
            mDetailPointLayout.setVisibility(visibility);
        }

    }
    /**
     * Last non-null price passed to showPoint, kept so a later rate-only call from setTagInfo can
     * recompute points.
     */
    private String pointPrice;
    /**
     * Starts at 1 and is only raised by showPoint: a call with rate 0 or 1.5 after 2.0 leaves it
     * at 2.0.
     */
    private double pointRate=1;

    /**
     * A tag image is shown only when both the preferential id and the icon URL are non-empty.
     */
    public void setTagInfo(ProductTagBo productTagBo) {
        if (productTagBo == null) {
            return;
        }
        if (!TextUtils.isEmpty(productTagBo.getOutPreferentialId()) && !TextUtils.isEmpty(productTagBo.getIcon())) {
            // Positions 0 and 1 share the tag beside the title, 2 uses the cart tag, and any other
            // position shows nothing.
            switch (productTagBo.getPosition()) {
                case 0:
                case 1:
                    if (mDetailSubTitleTag != null) {
                        mDetailSubTitleTag.setVisibility(View.VISIBLE);
                        mImageLoaderManager.displayImage(productTagBo.getIcon(), mDetailSubTitleTag);
                    }
                    break;
                case 2:
                    if (mDetailSubCartTag != null) {
                        mDetailSubCartTag.setVisibility(View.VISIBLE);
                        mImageLoaderManager.displayImage(productTagBo.getIcon(), mDetailSubCartTag);
                    }
                    break;
            }
        }
        // Only a rate above 1 with a scheme id is passed on. Passing a null price makes showPoint
        // reuse the price stored by setGoodsInfo, if there is one.
        if (!TextUtils.isEmpty(productTagBo.getPointSchemeId()) && productTagBo.getPointRate() > 1) {
            showPoint(null, productTagBo.getPointRate());
        }
    }

    /**
     * Fills texts first, then shows the panel, then lets checkoutDetailModleType choose
     * visibility; that step reads originalView's text, so the price handling must come before it.
     */
    public void setGoodsInfo(DetailPanelData detailPanelData) {
        if (detailPanelData == null) {
            return;
        }

        if (!TextUtils.isEmpty(detailPanelData.title) && mDetailTitle != null) {
            mDetailTitle.setText(detailPanelData.title);
        }
        if (!TextUtils.isEmpty(detailPanelData.monthsold) && mDetialmonthsold != null) {
            mDetialmonthsold.setText(detailPanelData.monthsold);
        }
        if (!TextUtils.isEmpty(detailPanelData.pressfee) && mDetailpressfee != null) {
            mDetailpressfee.setText(detailPanelData.pressfee);
        }
        if (!TextUtils.isEmpty(detailPanelData.servicepromise) && mDetailservicepromise != null) {
            mDetailservicepromise.setText(detailPanelData.servicepromise);
        }

        if (!TextUtils.isEmpty(detailPanelData.activityPrice)) {
            // Strips every ".00" and writes the result back into the data object, e.g. "128.00"
            // becomes "128" and "10.00-20.00" becomes "10-20", while "99.50" stays as it is.
            detailPanelData.activityPrice = detailPanelData.activityPrice.replace(".00", "");
            activityView.setText(mDollarSign + detailPanelData.activityPrice);
        }
        // Called even when the price is empty; showPoint then keeps any earlier stored price, and
        // the current rate carries over because 0 never raises it.
        showPoint(detailPanelData.activityPrice, 0);
        if (!TextUtils.isEmpty(detailPanelData.prePrice)) {
            detailPanelData.prePrice = detailPanelData.prePrice.replace(".00", "");
            mDetailPrePrice.setText(mDollarSign + detailPanelData.prePrice);
            // The presale total uses the activity price already stripped above, e.g. "总价 " + sign
            // + "128".
            mDetailTotalPrice.setText("总价 " + mDollarSign + detailPanelData.activityPrice);
        }
        if (!TextUtils.isEmpty(detailPanelData.prePriceTip)) {
            mDetailPrePriceTip.setText(detailPanelData.prePriceTip);

        }
        if (!TextUtils.isEmpty(detailPanelData.lastPriceTip)) {
            mDetailLastPriceTip.setText(detailPanelData.lastPriceTip);

        }
        // 活动价等于实价，不显示实价
        if (!TextUtils.isEmpty(detailPanelData.originalPrice) && originalView != null) {
            // Stripped the same way as the activity price, so "128.00" against "128.00" compare as
            // "128" and "128".
            detailPanelData.originalPrice = detailPanelData.originalPrice.replace(".00", "");
            // When the two are equal the text is left unset, and checkoutDetailModleType then
            // hides the empty view. Otherwise the strike-through flag is added onto the paint's
            // existing flags.
            if (!detailPanelData.originalPrice.equals(detailPanelData.activityPrice)) {
                originalView.setText(mDollarSign + detailPanelData.originalPrice);
                originalView.getPaint().setFlags(originalView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }


        if (detailPanelData.showTagNames != null && mJhsTagTextView != null) {
            String html = "";
            int length = 0;
            StringBuilder stb = new StringBuilder();
            for (int i = 0; i < detailPanelData.showTagNames.size(); ++i) {
                // The tag line shows each name followed by three spaces, in list order; an empty
                // list sets empty text.
                stb.append(detailPanelData.showTagNames.get(i)).append("   ");
                length += 2 + detailPanelData.showTagNames.get(i).length();
                if (length > 21) {
                    html += "<span style='height:20px; margin:0px; padding:0px; float:left;'>"
                            + detailPanelData.showTagNames.get(i) + "</span>";
                    html += "<div style='clear:both;'></div>";
                } else {
                    html += "<span style='height:20px; margin:0px; padding:0px; float:left;'>"
                            + detailPanelData.showTagNames.get(i) + "&nbsp;&nbsp;&nbsp;&nbsp;</span>";
                }
            }
            mJhsTagTextView.setText(stb);
        }

        if (detailPanelData.timerTip != null && mDetailTimerTipTextView != null) {
            // The timer tip is treated as HTML markup, so tags in it are rendered rather than
            // shown as text.
            mDetailTimerTipTextView.setText(Html.fromHtml(detailPanelData.timerTip));

        }
        // The panel becomes visible before the type layout is applied, so both happen within the
        // same call on the UI thread.
        setDetailPanelViewVisibility(View.VISIBLE);
        checkoutDetailModleType(detailPanelData);
    }

    /**
     * Computes points as half the lowest price times the highest rate seen so far. Example:
     * "59.9-79" splits to "59.9", giving 29.95 at rate 1 and the text "可获得电视淘宝积分29"; at rate 1.5
     * it gives 44.925, shown as 44.
     */
    private void showPoint(String activityPrice, double pointRate2) {
        if(pointRate2 > pointRate) {
            pointRate = pointRate2;
        }
        // A null price keeps the stored one, which is how a rate-only call from setTagInfo
        // recomputes from the earlier price.
        if(activityPrice!=null) {
            pointPrice = activityPrice;
        }
        if(!TextUtils.isEmpty(pointPrice)&&null!=mTaobaoPoint){
            // Only the part before the first "-" of a range is used, after passing it through
            // StringUtil.subZeroAndDot.
            String price =StringUtil.subZeroAndDot(pointPrice.split("-")[0]);
            try {
                // Float.parseFloat throws on text that is not a number; the catch below then hides
                // the points row.
                double point = Float.parseFloat(price) / 2;
                point *= pointRate;
                AppDebug.d(TAG, "-----"+ point);
                DetailActivity detailActivity = mDetailActivityReference.get();
                // Below one point nothing is shown, e.g. a price of "1.5" gives 0.75.
                if (point >= 1) {
                    detailActivity.isShowPoint = true;
                    if (pointRate > 1) {
                        // "#.#" prints at most one decimal, so rate 2.0 shows as "积分2倍" and 1.5 as
                        // "积分1.5倍".
                        NumberFormat nf = new DecimalFormat("#.#");
                        mPointRate.setText("积分"+nf.format(pointRate) + "倍");
                        mTaobaoPoint.setText("可获得电视淘宝积分共"+(int)point);
                    }
                    else{
                        mPointRate.setText("积分");
                        mTaobaoPoint.setText("可获得电视淘宝积分"+(int)point);
                    }
                } else {
                    // Hidden before the flag is cleared, because setTaobaoPointVisibility only
                    // acts while isShowPoint is still true.
                    setTaobaoPointVisibility(View.GONE);
                    detailActivity.isShowPoint = false;
                }

            } catch (Exception e) {
                mDetailActivityReference.get().isShowPoint = false;
                setTaobaoPointVisibility(View.GONE);
            }
        }
    }

    /**
     * Only sets the text; the row's visibility is controlled by displayCoupon.
     */
    public void setDetailDoubleCouponTag(DetailPanelData detailPanelData) {

        if (!TextUtils.isEmpty(detailPanelData.double11CouponTag) && mDetailDoubleCouponTag != null) {
            mDetailDoubleCouponTag.setText(detailPanelData.double11CouponTag);
        }
    }

    /**
     * Also called by setGoodsInfo with VISIBLE before the item-type layout is applied.
     */
    public void setDetailPanelViewVisibility(int visibility) {
        if (mPanelView != null) {
            mPanelView.setVisibility(visibility);
        }

    }

    /**
     * Hands the time parts straight to TimerTextView, which renders them in the style set in
     * onInitPanelView.
     */
    public void upDateTimer(List<String> timeList) {
        if (mTimerTextView != null) {
            mTimerTextView.upDateTimer(timeList);
        }
    }

    /**
     * Replaces the countdown view's text with a plain message through setText.
     */
    public void setHintContent(String content) {
        if (mTimerTextView != null) {
            mTimerTextView.setText(content);
        }
    }
}
