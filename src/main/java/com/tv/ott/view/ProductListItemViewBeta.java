/*
 * A lighter product-grid cell. It inflates item_layout_grid straight into itself and shows an
 * image, two title views and a PriceTagView with price and sales text from a ProductDO.
 * createViewHolder must run first to find the child views. configWithDetail fills them, and setup
 * replays it with the stored detail. Focus changes are passed on to the price tag.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.ProductDO;
import com.tv.ott.constant.Constants;

import rca.rc.zalriria.R;

/**
 * 商品列表单品页
 */
public class ProductListItemViewBeta extends RelativeLayout{
	public MyDraweeView mImg;  				/*产品图片*/
	public TextView name;   					/*产品名称*/
	public TextView detailName;               /*详细信息标题*/
	public PriceTagView priceTag;
	public ImageView mSoldOutImg;

	public ProductListItemViewBeta(Context context) {
		super(context);
	}

	/**加载商品图片*/
	public void loadImage(){
		// An empty URL sets a null Uri, which clears the image rather than keeping the previous
		// one.
		if(!TextUtils.isEmpty(mImageUrl)){
			mImg.setImageURI(Uri.parse(mImageUrl));
		}else{
			mImg.setImageURI((Uri) null);
		}
	}

	/**
	 * Has no effect until configWithDetail has stored a detail.
	 */
	public void setup(){
		if(mDetail != null){
			configWithDetail(viewType, mDetail);
		}
	}
	
	private int viewType;	/*产品布局样式*/

	/**标记商品可否购买（false为不可购买）*/
	private boolean enabled = true;
	
	private ProductDO mDetail;
	
	private String mImageUrl;
	
	private void setImageUrl(String url){
		mImageUrl = url;
	}

	/**
	 * Inflates into this view and gives it layout params (the adapter sizes them); the
	 * RecyclerView attaches it.
	 */
	private View getViewByTeJia(ViewGroup parent) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_layout_grid, this, true);
		// The root params here are wrap-content on both sides.
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return this;
	}

	/**
	 * 创建不同的ViewHolder
	 * 
	 * @param parent
	 * @param viewType
	 */
	public void createViewHolder(ViewGroup parent, int viewType) {
		this.viewType = viewType;
		getViewByTeJia(parent);
		name = (TextView)findViewById(R.id.item_name);
		detailName = (TextView)findViewById(R.id.item_detailname);
		mImg = (MyDraweeView) findViewById(R.id.item_image);
		mSoldOutImg = (ImageView) findViewById(R.id.sold_out_img);
		priceTag = (PriceTagView)findViewById(R.id.priceTag);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// The price tag gets the focus state on gain and on loss; only a loss also clears the
		// selection.
		priceTag.setFocusState(gainFocus);
		if(!gainFocus){
			setSelected(gainFocus);
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	private void configViewTypeWithDetail(ProductDO detail){
		// Codes 0 to 3 map to pre-sale, on sale (1 or 2) and out of stock. Any other code leaves
		// viewType and enabled unchanged.
		if (detail.buyStatus == 0) /*预售*/ {
			viewType = 3;
			enabled = true;
		} else if (detail.buyStatus == 1 || detail.buyStatus == 2) /*在售*/ {
			viewType = 2;
			enabled = true;
		} else if (detail.buyStatus == 3) /*缺货*/{
			viewType = 2;
			enabled = false;
		}
	}

	/**
	 * 更新产品信息并加载图片
	 * @param viewType
	 * @param detail
	 */
	public void configWithDetail(int viewType, ProductDO detail) {
		mDetail = detail;
		this.viewType = viewType;
		if (TextUtils.isEmpty(detail.title)) {
			detailName.setText("加载中...");
			name.setText("加载中...");
		} else {
			// The stock check runs first, then buyStatus 0, 1 or 2 forces the cell enabled with
			// the badge hidden, even when the stock is "0".
			if(detail.productStockDO != null){
				if (detail.productStockDO.getInSale()
						.equalsIgnoreCase("false")
						|| detail.productStockDO.getStock().equals("0")) {
					mSoldOutImg.setVisibility(View.VISIBLE);
					enabled = false;
				}else{
					enabled = true;
					mSoldOutImg.setVisibility(View.GONE);
				}
				if(detail.buyStatus == 0 || detail.buyStatus == 1
						|| detail.buyStatus == 2){
					enabled = true;
					mSoldOutImg.setVisibility(View.GONE);
				}
			}else{
				enabled = true;
				mSoldOutImg.setVisibility(View.GONE);
			}
			setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(mDetail.picUrl)){
				// Swaps "medium25" for "medium" in the path before adding the host, so
				// "a_medium25.jpg" becomes "a_medium.jpg".
				setImageUrl(Constants.HOST+mDetail.picUrl.replace("medium25", "medium"));
			}else{
				setImageUrl(null);
			}
			if(!TextUtils.isEmpty(mImageUrl)){
				mImg.setImageURI(Uri.parse(mImageUrl));
			}else{
				mImg.setImageResource(R.drawable.product_default);
			}
			name.setText(detail.title);
			detailName.setText(detail.title);
			
			String rangePrice = detail.promotionPrice;
			
			// As in ProductListItemView, types 2 and 3 show the lower end of a range, so "12-8"
			// shows "8". Both ends must parse as numbers.
			if (viewType == 2
					|| viewType == 3) {
				String miniPrice = rangePrice;
				if (rangePrice.contains("-")) {
					String[] priceArray = rangePrice.split("-");
					if (Double.valueOf(priceArray[0]) > Double
							.valueOf(priceArray[1])) {
						miniPrice = priceArray[1];
					} else {
						miniPrice = priceArray[0];
					}
				}
				priceTag.setPrice("￥"+miniPrice);
				
				if (detail.productStockDO != null) {
					priceTag.setSale(detail.productStockDO.getAmount() + "件已售");
				} else {
					priceTag.setSale("");
				}
			} else {
				if(detail.productStockDO!=null){
					priceTag.setSale("月销售：" + detail.productStockDO.getAmount() +"笔");
				}else{
					priceTag.setSale("");
				}
				priceTag.setPrice("￥"+rangePrice);
			}
			
			// Requests a redraw so the new price and sales text appear on the tag.
			priceTag.invalidate();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
