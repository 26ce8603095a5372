/*
 * Builds and drives the vertical half-screen item detail page: it inflates the layout, sizes the
 * login row, content padding and image banner from the configured display width, and fills title,
 * prices, images, coupons, pre-sale and countdown states as the base class calls its show and set
 * methods. The row of bottom buttons (buy, add-bag, apk-detail, pre-sale) and the login row share
 * focus bookkeeping. lastDetailFocusView remembers the button last focused, so focus can return to
 * it from the login row or the coupon list. lastFocusView is saved in onPause and restored in
 * onResume. An interceptor registered with the content group turns D-pad UP and DOWN into animated
 * scrolls between the detail area and the coupon list, and isShowDetailView and isScrollIng track
 * which part is shown and whether a scroll is running.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentViewGroup;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.SilentInstallGarvoTraAPkUtil;
import com.zalriria.android.tvcommon.util.ZalriRiaInfo;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.ZTCUtils;
import com.zalriria.android.tvcommon.widget.RecycleBitmapImageView;
import com.zalriria.android.tvcommon.widget.autofit.AutoFitTextView;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.view.BannerSwitch;
import com.zalriria.android.tvdetail_half.BaseDetailContentView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.widget.ApplyCouponView;
import com.zalriria.android.tvdetail_half.widget.DetailExtendsView;
import com.zalriria.android.tvdetail_half.widget.VDetailLinearLayoutLayout;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvos.widget.LoginOutButton;
import com.zalriria.android.ui3.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rca.rc.zalriria.R;

/**
 * Half-screen detail content laid out vertically; onCreateView must run before any show or set
 * method, because those methods use the views it looks up.
 */
public class VDetailContentView extends BaseDetailContentView {

private final static String TAG = "VDetailFragment";

    private TextView tvshopName;
    private RelativeLayout rlDetailLogin;
    private RoundImageView ivProfilePhoto;
    private LinearLayout llUserInfo;

    private TextView tvDetailItemTitle;
    private ImageView ivDetailSellOut;
    private TextView tvDetailItemPrice;
    private LinearLayout llDetailButton;

    private TextView tvBuy;
    private TextView tvAddBag;
    private TextView tvApkDetail;
    private TextView btnPersale;
    private AutoFitTextView tvLastPriceTip;

