/*
 * Shows the order summary for a chosen product and SKU, lists the user's shipping addresses, and
 * turns each address choice into a fee and total update that is passed to the hosting activity
 * through IFeedBack. onCreateView inflates the layout once, fills the product, price and quantity
 * labels from the arguments read in onCreate, and on the first inflation calls onRequest to start
 * the address request with mHandler. Replies come back through handleMessage, keyed by msg.what: 8
 * carries the trade and its address list, 9 the fee after a pick, and 3 another address list type.
 * didPickItem sends the change request for the picked row, and setDeliverFee, setDiscount and
 * setTotalPrice redraw the money labels from the fee objects.
 */
package com.tv.ott.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.tv.ott.adapter.JHShippingAddrAdapter;
import com.tv.ott.adapter.ShippingAddressAdapter;
import com.tv.ott.bean.JHSShippingAddressDO;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.ShippingAddressDO;
import com.tv.ott.bean.TradeDeliveryFeeDO;
import com.tv.ott.bean.TradeShippingAddrDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.request.Request;
import com.tv.ott.request.build.JHShippingAddressBuilder;
import com.tv.ott.request.build.ShippingAddrSelectedBuilder;
import com.tv.ott.request.build.ShippingAddressBuild;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.ShippingAddressListView;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.MyCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class ShippingAddressFragment extends BaseFragment implements Handler.Callback,ShippingAddressListView.BorderViewControlDelegate, ShippingAddressListView.ItemPickListener{
	private ImageLoader mImageLoader;
	private ImageLoader.ImageContainer mImageContainer;
	private ShippingAddressBuild mShippingAddressBuild;
	/**
	 * Address rows from the case 8 reply. Cases 8 and 9 and didPickItem index into it with
	 * mSelectedIndex, so it must be filled before any pick.
	 */
	private List<ShippingAddressDO> mAddressList;
	private TradeShippingAddrDO mTradeShippingAddrDO;
	/**
	 * Last fee reply that carried a selectedId. Case 9 falls back to it when a later reply lacks
	 * one.
	 */
	private TradeDeliveryFeeDO mTradeDeliveryFeeDO = null;
	private ShippingAddrSelectedBuilder mShippingAddrSelectedBuilder;
	private JHShippingAddressBuilder mBuilder;
	/**
	 * Created in onRequest and passed to both request builders, so didPickItem relies on onRequest
	 * having run first.
	 */
	private Handler mHandler;
	private ShippingAddressAdapter mShippingAddressAdapter;
	private List<JHSShippingAddressDO> mShippingAddressList;
	private JHShippingAddrAdapter mAdapter;
	/**
	 * Root view kept across onCreateView calls, so the layout, list and pending request survive a
	 * view rebuild.
	 */
	private RelativeLayout mView;
	private ShippingAddressListView mListView;
	private BorderView mBorderView;
	/**
	 * Last view given to shouldSelectView. When it is null the border is placed directly rather
	 * than animated.
	 */
	private View mLastFocus;
	private ImageView mProductImageView;
	/**
	 * Index of the address in use, shared by didPickItem and handleMessage when building the map
	 * sent to the activity.
	 */
	private int mSelectedIndex;
	private TextView mProductDetailName;
	private TextView mProductDetailSpec;
	private TextView mProductDetailNumber;
	private TextView mProductDetailPrice;
	private TextView mProductDetailDeliver;
	private TextView mProductDetailDiscount;
	private TextView mProductDetailTotalPrice;
	private TextView addAddressHint;
	private ProductDetail mDetail;
	private String mTradeId;
	private String mChoosenSkuDesc;
	private String mChoosenSkuNum;
	private String mChoosenSkuPrice;
	/**
	 * Failure text from the latest trade or fee reply. It is cleared when a fee object arrives
	 * without a failure, and case 9 uses it to keep blocking payment while it is set.
	 */
	private String mFailReason = null;
	private String mSource;
	private TextView titleView;
	private View emptyView;
	private int mLastSelectedIndex;
	private CustomProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCustomArgument must return a bundle here. choosen_num and choosen_sku_price must hold
		// numbers, because onCreateView and setDiscount parse them.
		Bundle bundle = getCustomArgument();
		mSource = bundle.getString("source");
		mDetail = (ProductDetail) bundle.getSerializable("detail");
        mChoosenSkuDesc = bundle.getString("choosen_sku_desc");
        mChoosenSkuNum = bundle.getString("choosen_num");
        mChoosenSkuPrice = bundle.getString("choosen_sku_price");
        mFailReason = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only on the first call. On later calls the cached view is detached from its old
		// parent, since Android rejects adding a view that already has a parent.
		if(mView == null){
			mView = (RelativeLayout) inflater.inflate(R.layout.fragment_shipping_addr, container,false);
			mListView = (ShippingAddressListView) mView.findViewById(R.id.addressList);
			mListView.setNextFocusDownId(R.id.btn);
			if(mListView.getSelectedItem() != null){
				((IFeedBack) getActivity()).onButtonContentChangeListener("付款", null, true);
			}else{
				((IFeedBack) getActivity()).onButtonContentChangeListener("请选择收货地址", null, true);
			}
			// Runs only with the first inflation, so the address request is not repeated when the
			// view is rebuilt.
			onRequest();
		}else{
			if(mView.getParent() != null){
				((ViewGroup)mView.getParent()).removeView(mView);
			}
		}
		mImageLoader = Request.getInstance(getActivity()).getImageLoader();
		onListener();
		// The border view is rebuilt on every call. The old one is removed first so only one
		// border stays in the layout.
		if(mBorderView != null){
			mView.removeView(mBorderView);
		}
		mBorderView = new BorderView(getActivity());
		mBorderView.setBorderImageResource(R.drawable.sku_selector);
		mBorderView.setBorderSize(Tools.dip2px(getActivity(), 14.0F));
		mView.addView(mBorderView);
		
		mProductImageView = (ImageView) mView.findViewById(R.id.orderIcon);
		mProductDetailName = (TextView) mView.findViewById(R.id.productdetail_name);
		mProductDetailSpec = (TextView) mView.findViewById(R.id.productdetail_spec);
		mProductDetailNumber = (TextView) mView.findViewById(R.id.productdetail_number);
		mProductDetailPrice = (TextView) mView.findViewById(R.id.pricedetail_price);
		mProductDetailDeliver = (TextView) mView.findViewById(R.id.pricedetail_deliver);
		mProductDetailDiscount = (TextView) mView.findViewById(R.id.pricedetail_discount);
		mProductDetailTotalPrice = (TextView) mView.findViewById(R.id.orderPaymentInfo);
		
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mProductImageView, R.drawable.product_default, R.drawable.product_default);
		// Needs at least one entry in imgPath. The default drawable shows while loading and on
		// error, and the image is requested at 220 compatible pixels square.
		mImageContainer = mImageLoader.get(mDetail.imgPath.get(0), imageListener, Tools.converToCompatiblePx(getActivity(), 220.0F), Tools.converToCompatiblePx(getActivity(), 220.0F));
		titleView = (TextView) mView.findViewById(R.id.title);
		emptyView = mView.findViewById(R.id.emptyView);
		addAddressHint = (TextView) mView.findViewById(R.id.addAddressHint);
		String s = String.format("请使用当前账号：%s，登录淘宝网（taobao.com） 进入“我的淘宝”添加收货信息，便可以在电视上轻松购物啦！",UserInfo.sharedInstance().name);
		addAddressHint.setText(s);
		mProductDetailName.setText(mDetail.name);
		
		s = String.format("单价：￥%s",mChoosenSkuPrice);
		SpannableString ss = new SpannableString(s);
		ForegroundColorSpan strForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#778899"));
		// Colors only the leading label, which starts at index 0, so the value after it keeps the
		// normal text color. The same pattern repeats for quantity, spec, delivery and discount.
		ss.setSpan(strForegroundColorSpan, s.indexOf("单价："), s.indexOf("单价：") + "单价：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mProductDetailPrice.setText(ss);
		s = String.format("数量：%s", mChoosenSkuNum);
		ss = new SpannableString(s);
		strForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#778899"));
		ss.setSpan(strForegroundColorSpan, s.indexOf("数量："), s.indexOf("数量：") + "数量：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mProductDetailNumber.setText(ss);
		s = String.format("规格：%s", mChoosenSkuDesc);
		ss = new SpannableString(s);
		strForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#778899"));
		ss.setSpan(strForegroundColorSpan, s.indexOf("规格："), s.indexOf("规格：") + "规格：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mProductDetailSpec.setText(ss);
		// With an empty spec the row is hidden but still takes its space in the layout.
		if(TextUtils.isEmpty(mChoosenSkuDesc)){
			mProductDetailSpec.setVisibility(View.INVISIBLE);
		}
	
		// Preliminary total before any fee reply, for example quantity "2" and price "19.90" give
		// "¥ 39.80". Non-numeric input throws NumberFormatException here.
		String priceText = String.format("¥ %.2f", Integer.valueOf(mChoosenSkuNum)* Double.valueOf(mChoosenSkuPrice));
		setTotalPrice(priceText);
		
		// Discount and delivery stay hidden until a fee reply arrives. Any source other than
		// "common" shows free shipping at once through setDeliverText("0").
		mProductDetailDiscount.setVisibility(View.INVISIBLE);
		mProductDetailDeliver.setVisibility(View.INVISIBLE);
		if(!"common".equals(mSource)){
			setDeliverText("0");
		}
		
		return mView;
	}

	@Override
	public void shouldSelectView(View view, int dir) {
		if(view == null){
			mBorderView.setVisibility(View.INVISIBLE);
		}else{
			if(mBorderView != null){
				if(mLastFocus == null){
					mBorderView.directlyPlace(mView, view);
				}else{
					mBorderView.runTranslateAnimationBeta(view, dir, 0, 0, 0);
				}
			}
		}
		mLastFocus = view;
	}
	
	/**
	 * Shrinks the font as the text grows. "¥ 5.00" has 6 characters and gets 42, while "¥ 12.00"
	 * has 7 and gets 38; 9 or 10 characters get 34, and longer text gets 30.
	 */
	private void setTotalPrice(String priceText) {
		mProductDetailTotalPrice.setText(priceText);
		int len = priceText.length();
		if(len < 7){
			mProductDetailTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getActivity(), 42));
		}else if(len < 9){
			mProductDetailTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getActivity(), 38));
		}else if(len < 11){
			mProductDetailTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getActivity(), 34));
		}else{
			mProductDetailTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getActivity(), 30));	
		}
	}

	private void onListener() {
		mListView.setDelegate(this);
		mListView.setPickListener(this);
	}

	/**
	 * Shows a non-cancelable progress dialog and sends the product id, inner id, SKU and quantity.
	 * Case 8 of handleMessage dismisses the dialog.
	 */
	private void onRequest() {
		mHandler = new Handler(this);
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
		mProgressDialog.setMessage("正在获取地址");
		mProgressDialog.show();
		mShippingAddressBuild = new ShippingAddressBuild(mHandler);
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", mDetail.itemId);
		map.put("item_id", mDetail.innerId);
		map.put("sku_id", getCustomArgument().getString("choosen_sku_id"));
		map.put("quantity", getCustomArgument().getString("choosen_num"));
		MyLog.Logd("test", "tid "+ mDetail.itemId+", item_id "+mDetail.innerId
				+", sku_id "+getCustomArgument().getString("choosen_sku_id")+", quantity "
				+getCustomArgument().getString("choosen_num"));
		Request.getInstance(getActivity()).requestDataWithCookie(map, 1, null, mShippingAddressBuild);
	}

	@Override
	public void didPickItem(ShippingAddressListView listView, int index) {
		mLastSelectedIndex = mSelectedIndex;
		mSelectedIndex = index;
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage("正在更改地址...");
		mProgressDialog.show();
			
		// The builder is created on the first pick and reused afterwards.
		if(mShippingAddrSelectedBuilder == null){
			mShippingAddrSelectedBuilder = new ShippingAddrSelectedBuilder(mHandler);
		}
		// The analytics event is sent before the change request, so it is recorded even if the
		// request fails.
		reportSelectAddress(mAddressList.get(index).deliveryAddressId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("trade_id", mTradeId);
		map.put("address_id", mAddressList.get(index).deliveryAddressId);
		map.put("key", "address_1");
		Log.d("test", "tradeID "+mTradeId+", addressID "+mAddressList.get(index).deliveryAddressId);
		Request.getInstance(getActivity()).requestDataWithCookie(map, 1, null, mShippingAddrSelectedBuilder);
		
	}

	private void reportSelectAddress(String deliveryAddressId) {
		HashMap<String, String> analyticsMap = new HashMap<String, String>();
		analyticsMap.put("addressid", deliveryAddressId);
		// trade_id is added only when known. getReferInfo is merged last, so its keys replace
		// same-named ones set above.
		if (!TextUtils.isEmpty(mTradeId)) {
			analyticsMap.put("trade_id", mTradeId);
		}
		analyticsMap.put("value", "1");
		analyticsMap.putAll(getReferInfo());
		AnalyticsClick.onEvent(getActivity(), "shippingaddr_click", 0, analyticsMap);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean flag = false;
    	switch (msg.what) {
		case 1:
			handleError(msg);
            break;
            
    	case 8:
			if(msg.obj instanceof TradeShippingAddrDO){
    		   mTradeShippingAddrDO = (TradeShippingAddrDO) msg.obj;
    		   mAddressList = mTradeShippingAddrDO.shippingList;
    		   mTradeId = mTradeShippingAddrDO.tradeId;
    		   // Without a trade id nothing else can be requested. The activity gets the server's
    		   // failure text, or "buildError" when there is none.
    		   if(TextUtils.isEmpty(mTradeId)){
    			   if (mProgressDialog != null) {
  						mProgressDialog.dismiss();
    			   }
    			   if(TextUtils.isEmpty(mTradeShippingAddrDO.failReason)){
    				   ((IFeedBack) getActivity()).onChooseAddressResult(false, "buildError");
    			   }else{
    				   ((IFeedBack) getActivity()).onChooseAddressResult(false, mTradeShippingAddrDO.failReason);
    			   }
    			   
    			   break;
    		   }
    		   // A null or empty list shows the empty hint with the account name in place of the
    		   // list.
    		   if(mAddressList== null || mAddressList.size() == 0){
  						if (mProgressDialog != null) {
  							mProgressDialog.dismiss();
  						}
    			   mListView.setVisibility(View.INVISIBLE);
    			   titleView.setVisibility(View.INVISIBLE);
    			   emptyView.setVisibility(View.VISIBLE);
    			   ((IFeedBack) getActivity()).onEmptyAddressList();
    			   break;
    		   }
    		   mListView.setVisibility(View.VISIBLE);
    		   titleView.setVisibility(View.VISIBLE);
    		   emptyView.setVisibility(View.INVISIBLE);
        	   // The adapter is bound only once. A later case 8 reply replaces mAddressList but
        	   // leaves the adapter with the first list.
        	   if(mShippingAddressAdapter == null){
        			mShippingAddressAdapter = new ShippingAddressAdapter(getActivity(), mAddressList);
        			mListView.setAdapter(mShippingAddressAdapter, true);
        	   }
        	   // Runs only when the list already has a selection. The fee, total and discount are
        	   // then taken from the trade reply, and the activity receives the address map with
        	   // the pay button enabled.
        	   if(mListView.getSelectedIndex() >= 0){  //获取默认配送地址
        		   mSelectedIndex = mListView.getSelectedIndex();
               		ShippingAddressDO shippingAddressDO = mAddressList.get(mSelectedIndex);
               		Map<String, String> map = new HashMap<String, String>();
               		map.put("trade_id", mTradeId);
               		map.put("addr", shippingAddressDO.addressDetail);
               		map.put("receiver", shippingAddressDO.fullName);
               		map.put("phone", shippingAddressDO.mobile);
               		map.put("delivery_fee", mTradeShippingAddrDO.getDeliveryFee());
               		setDeliverFee(mTradeShippingAddrDO);
               		if(mTradeShippingAddrDO.tradeDeliveryFeeDO != null){
               			setTotalPrice(mTradeShippingAddrDO.tradeDeliveryFeeDO.realPay);
               			setDiscount(mTradeShippingAddrDO.tradeDeliveryFeeDO);
						if(!TextUtils.isEmpty(mTradeShippingAddrDO.tradeDeliveryFeeDO.realPay)) {
							map.put("real_pay",mTradeShippingAddrDO.tradeDeliveryFeeDO.realPay);
						}
               		}
               		((IFeedBack) getActivity()).onButtonContentChangeListener("付款", mAddressList.get(mSelectedIndex), true);
               		((IFeedBack) getActivity()).onChoosenProductChangeListener(2, map);
        	   }
        	   if (mProgressDialog != null) {
					mProgressDialog.dismiss();
        	   }
        	   // A failure reason is reported even after the pay button was enabled above.
        	   if(!TextUtils.isEmpty(mTradeShippingAddrDO.failReason)){
        		   mFailReason = mTradeShippingAddrDO.failReason;
        		   ((IFeedBack) getActivity()).onChooseAddressResult(false, mTradeShippingAddrDO.failReason);
        	   }
        	   // A fee object clears the stored failure and redraws the fee from the fee object's
        	   // own getDeliveryFee, replacing the trade-level value set earlier.
        	   if(mTradeShippingAddrDO.tradeDeliveryFeeDO != null){
        		   mFailReason = null;
        		   setDeliverFee(mTradeShippingAddrDO.tradeDeliveryFeeDO);
        		   setDiscount(mTradeShippingAddrDO.tradeDeliveryFeeDO);
        		   
        	   }
    		}
    		break;
    	case 9: {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
    		// The reply is cast only when it has the right type. Anything else leaves it null,
    		// which the checks below treat as a reply without a selectedId.
    		TradeDeliveryFeeDO tmpTradeDeliveryFeeDO = null;
    		if(msg.obj instanceof TradeDeliveryFeeDO){
    			tmpTradeDeliveryFeeDO = (TradeDeliveryFeeDO) msg.obj;
    		}
    		
    		// A failure in this reply blocks payment: the button changes to ask for another
    		// address, is disabled, and the activity receives a null map.
    		if(tmpTradeDeliveryFeeDO != null && !TextUtils.isEmpty(tmpTradeDeliveryFeeDO.failReason)){
    			mFailReason = tmpTradeDeliveryFeeDO.failReason;
    			((IFeedBack) getActivity()).onChooseAddressResult(false, tmpTradeDeliveryFeeDO.failReason);
    			((IFeedBack) getActivity()).onButtonContentChangeListener("请选择其它地址", mAddressList.get(mSelectedIndex), false);
        		((IFeedBack) getActivity()).onChoosenProductChangeListener(2, null);
    			break;
    		}
    		// A reply with no selectedId keeps an earlier failure in force. For example, after a
    		// failed pick, a reply without a selectedId still shows the old reason rather than
    		// enabling payment.
    		if ((tmpTradeDeliveryFeeDO == null || TextUtils.isEmpty(tmpTradeDeliveryFeeDO.selectedId)) && !TextUtils.isEmpty(mFailReason)) {
    			((IFeedBack) getActivity()).onChooseAddressResult(false, mFailReason);
            	((IFeedBack) getActivity()).onButtonContentChangeListener("请选择其它地址",mAddressList.get(mSelectedIndex), false);
            	((IFeedBack) getActivity()).onChoosenProductChangeListener(2, null);
    			break;
    		} 
    		ShippingAddressDO shippingAddressDO = mAddressList.get(mSelectedIndex);
    		Map<String, String> map = new HashMap<String, String>();
    		mFailReason = null;
    		map.put("trade_id", mTradeId);
    		map.put("addr", shippingAddressDO.addressDetail);
    		map.put("receiver", shippingAddressDO.fullName);
    		map.put("phone", shippingAddressDO.mobile);
    		// The fee source is chosen in priority order: this reply if it has a selectedId (it is
    		// also cached), then the cached fee, then the fee from the trade reply.
    		if(tmpTradeDeliveryFeeDO!= null  && !TextUtils.isEmpty(tmpTradeDeliveryFeeDO.selectedId)){
    			map.put("delivery_fee", tmpTradeDeliveryFeeDO.getDeliveryFee());
    			mTradeDeliveryFeeDO = tmpTradeDeliveryFeeDO;
				if(!TextUtils.isEmpty(tmpTradeDeliveryFeeDO.realPay)){
					map.put("real_pay", tmpTradeDeliveryFeeDO.realPay);
				}
    			setDeliverFee(tmpTradeDeliveryFeeDO);
    			setDiscount(tmpTradeDeliveryFeeDO);
    		}else if(mTradeDeliveryFeeDO != null){
    			setDeliverFee(mTradeDeliveryFeeDO);
    			setDiscount(mTradeDeliveryFeeDO);
    			map.put("delivery_fee", mTradeDeliveryFeeDO.getDeliveryFee());
    		}else if(mTradeShippingAddrDO.tradeDeliveryFeeDO != null){
    			setDeliverFee(mTradeShippingAddrDO);
    			setDiscount(mTradeShippingAddrDO.tradeDeliveryFeeDO);
    			map.put("delivery_fee", mTradeShippingAddrDO.getDeliveryFee());
    		}
    		((IFeedBack) getActivity()).onButtonContentChangeListener("付款", mAddressList.get(mSelectedIndex), true);
    		((IFeedBack) getActivity()).onChoosenProductChangeListener(2, map);
    		break;
    	}
    	
    	// Handles a list of JHSShippingAddressDO. It sends delivery_id instead of trade_id and
    	// does not touch the fee labels.
    	case 3:
    		/*新加载地址列表*/
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
    		// Any reply that is not an ArrayList is treated as an empty list.
    		if(msg.obj instanceof ArrayList<?>){
    			mShippingAddressList = (List<JHSShippingAddressDO>) msg.obj;
    			if(mShippingAddressList.size() <= 0){
    				mListView.setVisibility(View.INVISIBLE);
    				titleView.setVisibility(View.INVISIBLE);
    				emptyView.setVisibility(View.VISIBLE);
    				((IFeedBack) getActivity()).onEmptyAddressList();
    				break;
    			}
    			mListView.setVisibility(View.VISIBLE);
    			titleView.setVisibility(View.VISIBLE);
    			emptyView.setVisibility(View.INVISIBLE);
 				// As in case 8, the adapter is created once and later lists are not rebound.
 				if(mAdapter == null){
 					mAdapter = new JHShippingAddrAdapter(getActivity(), mShippingAddressList);
 					mListView.setAdapter(mAdapter, true);
 				}
 				if(mListView.getSelectedItem() != null){
 					mSelectedIndex = mListView.getSelectedIndex();
 					JHSShippingAddressDO jhsShippingAddressDO = mShippingAddressList.get(mSelectedIndex);
              		Map<String, String> map = new HashMap<String, String>();
              		map.put("delivery_id", jhsShippingAddressDO.addressId);
              		map.put("addr", jhsShippingAddressDO.locationList.address);
              		map.put("receiver", jhsShippingAddressDO.receiverName);
              		map.put("phone", jhsShippingAddressDO.mobile);
              		((IFeedBack) getActivity()).onButtonContentChangeListener("付款", mListView.getSelectedItem(), true);
              		((IFeedBack) getActivity()).onChoosenProductChangeListener(2, map);
 				}
    		}else{
    			mListView.setVisibility(View.INVISIBLE);
				titleView.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				((IFeedBack) getActivity()).onEmptyAddressList();
    		}
    		break;
    	
		default:
			break;
		}
		
		return flag;
	}

	private void handleError(Message msg) {
		int code = msg.arg1;
	}

	private void setDeliverFee(TradeShippingAddrDO shippingAddrDO) {
		String deliverFee = shippingAddrDO.getDeliveryFee();
		setDeliverText(deliverFee);
	}
	
	private void setDeliverFee(TradeDeliveryFeeDO feeDO) {
		String deliverFee = feeDO.getDeliveryFee();
		setDeliverText(deliverFee);
	}

	/**
	 * A value with a hyphen is shown as written and leaves the label's visibility unchanged. Other
	 * values must parse as numbers: "0" shows free shipping and "8" shows "运费：￥8", and both make
	 * the label visible.
	 */
	private void setDeliverText(String deliverFee) {
		String s ;
		double deliver = 0.0;
		if(deliverFee.contains("-")){
			s = "运费：￥" + deliverFee;
			
		}else{
			deliver =Double.valueOf(deliverFee).doubleValue();
			mProductDetailDeliver.setVisibility(View.VISIBLE);
			if (deliver <= 0) {
				s = "运费：卖家包邮";
			} else {
				s = "运费：￥" + deliverFee;
			}
		}

		SpannableString ss = new SpannableString(s);
		ForegroundColorSpan strForegroundColorSpan = new ForegroundColorSpan(Color
				.parseColor("#778899"));
		ss.setSpan(strForegroundColorSpan, s.indexOf("运费："), s.indexOf("运费：")
				+ "运费：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mProductDetailDeliver.setText(ss);
	}
	/**
	 * Needs numeric SKU price and quantity. A non-empty realPay replaces the total text, and the
	 * discount is computed as quantity times price plus delivery minus realPay.
	 */
	private void setDiscount(TradeDeliveryFeeDO feeDO) {
		String realPay = feeDO.realPay; // 实付
		String delivery = feeDO.getDeliveryFee(); //运费
		if(delivery.contains("-")){
			// Keeps only what follows the hyphen, so Double.valueOf reads the upper bound:
			// "5-10" becomes "10", i.e. 10.0.
			delivery = delivery.substring(delivery.indexOf("-") + 1 ,delivery.length());
		}
		// Without a real payment figure, there is nothing to compare against, so the discount is
		// hidden.
		if (TextUtils.isEmpty(realPay)) {
			mProductDetailDiscount.setVisibility(View.INVISIBLE);
		} else {
			double rp = Double.valueOf(realPay);
			double dp = Double.valueOf(delivery);
			double ip = Double.valueOf(mChoosenSkuPrice);
			setTotalPrice("¥ " + realPay);
			int num = Integer.valueOf(mChoosenSkuNum);
			// Example: 2 × 19.90 + 10 − 45.80 = 4.00, which shows "优惠：￥4.00". A result of zero or
			// less hides the label.
			double dc = (num * ip) + dp - rp ;
			String disCount = String.format("%.2f", dc);
			disCount = "优惠：￥"+ disCount; 
			SpannableString ss = new SpannableString(disCount);
			ForegroundColorSpan strForegroundColorSpan = new ForegroundColorSpan(Color
					.parseColor("#778899"));
			ss.setSpan(strForegroundColorSpan, disCount.indexOf("优惠："), disCount.indexOf("优惠：")
					+ "优惠：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mProductDetailDiscount.setText(ss);
			if(dc > 0){
				mProductDetailDiscount.setVisibility(View.VISIBLE);
			}else{
				mProductDetailDiscount.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	/**
	 * Shows a modal notice with one button that closes the dialog and finishes the hosting
	 * activity.
	 */
	private void showTips(String tips) {
		// Declared final so the click listener below can dismiss this dialog.
		final MyCustomDialog dialog = new MyCustomDialog(getActivity());

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_shipping_addr, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(tips);
		Button button = (Button) view.findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShippingAddressFragment.this.getActivity().finish();
			}
		});

		dialog.addContentView(view);
		dialog.show();
	}

	
}
