/*
 * Runs a three-step purchase flow: pick a SKU and quantity, choose a shipping address, then create
 * the trade and pay. It does this by placing the fragments named in mPageIndex into one container
 * and tracking the step in mCurrentPageIndex. The fragments report back through the feedback
 * callbacks, which fill mChoosenProduct, mTradeId and realPay, and the single bottom button then
 * advances the step. Every network request posts its reply to mHandler, and handleMessage
 * continues the chain on msg.what: trade creation, optional trade-query polling, the pay request,
 * then repeated payment-result queries that end on a web result page. A security-code dialog,
 * login dialogs and a user-change monitor gate the order step.
 */
package rca.rc.zalriria.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.tv.ott.activity.fragment.PayResultFragment;
import com.tv.ott.activity.fragment.ShippingAddressFragment;
import com.tv.ott.activity.fragment.SkuFragment;
import com.tv.ott.bean.ChoosenProductDO;
import com.tv.ott.bean.CreateOrderDO;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.PromotionInItem;
import com.tv.ott.bean.SKUPrice;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.bean.TradeInfo;
import com.tv.ott.bean.UmpPromotion;
import com.tv.ott.bean.UmpTradeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.AlipayQueryRequest;
import com.tv.ott.request.AlipayRequest;
import com.tv.ott.request.AlipayResult;
import com.tv.ott.request.Request;
import com.tv.ott.request.ToPayRequest;
import com.tv.ott.request.TradeQueryRequest;
import com.tv.ott.request.build.CreateOderBuilder;
import com.tv.ott.request.build.PromotionBuilder;
import com.tv.ott.request.securitycode.SecurityCodeStatusRequest;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.QRCodeManager;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.ChoosenSkuView;
import com.tv.ott.widget.AlipayLoginDialog;
import com.tv.ott.widget.CustomOrderProductDialog;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.MyCustomDialog;
import com.tv.ott.widget.OrderProductSecurityCodeDialog;
import com.tv.ott.widget.ShowMessage;
import com.tv.ott.widget.VerifyAccountDialog;
import com.yunos.tv.core.util.DataEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_product_sku)
@SuppressWarnings("deprecation")
public class OrderProductActivity extends RootFragmentActivity implements BaseFragment.IFeedBack, Handler.Callback, UserInfo.UserInfoStateMonitor, OrderProductSecurityCodeDialog.OrderProductSecurityCodeDialogDelegate, View.OnFocusChangeListener {
	private final String TAG = OrderProductActivity.class.getName();
	
	private ProductDetail mProductDetail; //商品详情对象
	@InjectView(R.id.img) private ImageView mImageView;
	@InjectView(R.id.product_layout) private LinearLayout mLayout; //商品信息布局
	private View mProductPriceView; //显示图片和价格的布局
	private TextView mName,mPrice;
	
	@InjectView(R.id.borderView) private BorderView mBorderView;
	@InjectView(R.id.btn) private Button mBtn;
	@InjectView(R.id.separator) private ImageView separator;
	@InjectView(R.id.buttonArea) private RelativeLayout mButtonArea;
	
	@InjectView(R.id.backButton) private RelativeLayout mBackButton;
	
	/*标题图片*/
	@InjectView(R.id.header) private ImageView mHeader;
	/*片段布局*/
	@InjectView(R.id.fragment_layout) private RelativeLayout mFrameLayout;
	
	@Inject private LayoutInflater mLayoutInflater;
	
	@InjectView(R.id.parent_layout) private RelativeLayout mParentLayout;
	
	private View mChoosenShippingAddrView;
	private ChoosenSkuView mChoosenSkuView; //显示已选套餐信息的布局
	
	private TextView mPhoneTextView;
	private TextView receiverTextView;
	private TextView mDeliveryAddr;
	private ChoosenProductDO mChoosenProduct; //已选商品的具体信息
	private Handler mHandler;
	/**
	 * Any value other than "common" lets a logged-in user see the promotion price in onCreate;
	 * ju_hua_suan, te_jia and custom also make shouldStartQuery poll the trade before payment. It
	 * is dereferenced in onCreate, so the launching intent must carry it.
	 */
	private String mSource; //来源，取值如 common(按原价)、ju_hua_suan、te_jia、custom
	/**
	 * A result for this code sends the user home (only if the trade already succeeded) and
	 * finishes; a RESULT_OK for the payment code below resets securityFailCount.
	 */
	private final int REQUESTCODE_SECURITYACTIVITY = 0x1234;
	private final int REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT = 0x1235;
	
	private ImageLoader mImageLoader = Request.getInstance(this).getImageLoader();
	/**
	 * Holds the current product image request so its bitmap can be recycled when a SKU image
	 * replaces it and again in onDestroy.
	 */
	private ImageLoader.ImageContainer mImageContainer;
	
	public static interface IFeedBack{
		void onFeedBack(String result);
	}
	
    /**
     * Indexed by mCurrentPageIndex and loaded by reflection in forwardToPage, so the order of the
     * class names defines the order of the steps.
     */
    public String mPageIndex[] = new String[]{SkuFragment.class.getName(), ShippingAddressFragment.class.getName(),
            PayResultFragment.class.getName()};//0.page choose product 1.choose address 2.payment page
    /**
     * Starts at -1 so the first forwardToPage call in onCreate lands on 0; handleBackKey
     * decrements it and forwardToPage caps it at 2.
     */
    public int mCurrentPageIndex = -1;
    
    /**交易Id*/
    private String mTradeId;
	/**
	 * Set by shouldStartQuery and read by every doQuery call while the trade is polled.
	 */
	private UmpTradeInfo mTradeInfo;

	private CustomProgressDialog mProgressDialog;
	/**
	 * Counts payment-result replies; payOrder resets it so each payment attempt gets the full
	 * retry budget in handleMessage case 33.
	 */
	private int mQueryCount;
	/**
	 * Reset when polling starts in shouldStartQuery and raised on each "still creating" reply; the
	 * 21st such reply ends polling as a failure.
	 */
	private int mTradeQueryCount;
    /**
     * Written by onCreateOrderResult and onChooseAddressResult; handleBackKey reads it to decide
     * between popping back to the address page and leaving for the home page.
     */
    private boolean createTradeFail = false;
    private String fail_reason;
    
	/**
	 * When non-empty, the order click skips createOrder and calls payOrder directly; it is filled
	 * from trade replies in cases 18 and 49.
	 */
	private String mAlipayUid; //获取的支付宝uid号
    private final int SECURITY_CODE_STATUS_SET = 1;
    
    /**
     * 0 until the status reply (what 144) arrives, and -1 after a login completes on the payment
     * step; only the value SECURITY_CODE_STATUS_SET makes the order click open the code dialog.
     */
    private int securityCodeStatus = 0;
    
    /**
     * Set once the payment query reports success; onActivityResult reads it to decide whether to
     * open the home page before finishing.
     */
    private boolean tradeSuccess = false;

	/**
	 * True while the security-code dialog is open; it keeps userInfoDidChange from showing the
	 * account-conflict dialog in the middle of a code check.
	 */
	private boolean checkingSecurityCode = false;
    
    /**
     * Starts non-null so forwardToConfirmPage and case 49 can write error and needBindAlipay
     * before any payment reply has arrived.
     */
    private AlipayResult mAlipayResult = new AlipayResult();

