/*
 * A process-wide facade that builds the half-screen trade pages and hands them to a ContentWrapper
 * for display. Each show method picks the horizontal or vertical page class from the current
 * layout config. It packs its inputs into a Bundle under the keys those pages read, then switches
 * to that page. getInstance rebinds the wrapper from the given context on every call, so later
 * calls act on the wrapper of the most recent context. Back navigation goes to
 * DetailHalfContentMapper, looked up through OceanMapper.
 */
package com.zalriria.android.tvtrade_half;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Util;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.zalriria.android.tvtrade_half.horizontal.AddressContentView;
import com.zalriria.android.tvtrade_half.horizontal.AuthZhiFuBaoContentView;
import com.zalriria.android.tvtrade_half.horizontal.PayContentView;
import com.zalriria.android.tvtrade_half.horizontal.ReDirectContentView;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.zalriria.android.tvtrade_half.vertical.VAddressContentView;
import com.zalriria.android.tvtrade_half.vertical.VAuthZhiFuBaoContentView;
import com.zalriria.android.tvtrade_half.vertical.VPayContentView;
import com.zalriria.android.tvtrade_half.vertical.VReDirectFragment;

public class TradeHalfWrapper {
    private static final String TAG = TradeHalfWrapper.class.getSimpleName();

    /**
     * Holder-class idiom: the single instance is created when getInstance first touches Holder,
     * and JVM class initialization creates it only once.
     */
    private static final class Holder {
        private static final TradeHalfWrapper instance = new TradeHalfWrapper();
    }

    /**
     * Reassigned by each getInstance call. The constructor is private and only getInstance hands
     * out the instance, so it is set before any other method runs.
     */
    private ContentWrapper contentWrapper;

    private void init(Context context) {
        contentWrapper = ContentWrapperManager.getInstance().getContentWrapper(context);
    }

    public Context getContext() {
        return contentWrapper.getContext();
    }

    public ContentConfig getContentConfig() {
        return contentWrapper.getContentConfig();
    }

    public void showMessage(int type, CharSequence title, CharSequence content) {
        contentWrapper.showMessage(type, title, content);
    }

    /**
     * Like the authorization and address pages, this page is shown with the extra flag true,
     * whereas showFinalPay uses the one-argument switchToShow.
     */
    public void showReDirectDialog(String itemId, ResolveResult resolveResult) {
        ContentView contentView = getReDirectPage(itemId, resolveResult);
        contentWrapper.switchToShow(contentView, true);
    }

    /**
     * The keys match those read in BasePayContentView.onCreateView, with alipayUrl stored under
     * mKeyPayAlipayId. Passing isPaySuccess true makes the page show success without any request.
     */
    public void showFinalPay(String payParams, String price, String alipayUrl, String orderId, String account, String itemId, boolean isPaySuccess) {
        TvBuyLog.i(TAG, "showFinalPay payPrice = " + price + "  alipayId " + Util
                .getStringReplaceWithStar(alipayUrl) + " orderId " + Util
                .getStringReplaceWithStar(orderId) + ", payParams = " + payParams);
        ContentView contentView = getDirectPayPage();
        Bundle args = new Bundle();
        args.putString("mKeyPayParams", payParams);
        args.putString("mKeyPayPrice", price);
        args.putString("mKeyPayAlipayId", alipayUrl);
        args.putString("mKeyPayOrderId", orderId);
        args.putString("mKeyPayAccount", account);
        args.putString("itemId", itemId);
        args.putBoolean("isPaySuccess", isPaySuccess);
        contentView.setArguments(args);
        contentWrapper.switchToShow(contentView);
    }

    /**
     * Delegates with a null payCode, so no "payCode" key is written.
     */
    public void showAuthZhiFuBaoPage(String payParams, String price, String alipayUrl, String orderId, String account, String itemId) {
        showAuthZhiFuBaoPage(payParams, price, alipayUrl, orderId, account, itemId, null);
    }

