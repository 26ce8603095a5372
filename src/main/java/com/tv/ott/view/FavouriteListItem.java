/*
 * Shows one saved product as a focusable card and runs the two actions it offers. setFavourite
 * fills the title, price and picture from a FavouriteDO, which both buttons later read. The detail
 * button opens ProductDetailActivity directly; the order button starts a request chain whose
 * replies arrive on this view's Handler: first a product detail, then, for a logged-in user,
 * promotion prices, ending in OrderProductActivity. The progress dialog opened on the order click
 * is dismissed when the product cannot be bought or when the order screen opens.
 */
package com.tv.ott.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.FavouriteDO;
import com.tv.ott.bean.PriceUnit;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.Request;
import com.tv.ott.request.build.ProductBuild;
import com.tv.ott.request.build.PromotionBuilder;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.ShowMessage;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.OrderProductActivity;
import rca.rc.zalriria.activity.ProductDetailActivity;

public class FavouriteListItem extends RelativeLayout implements View.OnClickListener, Handler.Callback{

private SimpleDraweeView mImg;
private TextView mTitle;
private TextView mPrice;
private Button mDetailBtn;
private Button mOrderBtn;
private ProductBuild mProductBuild;
private ProductDetail mProductDetail;
private PromotionBuilder mPromotionBuilder;
private Handler mHandler;
private ImageLoader.ImageContainer container;
/**
 * Field initializers run after the RelativeLayout constructor returns, so getContext() is already
 * valid here.
 */
private ImageLoader mImageLoader = Request.getInstance(getContext()).getImageLoader();
private LinearLayout mContentLayout;
private AnimatorSet set;
/**
 * True while either child button holds focus; onDraw reads it to pick the content scale.
 */
private boolean isFocused;
private FavouriteDO mFavouriteDO;
private CustomProgressDialog progressDialog;