    /**
     * Kept across clicks so one dialog instance shows the running failure count; it is cleared
     * whenever validation succeeds, is cancelled or reaches five failures.
     */
    private OrderProductSecurityCodeDialog securityDialog = null;
    /**
     * Filled from the "real_pay" entry of the address feedback and passed into the result-page
     * URLs.
     */
    private String realPay = null;
    /**
     * Counts failed code checks; at 5 the verify-account dialog replaces the code dialog until a
     * RESULT_OK from SecurityCodeActivity or a successful check resets it.
     */
    private int securityFailCount = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler uses this activity as its Callback, so every request reply is dispatched
		// through handleMessage on the main thread.
		mHandler = new Handler(this);
		
		
		mSource = getIntent().getStringExtra("source");
		
		// The product extra is required: the first image path and the first price unit are read
		// without checks.
		mProductDetail = (ProductDetail) getIntent().getSerializableExtra("product");
		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, R.drawable.product_default, R.drawable.product_default);
		// Requests the first product image at 220 compatible pixels square, with the default
		// drawable as both placeholder and error image.
		mImageContainer = mImageLoader.get(mProductDetail.imgPath.get(0), listener, Tools.converToCompatiblePx( OrderProductActivity.this,220), Tools.converToCompatiblePx( OrderProductActivity.this,220));
		
		mProductPriceView = mLayoutInflater.inflate(R.layout.view_order_product_info,null);
		mName = (TextView) mProductPriceView.findViewById(R.id.name);
		mName.setText(mProductDetail.name);
		mPrice = (TextView) mProductPriceView.findViewById(R.id.price);
		String price = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
		mBorderView.setBorderSize(Tools.compatiblePx(this, 8));
		// A range price "a-b" shows its smaller bound here; for "59.00-99.00" the floats compare
		// 59 < 99, so the label becomes 59.00.
		if(price.contains("-")){
			String[] priceArray = price.split("-");
			if(Float.valueOf(priceArray[0])<Float.valueOf(priceArray[1])){
				price = priceArray[0];
			}else{
				price = priceArray[1];
			}
		}
		// For a logged-in user outside the "common" source, the raw first price is restored (a
		// range string stays whole) and then replaced by the first value that the first in-item
		// promotion's price map yields, if there is one.
		if (UserInfo.sharedInstance().isLoggedIn() && !mSource.equalsIgnoreCase("common")) { //已登录,并且不是标准版进来的
            price = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
			if (mProductDetail.umpPromotion != null && mProductDetail.umpPromotion.promotionInItem != null && mProductDetail.umpPromotion.promotionInItem.size() > 0) { //有优惠
					PromotionInItem prom = mProductDetail.umpPromotion.promotionInItem.get(0);
					Iterator<String> iter = prom.umpPriceMap.values().iterator();
					if (iter.hasNext()) {
						price = iter.next();
					}
			}
		}
		mPrice.setText("￥" + price);
		
		mBtn.setOnFocusChangeListener(this); 
		mBackButton.setOnFocusChangeListener(this);
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleBackKey();
			}
		});
		
		// Without SKU properties the button can confirm right away and takes focus. Otherwise it
		// lists the property names: for 颜色 and 尺寸 it builds "请选择颜色、尺寸、", and the substring drops
		// the trailing separator.
		if (mProductDetail.skuProperties == null || mProductDetail.skuProperties.size()==0) {
			mBtn.setText("选好了");
			mBtn.requestFocus();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("请选择");
			for (SKUProperty bean : mProductDetail.skuProperties) {
				sb.append(bean.propName).append("、");
			}
			String btnText = sb.toString();
			mBtn.setText(sb.toString().substring(0, btnText.length()-1));
		}
		// Appends the product info view as the last child; the later steps swap only this last
		// child between the product info and the chosen-SKU summary.
		mLayout.addView(mProductPriceView, mLayout.getChildCount()); //显示图片和单价
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", mProductDetail);
        bundle.putString("source", mSource);
        // Moves the step from -1 to 0, which adds SkuFragment without a back-stack entry.
        forwardToPage(bundle);
        // Asynchronous: until reply 144 arrives, securityCodeStatus stays 0 and an order click
        // creates the trade without the code dialog.
        updateSecurityCodeStatus();

		// Registers the button click handler and this activity as a user-state monitor; onDestroy
		// removes the monitor.
		onListener();
		
		mBorderView.runBorderAnimation();
		QRCodeManager.sharedInstance().prefetchQRCode(this);

	}
	/**
	 * Posts its reply to mHandler as message 144, which stores the status number.
	 */
	private void updateSecurityCodeStatus() {
	    SecurityCodeStatusRequest request = new SecurityCodeStatusRequest(mHandler);
	    Request.getInstance(OrderProductActivity.this).requestData(null, 0, null, request);
    }
	/**
	 * Decrements the step first and then acts on the new value, always consuming the key. Landing
	 * on 1 (from the payment page) either opens the home page or, after a failed trade creation,
	 * pops back to the address page. Landing on 0 restores the product view. Below 0 finishes the
	 * activity.
	 */
	private boolean handleBackKey() {
		mCurrentPageIndex--;
		if(mCurrentPageIndex == 1){
			if(!createTradeFail){
				Intent intent = new Intent(OrderProductActivity.this,IndexPageActivity.class);
				startActivity(intent);
			}
			else{
				super.onBackPressed();
				mBtn.setEnabled(true);
			}
		}
		else if(mCurrentPageIndex == 0){
            mLayout.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
			// The super call pops the fragment back stack, undoing the address page added by
			// forwardToPage.
			super.onBackPressed();
            mHeader.setImageResource(R.drawable.order_progress1);
            // Removes the chosen-SKU summary added by onPreDrawLayoutListener and puts the product
            // info view back as the last child.
            mLayout.removeViewAt(mLayout.getChildCount()-1); //显示已选套餐信息的布局
            mLayout.addView(mProductPriceView, mLayout.getChildCount()); //显示图片和单价
            mBtn.setText("选好了，下单");
            mBtn.setEnabled(true);
		}
		else if(mCurrentPageIndex < 0){
			finish();
		}
		return true;
	}
	
	private void onListener() {
		// The step being entered is mCurrentPageIndex+1: 1 confirms the SKU, 2 creates the order,
		// and anything else returns home. A logged-out user only ever gets the login prompt.
		mBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserInfo.sharedInstance().isLoggedIn())  {
					showInAuthDialog(mCurrentPageIndex);
					return;
				}
				if(mCurrentPageIndex+1 == 1){
					// A product with SKUs needs a chosen, non-empty skuId before moving on. The
					// toast reuses the button text minus its first character, so "请选择颜色、尺寸"
					// becomes "亲，商品需要选择颜色、尺寸" followed by "才能下单".
					if(mProductDetail.sku && (mChoosenProduct==null || mChoosenProduct.skuId.equals(""))){ //显示套餐布局,并且没有选套餐
						String text = "亲，商品需要"+mBtn.getText().toString().substring(1)+"\n才能下单";
						HashMap<String, String> map = new HashMap<String, String>();
        				map.put("item_id", mProductDetail.itemId);
        				map.put("value", "1");
        				map.putAll(getReferInfo());
        		    	AnalyticsClick.onEvent(OrderProductActivity.this, "sku_confirm_click", 0, map);
        		    	ShowMessage.toastSingleMessage(text);
						return;
					}
					HashMap<String, String> map = new HashMap<String, String>();
    				map.put("skuId", mChoosenProduct.skuId);
    				map.put("item_id", mChoosenProduct.itemId);
    				map.put("value", "1");
    				map.putAll(getReferInfo());
    		    	AnalyticsClick.onEvent(OrderProductActivity.this, "sku_confirm_click", 0, map);
					
					forwardToShippingAddr();
				}else if(mCurrentPageIndex+1 == 2 ){ //create order
					String receiverAddr = mChoosenProduct.addr;
					// The address comes from the address fragment's feedback (type 2); a null or
					// empty one stops the click.
					if(receiverAddr == null || receiverAddr.equals("")){
						String text = "亲，我们应该把商品送去哪里呢";
						ShowMessage.toastSingleMessage(text);
						return;
					}
					// With a security code set, the order is created only later, from
					// onValidateSuccess; after five failed checks the account must be verified
					// first.
					if(securityCodeStatus == SECURITY_CODE_STATUS_SET ){
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
						
						if (securityFailCount >= 5) {
							showVerifyAccountDialog();
						} else {
							if (securityDialog == null) {
								securityDialog = new OrderProductSecurityCodeDialog(OrderProductActivity.this);
							}
							securityDialog.setValidateFailCount(securityFailCount);
							securityDialog.setDelegate(OrderProductActivity.this);
							
							checkingSecurityCode = true;
							securityDialog.show();
						}
						
					}else{
						 // A fresh builder is made for each order click. A known payer uid goes
						 // straight to payment; otherwise the trade is created first.
						 mCreateOderBuilder = new CreateOderBuilder(mHandler);
		                    reportConfirmOrder();
						 if(TextUtils.isEmpty(mAlipayUid)){
							 createOrder();
						 }else{
							 if(mProgressDialog == null){
								 mProgressDialog = new CustomProgressDialog(OrderProductActivity.this);
								 mProgressDialog.setCancelable(false);
							 }
							 mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
							 mProgressDialog.setMessage("正在发起付款请求...");
							 mProgressDialog.show();
							 payOrder();
						 }
						 // Stays unclickable until an error, a reply, a dialog or the payment
						 // feedback (type 3) sets it clickable again, which blocks double
						 // submission.
						 mBtn.setClickable(false);
					}

				}
				else{ //quit fragment
					Intent intent = new Intent(OrderProductActivity.this,IndexPageActivity.class);
					startActivity(intent);
				}
			}
		});
		UserInfo.sharedInstance().addStateMonitor(this);
	}
    /**
     * Analytics for the order confirmation; the trade, product and SKU ids are added only when
     * non-empty.
     */
    private void reportConfirmOrder() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("current_page", getClass().getName());
        map.put("uid", UserInfo.sharedInstance().getUserCredential());
        if (!TextUtils.isEmpty(mTradeId))
            map.put("trade_id", mTradeId);
        map.put("value", "1");
        if (mChoosenProduct != null && !TextUtils.isEmpty(mChoosenProduct.itemId))
            map.put("productId", mChoosenProduct.itemId);
        if (mChoosenProduct != null && !TextUtils.isEmpty(mChoosenProduct.skuId))
            map.put("choosen_sku_id", mChoosenProduct.skuId);
        map.putAll(getReferInfo());
        AnalyticsClick.onEvent(this, "confirmaddr_click", 0, map);
    }
	//create order
	private void createOrder(){
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(OrderProductActivity.this);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
		mProgressDialog.setMessage("正在为您创建订单...");
		mProgressDialog.show();
		if(mCreateOderBuilder == null){
			mCreateOderBuilder = new CreateOderBuilder(mHandler);
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("trade_id", mTradeId);
		Request.getInstance(OrderProductActivity.this).requestDataWithCookie(map, 1,  null, mCreateOderBuilder);
	}
	//to confirm page
	private void forwardToConfirmPage(boolean isSuccess){
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
		if (isSuccess) {
			Intent intent = new Intent(OrderProductActivity.this, ZPWebActivity.class);
			try {
                if (!TextUtils.isEmpty(UserInfo.sharedInstance().alipay_user_id)) {
                    intent.putExtra("url", "/cms/trade/trade_result?trade_id="+mTradeId + "&payment=" + realPay 
                    		+"&bill="+ URLEncoder.encode(mAlipayResult.fundMoney, "utf8"));
                } else {
                    intent.putExtra("url", "/cms/trade/trade_result/shoutao_trade_result?trade_id=" + mTradeId + "&taobaoName=" + DataEncoder.urlEncode(String.valueOf(UserInfo.sharedInstance().name), "utf8") + "&realpay=" + realPay);
                }
                startActivity(intent);
                finish();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		} else {
			Intent intent = new Intent(OrderProductActivity.this, ZPWebActivity.class);
			// An empty error is replaced with "unknow" before encoding, so the fail parameter is
			// never blank.
			if (TextUtils.isEmpty(mAlipayResult.error)) {
				mAlipayResult.error = "unknow";
			}
			intent.putExtra("url", "/cms/trade/trade_result?trade_id=" + mTradeId+"&fail="+DataEncoder.urlEncode(mAlipayResult.error, "utf8"));
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Chooses the closing button text from the payment result; a failed payment keeps the default
	 * text.
	 */
	private String generateBtnText(AlipayResult result) {
		String buttonText = "知道了，再继续逛逛";
		if (result.isPaymentSuccess()) {
			int bonus = RandomUtils.nextInt(1);
			if (bonus < 1) {
				buttonText = "知道了，再继续逛逛";
			} else {
				buttonText = "又斩获一件宝贝了";
			}
		}
		return buttonText;
	}
	
	/**
	 * Sends the trade id and user credentials; the reply arrives as an AlipayRequestResult in
	 * handleMessage case 34.
	 */
	private void payOrder() { //发起付款
		mQueryCount = 0;
		if (mAlipayRequest == null) {
			mAlipayRequest = new AlipayRequest(mHandler);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id",mTradeId);
		params.put("user_credentials",UserInfo.sharedInstance().getUserCredential());
		mAlipayRequest.setNeedCallToPayAPI(false);
		Request.getInstance(OrderProductActivity.this).requestDataWithCookie(params, 1,  null, mAlipayRequest);
	}

    private AlipayQueryRequest mAlipayQueryRequest;
    private AlipayRequest mAlipayRequest;
	private CreateOderBuilder mCreateOderBuilder;
	private PromotionBuilder mPromotionBuilder;
	private ToPayRequest mPayRequest;
    /**
     * Holds the last create-order reply from handleMessage case 16.
     */
    private CreateOrderDO bean;
	
	/**
	 * Hides the product view, fills mChoosenProduct with the item id and delivery fee (a null fee
	 * becomes "0") and recomputes the price. It then shows the chosen-SKU summary and defers the
	 * fragment switch until the next draw.
	 */
	private void forwardToShippingAddr(){
        mLayout.setVisibility(View.GONE);
        separator.setVisibility(View.INVISIBLE);
        mHeader.setImageResource(R.drawable.order_progress2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", mProductDetail);
        if (mChoosenProduct == null) {
            mChoosenProduct = new ChoosenProductDO();
        }
        mChoosenProduct.itemId = mProductDetail.itemId;
        mChoosenProduct.delieveryFee = mProductDetail.skuItemInfo.getDeliveryFee() == null ? "0" : mProductDetail.skuItemInfo.getDeliveryFee();
        bundle.putString("choosen_sku_id", mChoosenProduct.skuId);
        bundle.putString("choosen_sku_desc", mChoosenProduct.skuDesc);
        bundle.putString("choosen_num", mChoosenProduct.num);
        bundle.putString("choosen_sku_price", mChoosenProduct.price);
        bundle.putString("source", mSource);
        // Created once and reused if the user goes back to step 0 and forward again.
        if (mChoosenSkuView == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mChoosenSkuView = new ChoosenSkuView(OrderProductActivity.this);
            mChoosenSkuView.setLayoutParams(layoutParams);
        }
        calculatePrice(mChoosenProduct);
        mChoosenSkuView.setSKUInfo(mChoosenProduct, mProductDetail.skuProperties);
        mChoosenSkuView.create();
        onPreDrawLayoutListener(mChoosenSkuView, bundle);
	}
	
	/**
	 * Replaces the last child only when there is more than one, so the first child of mLayout
	 * stays. The listener removes itself so it fires once, and returning false cancels that draw
	 * pass, so the fragment change is committed before the new summary is drawn.
	 */
	private void onPreDrawLayoutListener(View insertView, final Bundle bundle) {
        if (mLayout.getChildCount() > 1)
            mLayout.removeViewAt(mLayout.getChildCount() - 1);
        mLayout.addView(insertView, mLayout.getChildCount());
		mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                forwardToPage(bundle);
                return false;
            }
        });
	}
	/**
	 * Asks whether the trade is paid, sending the trade id and the mall session cookie; each reply
	 * is counted and retried in handleMessage case 33.
	 */
	private void queryOrderSuccess(){
		if(mAlipayQueryRequest == null)
			mAlipayQueryRequest = new AlipayQueryRequest(mHandler);
		mAlipayQueryRequest.setNeedCallToPayApi(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id",mTradeId);
		params.put("user_crendentials",UserInfo.sharedInstance().getUserCredential());
		HashMap<String,String> cookies = new HashMap<String,String>();
		cookies.put("_rca_mall_session", UserInfo.sharedInstance().getMallSession());
		
		Request.getInstance(OrderProductActivity.this).requestDataWithCookie(params, 1,  cookies, mAlipayQueryRequest);
	}
	
	
	/**
	 * Advances the step, holding it at 2 at most, so a call while on step 2 shows the payment page
	 * again. SkuFragment is added, later pages replace it, and each non-first page goes on the
	 * back stack so onBackPressed can pop it.
	 */
	private void forwardToPage(Bundle bundle) {
		try {
			mCurrentPageIndex++;
			if(mCurrentPageIndex >= 2)
				mCurrentPageIndex = 2;
			Class<?> classType = Class.forName(mPageIndex[mCurrentPageIndex]);
			BaseFragment fragment;
			fragment = ((BaseFragment) classType.newInstance());
			fragment.setCustomArgument(bundle);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (fragment instanceof SkuFragment) {
				ft.add(R.id.fragment_layout, fragment);
			}else{
				ft.replace(R.id.fragment_layout, fragment);
			}
			//save the visited page
			if (mCurrentPageIndex!= 0) {
				ft.addToBackStack(null);
			}
			ft.commit();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	///////////////////fragment feedback method///////////////
	//加载fragment中，button的事件
	@Override
	public void onButtonContentChangeListener(String text,Object data ,boolean feedBack) {
		if(text != null && !text.equals("")){
			mBtn.setText(text);
			mBtn.setEnabled(feedBack);
		}
	}

    @Override
    public void onCreateOrderResult(boolean isSuccess, final String msgArray[]) {
        createTradeFail = !isSuccess;
        if (!createTradeFail)
            return;

        final CustomOrderProductDialog dialog = new CustomOrderProductDialog(this);
        dialog.getIconView().setImageResource(R.drawable.icon_sorry);
        
        if(mProgressDialog!=null)
        	mProgressDialog.dismiss();
       
        dialog.setFocusView(dialog.getButton1());
        dialog.getTitle().setText(msgArray[0]);
        dialog.getMessageTextView().setText(Html.fromHtml(msgArray[1]));
        dialog.getButton1().setText(msgArray[2]);
        dialog.getButton2().setVisibility(View.GONE);
        dialog.getButton3().setVisibility(View.GONE);
        dialog.setHeightInDp(432);
        dialog.setCancelable(true);

        // DISMISS only closes the dialog; FINISH closes the activity on click or cancel; HOME
        // opens the home page and finishes.
        if (CreateOrderDO.CreateOrderErrorAction.ACTION_DISMISS.name().equals(msgArray[3])) {
            dialog.getButton1().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

        } else if (CreateOrderDO.CreateOrderErrorAction.ACTION_FINISH.name().equals(msgArray[3])) {
            dialog.getButton1().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

        } else if (CreateOrderDO.CreateOrderErrorAction.ACTION_HOME.name().equals(msgArray[3])) {
            dialog.getButton1().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                    dialog.dismiss();
                                    Intent aIntent = new Intent(OrderProductActivity.this, IndexPageActivity.class);
                                    startActivity(aIntent);
                                    finish();
                                }
                            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent aIntent = new Intent(OrderProductActivity.this, IndexPageActivity.class);
                        startActivity(aIntent);
                        finish();
                    }
                });
            }
        dialog.show();
    }
	
    @Override
    public void onTradeOrderResult(boolean isSuccess , String errorMessage) {
        // Only a failure shows the dialog; on success payment simply goes on.
        if (isSuccess) {
            return;
        }
        final CustomOrderProductDialog dialog = new CustomOrderProductDialog(this);
        dialog.getIconView().setImageResource(R.drawable.icon_sorry);
        
        dialog.setFocusView(dialog.getButton1());
        // Maps the server error code to a title and message; any unknown code shows the same
        // communication-error text as BuyOwnItem. The only button just dismisses, leaving the
        // activity on its current step.
        if("InvalidAddress".equalsIgnoreCase(errorMessage)){
        	dialog.getTitle().setText("创建订单失败");
            dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>对不起，快递不支持发到那里去！</font><br>请您再换个地址试试吧"));
            dialog.getButton1().setText("再逛逛其他的吧");
        }else if("SellOutOrStockOut".equalsIgnoreCase(errorMessage)){
        	dialog.getTitle().setText("已售罄");
            dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>商品都被抢光啦！</font><br>以后碰到好东西，下手可要趁早哦"));
            dialog.getButton1().setText("再逛逛其他的吧");
        }else if("BuyOwnItem".equalsIgnoreCase(errorMessage)){
        	dialog.getTitle().setText("通讯异常");
            dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>无法为您创建订单！</font><br>怎么办怎么办，小二要被扣工资啦"));
            dialog.getButton1().setText("再逛逛其他的吧");
        }else if("OverLimit".equalsIgnoreCase(errorMessage)){
            dialog.getTitle().setText("无法下单");
            dialog.getMessageTextView().setText(Html.fromHtml("你的购买数量超过上限"));
            dialog.getButton1().setText("再逛逛其他的吧");
        }else if("OverOrderLimit".equalsIgnoreCase(errorMessage)){
            dialog.getTitle().setText("无法下单");
            dialog.getMessageTextView().setText(Html.fromHtml("您的未付款订单过多"));
            dialog.getButton1().setText("再逛逛其他的吧");
        }else{
        	dialog.getTitle().setText("通讯异常");
            dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>无法为您创建订单！</font><br>怎么办怎么办，小二要被扣工资啦"));
            dialog.getButton1().setText("再逛逛其他的吧");
        }
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        dialog.getButton1().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			handleError(msg);
			break;
		// Replaces the promotion prices and recomputes the chosen price; unlike case 7, the price
		// label is not updated here.
		case 6: //获取promotion
			if (msg.obj instanceof Map<?, ?>) {
				@SuppressWarnings("unchecked")
				Map<String, PriceUnit> map = (Map<String, PriceUnit>) msg.obj;
				mProductDetail.promotionMap = map;
			}
			if (mChoosenProduct != null) {
				calculatePrice(mChoosenProduct);
			}
			break;
		case 7://新接口获取promotion
			if (msg.obj instanceof UmpPromotion) {
				UmpPromotion umpPromotion = (UmpPromotion) msg.obj;
				mProductDetail.umpPromotion = umpPromotion;
				// Either list being non-null marks the product as promoted, even when that list is
				// empty.
				if ((umpPromotion.promotionInItem != null) ||(umpPromotion.promotionInShop != null)) {
					mProductDetail.isPromtion = true;
				}
			}
			if (mChoosenProduct != null) {
				calculatePrice(mChoosenProduct);
				mPrice.setText("￥" + mChoosenProduct.price);
			}
			break;
		case 16://创建订单
			if (msg.obj instanceof CreateOrderDO) {
				bean = (CreateOrderDO)msg.obj;
				// The order counts as created only with status 0 and an empty error message; the
				// pay request then uses bizOrderId.
				if(bean.status == 0 && TextUtils.isEmpty(bean.errorMsg)){
					toPayRequest(bean.bizOrderId);
				}else{
					onCreateOrderResult(false, bean.getErrorDescription());
				}
			}
			break;
		case 33:
			// Counts every reply, including ones that carry no result. Failed replies are retried
			// 500 ms apart while the count is at most 5, so the sixth failed reply opens the
			// failure page after six queries.
			mQueryCount++;
			if(msg.obj instanceof AlipayResult){
				mAlipayResult = (AlipayResult) msg.obj;
				if (mAlipayResult.is_success) {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
					tradeSuccess = true;
					forwardToConfirmPage(true);
					mBtn.setClickable(true);
					
				} else {
					if (mQueryCount <= 5) {
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								queryOrderSuccess();
							}
						}, 500);
					} else {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
						forwardToConfirmPage(false);
						mBtn.setClickable(true);
					}
				}
            } else if (msg.obj == null && msg.arg1 == 0) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                ShowMessage.toastSingleMessage("支付失败,请稍候再试或联系我们");
                mBtn.setClickable(true);
            }
            break;
			
		case 34:
			// A successful pay request starts the payment query loop; a failed one carries its
			// error_msg to the failure page. Any other reply clears the error, which
			// forwardToConfirmPage turns into "unknow".
			if (msg.obj != null && msg.obj instanceof AlipayRequest.AlipayRequestResult) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
				if (((AlipayRequest.AlipayRequestResult)msg.obj).success) {
					
					queryOrderSuccess();

				} else {
                    if (mAlipayResult == null) {
                        mAlipayResult = new AlipayResult();
                    }
                    mAlipayResult.error = ((AlipayRequest.AlipayRequestResult) msg.obj).error_msg;
					forwardToConfirmPage(false);
                } 
			} else {
                if (mAlipayResult == null) {
                    mAlipayResult = new AlipayResult();
                }
                mAlipayResult.error = null;
				forwardToConfirmPage(false);
			}
			break;
		case 49:
			if (msg.obj instanceof TradeInfo) {
                TradeInfo tradeInfo = (TradeInfo) msg.obj;
                // A payer uid continues straight to payment; status -2 opens the shoutao result
                // page; otherwise the failure page is opened with needBindAlipay set.
                if (!TextUtils.isEmpty(tradeInfo.alipay_uid)) {
                    mAlipayUid = tradeInfo.alipay_uid;
                    payOrder();
                } else if (tradeInfo.status == -2) {
                    goErrorPage();
                } else {
                    mAlipayResult.needBindAlipay = true;
                    forwardToConfirmPage(false);
                }
            }
            break;
		case 18://下单结果
			if (msg.obj instanceof UmpTradeInfo) {
				UmpTradeInfo bean = (UmpTradeInfo) msg.obj;
				// Status 0 stores the trade and payer ids. The three polling sources first wait on
				// the trade query (case 55); all other sources pay at once.
				if (bean.status == 0) {
					mTradeId = bean.tradeId;
					mAlipayUid = bean.alipayUid;
					if(!shouldStartQuery(bean)){
						mAlipayUid = bean.alipayUid;
						payOrder();
					}
				}else {
					onTradeOrderResult(false, bean.errorMsg);
				}
			}
            break;
		case 55://查询交易结果
			// The reply must be a TradeCreateResult, since it is cast without a check.
			TradeQueryRequest.TradeCreateResult result = (TradeQueryRequest.TradeCreateResult) msg.obj;
			// While the outer trade is still being created, the query repeats every 1500 ms, at
			// most 20 times (30 s); then the trade counts as failed.
			if(result.result == TradeQueryRequest.TradeQueryResult.ResultWAITCREATEOUTTRADE){
				if (++mTradeQueryCount > 20) {
					onTradeOrderResult(false, result.submsg);
					break;
				}
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						doQuery();
					}
				}, 1500);
			}else if(result.result == TradeQueryRequest.TradeQueryResult.ResultJOINJUHUASUANFAILED || result.result == TradeQueryRequest.TradeQueryResult.ResultCREATEOUTTRADEERROR || result.result == TradeQueryRequest.TradeQueryResult.ResultTOPSESSIONEXPIRED){
				onTradeOrderResult(false, result.submsg);
				
			}else{
				onTradeOrderResult(true, null);
				 payOrder();
			}
			break;
		case 144:
		    // The reply must hold numeric text, since parseInt throws otherwise.
		    securityCodeStatus = Integer.parseInt(msg.obj.toString());
		    break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Builds the shoutao result URL with String.format from the trade id, user name and realPay,
	 * then leaves this activity.
	 */
	private void goErrorPage() {
		Intent intent = new Intent(OrderProductActivity.this, ZPWebActivity.class);
		intent.putExtra("url", String.format("/cms/trade/trade_result/shoutao_trade_result?trade_id=%s&taobaoName=%s&realpay=%s",mTradeId,UserInfo.sharedInstance().name,realPay));
		startActivity(intent);
		finish();
	}
	
	/**
	 * Each failed request gets the same toast, loses the progress dialog and makes the order
	 * button clickable again for a retry.
	 */
	private void handleError(Message msg) {
		int arg1 = msg.arg1;
		ShowMessage.toastSingleMessage("网络请求失败，请重试！");
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mBtn.setClickable(true);
	}

	/**
	 * Returns true, after storing the trade and starting the first query with a zeroed counter,
	 * only for the ju_hua_suan, te_jia and custom sources; the caller pays directly on false.
	 */
	private boolean shouldStartQuery(UmpTradeInfo tradeInfo){
		boolean result = false;
		if ("ju_hua_suan".equals(mSource) || "te_jia".equals(mSource) || "custom".equals(mSource)) {
			mTradeInfo = tradeInfo;
			mTradeQueryCount = 0;
			doQuery();
			result = true;
		}
		return result;
	}
	
	/**
	 * mTradeInfo must already be set by shouldStartQuery; each call sends one query whose reply
	 * arrives as message 55.
	 */
	private void doQuery(){
		TradeQueryRequest request = new TradeQueryRequest(mHandler);
		request.setTradeId(mTradeInfo.tradeId);
		Request.getInstance(OrderProductActivity.this).requestData(null, 0, null, request);
	}
	//topOrder
	private void toPayRequest(String tradeId) {
		if(mPayRequest == null)
			mPayRequest = new ToPayRequest(mHandler);
		mPayRequest.setTid(tradeId);
		Request.getInstance(OrderProductActivity.this).requestData(null, 0, null, mPayRequest);
	}
	
	/**
	 * Every way out of the dialog (login, decline or cancel) makes the order button clickable
	 * again.
	 */
	private void showInAuthDialog(final int step) {
		final CustomOrderProductDialog dialog = new CustomOrderProductDialog(this);
		dialog.getIconView().setImageResource(R.drawable.icon_user);
		dialog.getTitle().setText("登录电视淘宝");
		dialog.getMessageTextView().setText(Html.fromHtml("您需要登录才能提交订单和付款哦"));
		dialog.getButton1().setText("扫码登录");
		dialog.getButton2().setText("暂不登录");
		dialog.getButton3().setVisibility(View.GONE);
		dialog.setFocusView(dialog.getButton1());
		dialog.setCancelable(true);
		dialog.getButton1().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showLoginDialog(mCurrentPageIndex);
				mBtn.setClickable(true);
			}
		});
		
		dialog.getButton2().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mBtn.setClickable(true);
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBtn.setClickable(true);
            }
        });
		dialog.show();
		
		
    }
	
	
	/**
	 * After login it marks the button selected and refetches promotions for the item, so a reply
	 * can replace prices computed while logged out.
	 */
	private void showLoginDialog(int currentIndex){
		final AlipayLoginDialog dialog = new AlipayLoginDialog(this);
		dialog.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {
			@Override
			public void didFinishLogin() {
				mBtn.setSelected(true);
				if (mPromotionBuilder == null) {
					mPromotionBuilder = new PromotionBuilder(mHandler);
				}
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("tid", mProductDetail.itemId);
				map.put("url", Constants.PRODUCT_PROMOTION_STRING);
				Request.getInstance(OrderProductActivity.this).requestData(map, 0,  null, mPromotionBuilder);
			}
			@Override
			public void didCancelLogin() {
				
			}
		});
		dialog.show();
	}
	
	/**
	 * The dialog cannot be cancelled, so its button is the only exit; with no listener given, that
	 * button opens the home page without finishing this activity.
	 */
	private void showDialog(String text, String titleStr, String btn, boolean isHtml,final View.OnClickListener clickListener) {
		final View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_paid_success, null);
		TextView title = (TextView) layoutView.findViewById(R.id.title);
		TextView price = (TextView) layoutView.findViewById(R.id.price);
		Button button = (Button) layoutView.findViewById(R.id.ok);
		title.setText(titleStr);
		
		if (!isHtml) {
			price.setText(text);
		}else {
			price.setText(Html.fromHtml(text));
		}
		
		button.setText(btn);
		
		final MyCustomDialog dialog = new MyCustomDialog(this);
		dialog.setCancelable(false);
		dialog.addContentView(layoutView);
		dialog.show();
		
        if (clickListener != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    clickListener.onClick(v);
                }
            });
        } else {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(OrderProductActivity.this, IndexPageActivity.class);
                    startActivity(intent);
                }
            });
        }
	}
	
	private void showDialog(String text, String titleStr, String btn, boolean isHtml) {
		showDialog(text,titleStr,btn,isHtml,null);
	}
	/**
	 * Without a button in the inflated view, the dialog's positive button is the only exit; it
	 * opens the home page and finishes.
	 */
	private void showSecurityCodeHelpAlert() {
	    final View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_paid_success, null);
        TextView title = (TextView) layoutView.findViewById(R.id.title);
        TextView price = (TextView) layoutView.findViewById(R.id.price);
        Button button = (Button) layoutView.findViewById(R.id.ok);
        title.setText("如何设置");

        price.setText(Html.fromHtml("您可以通过：" + " <font color='black'><b>首页>我的电视淘宝\n>"
                +"支付安全锁</b></font> 进行设置"));
        button.setVisibility(View.GONE);
        final MyCustomDialog dialog = new MyCustomDialog(this);
        dialog.setCancelable(false);
        dialog.addContentView(layoutView);
        dialog.setPositiveButton(R.string.confirmhelptext, new MyCustomDialog.OnCustomDialogClick() {
            @Override
            public void onCustomClick(Dialog aDialog) {
                aDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(OrderProductActivity.this, IndexPageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
	private void showDialog(String text, String titleStr, String btn) {
		showDialog(text,titleStr,btn,false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentPageIndex>0) {
			return handleBackKey();
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onChoosenProductChangeListener(int type, Object value) {
		switch (type) {
		case 1://choose product page
			
			if(value instanceof ChoosenProductDO){
				mChoosenProduct = (ChoosenProductDO)value;
				mChoosenProduct.itemId = mProductDetail.itemId;
				if (mChoosenProduct.skuMap != null) {
					// Only the first SKU value with an image is used (the loop breaks there).
					// After 100 ms the old bitmap is recycled and that image is loaded in its
					// place.
					for (Map.Entry<String, SkuValues> entry : mChoosenProduct.skuMap.entrySet()) {
						if (entry.getValue().imgUrl != null && !entry.getValue().imgUrl.equals("")) {
			                final Map.Entry<String, SkuValues> finalEntry = entry;
							mHandler.postDelayed(new Runnable() {
								@Override
							    public void run () {		
									if(mImageContainer.getBitmap()!=null){
										mImageView.setImageResource(R.drawable.product_default);
										mImageContainer.getBitmap().recycle();
									}
									ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, R.drawable.product_default, R.drawable.product_default);
									mImageContainer = mImageLoader.get(finalEntry.getValue().imgUrl, listener, Tools.converToCompatiblePx(OrderProductActivity.this,220), Tools.converToCompatiblePx( OrderProductActivity.this,220));
									
							    }				
							},100);
							
							break;
						}
					}
					// With a SKU map the price is recomputed and shown; a product without SKUs
					// gets the same update below.
					calculatePrice(mChoosenProduct);
					mPrice.setText("￥"+mChoosenProduct.price);
				}
				
				if (!mProductDetail.sku ) { //没有套餐的时候动态修改价格
					calculatePrice(mChoosenProduct);
					mPrice.setText("￥"+mChoosenProduct.price);			
				}
			}
			else if(value instanceof Integer){
				// A quantity change recomputes the price without updating the price label.
				int num = (Integer)value;
				if(mChoosenProduct == null)
					mChoosenProduct = new ChoosenProductDO();
				mChoosenProduct.itemId = mProductDetail.itemId;
				mChoosenProduct.num = String.valueOf(num);
				calculatePrice(mChoosenProduct);
			}
			break;
		case 2:// choose address
			@SuppressWarnings("unchecked")
			Map<String, String> cacheMap = (Map<String, String>) value;
			if(cacheMap != null){
				mChoosenProduct.addr = cacheMap.get("addr");
				mChoosenProduct.receiver = cacheMap.get("receiver");
				mChoosenProduct.mobile = cacheMap.get("phone");
				mTradeId = cacheMap.get("trade_id");
                mChoosenProduct.delieveryFee = cacheMap.get("delivery_fee");
                if (cacheMap.containsKey("real_pay")) {
                    realPay = cacheMap.get("real_pay");
                }
			}
			break;
		case 3:// payment feature
			mTradeId = (String) value;
			mBtn.setClickable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * When logged in, a promotion entry for the skuId wins; otherwise the SKU price map is used (a
	 * missing SKU gives "0"), or for a product without SKUs the first item price, kept whole even
	 * when it is a range.
	 */
	private void calculatePrice(ChoosenProductDO bean) {
		if(UserInfo.sharedInstance().isLoggedIn() ){
            if (mProductDetail.promotionMap != null && mProductDetail.promotionMap.containsKey(bean.skuId)) {
				bean.price = mProductDetail.promotionMap.get(bean.skuId).price;
            } else {
				if(mProductDetail.sku){ //处理有套餐的情况
					SKUPrice price = mProductDetail.skuItemInfo.skuPriceMap.get(bean.skuId);
					bean.price = price == null ? "0" : price.priceUnits.get(0).price;
				}
				else{ //处理没有套餐
					bean.price = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
				}
            }
        } else {
			if(mProductDetail.sku){ //处理有套餐的情况
					SKUPrice price = mProductDetail.skuItemInfo.skuPriceMap.get(bean.skuId);
				bean.price = price == null ? "0" : price.priceUnits.get(0).price;
			}else{ //处理没有套餐
				// Logged out, a range price keeps its larger bound: "59.00-99.00" compares 59 < 99
				// and stores "99.00".
				String price = mProductDetail.skuItemInfo.mItemInfoPriceUnits.get(0).price;
				if(price.contains("-")){
					String[] priceArray = price.split("-");
					if(Float.valueOf(priceArray[0])<Float.valueOf(priceArray[1]))
						price = priceArray[1];
					else
						price = priceArray[0];
				}
				bean.price = price;
			}
			
		}
	}


	@Override
    public void userInfoDidChange(UserInfo prevInfo, UserInfo newInfo) {
        // Fires only when the previous user was logged in and the user name changed, no code check
        // is running, this activity is in front and the flow is past step 0. The dialog cannot be
        // cancelled, and its button finishes the activity.
        if (prevInfo.isLoggedIn() && !TextUtils.equals(prevInfo.name, newInfo.name) && !checkingSecurityCode &&
        		 MyApplication.getActiveActivity() == this && mCurrentPageIndex > 0) {
        	final CustomOrderProductDialog dialog = new CustomOrderProductDialog(this);
        	dialog.getIconView().setImageResource(R.drawable.icon_userconflict);
        	dialog.getTitle().setText("验证失败");
        	dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>您先后登录的账号不一致！</font><br/>无法为您支付订单，请重新购买"));
        	dialog.getButton1().setText("重新购买");
        	dialog.getButton2().setVisibility(View.GONE);
        	dialog.getButton3().setVisibility(View.GONE);
		dialog.setFocusView(dialog.getButton1());
		dialog.setCancelable(false);
        	dialog.getButton1().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
        	dialog.show();
        }
    }
    @Override
    public void userInfoDidClear() {
    }
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Returning from the first security screen always finishes; the home page opens first only
    	// when the trade already succeeded.
    	if (requestCode == REQUESTCODE_SECURITYACTIVITY) {
    		if (tradeSuccess) {
	    		Intent intent = new Intent();
	    		intent.setClass(OrderProductActivity.this, IndexPageActivity.class);
	    		startActivity(intent);
    		}
    		finish();
    	}
    	else if(requestCode == REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT && resultCode == RESULT_OK){
    		securityFailCount = 0;
    	}
    }
    
    @Override
    public Map<String, String> getReferInfo() {
        Map<String, String> map = super.getReferInfo();
        return map;
    }
    
    @Override
    protected void onDestroy() {
    	// Puts the default drawable back before recycling so the view no longer draws the recycled
    	// bitmap. Removing handler callbacks drops pending retries and delayed image loads.
    	if(mImageContainer.getBitmap()!=null){
			mImageView.setImageResource(R.drawable.product_default);
			mImageContainer.getBitmap().recycle();
			
		}
    	mHandler.removeCallbacksAndMessages(null);
    	UserInfo.sharedInstance().removeStateMonitor(this);
    	super.onDestroy();
    }
	@Override
	public void onPostResume() {
		super.onPostResume();
		super.onAttachedToWindow();
		// The 200 ms delay lets the layout settle before the border is placed over whichever
		// button holds focus.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mBtn.hasFocus())
					mBorderView.directlyPlace(mButtonArea, mBtn);
				if(mBackButton.hasFocus())
					mBorderView.directlyPlace(mButtonArea, mBackButton);
				
			}
		},200);
	
	}
	
	private View mLastFocusView;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Between the two buttons the border slides over when a previous focus exists, and is
		// placed directly otherwise. Focus on any other view hides it, and so does losing focus
		// with neither button focused.
		if (hasFocus) {
			if (v == mBtn || v==mBackButton) {
				if (mBorderView != null && mLastFocusView != null) {
					mBorderView.runTranslateAnimationBeta(v, 0, 0, 0, 0);
				} else {
					if (mBorderView == null) {
						mBorderView = new BorderView(this);
						mButtonArea.addView(mBorderView);
					}
					mBorderView.directlyPlace(mButtonArea, v);
				}
				mLastFocusView = v;
			}else {
				mLastFocusView = null;
				mBorderView.setVisibility(View.INVISIBLE);
			}
		}else {
			if(!(mBtn.hasFocus()||mBackButton.hasFocus())){
				mLastFocusView = null;
				mBorderView.setVisibility(View.INVISIBLE);
			}
		}
		
		// Shows the back button's text only when the event concerns the back button itself, and
		// its image otherwise.
		mBackButton.findViewById(R.id.backBtnText).setVisibility(v == mBackButton ? View.VISIBLE: View.INVISIBLE);
		mBackButton.findViewById(R.id.backBtnImg).setVisibility(v != mBackButton ? View.VISIBLE: View.INVISIBLE);
	}
	@Override
    public void onValidateSuccess(OrderProductSecurityCodeDialog dialog, boolean success) {
	    checkingSecurityCode = false;
	    // A correct code resets the failure count, creates the order and drops the dialog. A wrong
	    // one makes the button clickable again, and the fifth miss swaps the dialog for account
	    // verification.
	    if (success) {
	        securityFailCount = 0;
	        if (mProgressDialog == null) {
	            mProgressDialog = new CustomProgressDialog(OrderProductActivity.this);
	            mProgressDialog.setCancelable(false);
	        }
	        createOrder();
	        if (securityDialog != null) {
	            securityDialog.dismiss();
	        }
	        securityDialog = null;
	    } else {
	        mBtn.setClickable(true);
	        securityFailCount++;
	        if (securityFailCount >= 5) {
	            if (securityDialog != null) {
	                securityDialog.dismiss();
	            }
	            securityDialog = null;
	            showVerifyAccountDialog();
	        }
	    }
	}
    
    /**
     * After the account is verified, SecurityCodeActivity is opened for the payment code; a
     * RESULT_OK there resets securityFailCount.
     */
    private void showVerifyAccountDialog() {
        VerifyAccountDialog dialog = new VerifyAccountDialog(this);        
        dialog.setDelegate(new VerifyAccountDialog.VerifyAccountDialogDelegate() {
            
            @Override
            public void didFinishLogin() {
                checkingSecurityCode = false;
                Intent intent = new Intent(OrderProductActivity.this, SecurityCodeActivity.class);
                startActivityForResult(intent, REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT);
            }
            
            @Override
            public void didCancelLogin() {
                mBtn.setClickable(true);
            }
        });
        dialog.show();
    }
    @Override
    public void onForgotPasswordResult(OrderProductSecurityCodeDialog dialog,boolean success) {
    	// A success opens the code screen as in account verification; any other result finishes
    	// the activity.
    	if (success) {
    		checkingSecurityCode = false;
    		Intent intent = new Intent(this, SecurityCodeActivity.class);
			startActivityForResult(intent, REQUESTCODE_SECURITYACTIVITY_FOR_PAYMENT);
    	}
    	else {
    		finish();
    	}
    }
    @Override
    public void onValidateCancel(OrderProductSecurityCodeDialog dialog) {
        mBtn.setClickable(true);
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
        securityDialog = null;
        checkingSecurityCode = false;
    }

	@Override
	public void onUserAuthRequest() {
		AlipayLoginDialog dialog = new AlipayLoginDialog(this);
		dialog.setDelegate(new AlipayLoginDialog.AlipayLoginDialogDelegate() {
			
			@Override
			public void didFinishLogin() {
				// Only on the payment page with a known trade: it steps back one page, pops the
				// payment fragment, sets securityCodeStatus to -1 so later clicks skip the code
				// dialog, and retries payment with a progress dialog.
				if (mCurrentPageIndex == 2 && !TextUtils.isEmpty(mTradeId)) {
					if (mProgressDialog == null){
						mProgressDialog = new CustomProgressDialog(OrderProductActivity.this);
						mProgressDialog.setCancelable(false);
					}
					mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
					mProgressDialog.setMessage("正在发起付款请求...");
					mProgressDialog.show();
					
					mCurrentPageIndex--;
					getSupportFragmentManager().popBackStackImmediate();
					securityCodeStatus = -1;
					payOrder();
				}
			}
			
			@Override
			public void didCancelLogin() {
				
			}
		});
		dialog.show();
	}
	
	@Override
	public void onChooseAddressResult(boolean isSuccess, String errorMessage) {
        // Success just returns focus to the order button. Codes marked needquit finish the
        // activity on click or cancel, while the others leave the user on the address page to
        // change the choice.
        createTradeFail = !isSuccess;
        if (!createTradeFail)
            mBtn.requestFocus();
		if (createTradeFail) {
			final CustomOrderProductDialog dialog = new CustomOrderProductDialog(this);
			dialog.getIconView().setImageResource(R.drawable.icon_sorry);
			dialog.setFocusView(dialog.getButton1());
			boolean needquit = false;
			if("InvalidAddress".equalsIgnoreCase(errorMessage)){
				dialog.getTitle().setText("无法下单");
				// An invalid address also relabels and disables the order button until the
				// fragment reports a new state.
				onButtonContentChangeListener("请选择其它地址", null, false);
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>该商品暂不支持配送到您选择的地址</font>"));
		        dialog.getButton1().setText("换个地址试试");
			}else if("SellOutOrStockOut".equalsIgnoreCase(errorMessage)){
				needquit = true;
				dialog.getTitle().setText("已售罄");
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>商品都被抢光啦！</font><br>以后碰到好东西，下手可要趁早哦"));
				dialog.getButton1().setText("再逛逛其他的吧");
			}else if("BuyOwnItem".equalsIgnoreCase(errorMessage)){
				needquit = true;
				dialog.getTitle().setText("无法购买");
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>无法购买自己的商品！</font><br>"));
				dialog.getButton1().setText("再逛逛其他的吧");
			}else if("ServiceNotSelect".equalsIgnoreCase(errorMessage)){
				needquit = true;
				dialog.getTitle().setText("无法购买");
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>该商品暂不支持电视下单</font><br>"));
				dialog.getButton1().setText("再逛逛其他的吧");
			}else if("OverLimit".equalsIgnoreCase(errorMessage)){
				dialog.getTitle().setText("无法下单");
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>你的购买数量超过上限</font><br>"));
				dialog.getButton1().setText("重新下单");
			}else if("OverOrderLimit".equalsIgnoreCase(errorMessage)){
				dialog.getTitle().setText("无法下单");
				dialog.getMessageTextView().setText(Html.fromHtml("您的未付款订单过多"));
				dialog.getButton1().setText("重新下单");
			}else if("buildError".equalsIgnoreCase(errorMessage)){
				needquit = true;
				dialog.getTitle().setText("通讯异常");
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>无法为您创建订单！</font><br>怎么办怎么办，小二要被扣工资啦"));
				dialog.getButton1().setText("再逛逛其他的吧");
			}else if("InvalidSession".equalsIgnoreCase(errorMessage)){
				needquit = true;
				dialog.getTitle().setText("无法下单");
				dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>您的账号已被退出，请重新登录</font>"));
				dialog.getButton1().setText("再逛逛其他的吧");
			}else{
	        	dialog.getTitle().setText("通讯异常");
	        	dialog.getMessageTextView().setText(Html.fromHtml("<font color='red'>无法为您更新下单地址！</font><br>怎么办怎么办，小二要被扣工资啦"));
	        	dialog.getButton1().setText("再逛逛其他的吧");		
			}
			dialog.getButton2().setVisibility(View.GONE);
			dialog.getButton3().setVisibility(View.GONE);
			dialog.setCancelable(true);
			if (needquit) {
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
			
			else {
				dialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
			}
			dialog.show();
		}
    }
    @Override
    public void onEmptyAddressList() {
        // Replaces the order click handler for the rest of this activity's life, so the button now
        // only finishes it.
        mBtn.setText("记得去添加地址哦");
        mBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
	@Override
	public void onQRComfirmComplete() {
		// Repeats the post-login payment path of onUserAuthRequest: step back, pop the payment
		// fragment, set securityCodeStatus to -1 and call payOrder.
		if (mCurrentPageIndex == 2 && !TextUtils.isEmpty(mTradeId)) {
			if (mProgressDialog == null){
				mProgressDialog = new CustomProgressDialog(OrderProductActivity.this);
				mProgressDialog.setCancelable(false);
			}
			mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
			mProgressDialog.setMessage("正在发起付款请求...");
			mProgressDialog.show();
			
			mCurrentPageIndex--;
			getSupportFragmentManager().popBackStackImmediate();
			securityCodeStatus = -1;
			payOrder();
		}
		
	}
	
}