    public void showAuthZhiFuBaoPage(String payParams, String price, String alipayUrl, String orderId, String account, String itemId, String payCode) {
        TvBuyLog.i(TAG, "showPayQRCodeDialog payPrice = " + price + "  alipayId " + Util
                .getStringReplaceWithStar(alipayUrl) + " orderId " + Util
                .getStringReplaceWithStar(orderId) + ", payParams = " + payParams);
        ContentView contentView = getAuthZhiFuBaoPage();
        Bundle args = new Bundle();
        args.putString("mKeyPayParams", payParams);
        args.putString("mKeyPayPrice", price);
        args.putString("mKeyPayAlipayId", alipayUrl);
        args.putString("mKeyPayOrderId", orderId);
        args.putString("mKeyPayAccount", account);
        args.putString("itemId", itemId);
        // payCode is written only when non-empty. BasePayContentView passes the create-order
        // cashier URL here.
        if (!TextUtils.isEmpty(payCode)){
            args.putString("payCode", payCode);
        }
        contentView.setArguments(args);
        contentWrapper.switchToShow(contentView, true);
    }

    public static String COMPLATE_AUTH = "COMPLATE_AUTH";
    public static String CANCELAUTH = "CANCELAUTH";
    public static String PAYMENT_APPLIED = "PAYMENT_APPLIED";
    public static String PAYMENT_SUCCESS = "PAYMENT_SUCCESS";
    public static String WAIT_USER_CONFIRM = "WAIT_USER_CONFIRM";
    public static String ADDRESS_EMPTY = "ADDRESS_EMPTY";
    public static String NO_ADDRESS = "NO_ADDRESS";
    public static String UPSUPPORTED_BIZ_TYPE = "UPSUPPORTED_BIZ_TYPE";

    /**
     * Address data is stored under "mAddressDate". itemId is added only when non-empty. The
     * exposure event is recorded after the page is switched in.
     */
    public void showAddressDialog(String itemId, String obj) {
        TvBuyLog.i(TAG, "showAddressDialog obj :" + obj);
        ContentView contentView = getAddressPage();
        Bundle args = new Bundle();
        args.putString("mAddressDate", obj);
        if (!TextUtils.isEmpty(itemId)) {
            args.putString("itemId", itemId);
        }
        contentView.setArguments(args);
        contentWrapper.switchToShow(contentView, true);
        TvTradeHalfUT.utAddressExpose();
    }

    /**
     * Like the other get*Page methods, this reads isHorizontalLayout at call time, so the
     * orientation follows the current wrapper's config.
     */
    private ContentView getReDirectPage(String itemId, ResolveResult resolveResult) {
        return getContentConfig().isHorizontalLayout() ? ReDirectContentView
                .newInstance(getContext(), itemId, resolveResult) : VReDirectFragment.newInstance(getContext(), itemId, resolveResult);
    }

    private ContentView getDirectPayPage() {
        return getContentConfig().isHorizontalLayout() ? PayContentView
                .newInstance(getContext()) : VPayContentView.newInstance(getContext());
    }

    private ContentView getAuthZhiFuBaoPage() {
        return getContentConfig().isHorizontalLayout() ? AuthZhiFuBaoContentView
                .newInstance(getContext()) : VAuthZhiFuBaoContentView.newInstance(getContext());
    }

    private ContentView getAddressPage() {
        return getContentConfig().isHorizontalLayout() ? AddressContentView
                .newInstance(getContext()) : VAddressContentView.newInstance(getContext());
    }

    /**
     * If no DetailHalfContentMapper is registered with OceanMapper, the call does nothing; the
     * same holds for backToGoodSkuPage.
     */
    public void backToGoodDetailPage() {
        DetailHalfContentMapper detailHalfContentMapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (detailHalfContentMapper != null) {
            detailHalfContentMapper.backToGoodDetailPage(getContext());
        }
    }

    public void backToGoodSkuPage() {
        DetailHalfContentMapper detailHalfContentMapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (detailHalfContentMapper != null) {
            detailHalfContentMapper.backToGoodSkuPage(getContext());
        }
    }

    /**
     * 获得创建交易实例
     */
    public static TradeHalfWrapper getInstance(Context context) {
        // The context is applied on every call, not only the first.
        TradeHalfWrapper tradeHalfWrapper = Holder.instance;
        tradeHalfWrapper.init(context);
        return tradeHalfWrapper;
    }

    private TradeHalfWrapper() {
    }
}
