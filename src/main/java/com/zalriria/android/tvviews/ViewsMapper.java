/*
 * Creates views by numeric type id. A single lazily built instance fills a static map from
 * ViewType ids to class names, and getView looks up a name, loads the class by reflection and
 * calls its one-argument Context constructor. Registration happens once in the private constructor
 * through init, and register can add or replace entries afterwards. Every failure in lookup or
 * construction ends in null rather than an exception, so callers must check the result.
 */
package com.zalriria.android.tvviews;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.tvviews.comb.TVActionView;
import com.zalriria.android.tvviews.comb.TVCouponCardView;
import com.zalriria.android.tvviews.comb.TVDetailTitleView;
import com.zalriria.android.tvviews.comb.TVFlashSaleView;
import com.zalriria.android.tvviews.comb.TVGoodsBannerView;
import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.comb.TVGoodsShopTopView;
import com.zalriria.android.tvviews.comb.TVGoodsTinyView;
import com.zalriria.android.tvviews.comb.TVIconBtnView;
import com.zalriria.android.tvviews.comb.TVLiveTagView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.comb.TVRedPacketView;
import com.zalriria.android.tvviews.comb.TVShopTitleView;
import com.zalriria.android.tvviews.comb.TVTKCouponCardView;
import com.zalriria.android.tvviews.comb.TVTabView;
import com.zalriria.android.tvviews.comp.TVAtmLabelView;
import com.zalriria.android.tvviews.comp.TVAtmosphereView;
import com.zalriria.android.tvviews.comp.TVDaRenTitleView;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVExplainGoodView;
import com.zalriria.android.tvviews.comp.TVGoodCardView;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.comp.TVQRCodeView;
import com.zalriria.android.tvviews.comp.TVTitleView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVCircleProgressBar;
import com.zalriria.android.tvviews.each.TVEmptyPlaceholderView;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.zalriria.android.tvviews.each.TVLineView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.lottie.TVLottieView;
import com.zalriria.android.tvviews.media.TVMediaItemView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ViewsMapper {

    /**
     * Stores fully qualified class names rather than Class objects, and getView resolves the name
     * again on every call. Being static, the map is shared by the whole process.
     */
    private static final Map<Integer, String> viewTypeMap;

    static {
        viewTypeMap = new HashMap<>();
    }

    private void init() {
        // Skips registration when the map already has entries, so the built-in ids are added only
        // when the map is empty at that point.
        if (!viewTypeMap.isEmpty()) {
            return;
        }
        register(ViewType.TYPE_LOTTIE_VIEW, TVLottieView.class);
        register(ViewType.TYPE_MEDIA_ITEM_VIEW, TVMediaItemView.class);
        register(ViewType.TYPE_CIRCLE_PROGRESS_BAR, TVCircleProgressBar.class);
        register(ViewType.TYPE_HORI_PROGRESS_BAR, TVHorizontalProgressBar.class);
        register(ViewType.TYPE_ANIM_ICON, TVAnimIcon.class);
        register(ViewType.TYPE_ANIM_TEXT_VIEW, TVTextView.class);
        register(ViewType.TYPE_LINE_VIEW, TVLineView.class);
        register(ViewType.TYPE_PRICE_VIEW, TVPriceView.class);
        register(ViewType.TYPE_EMPTY_VIEW, TVEmptyPlaceholderView.class);
        register(ViewType.TYPE_TITLE_VIEW, TVTitleView.class);
        register(ViewType.TYPE_COMB_GOOD_CARD_VIEW, TVGoodCardView.class);
        register(ViewType.TYPE_COMB_GOODS_EXPLAIN_VIEW, TVExplainGoodView.class);
        register(ViewType.TYPE_COMB_SHOP_TITLE_VIEW, TVShopTitleView.class);
        register(ViewType.TYPE_COMB_ACTION_VIEW, TVActionView.class);
        register(ViewType.TYPE_COMB_TAB_VIEW, TVTabView.class);
        register(ViewType.TYPE_COMB_GOODS_CARD_VIEW, TVGoodsCardView.class);
        register(ViewType.TYPE_COMB_ICON_BTN_VIEW, TVIconBtnView.class);
        register(ViewType.TYPE_COMB_DETAIL_TITLE_VIEW, TVDetailTitleView.class);
        register(ViewType.TYPE_COMB_LIVE_TAG_VIEW, TVLiveTagView.class);
        register(ViewType.TYPE_COMB_REBATE_VIEW, TVRebateView.class);
        register(ViewType.TYPE_COMB_SHOP_RED_PACKET_VIEW, TVRedPacketView.class);
        register(ViewType.TYPE_COMB_SHOP_FLASH_SALE_VIEW, TVFlashSaleView.class);
        register(ViewType.TYPE_COMB_COUPON_VIEW, TVCouponCardView.class);
        register(ViewType.TYPE_COMB_GOODS_TINY_VIEW, TVGoodsTinyView.class);
        register(ViewType.TYPE_COMB_GOODS_BANNER_VIEW, TVGoodsBannerView.class);
        register(ViewType.TYPE_COMB_TK_COUPON_VIEW, TVTKCouponCardView.class);
        register(ViewType.TYPE_COMB_QRCODE_VIEW, TVQRCodeView.class);
        register(ViewType.TYPE_COMB_GOODS_SHOP_TOP_VIEW, TVGoodsShopTopView.class);
        register(ViewType.TYPE_COMB_GOODS_DEATIL_VIEW, TVDetailGoodView.class);
        register(ViewType.TYPE_COMB_DAREN_TITLE_VIEW, TVDaRenTitleView.class);
        register(ViewType.TYPE_COMP_ATMOSPHERE_VIEW, TVAtmosphereView.class);
        register(ViewType.TYPE_COMB_ATM_LABEL_VIEW, TVAtmLabelView.class);
        register(ViewType.TYPE_COMB_MTLTI_ATM_VIEW, TVMultiAtmView.class);
    }

    public void register(@ViewType int viewType, Class<?> viewClazz) {
        try {
            String viewClzStr = viewClazz.getName();
            // HashMap.put replaces any earlier class for the same id, so the last register call
            // for an id wins.
            viewTypeMap.put(viewType, viewClzStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IViewsLife getView(Context context, @ViewType int viewType) {
        String clazzStr = viewTypeMap.get(viewType);
        // An id with no entry gives null from the map and returns null here; for example
        // TYPE_LOOP_BANNER_VIEW, which init does not register.
        if (TextUtils.isEmpty(clazzStr)) {
            return null;
        }
        try {
            // For TYPE_LINE_VIEW the stored name is that of TVLineView, which is loaded and then
            // built as new TVLineView(context); each call yields a fresh instance.
            Class<?> clz = Class.forName(clazzStr);
            // The class needs a public constructor taking exactly a Context; without one
            // getConstructor throws NoSuchMethodException, which is caught below.
            Constructor<?> constructor = clz.getConstructor(Context.class);
            Object instance = constructor.newInstance(context);
            // A class that does not implement IViewsLife fails this cast with ClassCastException,
            // which is also caught, so the method returns null.
            return (IViewsLife) instance;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private ViewsMapper() {
        init();
    }

    /**
     * The holder idiom defers construction until the first call to get, and the JVM's class
     * initialization runs the constructor, and so init, exactly once.
     */
    public static ViewsMapper get() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final ViewsMapper INSTANCE = new ViewsMapper();
    }

}