    public DetailExtendsView detailExtendsView;
    private RelativeLayout rlDetail;
    private ImageView imgBottomCoupon;
    private TextView tvDetailItemOriginPrice;
    private AutoFitTextView tvDetailItemSell;
    private ApplyCouponView applyCouponView;
    /**
     * Five banner image slots filled in order by setImage; slots beyond the number of images are
     * removed from the banner.
     */
    private RecycleBitmapImageView[] iconS;
    /**
     * Dividers between the bottom buttons; the focus listeners and setBottomBtnsUI hide the
     * divider next to the focused button.
     */
    private View line1;
    private View line2;
    private View viewDetailFloat;
    private VDetailLinearLayoutLayout rootView;
    private BannerSwitch zalriRiaGoodDetailBanner;
    /**
     * On touch devices the buy button always gets the focused look, because hasFocus is forced
     * true. When focused it becomes lastDetailFocusView, re-enables the buttons, and picks one of
     * two backgrounds depending on whether the apk-detail button is shown; both dividers are
     * hidden.
     */
    private View.OnFocusChangeListener onBuyFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(DeviceUtil.isTouch(mContext)){
                llDetailButton.setBackgroundResource(R.drawable.tvdetail_half_bg_detail_button_focus_touch);
                hasFocus=true;
            }
            if (hasFocus) {
                lastDetailFocusView=tvBuy;
                changeButtonState(true);
                tvBuy.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                if(tvApkDetail.getVisibility()==View.VISIBLE) {
                    tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvdetail_half_detail_v_buy_bg));
                }else{
                    tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvdetail_half_apply_coupon_focus));
                }
                line2.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);
            }else{
                tvBuy.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd));
                tvBuy.setBackgroundDrawable(null);
            }
        }
    };
    /**
     * On touch devices hasFocus is forced false, so add-bag never takes the focused look there.
     * When focused it hides line1 and shows line2 only if the apk-detail button is visible.
     */
    private View.OnFocusChangeListener onAddBagFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (isTouch()) {
                hasFocus = false;
            }
            if (hasFocus) {
                lastDetailFocusView=tvAddBag;
                changeButtonState(true);
                tvAddBag.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                tvAddBag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvdetail_half_detail_addbag_focus));
                line1.setVisibility(View.INVISIBLE);
                if(tvApkDetail.getVisibility()==View.VISIBLE) {
                    line2.setVisibility(View.VISIBLE);
                }
            }else{
                tvAddBag.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd));
                tvAddBag.setBackgroundDrawable(null);
            }
        }
    };
    private View.OnFocusChangeListener onBtnPersaleFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastDetailFocusView=btnPersale;
                changeButtonState(true);
                btnPersale.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                btnPersale.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvdetail_half_apply_coupon_focus));

            } else {
                btnPersale.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd));
                btnPersale.setBackgroundDrawable(null);

            }
        }
    };
    /**
     * Shows the apk-detail tip only while this button is focused, and shows line1 only when the
     * buy button is visible.
     */
    private View.OnFocusChangeListener onApkDetailFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (isTouch()) {
                hasFocus = false;
            }
            if (hasFocus) {
                lastDetailFocusView=tvApkDetail;
                changeButtonState(true);
                tvApkDetailTip.setVisibility(View.VISIBLE);
                tvApkDetail.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                tvApkDetail.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvdetail_half_apply_coupon_focus));
                if(tvBuy.getVisibility()==View.VISIBLE) {
                    line1.setVisibility(View.VISIBLE);
                }
                line2.setVisibility(View.INVISIBLE);

            }else{
                tvApkDetailTip.setVisibility(View.GONE);
                tvApkDetail.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd));
                tvApkDetail.setBackgroundDrawable(null);
            }
        }
    };
    /**
     * When the login button gains focus after a bottom button was focused, the other bottom
     * buttons become non-focusable, so moving back down can only land on the remembered button.
     */
    private View.OnFocusChangeListener OnLoginFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus&&lastDetailFocusView!=null) {
                setLastBottomBtnFocusable();
            }
            setBottomBtnsUI(hasFocus);
        }
    };
    /**
     * While focused, the user row hides the photo and shows "退出账号" (log out) in white. On blur it
     * shows the nickname again, prefixed with a log-out label on touch devices.
     */
    private View.OnFocusChangeListener llUserInfoFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if(lastDetailFocusView!=null) {
                    setLastBottomBtnFocusable();
                }
                ivProfilePhoto.setVisibility(View.GONE);
                zalriRiaNick.setText("退出账号");
                zalriRiaNick.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ivProfilePhoto.setVisibility(View.VISIBLE);
                if (DeviceUtil.isTouch(mContext)) {
                    zalriRiaNick.setText("退出  " + UserManager.getNickName());
                } else {
                    zalriRiaNick.setText(UserManager.getNickName());
                }
                zalriRiaNick.setTextColor(Color.parseColor("#8899bb"));
            }
            setBottomBtnsUI(hasFocus);
        }
    };

    private View vLogo;
    /**
     * Focused view saved in onPause and asked for focus again in onResume if it is still visible.
     */
    private View lastFocusView;
    /**
     * Countdown for the JUHUASUAN mode; timer3 is the one for QIANGOU. onDestroyView cancels both.
     */
    private BaseDetailContentView.EndTimer timer;

    private BaseDetailContentView.EndTimer timer3;
    /**
     * Set by showCoupon; the D-pad DOWN branch of the interceptor only acts while this is true.
     */
    private boolean hasCoupon;
    /**
     * True while a scroll animation between the detail area and the coupon list runs; reset in
     * onAnimationEnd.
     */
    private boolean isScrollIng = false;
    private boolean isShowDetailView = true;
    private String sellerId;
    private ContentViewGroup.OnInterceptorListener onInterceptorListener;
    // Maximum number of goods images when the reduced experience is on
    private final int lowDevicesMaxGoodsImage = 2;
    private TextView tvApkDetailTip;
    private TextView tvInstallApkTip;
    /**
     * Created lazily by showInstallApkTip on the first call.
     */
    private Handler tvInstallApkTipHandle;

    /**
     * Bottom button that last held focus, written by the focus listeners and by
     * showApplyCouponView, and read when focus goes back to the button row.
     */
    private View lastDetailFocusView;

    private String LIVE_DETAIL_TAG = "LIVE_DETAIL_TAG";

    /**
     * Sets mContext directly, so instances must come from here for onCreateView and the listeners
     * to have a context.
     */
    public static VDetailContentView newInstance(Context context) {
        VDetailContentView vDetailFragment = new VDetailContentView();
        vDetailFragment.mContext = context;
        return vDetailFragment;
    }

    /**
     * Leaves only the remembered bottom button focusable and clears focusability on the other
     * three. If lastDetailFocusView is none of them, nothing changes. The focus listeners later
     * call changeButtonState(true), which makes buy, add-bag and apk-detail focusable again.
     */
    private void setLastBottomBtnFocusable() {
        if (lastDetailFocusView == tvBuy) {
            tvAddBag.setFocusable(false);
            tvApkDetail.setFocusable(false);
            btnPersale.setFocusable(false);
        } else if (lastDetailFocusView == tvAddBag) {
            tvBuy.setFocusable(false);
            tvApkDetail.setFocusable(false);
            btnPersale.setFocusable(false);
        } else if (lastDetailFocusView == tvApkDetail) {
            tvBuy.setFocusable(false);
            tvAddBag.setFocusable(false);
            btnPersale.setFocusable(false);
        } else if (lastDetailFocusView == btnPersale) {
            tvBuy.setFocusable(false);
            tvAddBag.setFocusable(false);
            tvApkDetail.setFocusable(false);
        }
        resetNextIds();
    }

    /**
     * Looks up every view and sizes the layout parts from mContentConfig's display width. It wires
     * the focus, click, countdown and key-interceptor listeners, and only then calls super and
     * returns the root wrapped by loadViewWithAnimation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (VDetailLinearLayoutLayout) inflater.inflate(R.layout.tvdetail_half_layout_vertical_detail, container, false);

        rlDetail = (RelativeLayout) rootView.findViewById(R.id.rl_detail);
        // Posted so that width and height are read after the first layout pass, when they are
        // measured.
        rlDetail.post(new Runnable() {
            @Override
            public void run() {
                if (rlDetail == null) return;
                int width = rlDetail.getWidth();
                int height = rlDetail.getHeight();
                int windowHeight = rlDetail.getContext().getResources().getDisplayMetrics().heightPixels;
                // Stretch the detail area to the screen height when it is noticeably shorter
                if (height < windowHeight - 10) {
                    ViewGroup.LayoutParams layoutParams = rlDetail.getLayoutParams();
                    layoutParams.height = windowHeight;
                    rlDetail.setLayoutParams(layoutParams);
                }
            }
        });

        imgBottomCoupon = (ImageView) rootView.findViewById(R.id.img_bottom_coupon);
        applyCouponView = (ApplyCouponView) rootView.findViewById(R.id.apply_coupon_view);
        // Coupon items stay non-focusable until showApplyCouponView scrolls the list into view.
        applyCouponView.setItemFocusable(false);
        applyCouponView.setIsInnerView(true);

        rlDetailLogin = (RelativeLayout) rootView.findViewById(R.id.rl_detail_login);
        llUserInfo = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        ivProfilePhoto = (RoundImageView) rootView.findViewById(R.id.iv_profile_photo);
        tvshopName = (TextView) rootView.findViewById(R.id.txt_shop_name);
        tvDetailItemTitle = (TextView) rootView.findViewById(R.id.tv_detail_item_title);
        ivDetailSellOut = (ImageView) rootView.findViewById(R.id.iv_detail_sell_out);
        tvDetailItemPrice = (TextView) rootView.findViewById(R.id.tv_detail_item_price);
        llDetailButton = (LinearLayout) rootView.findViewById(R.id.ll_normal_detail_button);
        tvDetailItemOriginPrice = (TextView) rootView.findViewById(R.id.tv_detail_item_origin_price);
        tvDetailItemSell = (AutoFitTextView) rootView.findViewById(R.id.tv_detail_item_sell);
        tvBuy = (TextView) rootView.findViewById(R.id.tv_buy);
        tvAddBag = (TextView) rootView.findViewById(R.id.tv_addbag);
        tvApkDetail = (TextView) rootView.findViewById(R.id.tv_apk_detail);
        detailExtendsView = (DetailExtendsView) rootView.findViewById(R.id.ll_v_extend);
        detailExtendsView.setVertical(true);
        // On touch devices the extends view is hidden only when the delegate config returns a
        // resource for that key.
        if (DeviceUtil.isTouch(mContext) && SdkDelegateConfig.getResourceId("tmao5inch", String.class) != null) {
            detailExtendsView.setVisibility(View.GONE);
        }

        btnPersale = (TextView) rootView.findViewById(R.id.btn_buy_pre_sale);

        tvLastPriceTip = (AutoFitTextView) rootView.findViewById(R.id.tv_last_price_tip);

        vLogo = rootView.findViewById(R.id.tv_taobao_resize_icon);
        line1 = rootView.findViewById(androidx.media.R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        viewDetailFloat = rootView.findViewById(R.id.view_detail_float);
        tvApkDetailTip = (TextView) rootView.findViewById(R.id.tv_apk_detail_tip);
        tvInstallApkTip = (TextView) rootView.findViewById(R.id.tv_install_apk_tip);
        zalriRiaGoodDetailBanner = (BannerSwitch) rootView.findViewById(R.id.tv_taobao_good_detail_banner);
        if (DeviceUtil.isTouch(mContext)) {
            zalriRiaGoodDetailBanner.setEnableTouchScroll(true);
        }
        iconS = new RecycleBitmapImageView[5];
        iconS[0] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic);
        iconS[1] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic1);
        iconS[2] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic2);
        iconS[3] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic3);
        iconS[4] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic4);

        String imgPath = null;

        // The logo path depends on the UT type; for any other type it stays null when passed to
        // loadLogoImage.
        if (UTAnalyUtils.Type.equals("zalriria")) {
            imgPath = CommonConstans.buyVLogo;
        } else if (UTAnalyUtils.Type.equals("tvsearch")) {
            imgPath = CommonConstans.searchVLogo;
        }
        loadLogoImage(vLogo, imgPath);

        // Display width in pixels; the login margins, content padding and banner sizes below are
        // all fractions of it.
        int pixel = mContentConfig.getDisplayPixel();

        //登录部分
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.values_dp_40));
        // Example: pixel 600 gives left and right margins of 24 px each.
        layoutParams.leftMargin = layoutParams.rightMargin = (int) (pixel * 0.04);
        layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.values_dp_4);
        rlDetailLogin.setLayoutParams(layoutParams);

        //content部分
        rootView.getChildAt(0).getLayoutParams().width = pixel;
        View content = rootView.findViewById(R.id.tv_detail_content_layout);
        // 3.5 % padding on each side; pixel 600 gives 21 px.
        content.setPadding((int) (pixel * 0.035), 0, (int) (pixel * 0.035), 0);

        //banner
        int bannerTotal = (int) (pixel * 0.9);
        ViewGroup.LayoutParams bannerLayoutParams = viewDetailFloat.getLayoutParams();
        RelativeLayout.LayoutParams bannerParams;
        int floatWidth = mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_310);
        if (bannerTotal < floatWidth) {//适用某些特殊尺寸的电视
            bannerParams = (RelativeLayout.LayoutParams) zalriRiaGoodDetailBanner.getLayoutParams();
            bannerParams.height = bannerTotal;

            bannerLayoutParams.width = pixel - bannerTotal;
            bannerLayoutParams.height = bannerTotal;
        } else {
            bannerParams = (RelativeLayout.LayoutParams) zalriRiaGoodDetailBanner.getLayoutParams();
            bannerParams.height = floatWidth;
            if (pixel < floatWidth * 2) {
                bannerLayoutParams.width = pixel - floatWidth;
            } else {
                bannerLayoutParams.width = pixel - floatWidth * 2;
            }
        }
        TvBuyLog.d(TAG, "picWidth : " + pixel);

        zalriRiaGoodDetailBanner.setLayoutParams(bannerParams);
        zalriRiaGoodDetailBanner.cancelBanner();

        // apk-detail gets only its focus listener here; showApkDetailBtn attaches its click
        // listener once the button is shown.
        tvAddBag.setOnClickListener(onAddBagClickListener);
        tvAddBag.setOnFocusChangeListener(onAddBagFocusChangeListener);
        tvBuy.setOnClickListener(onBuyOnClickListener);
        tvApkDetail.setOnFocusChangeListener(onApkDetailFocusChangeListener);
        btnPersale.setOnFocusChangeListener(onBtnPersaleFocusChangeListener);
        tvBuy.setOnFocusChangeListener(onBuyFocusChangeListener);
        garvoTraLoginOutButton = (LoginOutButton) rootView.findViewById(R.id.btn_detail_login);
        garvoTraLoginOutButton.setOnFocusChangeListener(OnLoginFocusChangeListener);
        llUserInfo.setOnFocusChangeListener(llUserInfoFocusChangeListener);
        zalriRiaNick = (TextView) rootView.findViewById(R.id.tv_detail_nick);

        garvoTraLoginOutButton.setOnClickListener(listener);
        llUserInfo.setOnClickListener(listener);
        // Countdown callbacks for the buy button. Each tick replaces the text with the span unless
        // it is null or empty, and when the countdown finishes the text size is set back to sp_26.
        endTimerListener = new EndTimerListener() {
            @Override
            public void finish() {
                tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_26));
            }

            @Override
            public void countDownSpan(SpannableString ss) {
                if (ss != null && ss.length() > 0) {
                    tvBuy.setText(ss);
                }

            }
        };

        // Key interceptor for the content group, registered in onResume. UP returns to the detail
        // area when the coupon list is focused on position 0, or is empty, while the list is
        // shown. DOWN opens the coupon list only when a coupon exists, the detail area is shown
        // and a bottom button has focus. A true return consumes the key.
        onInterceptorListener = new ContentViewGroup.OnInterceptorListener() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if ((isFocusApplyCouponLastItem() || isFocusApplyCouponEmpty()) && !isShowDetailView) {
                        showDetailView();
                        return true;
                    }
                } else if (hasCoupon && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (isShowDetailView) {
                        if (isFocusDetailBottomBtns()) {
                            showApplyCouponView();
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        // After layout, a label on two lines is used when the add-bag button is narrower than
        // dp_104. On touch devices a comma-separated list of spoken add-to-bag phrases is set as
        // its content description.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (tvAddBag != null) {
                    if (tvAddBag.getWidth() < mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_104)) {
                        tvAddBag.setText("一键\n加购");
                    } else {
                        tvAddBag.setText("一键加购");
                    }
                    if (isTouch()) {
                        String addBagDesc = "加购," + "我要加购," + "帮我加购," + "一键加购,";
                        tvAddBag.setContentDescription(addBagDesc);
                    }
                }
            }
        });
        if (mContentConfig.isSupportTouchTV()) {
            setSupportTouchTv();
        }
        resetNextIds();
        // In video mode the tracking id is requested here, so it is ready before page properties
        // are read.
        if (TkDelegate.isVideo()) {
            taokeAnalysis();
        }

        // super runs after all fields are assigned, so anything the base class does with these
        // views finds them set.
        super.onCreateView(inflater, container, savedInstanceState);

        return loadViewWithAnimation(rootView);
    }

    private boolean isTouch() {
        return DeviceUtil.isTouch(mContext);
    }

    /**
     * Builds the request map from the detail result, adding item, seller and shop ids only when
     * those parts are non-null, plus km as "1" or "0" and type "item". The id returns through an
     * async callback into safeId; until it arrives, getPageProperties leaves tksafeid out.
     */
    private void taokeAnalysis() {
        Map<String, String> map = new HashMap<String, String>();
        if (tbOpenDetailResult != null) {
            if (tbOpenDetailResult.getItem() != null) {
                map.put("tid", tbOpenDetailResult.getItem().getItemId());
            }
            if (tbOpenDetailResult.getSeller() != null) {
                map.put("sellerId", tbOpenDetailResult.getSeller().getUserId());
                map.put("shopId", tbOpenDetailResult.getSeller().getShopId());
            }
        }
        map.put("km", TkDelegate.isKm() ? "1" : "0");
        TkDelegate.setBizCode(map);
        map.put("type", "item");
        TvBuyLog.d("tao__ke", "taokeAnalysis  p:" + map);
        SdkDelegateConfig.getTkDelegate().getTkSafeId(map, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String s) {
                TvBuyLog.d("tao__ke", "on safeId:" + s);
                safeId = s;
            }
        });
    }


    String safeId;

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        if (!TextUtils.isEmpty(safeId))
            properties.put("tksafeid", safeId);
        return properties;
    }

    /**
     * In video SDK mode the buy button consumes D-pad RIGHT unless the apk-detail button is
     * visible and focusable, so focus can move right only onto that button. The key is consumed
     * for both down and up events, other keys pass through, and each call replaces the previous
     * listener.
     */
    private void resetNextIds() {
        if (mContentConfig.isVideoSDK()) {

            tvBuy.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (tvApkDetail.getVisibility() == View.VISIBLE && tvApkDetail.isFocusable()) {
                            return false;
                        } else {
                            consumed = true;
                        }
                    }
                    return consumed;
                }
            });
        }
    }


    /**
     * Attached only by showApkDetailBtn after it found a non-empty item link in the arguments, so
     * the bundle read here is present. If the app is installed, the item link is opened.
     * Otherwise, with silent install enabled, a tip is shown and installation is requested.
     * Failing that, the app store URI is opened, and if that URI is empty the click does nothing.
     */
    private View.OnClickListener tvApkDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = getArguments();
            String desktopType = bundle.getString("desktopType");
            TvDetailHalfUT.utDetailApkDetailClick(desktopType);
            if (ZalriRiaInfo.isExist(mContext)) {
                String itemPath = bundle.getString("key_item_link");
                Intent intent = new Intent();
                intent.setData(Uri.parse(itemPath));
                if (!(mContext instanceof Activity)) {
                    // Starting an activity from a non-activity context needs a new task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            } else {
                if (CommonConstans.isSilentInstallApk) {
                    showInstallApkTip();
                    SilentInstallGarvoTraAPkUtil.getInstance().getSilentInstallGarvoTraAPkListener().needInstallGarvoTraAPk();
                } else {
                    if (!TextUtils.isEmpty(CommonConstans.garvoTraAppStoreUri)) {
                        // Open the app store page to install the app
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(CommonConstans.garvoTraAppStoreUri));
                        if (!(mContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    };



    /**
     * An empty coupon list counts as a place from which UP returns to the detail area.
     */
    private boolean isFocusApplyCouponEmpty() {
        return applyCouponView != null && applyCouponView.isEmpty();
    }

    /**
     * Only position 0 of a focused coupon list lets UP leave the list.
     */
    private boolean isFocusApplyCouponLastItem() {
        return applyCouponView != null && applyCouponView.hasFocus() && applyCouponView.getLastSelectPosition() == 0;
    }

    private boolean isFocusDetailBottomBtns() {
        return isFocused(tvBuy) || isFocused(btnPersale) || isFocused(tvAddBag) || isFocused(tvApkDetail);
    }

    private boolean isFocused(View v) {
        return v != null && v.isFocused();
    }


    /**
     * Makes the root clickable and focusable in touch mode, with descendants getting focus before
     * it, and hands the root a reference to this view for its own callbacks.
     */
    private void setSupportTouchTv() {
        rootView.setClickable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        rlDetail.setClickable(true);
        rootView.setVDetailFragment(VDetailContentView.this);
    }


    /**
     * When the content group already has a height, the detail area and the coupon view both take
     * it. Otherwise only the coupon view takes the height of the content group's parent, and only
     * if that parent is a View.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlDetail.getLayoutParams();
        if (getContentViewGroup().getContentGroup().getHeight() > 0) {
            layoutParams.height = getContentViewGroup().getContentGroup().getHeight();
            applyCouponView.getLayoutParams().height = getContentViewGroup().getContentGroup().getHeight();
        } else {
            ViewGroup.LayoutParams layoutParams1 = applyCouponView.getLayoutParams();
            if (getContentViewGroup().getParent() instanceof View) {
                layoutParams1.height = ((View) getContentViewGroup().getParent()).getHeight();
            }

        }
        int pixel = mContentConfig.getDisplayPixel();

        applyCouponView.setDisplayWidth(pixel);
    }

    /**
     * After logout the login button is made visible before requesting focus, because a hidden view
     * cannot take focus.
     */
    @Override
    public void focusAfterLogout(boolean isFocus) {
        if (isFocus) {
            garvoTraLoginOutButton.setVisibility(View.VISIBLE);
            garvoTraLoginOutButton.requestFocus();
        }
    }

    @Override
    public void destroyView() {
        // After this, onResume would register a null interceptor with the content group.
        onInterceptorListener = null;
    }



    /**
     * Buttons are re-enabled first so the requestFocus calls below can succeed. Then the
     * interceptor is registered and focus goes to the saved view, or falls back to buy, pre-sale,
     * then login. The focus listeners are also called directly so the button look matches even
     * where focus events do not fire, such as the forced states on touch devices.
     */
    @Override
    public void onResume() {
        super.onResume();
        changeButtonState(true);

        ContentViewGroup contentViewGroup = getContentViewGroup();
        if (contentViewGroup != null) {
            contentViewGroup.setOnInterceptorListener(onInterceptorListener);
        }

        if (lastFocusView != null && lastFocusView.getVisibility() == View.VISIBLE) {
            lastFocusView.requestFocus();
        } else {
            if (tvBuy.getVisibility() == View.VISIBLE && tvBuy.isFocusable()) {
                tvBuy.requestFocus();
            } else if (btnPersale.getVisibility() == View.VISIBLE && btnPersale.isFocusable()) {
                btnPersale.requestFocus();
            } else if (garvoTraLoginOutButton != null) {
                garvoTraLoginOutButton.requestFocus();
            }
            // In the add-bag branch add-bag gets focus and the buy look is reset; otherwise buy
            // gets focus again, but only when the button row and buy are visible and focusable.
            if (DetailHalfWrapper.getInstance(mContext).getTypeAddBagOrBuy() == 55) {// add-to-bag flow: focus the add-bag button
                tvAddBag.requestFocus();
                onAddBagFocusChangeListener.onFocusChange(tvAddBag, true);
                onBuyFocusChangeListener.onFocusChange(tvBuy, false);
            } else {
                if (llDetailButton.getVisibility() == View.VISIBLE && tvBuy.getVisibility() == View.VISIBLE && tvBuy.isFocusable()) {
                    tvBuy.requestFocus();
                    onAddBagFocusChangeListener.onFocusChange(tvAddBag, false);
                    onBuyFocusChangeListener.onFocusChange(tvBuy, true);
                } else if (btnPersale.getVisibility() == View.VISIBLE && btnPersale.isFocusable()) {
                    btnPersale.requestFocus();
                }
            }
        }

        // changeButtonState(true) above re-enabled buy and add-bag, so a sold-out page has to
        // disable them again here.
        if (ivDetailSellOut.getVisibility() == View.VISIBLE) {
            showSellOutState();
        }
        if (detailExtendsView != null) {
            detailExtendsView.showSfHdetailExtends();
        }
        setBottomBtnsUI(tvAddBag.isFocused() || tvBuy.isFocused());
    }

    @Override
    public ContentViewGroup.OnInterceptorListener onInterceptEventLister() {
        return onInterceptorListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView != null) {
            // findFocus returns null when nothing under the root is focused, and onResume then
            // uses the fallback order.
            lastFocusView = rootView.findFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TvBuyLog.v(TAG, " v detail onStop ");
        if (detailExtendsView != null) {
            detailExtendsView.hideSfHdetailExtends();
        }
    }

    /**
     * With hasFocus true, line1 is hidden only while buy itself is focused, and line2 is shown
     * exactly when apk-detail is visible. With hasFocus false the dividers are left as they are.
     */
    private void setBottomBtnsUI(boolean hasFocus) {

        if (hasFocus) {
            if (tvBuy.getVisibility() == View.VISIBLE) {
                if (tvBuy.isFocused()) {
                    line1.setVisibility(View.INVISIBLE);
                }else{
                    line1.setVisibility(View.VISIBLE);
                }
            }
            if (tvApkDetail.getVisibility() == View.VISIBLE) {
                line2.setVisibility(View.VISIBLE);
            } else {
                line2.setVisibility(View.INVISIBLE);
            }
        }

        //更新背景
        View focusView = llDetailButton.findFocus();
        boolean include = focusView != null;
        if (include) {
            llDetailButton.setBackgroundResource(R.drawable.tvdetail_half_v_bg_detail_button_focus);
        } else {
            llDetailButton.setBackgroundResource(R.drawable.tvdetail_half_v_bg_detail_button);
        }

        // Setting a background resource can replace the view's padding with the drawable's
        // padding, so a fixed dp_4 padding is applied again after every change.
        int padding = llDetailButton.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        llDetailButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * Cancels both countdowns so no tick writes into the buy button after the view is gone, then
     * releases the extends view before super.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }

        if (detailExtendsView != null) {
            detailExtendsView.onDestroy();
        }
        ZTCUtils.destroy();
        super.onDestroyView();
    }

    /**
     * Disables buy, add-bag, apk-detail and the coupon list but keeps the button row visible under
     * the sold-out mark. Focus moves to the login button or, failing that, the user row, posted so
     * it runs after the current layout and focus handling.
     */
    @Override
    public void showSellOutState() {
        tvApkDetail.setFocusable(false);
        tvAddBag.setFocusable(false);
        tvBuy.setFocusable(false);

        tvAddBag.setEnabled(false);
        tvBuy.setEnabled(false);
        tvApkDetail.setEnabled(false);
        if (applyCouponView != null && applyCouponView.getvListView() != null) {
            applyCouponView.getvListView().setFocusable(false);
            applyCouponView.getvListView().setEnabled(false);
        }
        ivDetailSellOut.setVisibility(View.VISIBLE);
        llDetailButton.setVisibility(View.VISIBLE);
        if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE) {
            garvoTraLoginOutButton.post(new Runnable() {
                @Override
                public void run() {
                    garvoTraLoginOutButton.requestFocus();
                }
            });

        } else if (llUserInfo.getVisibility() == View.VISIBLE) {
            llUserInfo.post(new Runnable() {
                @Override
                public void run() {
                    llUserInfo.requestFocus();
                }
            });
        }
    }

    @Override
    public void showWeight(String itemWeight) {
        detailExtendsView.setWeight(itemWeight);
    }

    @Override
    public void showSoldCount(String sold) {
        // Empty or null text clears the label, so stale text from earlier data is not left behind.
        if (TextUtils.isEmpty(sold)) {
            tvDetailItemSell.setText("");
        } else {
            tvDetailItemSell.setText(sold);
        }
    }

    @Override
    public void showFeizhuMileage(String text, String rate, String tips) {

    }

    @Override
    public void showOriginalPriceTextView(SpannableString spannableString) {
        // A null span clears the label rather than keeping the old original price.
        if (spannableString != null) {
            tvDetailItemOriginPrice.setText(spannableString);
        } else {
            tvDetailItemOriginPrice.setText("");
        }
    }

    @Override
    public void showDetailTitle(SpannableString shopName, SpannableString name) {
        // TextUtils.isEmpty handles both null and zero-length spans; either clears the label.
        if (TextUtils.isEmpty(shopName)) {
            tvshopName.setText("");
        } else {
            tvshopName.setText(shopName);
        }

        if (TextUtils.isEmpty(name)) {
            tvDetailItemTitle.setText("");
        } else {
            tvDetailItemTitle.setText(name);
        }
    }

    @Override
    public void setBuyText(String buyText, String diTing, boolean isBuy) {
    }

    @Override
    public void setDefaultBuyText(boolean isBuy) {
    }

    @Override
    public void showPostage(String sellerFreightStr) {
        detailExtendsView.setDelivery(sellerFreightStr);
    }

    @Override
    public void showNowPriceText(String nowPrice) {
        // Null becomes an empty string, so the price label is always cleared or set.
        nowPrice = TextUtils.isEmpty(nowPrice) ? "" : nowPrice;
        tvDetailItemPrice.setText(nowPrice);
    }

    /**
     * Sold-out wins: the coupon hint and list are hidden and hasCoupon becomes false whatever was
     * passed, and sellerId is not stored. Otherwise coupons are requested for the seller and both
     * views are shown only when a coupon exists.
     */
    @Override
    public void showCoupon(boolean iscoupon, String sellerId) {
        if (ivDetailSellOut.getVisibility() == View.VISIBLE) {
            this.hasCoupon = false;
            imgBottomCoupon.setVisibility(View.GONE);
            applyCouponView.setVisibility(View.GONE);
        } else {
            this.hasCoupon = iscoupon;
            this.sellerId = sellerId;
            if (iscoupon) {
                applyCouponView.requestCoupons(sellerId);
                imgBottomCoupon.setVisibility(View.VISIBLE);
                applyCouponView.setVisibility(View.VISIBLE);

            } else {
                imgBottomCoupon.setVisibility(View.GONE);
                applyCouponView.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void showTax(String tax) {
        detailExtendsView.setTax(tax);
    }

    @Override
    public void showDeliverTime(String deliverTime) {
        detailExtendsView.setDeliverTime(deliverTime);
    }

    @Override
    public void showSalesPromotionContents(String activityName, String price) {
        detailExtendsView.setSalesPromotionContents(activityName, price);
    }

    /**
     * Null input leaves the banner untouched. With the reduced experience on, at most two images
     * are loaded at 360 px; otherwise up to five are loaded at 640 px. When a sized image yields
     * no resource, the 560 px variant is loaded instead. Empty URLs are skipped and keep the
     * placeholder.
     */
    @Override
    public void setImage(List<String> imageList) {
        if (imageList == null) {
            return;
        }
        if (CommonConstans.getReduceExperience() && imageList.size() > lowDevicesMaxGoodsImage) {
            // subList returns a view backed by the caller's list, used here only for reading.
            imageList = imageList.subList(0, lowDevicesMaxGoodsImage);
        }

        // i is also bounded by iconS.length, so a list of more than five images fills only the
        // five slots.
        for (int i = 0; imageList != null && i < imageList.size() && i < iconS.length; i++) {
            final String url = imageList.get(i);
            TvBuyLog.v(TAG, "image = " + url);
            final ImageView imageView = iconS[i];
            if (!TextUtils.isEmpty(url) && mContext != null) {
                String imgUrl;
                if (CommonConstans.getReduceExperience()) {
                    imgUrl = url + "_360x360.jpg";
                } else {
                    imgUrl = url + "_640x640.jpg";
                }
                MImageLoader.getInstance().displayImage(mContext, imgUrl, new TVImageViewTarget(imageView) {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                if (resource != null) {
                                    imageView.setImageDrawable(resource);
                                    imageView.setBackgroundColor(imageView.getResources().getColor(com.yunos.voice.R.color.tvcommon_colorWhite));
                                } else {
                                    MImageLoader.getInstance().displayImage(mContext, url + "_560x560.jpg", imageView);
                                }
                            }

                        }
                        , R.drawable.tvdetail_half_icon_detail_item_pic
                        , R.drawable.tvdetail_half_icon_detail_item_pic
                        , 0);
            }


        }
        // Keeps one slot for an empty list, so a placeholder remains. Example: three images with
        // the reduced experience give two, index 2, and slots 2 to 4 are removed from the banner.
        int index = 1;
        if (imageList != null && imageList.size() > 0) {
            index = imageList.size();
        }
        for (int j = index; j < iconS.length; j++) {
            zalriRiaGoodDetailBanner.removeView(iconS[j]);
        }
        // On touch devices the banner's start index is reset after slots are removed, so it can
        // still scroll right.
        if (DeviceUtil.isTouch(mContext)) {
            zalriRiaGoodDetailBanner.resetInitIndex2AllowRightScroll();
        }
    }

    @Override
    public void showExtendsView() {
        // The extends view's animation starts from the banner's switch callback, not at once.
        zalriRiaGoodDetailBanner.setSwitchViewCallBack(new BannerSwitch.OnStartTowSwitchCallback() {
            @Override
            public void startAnimation() {
                if (detailExtendsView != null) {
                    detailExtendsView.startAnimation();
                }
            }
        });
    }

    @Override
    public void showGoodsCoupons(String couponPrice, String couponCondition) {
        detailExtendsView.setGoodsCoupons(couponPrice, couponCondition);
    }

    @Override
    public void showGuarantees(List<String> guaranteeContent) {
        detailExtendsView.setGuarantees(guaranteeContent);
    }

    /**
     * Sets enabled and focusable on buy and add-bag, but only focusable on apk-detail. When
     * enabling on touch devices, buy gets a comma-separated list of spoken purchase phrases as its
     * content description.
     */
    @Override
    public void changeButtonState(boolean isEnable) {
        tvBuy.setEnabled(isEnable);
        tvAddBag.setEnabled(isEnable);
        tvBuy.setFocusable(isEnable);
        tvAddBag.setFocusable(isEnable);
        tvApkDetail.setFocusable(isEnable);
        if (isEnable && isTouch()) {
            String builder = "我要," + "我要买," +
                    "我想要," + "马上抢," +
                    "下单," + "帮我抢," +
                    "马上下单," + "我要下单,";
            tvBuy.setContentDescription(builder);
        }
    }


    /**
     * After the base login handling, the login button is hidden and the nickname and user row are
     * shown, with the profile photo loaded into the row.
     */
    @Override
    public void loginSuccess(String headPahto) {
        super.loginSuccess(headPahto);
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setVisibility(View.GONE);
        }
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.VISIBLE);
        }
        llUserInfo.setVisibility(View.VISIBLE);
        MImageLoader.getInstance().displayImage(mContext, UserManager.getProfilePhoto(), ivProfilePhoto);
    }

    @Override
    public void loginOut(Context mContext) {
        super.loginOut(mContext);
        llUserInfo.setVisibility(View.GONE);
    }

    @Override
    public void showDetailErrorPage() {
        DetailHalfWrapper.getInstance(mContext).showDetailErrorPage(tbOpenDetailResult);
    }

    /**
     * Returns whether the apk-detail button is shown: only when the arguments carry a non-empty
     * item link and the config allows it. line2 starts hidden either way, and the focus listeners
     * show it later.
     */
    @Override
    public boolean showApkDetailBtn() {
        Bundle bundle = getArguments();
        String itemPath = bundle != null ? bundle.getString("key_item_link") : null;
        if (TextUtils.isEmpty(itemPath) || !CommonConstans.isShowApkDetail) {
            tvApkDetail.setVisibility(View.GONE);
            line2.setVisibility(View.INVISIBLE);
            return false;
        } else {
            tvApkDetail.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            tvApkDetail.setOnClickListener(tvApkDetailClickListener);
            return true;
        }
    }

    @Override
    public void showAllPayPreSaleView() {
        // In the full-payment pre-sale layout the pre-sale button is hidden and the normal button
        // row stays visible with the last-price tip.
        llDetailButton.setVisibility(View.VISIBLE);
        btnPersale.setVisibility(View.GONE);
        tvLastPriceTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPreSaleView() {
        // The deposit layout shows only the pre-sale button among the buttons; buy and add-bag are
        // removed from the row.
        btnPersale.setVisibility(View.VISIBLE);
        tvLastPriceTip.setVisibility(View.VISIBLE);
        tvBuy.setVisibility(View.GONE);
        tvAddBag.setVisibility(View.GONE);
        line1.setVisibility(View.INVISIBLE);
    }

    /**
     * The tip is shown only when it has text. Buy and add-bag are visible only in full-payment
     * pre-sale mode. When buying is not supported, a disabled pre-sale button shows the time and
     * focus is moved to the login area. Otherwise the button is enabled, focused and given a
     * two-size deposit label.
     */
    @Override
    public void setPreSaleData(DetailDataCenter detailDataCenter) {
        String lastPriceTip = detailDataCenter.getLastPriceTip();
        if (!TextUtils.isEmpty(lastPriceTip)) {
            tvLastPriceTip.setVisibility(View.VISIBLE);
            tvLastPriceTip.setText(lastPriceTip);
        } else {
            tvLastPriceTip.setVisibility(View.GONE);
        }
        if (DetailModleType.ALLPAYPRESALE == detailDataCenter.getDetailModleType()) {
            tvBuy.setVisibility(View.VISIBLE);
            tvAddBag.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            tvBuy.setVisibility(View.GONE);
            tvAddBag.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        if (!detailDataCenter.isSupportBuy()) {
            btnPersale.setVisibility(View.VISIBLE);
            btnPersale.setEnabled(false);
            btnPersale.setFocusable(false);
            btnPersale.setText(detailDataCenter.getTypeTime());
            if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE) {
                garvoTraLoginOutButton.post(new Runnable() {
                    @Override
                    public void run() {
                        TvBuyLog.d(LIVE_DETAIL_TAG, "预售已结束不可买----> " + " garvoTraLoginOutButton.requestFocus" + "   " +
                                "f1:" + garvoTraLoginOutButton.isFocusable() + "   v:" + garvoTraLoginOutButton.getVisibility()
                                + "f2:" + llUserInfo.isFocusable() + "   v:" + llUserInfo.getVisibility());
                        garvoTraLoginOutButton.requestFocus();
                    }
                });

            }
            // Runs 100 ms later as a second attempt; if both the login button and the user row are
            // visible and focusable, the user row is asked last and keeps focus.
            garvoTraLoginOutButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (garvoTraLoginOutButton.getVisibility() == View.VISIBLE && garvoTraLoginOutButton.isFocusable()) {
                        garvoTraLoginOutButton.requestFocus();
                    }
                    if (llUserInfo.getVisibility() == View.VISIBLE && llUserInfo.isFocusable()) {
                        llUserInfo.requestFocus();
                    }
                }
            }, 100);
        } else {
            if (DeviceUtil.isTouch(mContext)) {
                btnPersale.setFocusableInTouchMode(true);
            }
            btnPersale.setEnabled(true);
            btnPersale.setFocusable(true);
            btnPersale.requestFocus();
            String str1 = "立即付定金" + detailDataCenter.getDepositText();
            String str2 = "\n" + detailDataCenter.getTypeTime();
            // Example: a first line of 7 chars and a second of 6 ("\n" plus 5) give spans [0,7) at
            // sp_22 and [8,13) at sp_16; the +1 skips the newline.
            SpannableString spannableString = new SpannableString(str1 + str2);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.values_sp_22)), 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_sp_16)), str1.length() + 1, str1.length() + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnPersale.setText(spannableString);
            btnPersale.setOnClickListener(onBuyOnClickListener);
        }
    }

    @Override
    public void showSkuDialog(int tag) {
        DetailHalfWrapper.getInstance(mContext).showSkuDialog(tag, tbOpenDetailResult);
    }

    @Override
    public void showAuthTaoBaoPage(String itemId, int type, String imgUrl, String specIds, int quantity) {
        DetailHalfWrapper.getInstance(mContext).showAuthTaoBaoPage(itemId, type, imgUrl, specIds, quantity);
    }

    @Override
    public void businessAddBag(String itemId, int type, String imgUrl, String specIds) {
        DetailHalfWrapper.getInstance(mContext).businessAddBag(itemId, type, imgUrl, specIds);
    }

    @Override
    public void showReDirectDialog() {
        if (tbOpenDetailResult != null) {
            DetailHalfWrapper.getInstance(mContext).showReDirectDialog(tbOpenDetailResult.getItem().getItemId()
                    , TaoBaoOpenDetailResolve.resolveTBDetailResult(tbOpenDetailResult));
        }
    }

    /**
     * Mapping by argument: width goes to buy, widthBuyShow to add-bag, widthApk to apk-detail. The
     * params are changed in place without setLayoutParams.
     */
    @Override
    public void setVFragemntButton(int widthBuyShow, int width, int widthApk) {
        LinearLayout.LayoutParams buyParam = (LinearLayout.LayoutParams) tvBuy.getLayoutParams();
        buyParam.width = width;
        LinearLayout.LayoutParams addBagParam = (LinearLayout.LayoutParams) tvAddBag.getLayoutParams();
        addBagParam.width = widthBuyShow;
        LinearLayout.LayoutParams apkParam = (LinearLayout.LayoutParams) tvApkDetail.getLayoutParams();
        apkParam.width = widthApk;
    }

    /**
     * Status "0" shows the start time on buy through notOnSale. Status "1" re-enables the buttons
     * and starts a countdown to typeTime with 1 s ticks, cancelling any earlier one. For JUHUASUAN
     * any other status shows the sold-out look; for QIANGOU other statuses change nothing.
     * Example: typeTime 90000 ms after now gives a 90 s countdown.
     */
    @Override
    public void setJuAndQianggou(DetailDataCenter detailDataCenter) {
        String status = detailDataCenter.getStatus();
        String typeTime = detailDataCenter.getTypeTime();
        if (DetailModleType.QIANGOU == detailDataCenter.getDetailModleType()) {
            if ("0".equals(status)) {
                notOnSale(typeTime);
            } else if ("1".equals(status)) {
                changeButtonState(true);
                if (timer3 != null) {
                    timer3.cancel();
                }
                timer3 = new EndTimer(Long.parseLong(typeTime) - System.currentTimeMillis(), 1000);
                timer3.start();
            }
        } else if (DetailModleType.JUHUASUAN == detailDataCenter.getDetailModleType()) {
            if ("0".equals(status)) {
                notOnSale(typeTime);
            } else if ("1".equals(status)) {
                changeButtonState(true);
                // Negative top padding of dp_3 raises the buy text in the JUHUASUAN countdown
                // layout.
                tvBuy.setPadding(0, -mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_3), 0, 0);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new EndTimer(Long.parseLong(typeTime) - System.currentTimeMillis(), 1000);
                timer.start();
            } else {
                changeButtonState(false);
                tvBuy.setBackgroundDrawable(null);
                ivDetailSellOut.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * typeTime is epoch milliseconds, and a non-numeric value makes Long.parseLong throw. The date
     * is formatted as MM:dd:HH:mm at GMT+08:00 and split on colons into month, day, hour and
     * minute. Example: 5 March 14:30 gives "03月05日14:30 开抢", and the text is shown in the muted
     * colour at sp_16.
     */
    private void notOnSale(String typeTime) {
        changeButtonState(true);
        Date date = new Date(Long.parseLong(typeTime));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM:dd:HH:mm");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String dateString = simpleDateFormat.format(date);
        String[] split = dateString.split(":");
        tvBuy.setText(split[0] + "月" + split[1] + "日" + split[2] + ":" + split[3] + " 开抢");
        tvBuy.setTextColor(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_color99bbdd));
        tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_sp_16));
    }

    @Override
    public void showGuessLike() {

    }

    /**
     * Hides the coupon hint, makes coupon items focusable, stores the view focused in the detail
     * area and clears its focus, then focuses the coupon list. The root then scrolls from 0 to the
     * coupon view's top over 150 ms. Example: a top of 1080 at fraction 0.5 scrolls to 540.
     */
    public void showApplyCouponView() {
        isScrollIng = true;
        isShowDetailView = false;
        imgBottomCoupon.setVisibility(View.GONE);
        applyCouponView.setItemFocusable(true);


        // findFocus may return a view other than a bottom button, or null; showDetailView later
        // asks whatever was stored for focus.
        lastDetailFocusView = rlDetail.findFocus();
        if (lastDetailFocusView != null) {
            rlDetail.clearFocus();
        }

        applyCouponView.focusPositionManager.requestFocus();

        final int targetScrollY = applyCouponView.getTop();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rootView == null) {
                    return;
                }
                float fraction = animation.getAnimatedFraction();
                int currentY = (int) (targetScrollY * fraction);
                rootView.scrollTo(0, currentY);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isScrollIng = false;
                if (detailExtendsView != null) {
                    detailExtendsView.hideSfHdetailExtends();
                }
            }
        });
        valueAnimator.start();

    }

    /**
     * Reverse of showApplyCouponView. Focus goes back to the stored detail view before the scroll
     * starts, and the scroll runs from the coupon view's top back to 0 using 1 minus the fraction.
     * The coupon hint reappears only when the animation ends.
     */
    public void showDetailView() {
        isScrollIng = true;
        isShowDetailView = true;
        applyCouponView.setItemFocusable(false);
        if (lastDetailFocusView != null) {
            lastDetailFocusView.requestFocus();
        }
        final int targetScrollY = applyCouponView.getTop();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (rootView == null) {
                    return;
                }
                float fraction = 1 - animation.getAnimatedFraction();
                int currentY = (int) (targetScrollY * fraction);
                rootView.scrollTo(0, currentY);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imgBottomCoupon.setVisibility(View.VISIBLE);
                isScrollIng = false;

                if (detailExtendsView != null) {
                    detailExtendsView.showSfHdetailExtends();
                }
            }
        });
        valueAnimator.start();
    }

    public boolean isScrollIng() {
        return isScrollIng;
    }

    public boolean isShowDetailView() {
        return isShowDetailView;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }


    /**
     * Shows the install tip and hides it 1 s later. Each call posts its own hide, so repeated
     * clicks schedule several hides.
     */
    private void showInstallApkTip() {
        tvInstallApkTip.setVisibility(View.VISIBLE);
        if (tvInstallApkTipHandle == null) {
            tvInstallApkTipHandle = new Handler();
        }
        tvInstallApkTipHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvInstallApkTip.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
