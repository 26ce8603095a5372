/*
 * Drives a chain of purchase overlays for a TV buy flow: an advertising badge, item detail, SKU or
 * cart selection, order creation and payment result. A single lazily created instance holds the
 * current item and its detail result, and keeps one cached layout object per overlay.
 * onFragmentInteraction and onBackPress move between overlays by hiding one and showing the next.
 * Requests go through shared request singletons, and their listeners write results into the
 * manager's fields before showing or updating a layout. The badge path runs getADVrequest, then
 * the icon response, then updateData, then the detail response, then showADVDialog. setContext
 * must come first, because every layout and toast uses that static context.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.Config;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvbuyview.request.TvBuyBusinessRequest;
import com.yunos.tvbuyview.windowdialoglayout.ADVViewLayout;
import com.yunos.tvbuyview.windowdialoglayout.CreateOrderViewLayout;
import com.yunos.tvbuyview.windowdialoglayout.DetailViewLayout;
import com.yunos.tvbuyview.windowdialoglayout.PayResultViewLayout;
import com.yunos.tvbuyview.windowdialoglayout.SKUViewLayout;
import com.yunos.tvtaobao.biz.account.AccountActivityHelper;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.biz.request.bo.SearchResult;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TVBuyManager implements OnTVBuyManagerInteractionListener {

	private static final String TAG = "TVBuyManager";
	/**
	 * Static, so it outlives the instance that hideDialogByHome drops. Every layout constructor
	 * and Toast reads it.
	 */
	private static Context mContext;

	/**
	 * Forward codes read by onFragmentInteraction. The BACK_ codes below are read by onBackPress,
	 * and the order listener passes the literal 4, which is BACK_ORDER.
	 */
	public static final int TASK_ADV = 1;
	public static final int TASK_DETAIL = 2;
	public static final int TASK_SKU = 3;
	public static final int TASK_ADDRESS = 4;
	public static final int TASK_PAY_RESULT = 5;
	public static final int TASK_SHOPCAR = 6;
	public static final int TASK_GRAPHIC_DETAIL = 7;
	public static final int TASK_PAY_RESULT_SUCCESS = 8;
	public static final int TASK_PAY_RESULT_FAIL = 9;

	public static final int BACK_ADV = 1;
	public static final int BACK_DETAIL = 2;
	public static final int BACK_SKU = 3;
	public static final int BACK_ORDER = 4;
	public static final int BACK_PAY_RESULT = 5;
	public static final int BACK_PAY_RESULT_FAIL = 6;

	/**
	 * Set true as soon as any global config response arrives, whatever its result code.
	 */
	public static  boolean isAcrRequest = false;// 全局配置请求是否已返回
	/**
	 * Meta id of the last successful badge request. getADVrequest does nothing when it gets the
	 * same id again, and the field is static, so the check survives a new instance.
	 */
	public static String OldMetaId = "";//上次showADV的metaid
	/**
	 * Gate for showADVDialog. onCreate sets it true and each new meta id recomputes it from
	 * CheckoutShowADV.
	 */
	private boolean isShowADV = false;
	private boolean closeByHome;
	public boolean startAudio = false;
	private boolean advRequestSuccess;
	/**
	 * Only ever set to true, by the global config listener, when the config's acr section says not
	 * to show.
	 */
	public boolean audioServiceDied;//实时服务是否服务

	public Handler  handler;

	/**
	 * Held from the start of a badge request until its response, which subtracts the elapsed time
	 * from currentExpire.
	 */
	private int currentExpire;// 当前的expire
	private String currentMetaId = "";// 当前的metaid

	/**
	 * Each construction runs onCreate, so each fresh instance gets its own account helper and
	 * login listener.
	 */
	private TVBuyManager() {
		onCreate();
	}

	/**
	 * Builds a new instance when none exists, including after hideDialogByHome has cleared the
	 * static reference.
	 */
	public static TVBuyManager getIntance() {
		if (sTVBuyManager == null) {
			sTVBuyManager = new TVBuyManager();
		}
		return sTVBuyManager;
	}

	public void setContext(Context context) {
		AppDebug.d(TAG, "context ===" + context);
		mContext = context;
	}

	private static TVBuyManager sTVBuyManager;

	/**
	 * Acts on the stored item and detail, not on anything passed in. TASK_ADV, TASK_ADDRESS and
	 * TASK_PAY_RESULT do nothing. Both pay result codes return to the detail overlay.
	 */
	@Override
	public void onFragmentInteraction(int mark) {
		switch (mark) {
		case TASK_ADV:
			break;
		case TASK_DETAIL:
			hideADVDialog();
			showDetailDialog(mTvBuyGoodItemInfo);
			break;
		case TASK_SKU:
			hideDetailDialog();
			showSKUDialog(mTvBuyGoodItemInfo, mTBDetailResultVO);
			break;
		case TASK_SHOPCAR:
			hideDetailDialog();
			showShopCartDialog(mTvBuyGoodItemInfo, mTBDetailResultVO);
			break;
		case TASK_ADDRESS:
			break;
		case TASK_PAY_RESULT:
			break;
		case TASK_PAY_RESULT_SUCCESS:
		case TASK_PAY_RESULT_FAIL:
			hidePayResultDialog();
			showDetailDialog(mTvBuyGoodItemInfo);
			break;
		case TASK_GRAPHIC_DETAIL:
			hideDetailDialog();
			showGraphicDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * BACK_ADV and BACK_DETAIL tear down the whole flow. SKU steps back to detail, order steps
	 * back to SKU, and pay result steps back to detail.
	 */
	@Override
	public void onBackPress(int mark) {
		switch (mark) {
		case BACK_ADV:
			hideDialogByHome();
			break;
		case BACK_DETAIL:
			hideDialogByHome();
			break;
		case BACK_SKU:
			hideSkuDialog();
			showDetailDialog(mTvBuyGoodItemInfo);
			break;
		case BACK_ORDER:
			hideOrderDialog();
			showSKUDialog(mTvBuyGoodItemInfo, mTBDetailResultVO);
			break;
		case BACK_PAY_RESULT:
		case BACK_PAY_RESULT_FAIL:
			hidePayResultDialog();
			showDetailDialog(mTvBuyGoodItemInfo);
			break;
		default:
			break;
		}

	}

	/**
	 * Only stores the item and starts the detail request. The badge appears later, once the detail
	 * listener has the detail result.
	 */
	public void updateData(TvBuyGoodItemInfo TvBuyGoodItemInfo) {
		AppDebug.d(TAG, "updateData  tvBuyGoodItemInfo  " + TvBuyGoodItemInfo + "manager:" + this);
		mTvBuyGoodItemInfo = TvBuyGoodItemInfo;
		AppDebug.d(TAG, "setAdvKInfo " + mTvBuyGoodItemInfo.getItemInfo().getTid());
		getItemDetailV5(TvBuyGoodItemInfo.getItemInfo().getTid());
	}

	public void onCreate() {
		isShowADV = true;
		mAccountActivityHelper = new AccountActivityHelper();
		registerLoginListener();
	}

	public void onDestroy() {
		AppDebug.d(TAG, "onDestroy");
	}

	/**
	 * Drops the cached detail, SKU and order layouts without hiding them, so the next flow after a
	 * new badge builds fresh ones.
	 */
	public void reset() {
		mDetailViewLayout = null;
		mSKUViewLayout = null;
		mOrderViewLayout = null;
	}

	/**
	 * currentDialog holds a layout class name. hideSkuDialog, hideDialogByLogin, onLogin and
	 * CheckoutShowADV read it.
	 */
	public void setCurrentDialog(String currentDialog) {

		this.currentDialog = currentDialog;
	}

	public void hideCurrentDialog(String currentDialog) {

		this.currentDialog = currentDialog;
	}

	public void setAdvRequestSuccess(boolean requestSuccess) {

		this.advRequestSuccess = requestSuccess;
	}


	/**
	 * Reuses the cached badge layout if one exists, then clears the downstream layouts through
	 * reset.
	 */
	public void showADVDialog(TvBuyGoodItemInfo data) {
		AppDebug.d(TAG, "isShowADV " + isShowADV + "  mContext  : " + mContext);
		if (isShowADV) {
			if (madvViewLayout == null) {
				madvViewLayout = new ADVViewLayout(mContext);
			}
			madvViewLayout.show(data);
			reset();
		}
	}

	/**
	 * Static flag that blocks new badges through CheckoutShowADV. It is set when graphic detail is
	 * launched, when login starts and when an order is created. It is cleared when detail, SKU or
	 * pay result is shown and on any account state change.
	 */
	private static boolean is_showDetailDialogByGrap = false;

	/**
	 * Returns silently until both the item and the detail result are stored. It shows the
	 * argument, but fills in the stored detail result.
	 */
	public void showDetailDialog(TvBuyGoodItemInfo TvBuyGoodItemInfo) {
		AppDebug.d(TAG, "sTVBuyManager.showDetailDialog :" + sTVBuyManager.mTvBuyGoodItemInfo);
		
		if (mTvBuyGoodItemInfo == null || mTBDetailResultVO == null) {
			return;
			
		}
		is_showDetailDialogByGrap = false;
		if (mDetailViewLayout == null) {
			mDetailViewLayout = new DetailViewLayout(mContext);
		}
		mDetailViewLayout.show(TvBuyGoodItemInfo);
		if(mTBDetailResultVO!=null){
			mDetailViewLayout.setGoodInfo(mTBDetailResultVO);
		}
	}
	
	/**
	 * Same preconditions as showDetailDialog, but the show runs 1000 ms later on the context's
	 * main looper. The runnable reads the fields when it runs, not when it was posted.
	 */
	public void showDetailDialogByGrap() {
		AppDebug.d(TAG, "sTVBuyManager.mTvBuyGoodItemInfo :" + sTVBuyManager.mTvBuyGoodItemInfo);
		if (mTvBuyGoodItemInfo == null || mTBDetailResultVO == null) {
			return;
		}
		if (mDetailViewLayout == null) {
			mDetailViewLayout = new DetailViewLayout(mContext);
		}
		is_showDetailDialogByGrap =false;
		if(handler == null) {
			handler = new Handler(mContext.getMainLooper());
		}
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mDetailViewLayout.show(mTvBuyGoodItemInfo);
				mDetailViewLayout.setGoodInfo(mTBDetailResultVO);
			}
		}, 1000);
	}

	/**
	 * Records the SKU style in busnissStyle so that showSKUDialogBylogin can restore it after a
	 * login.
	 */
	public void showSKUDialog(TvBuyGoodItemInfo TvBuyGoodItemInfo, TBDetailResultVO tbDetailResultVO) {
		if (mSKUViewLayout == null) {
			mSKUViewLayout = new SKUViewLayout(mContext);
		}
		is_showDetailDialogByGrap =false;
		busnissStyle = BUSINESS_SKUSTYLE;
		mSKUViewLayout.setBusinessStyle(BUSINESS_SKUSTYLE);
		mSKUViewLayout.show(TvBuyGoodItemInfo, tbDetailResultVO);
	}

	/**
	 * Shares the SKU layout object and switches it to the cart style.
	 */
	public void showShopCartDialog(TvBuyGoodItemInfo TvBuyGoodItemInfo, TBDetailResultVO tbDetailResultVO) {
		if (mSKUViewLayout == null) {
			mSKUViewLayout = new SKUViewLayout(mContext);
		}
		busnissStyle = BUSINESS_SHOPCARTSTYLE;
		mSKUViewLayout.setBusinessStyle(BUSINESS_SHOPCARTSTYLE);
		mSKUViewLayout.show(TvBuyGoodItemInfo, tbDetailResultVO);
	}

	/**
	 * Reapplies whichever style was last chosen. busnissStyle is still -1 if neither SKU nor cart
	 * has been shown yet.
	 */
	public void showSKUDialogBylogin(TvBuyGoodItemInfo TvBuyGoodItemInfo, TBDetailResultVO tbDetailResultVO) {
		if (mSKUViewLayout == null) {
			mSKUViewLayout = new SKUViewLayout(mContext);
		}
		mSKUViewLayout.setBusinessStyle(busnissStyle);
		mSKUViewLayout.show(TvBuyGoodItemInfo, tbDetailResultVO);
	}

	/**
	 * Reuses the cached order layout. buildOrder clears it when the SKU or quantity changes, which
	 * forces a fresh one.
	 */
	public void showCreateOrderDialog(BuildOrderRequestBo bo) {
		if (mOrderViewLayout == null) {
			mOrderViewLayout = new CreateOrderViewLayout(mContext);
		}
		mOrderViewLayout.show(bo);
	}

	/**
	 * The order overlay is hidden and dropped first, so the next order starts with a new layout.
	 */
	public void showPayResultDialog(String orderPrice, boolean isSuccess, String desc) {
		hideOrderDialog();
		is_showDetailDialogByGrap =false;
		if (mPayResultViewLayout == null) {
			mPayResultViewLayout = new PayResultViewLayout(mContext);
		}
		mPayResultViewLayout.show(orderPrice, isSuccess, desc);
	}

	/**
	 * Builds the deep link from the item's tid and throws if no item is stored.
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context. The
	 * flag is raised so that no badge interrupts while the other screen is open.
	 */
	public void showGraphicDetail() {
		String url = "zalriria://home?module=graphicDetails&itemId="
				+ mTvBuyGoodItemInfo.getItemInfo().getTid() + "&app=taobaosdk&notshowloading=true";
		hideDetailDialog();
		AppDebug.i(TAG, "TVBuyManager.onItemClick.url = " + url);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setData(Uri.parse(url));
		intent.putExtra("mode_from", "tvbuy");
		is_showDetailDialogByGrap = true;
		mContext.startActivity(intent);
	}

	public void setDetailDialogInfo(TBDetailResultVO resultVO) {
		if (mDetailViewLayout == null) {
			mDetailViewLayout = new DetailViewLayout(mContext);
		}
		mDetailViewLayout.setGoodInfo(resultVO);
	}

	public boolean isAudioServiceDied() {

		return audioServiceDied;
	}

	public static final int BUSINESS_SKUSTYLE = 1;
	public static final int BUSINESS_SHOPCARTSTYLE = 2;
	/**
	 * Stays -1 until the first SKU or cart show.
	 */
	public int busnissStyle = -1;

	private String currentDialog = "";

	/**
	 * Hides and drops all five layouts, then clears the singleton, so the next getIntance builds a
	 * new manager that runs onCreate again. Static fields such as mContext, OldMetaId and the grap
	 * flag keep their values.
	 */
	public void hideDialogByHome() {
		AppDebug.d(TAG,"hideDialogByHome");
		closeByHome = true;
		if (madvViewLayout != null) {
			madvViewLayout.hide();
			madvViewLayout = null;
		}
		if (mDetailViewLayout != null) {
			mDetailViewLayout.hide();
			mDetailViewLayout = null;
		}
		if (mSKUViewLayout != null) {
			mSKUViewLayout.hide();
			mSKUViewLayout = null;
		}
		if (mOrderViewLayout != null) {
			mOrderViewLayout.hide();
			mOrderViewLayout = null;
		}
		if (mPayResultViewLayout != null) {
			mPayResultViewLayout.hide();
			mPayResultViewLayout = null;
		}
		sTVBuyManager = null;
	}

	private ADVViewLayout madvViewLayout;
	private DetailViewLayout mDetailViewLayout;
	private SKUViewLayout mSKUViewLayout;
	private CreateOrderViewLayout mOrderViewLayout;
	private PayResultViewLayout mPayResultViewLayout;

	/**
	 * Drops the layout as well as hiding it, so the next order dialog is rebuilt.
	 */
	public void hideOrderDialog() {
		if (mOrderViewLayout != null) {
			mOrderViewLayout.hide();
		}
		mOrderViewLayout = null;
	}

	/**
	 * Hides but keeps the layout, so the next badge reuses it.
	 */
	public void hideADVDialog() {
		if (madvViewLayout != null) {
			madvViewLayout.hide();
		}
	}

	public void hideDetailDialog() {
		if (mDetailViewLayout != null) {
			mDetailViewLayout.hide();
		}
	}

	/**
	 * The layout is dropped only when SKU is the current dialog. Otherwise it stays cached for
	 * reuse.
	 */
	public void hideSkuDialog() {
		if (mSKUViewLayout != null) {
			mSKUViewLayout.hide();
		}
		if ("SKUViewLayout".equals(currentDialog)) {
			mSKUViewLayout = null;
		}
	}

	public void hidePayResultDialog() {
		if (mPayResultViewLayout != null) {
			mPayResultViewLayout.hide();
		}
		mPayResultViewLayout = null;
	}

	/**
	 * Raises the grap flag to suppress badges while login runs. Then it hides whichever of the SKU
	 * or order overlay is current. The login listener clears the flag on any state change.
	 */
	private void hideDialogByLogin() {
		is_showDetailDialogByGrap = true;
		if (currentDialog != null) {
			if (currentDialog.equals("SKUViewLayout")) {
				hideSkuDialog();
			} else if (currentDialog.equals("CreateOrderViewLayout")) {
				hideOrderDialog();
			}
		}
	}

	/**
	 * SKU and quantity of the last order built. buildOrder compares against them to decide whether
	 * the cached order layout can be reused.
	 */
	private String mSkuId;
	private int mQuantity;
	private String lastDialog;

	private void getADVIcon(TvBuyGoodItemInfo data) {
		AppDebug.d(TAG, "data: "+data);
		showADVDialog(data);
	}

	// 添加购物数据

	private void onSuccessAddCart() {

		Toast.makeText(mContext, "成功加入购物车", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The ADD_CART_FAILURE code gives a generic failure toast. Any other non-200 code gives the
	 * cart-full message.
	 */
	private void onFailureAddCart(int code) {
		if (code == ServiceCode.ADD_CART_FAILURE.getCode()) {
			Toast.makeText(mContext, "加入购物车失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "购物车已满99件，请先到购物车结算", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passed as the source value of built orders and as an argument to the order status query.
	 */
	private String item = "item";

	/**
	 * Moves the address with status 1 to the front and returns at once on null. Example: [A(0),
	 * B(1), C(0)]: B is removed at index 1, the list becomes [A, C], the loop ends, and B is
	 * inserted at 0 to give [B, A, C].
	 */
	public void adjustAddress(List<Address> data) {
		if (data == null)
			return;
		Address defaultAdd = null;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getStatus() == 1) {
				defaultAdd = data.get(i);
				data.remove(i);
			}
		}
		if (defaultAdd != null)
			data.add(0, defaultAdd);
	}

	// 地址
	private void matchAddressInfo(List<Address> data) {
		// Address results that arrive after the order dialog is gone are dropped. A null list
		// skips adjustAddress and reaches the layout as null.
		if (mOrderViewLayout != null) {
			adjustAddress(data);
			mOrderViewLayout.matchAddressInfo(data);
		}
	}

	/**
	 * Each nested test passes when that layout is null or currentDialog differs from the layout's
	 * name, compared with !=, that is by reference. Only when all four pass and the grap flag is
	 * false does it return true.
	 */
	private boolean CheckoutShowADV() {

		if (mDetailViewLayout == null || currentDialog != "DetailViewLayout") {
			
			if (mSKUViewLayout == null || currentDialog != "SKUViewLayout") {
				
				if (mPayResultViewLayout == null || currentDialog != "PayResultViewLayout") {
					
					if (mOrderViewLayout == null || currentDialog != "CreateOrderViewLayout") {
						if (!is_showDetailDialogByGrap)
							return true;
					}
				}
			}
		}

		return false;
	}
	

	private void matchNoAddressData() {
		matchAddressInfo(null);
	}

	// 商品详情
	private TBDetailResultVO mTBDetailResultVO;
	/**
	 * The item comes from the badge response and the detail from the detail request. The detail,
	 * SKU and graphic flows read these fields, not their arguments.
	 */
	private TvBuyGoodItemInfo mTvBuyGoodItemInfo;

	/**
	 * A repeated meta id is ignored. A new one resets advRequestSuccess and recomputes isShowADV,
	 * and the request starts only if badges are allowed and the id is non-empty.
	 */
	public void getADVrequest(String metaId, String appKey, int expire) {
		AppDebug.d(TAG, "  metaId : " + metaId + "  OldMetaId  : " + OldMetaId);

		if (!metaId.equals(OldMetaId)) {
			advRequestSuccess = false;
			isShowADV = CheckoutShowADV();

			AppDebug.i(TAG, "isShowADV :  " + isShowADV + "    metaId: " + metaId + "  advRequestSuccess: "
					+ advRequestSuccess + "  expire " + expire + " currentMetaId " + currentMetaId);

			if (isShowADV && !advRequestSuccess && !TextUtils.isEmpty(metaId)) {
				this.currentExpire = expire;
				this.currentMetaId = metaId;
				startTime = System.currentTimeMillis();
				TvBuyBusinessRequest.getBusinessRequest().requestTVBuyIconInfo(metaId, appKey,
						new TvbuyAdvBussinessRequestListener(new WeakReference<Context>(mContext)));
			}
		}
	}

	private long startTime;

	/**
	 * On 200 it records OldMetaId so that id is not requested again, then continues through
	 * updateData. On failure OldMetaId is unchanged, so the same id can be retried. currentMetaId
	 * is cleared in both cases.
	 */
	private class TvbuyAdvBussinessRequestListener implements RequestListener<TvBuyGoodItemInfo> {
		private WeakReference<Context> ref;

		public TvbuyAdvBussinessRequestListener(final WeakReference<Context> service) {
			this.ref = service;
		}

		@Override
		public void onRequestDone(TvBuyGoodItemInfo data, int resultCode, String msg) {
			AppDebug.i(TAG, "TVBuyManager,TvbuyAdvBussinessRequestListener resultCode = " + resultCode + ", msg = "
					+ msg + "data = " + data);
			if (resultCode == 200) {
				long endTime = System.currentTimeMillis();
				// Example: currentExpire 30000, with the response arriving 1200 ms after
				// startTime, gives an expire of 28800.
				long expire = endTime - startTime;
				AppDebug.d(TAG, "expire: "+expire);
				data.setExpire(currentExpire - (int) expire);

				OldMetaId = currentMetaId;
				advRequestSuccess = true;
				updateData(data);

			} else {
				Toast.makeText(mContext, "请求角标数据失败", Toast.LENGTH_LONG).show();
				advRequestSuccess = false;
			}
			currentMetaId = "";
		}
	}

	// 请求购物车
	public void addCartData(String itemId, int quantity, String skuId, String exParams) {
		// The result only produces a toast, and no overlay changes.
		BusinessRequest.getBusinessRequest().addBag(itemId, quantity, skuId, exParams,
				new TvbuyAddCartRequestListener(new WeakReference<Context>(mContext)));
	}

	private class TvbuyAddCartRequestListener implements RequestListener<ArrayList<SearchResult>> {

		private WeakReference<android.content.Context> ref;

		public TvbuyAddCartRequestListener(WeakReference<Context> mContext) {
			this.ref = mContext;
		}

		@Override
		public void onRequestDone(ArrayList<SearchResult> data, int resultCode, String msg) {
			AppDebug.i(TAG, "TVBuyManager,TvbuyAddCartRequestListener resultCode = " + resultCode + ", msg = " + msg
					+ "data = " + data);
			if (resultCode == 200) {
				onSuccessAddCart();
			} else {
				onFailureAddCart(resultCode);
			}
		}

	}

//购买
	public void buildOrder(String itemId, int buyCount, String skuId, String extParam) {
		// The sku and count are remembered, and the cached order layout dropped, only when this
		// test passes. Otherwise showCreateOrderDialog reuses the existing layout. An item without
		// SKUs passes a null skuId.
		if (!TextUtils.equals(skuId, mSkuId) || buyCount != mQuantity) {
			mSkuId = skuId;
			mQuantity = buyCount;
			mOrderViewLayout = null;
		}

		buildOrderRequestBo = null;
		// A new request object is built for every call, even when the cached order layout is kept.
		buildOrderRequestBo = new BuildOrderRequestBo();
		AppDebug.v(TAG, "TVBuyManager.gotoBuy.mSkuId = " + skuId + ".mItemId = " + itemId + ", mBuyCount = "
				+ buyCount);
		// 写请求订单的逻辑
		buildOrderRequestBo.setBuyNow(true);
		buildOrderRequestBo.setSkuId(skuId);
		buildOrderRequestBo.setItemId(itemId);
		buildOrderRequestBo.setQuantity(buyCount);
		buildOrderRequestBo.setFrom(item);
		buildOrderRequestBo.setExtParams(extParam);
		// The SKU overlay is hidden before the order overlay is shown. The order overlay is new
		// only if the test above cleared it.
		hideSkuDialog();
		showCreateOrderDialog(buildOrderRequestBo);
	}
	
	private BuildOrderRequestBo buildOrderRequestBo;
	private boolean mFirstRequestOfBuildOrder = true;
	
	/**
	 * Uses the same listener as buildOrderRequest, so adjusted orders get the same success, reason
	 * and no-address handling.
	 */
	public void adjustBuildOrder(String extParams){
		BusinessRequest.getBusinessRequest().adjustBuildOrder(extParams,new TVbuybuildOrderRequestListener(new WeakReference<Context>(mContext)));
	}
	
	/**
	 * On 200 with no reason from CheckOutOrderReason, it fills the order view. On a reason, or on
	 * any other failing code, it shows a toast and steps back to SKU, but only if the current
	 * singleton still has an order layout. NO_ADDRESS goes to the no-address view.
	 */
	private class TVbuybuildOrderRequestListener implements RequestListener<String> {
		private WeakReference<android.content.Context> ref;

		public TVbuybuildOrderRequestListener(WeakReference<Context> mContext) {
			this.ref = mContext;
		}

		@Override
		public void onRequestDone(String result, int resultCode, String msg) {
			AppDebug.d(TAG, "order "+result);
			if (resultCode == 200) {
				String reason;
				if ((reason = CreateOrderViewLayout.CheckOutOrderReason(result)) == null) {
					buildOrderView(result);
				} else {
					Toast.makeText(mContext, "下单失败: " +reason, Toast.LENGTH_SHORT).show();
					if(getIntance().mOrderViewLayout!=null) {
						getIntance().onBackPress(4);
					}
				}
			} else if (ServiceCode.NO_ADDRESS.getCode() == resultCode) {
				buildOrderNoAddress(result);
			} else {
				Toast.makeText(mContext, "预下单创建失败", Toast.LENGTH_SHORT).show();
				if(getIntance().mOrderViewLayout!=null) {
					getIntance().onBackPress(4);
				}
			}
		}
	}
	
	public void buildOrderView(String data){
		// Responses that arrive after the order dialog is closed are still recorded here.
		mFirstRequestOfBuildOrder = false;
		// Responses arriving after the order dialog is closed are dropped.
		if (mOrderViewLayout != null) {
			mOrderViewLayout.buildOrderView(data);
		}
	}
	
	public void buildOrderNoAddress(String obj){
		if (mOrderViewLayout != null) {
			mOrderViewLayout.buildOrderNoAddress(obj);
		}
	}
	
//获取地址
	public void getAddressData() {
		// On 200 the address list goes to the order layout. Any other code sends null through
		// matchNoAddressData.
		BusinessRequest.getBusinessRequest().requestGetAddressList(
				new TVbuyAddressInfoRequestListener(new WeakReference<Context>(mContext)));
	}

	// 查询地址
	private class TVbuyAddressInfoRequestListener implements RequestListener<List<Address>> {

		private WeakReference<Context> ref;

		public TVbuyAddressInfoRequestListener(final WeakReference<Context> mContext) {
			this.ref = mContext;
		}

		@Override
		public void onRequestDone(List<Address> data, int resultCode, String msg) {
			if (resultCode == 200) {
				matchAddressInfo(data);
			} else {
				matchNoAddressData();
			}
		}

	}
	//预下单
	public void buildOrderRequest(BuildOrderRequestBo buildOrderRequestBo) {
		BusinessRequest.getBusinessRequest().buildOrder(
				buildOrderRequestBo,
				new TVbuybuildOrderRequestListener(new WeakReference<Context>(mContext)));
	}

	//创建订单
	public void createOrderRequest(String data) {
		// On 200 the grap flag is raised before the layout handles success. A failure passes the
		// message on. Both are skipped if the order layout is gone.
		BusinessRequest.getBusinessRequest().createOrder(data,
				new TVbuyCreateOrderBusinessRequestListener(new WeakReference<Context>(mContext)));
	}
	
//更新订单状态
	public void queryCreateGarvoTraOrderRequest(String orderId) {
		// The response is only logged, and nothing is updated.
		RequestListener<String> listener = new RequestListener<String>() {

			@Override
			public void onRequestDone(String data, int resultCode, String msg) {
				AppDebug.d(TAG, "request done:" + resultCode + ",result data:" + data);
			}

		};
		BusinessRequest.getBusinessRequest().requestQueryCreateGarvoTraOrderRequest(null, orderId, item, Config.getChannel(), listener);
	}

	// 下单
	private class TVbuyCreateOrderBusinessRequestListener implements RequestListener<CreateOrderResult> {
		private WeakReference<android.content.Context> ref;

		public TVbuyCreateOrderBusinessRequestListener(WeakReference<Context> mContext) {
			this.ref = mContext;
		}

		@Override
		public void onRequestDone(CreateOrderResult data, int resultCode, String msg) {
			if (resultCode == 200 && mOrderViewLayout != null) {
				is_showDetailDialogByGrap = true;
				mOrderViewLayout.onCreateOrderSuccess(data);
			} else if (mOrderViewLayout != null) {
				mOrderViewLayout.oncreateOrderFail(msg);
			}
		}
	}

	// 全局配置
	public void queryGlobalConfigRequest() {
		// Only sets isAcrRequest and possibly audioServiceDied, and no overlay is touched.
		BusinessRequest.getBusinessRequest().requestGlobalConfig(
				new TVbuyGlobalConfigBusinessRequestListener(new WeakReference<Context>(mContext)));
	}

	private class TVbuyGlobalConfigBusinessRequestListener implements RequestListener<GlobalConfig> {
		private WeakReference<android.content.Context> ref;

		public TVbuyGlobalConfigBusinessRequestListener(WeakReference<Context> mContext) {
			this.ref = mContext;
		}

		@Override
		public void onRequestDone(GlobalConfig data, int resultCode, String msg) {
			isAcrRequest = true;
			if (resultCode == 200) {
				// 判断audio
				if (data != null && data.getTvacr() != null) {
					if (!data.getTvacr().isAcrShow()) {
						audioServiceDied = true;
					}
				}
			}
		}
	}
	
 //获取item详情
	private void getItemDetailV5(String tid) {
		// On 200 with data, the detail is stored and only then is the badge shown. A 200 with null
		// data does nothing, and other codes show a toast.
		BusinessRequest.getBusinessRequest().requestGetItemDetailV5(tid,null,new TvbuyAdvItemDetailV5BussinessRequestListener(new WeakReference<Context>(mContext)));
	}

	private class TvbuyAdvItemDetailV5BussinessRequestListener implements RequestListener<TBDetailResultVO> {
		private WeakReference<Context> ref;

		public TvbuyAdvItemDetailV5BussinessRequestListener(final WeakReference<Context> service) {
			this.ref = service;
		}

		@Override
		public void onRequestDone(TBDetailResultVO data, int resultCode, String msg) {
			AppDebug.i(TAG, "TVBuyManager,TvbuyAdvItemDetailV5BussinessRequestListener resultCode = " + resultCode + ", msg = "
					+ msg + "data = " + data);
			if (resultCode == 200) {

				if (data != null) {
					mTBDetailResultVO = data;
					getADVIcon(mTvBuyGoodItemInfo);
				}

			} else {
				Toast.makeText(mContext, "请求详情数据失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void startYunosAccountActivity() {
		// Hides the current SKU or order overlay and raises the grap flag before the account
		// screen starts. onLogin reopens SKU afterwards.
		hideDialogByLogin();
		mAccountActivityHelper.startAccountActivity(null, false);
	}

	private AccountActivityHelper mAccountActivityHelper;
	private AccountActivityHelper.OnAccountStateChangedListener mOnAccountStateChangedListener;

	/**
	 * Registers at most once per instance. Every state change clears the grap flag after it has
	 * been dispatched.
	 */
	protected void registerLoginListener() {
		if(mOnAccountStateChangedListener==null){
			mOnAccountStateChangedListener = new AccountActivityHelper.OnAccountStateChangedListener() {

				@Override
				public void onAccountStateChanged(AccountActivityHelper.AccountLoginState state) {
					switch (state) {
					case LOGIN:
						onLogin();
						break;
					case LOGOUT:
						onLogout();
						break;
					case CANCEL:
						onLoginCancel();
						break;
					default:
						break;
					}
					is_showDetailDialogByGrap = false;
				}
			};
			mAccountActivityHelper.registerAccountActivity(mOnAccountStateChangedListener);
		}
	}

	private void onLoginCancel() {
		AppDebug.d(TAG, "TVBuyManageronLoginCancel ");
	}

	private void onLogout() {
		AppDebug.d(TAG, "TVBuyManageronLogout ");
	}

	/**
	 * 如果登录成功重新走SKU
	 */
	private void onLogin() {
		AppDebug.d(TAG, "TVBuyManageronLogin ");
		//是不是需要显示SKU
		if ("SKUViewLayout".equals(currentDialog)) {
			// hideSkuDialog dropped the layout because SKU was current, so this builds a new one
			// with the remembered busnissStyle.
			showSKUDialogBylogin(mTvBuyGoodItemInfo, mTBDetailResultVO);
		}
	}

	protected void unRegisterLoginListener() {
		if(mOnAccountStateChangedListener!=null){
			// Removes this instance's listener and drops the helper.
			mAccountActivityHelper.unRegisterAccountActivity(mOnAccountStateChangedListener);
			mAccountActivityHelper = null;
		}
	}

}