	public FavouriteListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.favourite_list_item, this);
		
		mImg 				= (SimpleDraweeView) findViewById(R.id.img);
		mTitle 			= (TextView) findViewById(R.id.title);
		mPrice 			= (TextView) findViewById(R.id.price);
		mDetailBtn 	= (Button) findViewById(R.id.detail_btn);
		mOrderBtn 	= (Button) findViewById(R.id.place_order);
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		
		mDetailBtn.setOnFocusChangeListener(new CustomFocused());
		mOrderBtn.setOnFocusChangeListener(new CustomFocused());
		mDetailBtn.setOnClickListener(this);
		mOrderBtn.setOnClickListener(this);
		
		// The builders post their replies to this Handler, which passes them to handleMessage on
		// the thread that created the view.
		mHandler 					= new Handler(this);
		mProductBuild = new ProductBuild(mHandler);
		mPromotionBuilder = new PromotionBuilder(mHandler);
		// One AnimatorSet is shared by zoomOut and zoomIn, so starting either one restarts the
		// same set with new animators.
		set = new AnimatorSet();
		
		// Without this a layout skips onDraw, and the focus scaling there would never run.
		setWillNotDraw(false);
    	setChildrenDrawingOrderEnabled(true);
	}
	
	/**
	 * Must be called before either button is clicked, because onClick, handleMessage and
	 * forwardToPay all read mFavouriteDO.
	 */
	public void setFavourite(FavouriteDO bean){
		mFavouriteDO = bean;
		mTitle.setText(mFavouriteDO.title);
		mPrice.setText("\uffe5" + mFavouriteDO.discount);
		mImg.setImageURI(Uri.parse(mFavouriteDO.picUrl));
	}
	
	public ImageLoader.ImageContainer getImageContainer(){
		return container;
	}
	
	public FavouriteListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// Only the one- and two-argument constructors make the card focusable; the three-argument
		// one leaves that to its caller.
		setFocusable(true);
	}
	
	public FavouriteListItem(Context context) {
		this(context, null);
		setFocusable(true);
	}
  
	@Override
  protected void onDraw(Canvas canvas) {
    
  	// The scale is set on mContentLayout as view properties, so the enlarged look lasts until an
  	// unfocused draw resets it to 1.0.
  	if(isFocused){
  		float scaleX = 1.0833334f;
  		float scaleY = 1.0833334f;
  		canvas.save();
  		canvas.scale(scaleX, scaleY, 0.5f, 0.5f);
  		mContentLayout.setScaleX(scaleX);
  		mContentLayout.setScaleY(scaleY);
  		canvas.restore();
  	}else{
  		mContentLayout.setScaleX(1.0f);
  		mContentLayout.setScaleY(1.0f);
  	}
  	
    super.onDraw(canvas);
  }
  
  private void zoomOut(){
  	float scaleX = 1.0833334f;
		float scaleY = 1.0833334f;
  	ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mContentLayout, "scaleX", scaleX);
  	ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mContentLayout, "scaleY", scaleY);
  	set.setDuration(300);
  	set.playTogether(scaleXAnim, scaleYAnim);
  	set.start();
  }
  
  private void zoomIn(){
  	ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mContentLayout, "scaleX", 1.0f);
  	ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mContentLayout, "scaleY", 1.0f);
  	set.setDuration(300);
  	set.playTogether(scaleXAnim, scaleYAnim);
  	set.start();
  }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.detail_btn:			
				Intent intent = new Intent();
				intent.putExtra("product_id", mFavouriteDO.tid);
				intent.putExtra("source", "common");
				intent.putExtra("inner_id", mFavouriteDO.oid);
				intent.setClass(getContext(), ProductDetailActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.place_order:
				Map<String, Object> map = new HashMap<>();
				map.put("id", mFavouriteDO.tid);
				String areaId = STBUtilFactory.getStbInstance().getAreaCode();
				// A null or empty area code from the set-top box helper falls back to a fixed
				// default before the request is sent.
				if(areaId == null || areaId.equals("")){
					areaId = "330100"; // 默认地区编码
				}
					
				map.put("area_id", areaId);
				mProductBuild.setId(mFavouriteDO.tid);
				// The reply comes back through mProductBuild to mHandler and is handled in
				// handleMessage.
				Request.getInstance(getContext()).requestData(map, 0, null, mProductBuild);
				progressDialog = new CustomProgressDialog(getContext());
				progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_style1));
				progressDialog.show();
				
				break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 2:
				if(msg.obj instanceof ProductDetail){
					mProductDetail = (ProductDetail) msg.obj;
					// Quantity and buy support arrive as strings, so sold-out is detected by
					// comparing text with 0 and false.
					if(mProductDetail.skuItemInfo.quantity.equals("0") || mProductDetail.skuItemInfo.unitControl.buySupport.equals("false")){
						ShowMessage.toastSingleMessage("商品已卖光，不支持购买");
						progressDialog.dismiss();
						
					}else{
						// A logged-out user skips the promotion request and goes straight to the
						// order screen with the plain product detail.
						if(!UserInfo.sharedInstance().isLoggedIn()){
							forwardToPay();
							return false;
						}
						
						Map<String, Object> map = new HashMap<>();
						map.put("tid", mFavouriteDO.tid);
						map.put("url", Constants.PRODUCT_PROMOTION_STRING);
						// Its reply returns as message 6, which relies on the mProductDetail
						// stored in this branch.
						Request.getInstance(getContext()).requestData(map, 0, null, mPromotionBuilder);
					}
						
				}
				break;
				
			case 1:
				handleError(msg);
				break;
				
			case 6:
				// Promotion prices are attached only when the reply holds a Map; the order screen
				// opens either way.
				if(msg.obj instanceof Map<?, ?>){
					Map<String, PriceUnit> map = (Map<String, PriceUnit>) msg.obj;
					mProductDetail.promotionMap = map;
					mProductDetail.isPromtion = true;
				}
				forwardToPay();
				break;
		}
		
		// Returning false tells the Handler the message is not consumed, so its own handleMessage
		// still runs.
		return false;
	}

	private void handleError(Message msg) {
		int arg1= msg.arg1;
		
	}

	private void forwardToPay(){
		Intent intent 	= new Intent(getContext(), OrderProductActivity.class);
		// Copies the favourite's inner id onto the product before the product is passed as an
		// Intent extra.
		mProductDetail.innerId = mFavouriteDO.oid;
		
		intent.putExtra("product", mProductDetail);
		intent.putExtra("source", "common");
		
		getContext().startActivity(intent);
		progressDialog.dismiss();
	}
	
	class CustomFocused implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Checks both buttons instead of the callback's flag, so isFocused stays true while
			// either one has focus; invalidate then redraws with the matching scale.
			if(mDetailBtn.hasFocus() || mOrderBtn.hasFocus()){
				if(!isFocused){
					isFocused = true;
				}
			}else{
				isFocused = false;
			}
			FavouriteListItem.this.invalidate();
		}
		
	}
}
