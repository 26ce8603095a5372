/*
 * Runs a TV shopping overlay: it loads an item's detail, shows a stack of fragment views inside a
 * ContainerFragment placed on a root RelativeLayout, and feeds network results back into those
 * views. Control usually starts at setData or Running_Adv, goes through getItemDetailV5 and its
 * listener to showadvDialog, showDetail or showLiveFragment, and then follows fragment callbacks
 * into the detail, SKU, address/order and pay-result views. The Activity (a static weak
 * reference), the newest manager, the live flag and the detail flag are static and shared by all
 * instances. SetContext and setRootView must be called before any show or request method, because
 * those methods dereference mContext and rootView.
 */
package com.yunos.tvbuyview;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvbuyview.bean.TvBuyGoodItemInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuider;
import com.yunos.tvbuyview.dialogfragment.ADVFragment;
import com.yunos.tvbuyview.dialogfragment.AddressFragment;
import com.yunos.tvbuyview.dialogfragment.ContainerFragment;
import com.yunos.tvbuyview.dialogfragment.DetailFragment;
import com.yunos.tvbuyview.dialogfragment.LiveFragment;
import com.yunos.tvbuyview.dialogfragment.PayResultFragment;
import com.yunos.tvbuyview.dialogfragment.SkuFragment;
import com.yunos.tvtaobao.biz.account.AccountActivityHelper;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.biz.request.bo.SearchResult;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragments get this instance through setTVDialogManager and call back into onFragmentInteraction
 * and onBackPress to move through the flow.
 */
public class TVDialogManager implements OnTVBuyManagerInteractionListener {

	private static final String TAG = TVDialogManager.class.getName();
	public static int BUSINESS_TYPE = 1;									//设置业务类型的
	public static final int BUSINESS_SKUSTYLE = 1;							//普通全网购功能.
	public static final int BUSINESS_SHOPCARTSTYLE = 2;						//购物车功能.
	/**
	 * Static and weak, so every instance shares one Activity and the Activity can still be
	 * collected; methods that call mContext.get() throw NullPointerException if SetContext was
	 * never called or was passed null.
	 */
	private static WeakReference<Activity> mContext;						//持有引用.
	/**
	 * Each constructor overwrites this with the newest instance and destroy clears it; Running_Adv
	 * acts on this instance rather than on this.
	 */
	private static TVDialogManager mTVDialogManager;
	private String ItmeId = "";
	/**
	 * Auto-hide delay in milliseconds; Running_Adv sets it from seconds, and a value of 0 or less
	 * means the overlay is never hidden by the timer.
	 */
	public  long ADVCloseTime = 0;
	public static String mitemId;
	
	/**
	 * Static switch read when detail data arrives (ad view or detail view) and by
	 * hidePayResultDialog.
	 */
	private static boolean is_show_detail = false;
	public static int Window_TYPE = 0;
	private RelativeLayout rootView;
	
	public static String mPhone    = "";
	/**
	 * Running_Adv loads item detail only when this is 1; any other value shows the live view
	 * instead.
	 */
	public static int mLive_Flag   = 1;
	public static String mItemNumeber = "";
	
	
	/**
	 * Fragment view
	 *
	 */
	private ContainerFragment mContainerFragment;
	private ADVFragment       madvFragment;
	private SkuFragment       mSKUViewFragment;
	private AddressFragment   mAddressFragment;	
	private DetailFragment    mDetailFragment;
	private PayResultFragment mPayResultFragment;
	private LiveFragment      m_LiveFragment;
	
	/**
	 * POJO data
	 *
	 */
	private TvBuyGoodItemInfo mTvBuyGoodItemInfo;
	private TBDetailResultVO  mTBDetailResultVO;
	private boolean isShowShopCart = false;
	/**
	 * CO data 
	 *
	 */
	private List<Component> mComponents;
	private BuyEngine mBuyEngine;
	private TVBuyOrderBuider mOrderBuider;
	
	/**
	 * Business data
	 *
	 */
	private List<Address> mAddressDataset = new ArrayList<Address>();
	
	private AccountActivityHelper mAccountActivityHelper;
	private AccountActivityHelper.OnAccountStateChangedListener mOnAccountStateChangedListener;
	/**
	 * Compared against the BACK_ codes and CURRENT_SKU_DIALOG by hideDialogByLogin and onLogin; -1
	 * selects no action.
	 */
	private int currentHideDialog = -1;
	
	/**
	 * Has the same value (3) as BACK_SKU, so the two codes match the same switch cases.
	 */
	public static final int CURRENT_SKU_DIALOG = 3;
	
	/**
	 * Back codes that fragments pass to onBackPress.
	 */
	public static final int BACK_ADV    = 1;
	public static final int BACK_DETAIL = 2;
	public static final int BACK_SKU    = 3;
	public static final int BACK_ORDER  = 4;
	
	/**
	 * The context argument is not kept; the Activity comes only from SetContext. onCreate
	 * registers the account listener before this instance becomes the static current manager.
	 */
	public TVDialogManager(Context context) {
		onCreate();
		mTVDialogManager = this;
	}
	
	public void setRootView(RelativeLayout layout) {
		this.rootView = layout;
	}
	
	
	public void setShowDetail(boolean flag){
		is_show_detail = flag;
	}
	
	public void SetWindowsType(int type){
		Window_TYPE = type;
	}
	
	public TBDetailResultVO getDetailDate(){
		return mTBDetailResultVO;
	}
	
	public void SetContext(Activity mActivity){
		if(mActivity == null){mContext = null;}
		else
		mContext =new WeakReference<Activity>(mActivity);
	}
	
	/**
	 * Running_Adv uses this check so that it starts nothing while any fragment is on the
	 * Activity's back stack.
	 */
	public boolean hasFragment(){
		AppDebug.e(TAG, "hasFragment size = "+mContext.get().getFragmentManager().getBackStackEntryCount());
		return mContext.get().getFragmentManager().getBackStackEntryCount() > 0;
	}
	
	/**
	 * False whenever no address fragment has been created yet.
	 */
	public boolean isPaying() {
		return mAddressFragment != null && mAddressFragment.isPaying();
	}
	
	public void setPhoneAndNumber(String phone,String Number){
		mPhone      = phone;
		mItemNumeber = Number;
	}
	
	/**
	 * Replaces any earlier container: the old one is removed from rootView and a new container is
	 * built with the ad fragment as its root and the cached detail data. It is attached only while
	 * rootView itself has a parent. The pending HideAdv is removed before any repost so repeated
	 * calls never stack two hides. For example, closeTime 15 in Running_Adv gives 15000 ms here.
	 */
	public void showadvDialog(){
		
		AppDebug.e(TAG, "mContext = "+mContext.get());
	     rootView.removeView(mContainerFragment);
	     mContainerFragment    = ContainerFragment.newInstance(mContext.get());
		 madvFragment = ADVFragment.newInstance(mContext.get());
		 mContainerFragment.setInitFragment(madvFragment, "advFragment");
		 madvFragment.setTVDialogManager(this);
		 madvFragment.setData(mTBDetailResultVO);
		 if (rootView != null && rootView.getParent() != null) {
				rootView.addView(mContainerFragment, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT));
		 }
		 AppDebug.d(TAG, "close time === "+ADVCloseTime);
		 mHandler.removeCallbacks(HideAdv);
		 if(ADVCloseTime > 0){
			 mHandler.postDelayed(HideAdv, ADVCloseTime);
		 }
	}
	
	/**
	 * Same steps as showadvDialog, but the detail fragment is the root, so the detail view is also
	 * closed by the HideAdv timer.
	 */
	public void showDetail(){
		AppDebug.e(TAG, "mContext = "+mContext.get());
	     rootView.removeView(mContainerFragment);
	     mContainerFragment    = ContainerFragment.newInstance(mContext.get());
		 mDetailFragment    = DetailFragment.newInstance(mContext.get(),"sdf");
		 mContainerFragment.setInitFragment(mDetailFragment, "DetailFragment");
		 mDetailFragment.setTVDialogManager(this);
		 mDetailFragment.setData(mTBDetailResultVO);
		 if (rootView != null && rootView.getParent() != null) {
				rootView.addView(mContainerFragment, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT));
		 }
		 AppDebug.d(TAG, "close time === "+ADVCloseTime);
		 mHandler.removeCallbacks(HideAdv);
		 if(ADVCloseTime > 0){
			 mHandler.postDelayed(HideAdv, ADVCloseTime);
		 }
	}
	
	/**
	 * Used by BACK_ADV and by the HideAdv timer; the container reference is kept, so a later show
	 * call can remove it from rootView again.
	 */
	public void hideadvDialog(){
		AppDebug.d(TAG, "hideadvDialog  is start!!!  :"+mContainerFragment);
		if(mContainerFragment != null){
		   mContainerFragment.removeView();
		}
	}
	
	/**
	 * Pushes detail over the ad fragment, so madvFragment must already exist from showadvDialog.
	 * Cancelling HideAdv keeps the timer from closing the overlay while the user is reading the
	 * detail.
	 */
	public void showDetailDialog(){
		AppDebug.i(TAG, TAG+"showDetailDialog.url !!");
		mDetailFragment  = DetailFragment.newInstance(mContext.get(),"sdf");
		mDetailFragment.setTVDialogManager(this);
		mHandler.removeCallbacks(HideAdv);
		mDetailFragment.setData(mTBDetailResultVO);
		madvFragment.pushFragment(mDetailFragment, "DetailFragment");
	}
	
	/**
	 * Requires mDetailFragment. Uses the plain buy-now style.
	 */
	public void showSkuDialog() {
		AppDebug.i(TAG, TAG + "showSkuDialog.url !!");
		mSKUViewFragment = SkuFragment.newInstance(mContext.get(),"sdf");
		mSKUViewFragment.setTVDialogManager(this);
		// Buy-now style 1, while showShopCartDialog builds the same fragment with the cart style
		// 2.
		mSKUViewFragment.setBusinessStyle(BUSINESS_SKUSTYLE);
		mSKUViewFragment.setData(mTBDetailResultVO);
		mDetailFragment.pushFragment(mSKUViewFragment, "SkuFragment");
	}
	
	public void hideSkuDialog() {

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that built this instance, so
	 * HideAdv runs on that thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Show pay result dialog, if dialog is over, view next dialog
	 */
	public void showPayResultDialog(String realPay, boolean isSuccess, String msg) {
		AppDebug.d(TAG, "showPayResultDialog   isSuccess : " + isSuccess);
		// Only a successful payment pushes a result view, stacked on the address fragment; on
		// failure nothing is shown here.
		if (isSuccess) {
			mPayResultFragment = PayResultFragment.newInstance(mContext.get(),"sdf");
			mPayResultFragment.setTVDialogManager(this);
			mPayResultFragment.setData(realPay, isSuccess, msg);
			mAddressFragment.pushFragment(mPayResultFragment, "PayResultFragment");
		} 
	}

	/**
	 * In detail mode this rebuilds a new container rooted at the detail view (and rearms the
	 * timer). Otherwise it asks the address fragment to pop back to the entry tagged
	 * "DetailFragment".
	 */
	public void hidePayResultDialog(){
		AppDebug.d(TAG, "hidePayResultDialog  is_show_detail : " + is_show_detail);
		if(is_show_detail) showDetail();
		else {
			if (mAddressFragment != null) {
				mAddressFragment.popFragment("DetailFragment");
			} 
		}
	}

	/**
	 * The address fragment is pushed first because the address and build-order listeners write
	 * into mAddressFragment. Addresses are requested only while mAddressDataset is empty, and the
	 * build-order request is always sent.
	 */
	public void CheckoutAddress(BuildOrderRequestBo buildOrderRequestBo){
		showAddressDialog();
		AppDebug.i(TAG, TAG + "mAddressDataset :"+mAddressDataset +"mAddressDataset.size == "+mAddressDataset.size());
		if(mAddressDataset.size() == 0){					//获取地址.
			getAddressData();
		} 
		buildOrderRequest(buildOrderRequestBo);
	}
	
	/**
	 * Stacks on the SKU fragment, so mSKUViewFragment must exist from showSkuDialog,
	 * showShopCartDialog or showSKUDialogBylogin.
	 */
	public void showAddressDialog() {
		AppDebug.i(TAG, TAG + "showSkuDialog.url !!");
		mAddressFragment = AddressFragment.newInstance(mContext.get(),"address");
		mAddressFragment.setTVDialogManager(this);
		AppDebug.i(TAG, TAG + "mAddressFragment=== !!" + mAddressFragment);
		mSKUViewFragment.pushFragment(mAddressFragment, "AddressFragment");
	}
	
	
	@Override
	public void onFragmentInteraction(int taskId) {
		switch (taskId) {
		case -1:
			break;
		case 0:						//打开ADV详情页面.
			showadvDialog();
			break;
		case 1 :					//打开详情页面.
			showDetailDialog();
			break;
		case 2:						//打开属性界面.
			showSkuDialog();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPress(int backId) {
		switch (backId) {
		case BACK_ADV:
			hideadvDialog();
			break;
		case BACK_DETAIL:
			break;
		case BACK_SKU:
			break;
		case BACK_ORDER:
			mAddressFragment.popSelf();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Only the first non-null item starts a detail request; once mTvBuyGoodItemInfo is set, later
	 * calls are ignored.
	 */
	public void setData(TvBuyGoodItemInfo tvBuyGoodItemInfo) {
		if(mTvBuyGoodItemInfo == null) {		//第一次进入
			mTvBuyGoodItemInfo = tvBuyGoodItemInfo;
			AppDebug.d(TAG, "setData "+mTvBuyGoodItemInfo.getItemInfo().getTid());
			getItemDetailV5(mTvBuyGoodItemInfo.getItemInfo().getTid());

			}
	}
	
	/**
	 * Clears only the static current-manager reference; views are torn down by onDestroy and the
	 * account listener by unRegisterLoginListener.
	 */
	public void destroy() {
		mTVDialogManager = null;
	}
	
	
	//购物车
	public void showShopCartDialog(){
		AppDebug.i(TAG, TAG + "showShopCartDialog===start !!");
		mSKUViewFragment = SkuFragment.newInstance(mContext.get(),"shopSku");
		mSKUViewFragment.setTVDialogManager(this);
		mSKUViewFragment.setData(mTBDetailResultVO);
		mSKUViewFragment.setBusinessStyle(BUSINESS_SHOPCARTSTYLE);
		mDetailFragment.pushFragment(mSKUViewFragment, "ShopcartFragment");
	}
	
	//图文详情
	public void showGraphicDetail(){
		String graphic = "zalriria://home?module=graphicDetails&itemId="+mitemId+"&app=taobaosdk&notshowloading=true";
		AppDebug.i(TAG, TAG + ".onItemClick.url = " + graphic);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(graphic));
		mContext.get().startActivity(intent);
	}
	
	public void onDestroy() {
		// Runs only when the container is attached; nulling it afterwards means the next show call
		// builds a fresh one.
		if (mContainerFragment != null && mContainerFragment.getParent() != null) {
			rootView.removeView(mContainerFragment);
			mContainerFragment.onDestroy();
			mContainerFragment = null;
		}
	}
	
	public void removeAll() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once.
		mContext.get().getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/************************************************* 业务处理 *************************************************/

	// 添加到购物车请求成功
	private void onSuccessAddCart() {
		Toast.makeText(mContext.get(), "成功加入购物车", Toast.LENGTH_SHORT).show();
		// 添加购物车成功的时候,不隐藏，购物车可以继续添加.
	}

	// 添加到购物车请求失败
	private void onFailureAddCart(int reslutCode) {
		// Only ADD_CART_FAILURE gets the general failure message; every other non-200 code is
		// reported as the cart having reached its 99-item limit.
		if (reslutCode == ServiceCode.ADD_CART_FAILURE.getCode()) {
			Toast.makeText(mContext.get(), "加入购物车失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext.get(), "购物车已满99件，请先到购物车结算", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the constructor, so each instance registers its own account listener.
	 */
	public void onCreate() {
		// 初始化帐号信息相关监听
		mAccountActivityHelper = new AccountActivityHelper();
		registerLoginListener();
	}
	
	/**
	 * Reuses the SKU fragment if one exists, or creates one, then sets the buy-now style; it
	 * pushes nothing onto the fragment stack.
	 */
	public void showSKUDialogBylogin(TvBuyGoodItemInfo itemInfo, TBDetailResultVO tbDetailResultVO) {
		isShowShopCart = true;
		if (mSKUViewFragment == null) {
			mSKUViewFragment = SkuFragment.newInstance(mContext.get(),"sku");
		}
		mSKUViewFragment.setBusinessStyle(BUSINESS_SKUSTYLE);
	}
	
	private void hideDialogByLogin() {
		switch (currentHideDialog) {
		case -1:
			break;
		case BACK_ADV:
			break;
		case BACK_DETAIL:
			break;
		case CURRENT_SKU_DIALOG:
			hideSkuDialog();
			break;
		case BACK_ORDER:
			break;

		default:
			break;
		}
	}
	
	/**
	 * The current dialog is hidden before the account screen opens; the login result comes back
	 * through the listener registered in onCreate.
	 */
	public void startYunosAccountActivity() {
		hideDialogByLogin();
		mAccountActivityHelper.startAccountActivity(mContext.get(), null, false);
	}

	// 注册帐号状态监听
	protected void registerLoginListener() {
		// The null check keeps a second call from registering another listener.
		if (mOnAccountStateChangedListener == null) {
			mOnAccountStateChangedListener = new AccountActivityHelper.OnAccountStateChangedListener() {
									
				@Override
				public void onAccountStateChanged(AccountActivityHelper.AccountLoginState accountLoginState) {
					switch(accountLoginState) {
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
				}

			};
			mAccountActivityHelper.registerAccountActivity(mOnAccountStateChangedListener);
		}
	}

	// 用于用户取消登录后的处理
	private void onLoginCancel() {
		AppDebug.d(TAG, TAG + "onLoginCancel ");
	}

	// 用于用户成功退出登录后的处理
	private void onLogout() {
		AppDebug.d(TAG, TAG + "onLogout ");
	}

	// 用于用户成功登录后的处理
	private void onLogin() {
		AppDebug.d(TAG, TAG + "onLogin ");
		// Only CURRENT_SKU_DIALOG acts on login: it restores the SKU fragment and tells the user
		// to continue.
		switch (currentHideDialog) {
		case -1:
			break;
		case BACK_ADV:
			break;
		case BACK_DETAIL:
			break;
		case CURRENT_SKU_DIALOG:
			showSKUDialogBylogin(mTvBuyGoodItemInfo, mTBDetailResultVO);
			Toast.makeText(mContext.get(), "用户登录成功，请继续操作", Toast.LENGTH_SHORT).show();
			break;
		case BACK_ORDER:
			break;

		default:
			break;
		}
	}
	
	/**
	 * Also nulls the helper, so startYunosAccountActivity must not be called after this.
	 */
	protected void unRegisterLoginListener() {
		if (mOnAccountStateChangedListener != null) {
			mAccountActivityHelper.unRegisterAccountActivity(mOnAccountStateChangedListener);
			mAccountActivityHelper = null;
		}
	}
	
	///===================================请求处理======================================
	//淘客分析.
	private void onHandleAnaylisysTaoke(String itemId) {
		// Sent only for a logged-in user; the device id comes from the MAC address, and the shop
		// types and seller ids are sent as the literal text "null".
		if (LoginHelper.getJuLoginHelper(mContext.get()).isLogin()) {
			String sellerIds = "null";
			String shopTypes = "null";
			String stbId = DeviceUtil.initMacAddress(mContext.get());
			AppDebug.d(TAG, "isLogin itemIds " + itemId + " shopTypes " + shopTypes + " sellerIds " + sellerIds);
			BusinessRequest.getBusinessRequest().requestTaokeDetailAnalysis(stbId, User.getNick(), itemId, shopTypes,
					sellerIds, null);
		}
	}
	
    /**
     * Code 200 with data caches the detail, opens the ad or detail view according to
     * is_show_detail, then reports analysis; 106 opens the live view; 100 shows the server's
     * message; any other code is ignored.
     */
    private class TvbuyAdvItemDetailV6BussinessRequestListener implements RequestListener<TBDetailResultVO> {
		
		private WeakReference<Context> ref;
	    private String itemId = "";
		public TvbuyAdvItemDetailV6BussinessRequestListener(WeakReference<Context> service,String itemId) {
			this.ref = service;
			this.itemId = itemId;
		}

		@Override
		public void onRequestDone(TBDetailResultVO data, int resultCode, String msg) {
			AppDebug.i(TAG, TAG + ",TVDialogManagerDetailV6BussinessRequestListener resultCode = " + resultCode
					+ ", msg = " + msg + "data = " + data);
			if(resultCode == 200 && data != null){
				mTBDetailResultVO = data;
				if(!is_show_detail){
					showadvDialog();
				}else{
					showDetail();
				}
				onHandleAnaylisysTaoke(itemId);
			}
			if(resultCode == 106){
				showLiveFragment();
			}
			if(resultCode == 100){
				Toast.makeText(mContext.get(), msg, Toast.LENGTH_LONG).show();
			}
		}
	}
    
/**
 * Shared by buildOrderRequest and adjustBuildOrder. On 200, a null reason from CheckOutOrderReason
 * means the order view is built from the data; a non-null reason shows a toast and pops the
 * address fragment.
 */
private class TVbuybuildOrderRequestListener implements RequestListener<String> {
		
		private WeakReference<Context> ref;
		public TVbuybuildOrderRequestListener(WeakReference<Context> service) {
			this.ref = service;
		}
		
		
		
		@Override
		public void onRequestDone(final String data, int resultCode, String msg) {
			AppDebug.d(TAG, "data : "+data+"    resultCode : " + resultCode);
			
			if (resultCode == 200) {
				String result = AddressFragment.CheckOutOrderReason(data);
				if (result == null) {
					mAddressFragment.buildOrderView(data);
				} else {
					Toast.makeText(mContext.get(), "下单失败: " + result, Toast.LENGTH_SHORT).show();
							if (mAddressFragment != null) {
								mAddressFragment.popSelf();
							}
				}

			} else {
				// With no address, the fragment gets null (as the address listener does on
				// failure) instead of being closed.
				if (ServiceCode.NO_ADDRESS.getCode() == resultCode) { // 没有地址
					mAddressFragment.UpdateAddress(null);
				} else {
					Toast.makeText(mContext.get(), "预下单创建失败", Toast.LENGTH_SHORT).show();
					if (mAddressFragment != null) {
						mAddressFragment.popSelf();
					}
				}
			}
		}
		
		
	}



/**
 * Any code other than 200 goes to onFailureAddCart, which picks the message from that code.
 */
private class TvbuyAddCartRequestListener implements RequestListener<ArrayList<SearchResult>> {
	
	private WeakReference<Context> ref;
	public TvbuyAddCartRequestListener(WeakReference<Context> service) {
		this.ref = service;
	}
	
	@Override
	public void onRequestDone(ArrayList<SearchResult> data, int resultCode, String msg) {
		AppDebug.i(TAG, TAG + ",TvbuyAddCartRequestListener resultCode = " + resultCode + ", msg = " + msg+"data = "+data);
		if(resultCode == 200){
			onSuccessAddCart();
		}else{
			onFailureAddCart(resultCode);
		}
	}
}

/*************************************创建订单的处*理********************************************/
////准备购买的********************************************************************************
public void addCartData(String itemId, int buyCount,String skuId,String extParams){
	// Wraps the current Activity in a new weak reference for the request callback.
	BusinessRequest.getBusinessRequest().addBag(itemId, buyCount, skuId,extParams,
			new TvbuyAddCartRequestListener(new WeakReference<Context>(mContext.get())));
}


/**
 * Builds a buy-now request for one SKU and quantity, then hands it to CheckoutAddress, which shows
 * the address view before the build-order reply arrives.
 */
public void createOrder(String itemId, int buyCount,String skuId,String extParams){
	BuildOrderRequestBo buidOrederBo = new BuildOrderRequestBo();
	AppDebug.v(TAG, "createOrder    mSkuId = "+skuId + ".mItemId = "  + itemId+", mBuyCount = "+buyCount);
	buidOrederBo.setBuyNow(true);
	buidOrederBo.setSkuId(skuId);
	buidOrederBo.setItemId(itemId);
	buidOrederBo.setQuantity(buyCount);
	// item is a field set to "item"; field initializers run before any method call, so it is set
	// by the time this runs.
	buidOrederBo.setFrom(item);
	buidOrederBo.setExtParams(extParams); 
	AppDebug.v(TAG, TAG + "buildOrderRequestBo "+buidOrederBo);
	CheckoutAddress(buidOrederBo);
}


public void getAddressData(){
	BusinessRequest.getBusinessRequest().requestGetAddressList(
			new TVbuyAddressInfoRequestListener(new WeakReference<Context>(mContext.get())));
}

/**
 * Code 200 passes the list to the address fragment; any other code passes null.
 */
private class TVbuyAddressInfoRequestListener implements RequestListener<List<Address>> {
	
	private WeakReference<Context> ref;
	public TVbuyAddressInfoRequestListener(WeakReference<Context> service) {
		this.ref = service;
	}
	
	@Override
	public void onRequestDone(List<Address> data, int resultCode, String msg) {
		AppDebug.e(TAG, "TVbuyAddressInfoRequestListener data : "+data + " ,resultCode : " + resultCode);
		if(resultCode == 200){
			AppDebug.d(TAG, "TVbuyAddressInfoRequestListener  data: "+data);
			mAddressFragment.UpdateAddress(data);
		}else{
			mAddressFragment.UpdateAddress(null);
		}
	}
}

public void buildOrderRequest(BuildOrderRequestBo buildOrderRequestBo){
	     BusinessRequest
		.getBusinessRequest()
		.buildOrder(
				buildOrderRequestBo,
				new TVbuybuildOrderRequestListener(
						new WeakReference<Context>(mContext.get())));
}

/**
 * The params string is passed unchanged to the create-order request.
 */
public void createOrderRequest(String params){
	BusinessRequest
	.getBusinessRequest()
	.createOrder(params,
			new TVbuyCreateOrderBusinessRequestListener(
					new WeakReference<Context>(mContext.get())));
}


private class TVbuyCreateOrderBusinessRequestListener implements RequestListener<CreateOrderResult> {
	
	private WeakReference<Context> ref;
	public TVbuyCreateOrderBusinessRequestListener(WeakReference<Context> service) {
		this.ref = service;
	}
	
	@Override
	public void onRequestDone(CreateOrderResult data, int resultCode, String msg) {
		// Success needs both code 200 and an existing address fragment; every other case takes the
		// failure branch.
		if (resultCode == 200 && mAddressFragment != null) { // 下单成功了，显示收银台
			mAddressFragment.onCreateOrderSuccess(data);
		} else {
			// 下单失败，进行提示
			mAddressFragment.oncreateOrderFail(msg);	
		}
	}
}






/**
 * The reply is only logged; the call passes null as its first argument, the fixed "item" source
 * and the configured channel.
 */
public void queryCreateGarvoTraOrderRequest(String orderId){
	BusinessRequest.getBusinessRequest()
			
			.requestQueryCreateGarvoTraOrderRequest(null, orderId, item, Config.getChannel(), new RequestListener<String>() {

				@Override
				public void onRequestDone(String data, int resultCode, String msg) {
					AppDebug.d(TAG, "request done:" + resultCode+",result data:"+data);
				}
			});
	}
//*************************************end****************************************************//////////////////////

private  String item = "item";

public void getItemDetailV5(String itemId  ) {
	
	// Stored statically before the request so showGraphicDetail uses this id even before the reply
	// comes back.
	mitemId = itemId;								//获取id---
	BusinessRequest
			.getBusinessRequest()
			.requestGetItemDetailV5(
					itemId,
					null,
					new TvbuyAdvItemDetailV6BussinessRequestListener(
							new WeakReference<Context>(mContext.get()), itemId));
}

/**
 * Reuses the build-order listener, so an adjusted order goes through the same reason check and
 * error handling.
 */
public void adjustBuildOrder(String params){
	BusinessRequest.getBusinessRequest()
	.adjustBuildOrder(params,new TVbuybuildOrderRequestListener(new WeakReference<Context>(mContext.get())));
}


/**
 * Starts only when the back stack is empty. closeTime is in seconds, for example 10 becomes 10000
 * ms. The work goes through the static mTVDialogManager, which must not have been cleared by
 * destroy.
 */
public void Running_Adv(String itemid,long closeTime){
	if(!hasFragment()){
	    if(mLive_Flag == 1){
		ItmeId			= itemid;
		mTVDialogManager.ADVCloseTime = closeTime*1000;
		mTVDialogManager.getItemDetailV5(ItmeId);
	    }else{
	    	mTVDialogManager.showLiveFragment();
	    }
    }
}

/**
 * Like showadvDialog, but roots the container at the live fragment, passes no detail data and sets
 * no auto-hide timer.
 */
public void showLiveFragment(){
	AppDebug.e(TAG, "showLiveFragment "+ mContext.get());
    rootView.removeView(mContainerFragment);
    mContainerFragment    = ContainerFragment.newInstance(mContext.get());
    m_LiveFragment = LiveFragment.newInstance(mContext.get(),"sdf");
    mContainerFragment.setInitFragment(m_LiveFragment,"LiveFragment");
    m_LiveFragment.setTVDialogManager(this);
    AppDebug.d("test", "mcontainerFragment parent:"+mContainerFragment.getParent());
    if(rootView != null && rootView.getParent() != null){
    	rootView.addView(mContainerFragment, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
    			ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

/**
 * Posted by showadvDialog and showDetail after ADVCloseTime ms and cancelled by showDetailDialog;
 * it closes the whole container.
 */
Runnable HideAdv = new Runnable(){              //隐藏悬浮窗口的操作-----
	
	@Override
	public void run() {
		AppDebug.d(TAG, "hidded Adv is start!!!");
		hideadvDialog();
	}
	
};


}
