/*
 * A TV product-grid cell. It inflates one of three layouts into itself and fills the image, title,
 * price and sales text from a ProductDO. Its backgrounds are slices of one shared sprite bitmap.
 * The static setMetaBitmap slices the sprite into three tables, and configWithDetail and
 * setSelected read those tables, so it must run before cells are shown. clearMetaBitmap recycles
 * the sprite and all its slices. Per cell, call createViewHolder first to find the child views,
 * then configWithDetail or setup. Selection and focus changes repaint the backgrounds and resize
 * the title area, and releasing Enter is turned into a click.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.constant.Constants;
import com.tv.ott.util.ImageUtil;
import com.tv.ott.util.MyApplication;
import com.tv.ott.util.Tools;

import java.util.Arrays;

import rca.rc.zalriria.R;

/**
 * 商品列表单品页
 */
public class ProductListItemView extends RelativeLayout 
	implements ImageLoader.ImageListener{
	public SimpleDraweeView mImg;  				/*产品图片*/
	public TextView title;   					/*产品名称*/
	public TextView mPrice;     				/*产品价格*/
	public TextView mSoldNum;     				/*产品月销量*/
	public ImageView mSoldOutImg;
	public ImageLoader.ImageContainer mImageContainer; 		/*图片资源容器*/
	       
	/**
	 * Root of the layout inflated by createViewHolder, added to this view at full size.
	 */
	public View parentView;
	/**
	 * Background is swapped between the slice tables by configWithDetail and setSelected.
	 */
	public View infoLayout;			   			/*产品信息层*/
	public View titleLayout;        		  	/*产品名称布局*/
	/**
	 * Hidden by the layout until configWithDetail receives a product with a title and makes it
	 * visible.
	 */
	public ViewGroup layout;                 	
	
	public ProductListItemView(Context context) {
		super(context);
	}

	/**
	 * One sprite sheet shared by every cell, kept so setMetaBitmap and clearMetaBitmap can recycle
	 * it.
	 */
	private static Bitmap  metaBitmap = null;
	
	/**
	 * Each table holds four slices. Index 0 is the title background and 1 the info background when
	 * unselected; 2 and 3 are the same two when selected, as setSelected picks them.
	 */
	private static Bitmap[] PreSalePics = new Bitmap[4]; /*预售背景图资源*/
	private static Bitmap[] OnSalePics = new Bitmap[4]; /*在售背景图资源*/
	private static Bitmap[] DisabledPics = new Bitmap[4]; /*缺货背景图资源*/

	/**
	 * The sheet is sliced into three columns: on sale at offset 0, disabled at dist1 and pre-sale
	 * at 2*dist1. Each column has four rows at 0, dist2, 2*dist2 and 3*dist2, and the last two
	 * clipBitmap arguments are dist3 and 2*dist4 for row 0, or 3*dist4 for the other rows. With a
	 * null argument the old sheet is still recycled, but the tables keep their previous entries.
	 */
	public static void setMetaBitmap(Bitmap bm) {
		if (metaBitmap != null && !metaBitmap.isRecycled()) {
			metaBitmap.recycle();
		}
		int dist1 = Tools.dip2pxforBm(MyApplication.context, 600);
		int dist2 = Tools.dip2pxforBm(MyApplication.context, 120);
		int dist3 = Tools.dip2pxforBm(MyApplication.context, 300);
		int dist4 = Tools.dip2pxforBm(MyApplication.context, 20);
		metaBitmap = bm;
		if (metaBitmap != null) {
			PreSalePics[0] = ImageUtil
					.clipBitmap(metaBitmap, 2 * dist1, 0, dist3, 2 * dist4);
			PreSalePics[1] = ImageUtil.clipBitmap(metaBitmap, 2 * dist1, dist2,
					dist3, 3 * dist4);
			PreSalePics[2] = ImageUtil.clipBitmap(metaBitmap, 2 * dist1, 2
					* dist2, dist3, 3 * dist4);
			PreSalePics[3] = ImageUtil.clipBitmap(metaBitmap, 2 * dist1, 3
					* dist2, dist3, 3 * dist4);

			OnSalePics[0] = ImageUtil
					.clipBitmap(metaBitmap, 0, 0, dist3, 2 * dist4);
			OnSalePics[1] = ImageUtil.clipBitmap(metaBitmap, 0, dist2, dist3,
					3 * dist4);
			OnSalePics[2] = ImageUtil.clipBitmap(metaBitmap, 0, 2 * dist2,
					dist3, 3 * dist4);
			OnSalePics[3] = ImageUtil.clipBitmap(metaBitmap, 0, 3 * dist2,
					dist3, 3 * dist4);

			DisabledPics[0] = ImageUtil.clipBitmap(metaBitmap, dist1, 0, dist3,
					2 * dist4);
			DisabledPics[1] = ImageUtil.clipBitmap(metaBitmap, dist1, dist2,
					dist3, 3 * dist4);
			DisabledPics[2] = ImageUtil.clipBitmap(metaBitmap, dist1, 2 * dist2,
					dist3, 3 * dist4);
			DisabledPics[3] = ImageUtil.clipBitmap(metaBitmap, dist1, 3 * dist2,
					dist3, 3 * dist4);
		}
	}
	
	/**
	 * The tables are nulled after recycling so later readers get null entries rather than recycled
	 * bitmaps.
	 */
	public static void clearMetaBitmap(){
		if (metaBitmap != null && !metaBitmap.isRecycled()) {
			metaBitmap.recycle();
			metaBitmap = null;
		}

		for (Bitmap bm : PreSalePics) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}

		for (Bitmap bm : OnSalePics) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}

		for (Bitmap bm : DisabledPics) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		
		Arrays.fill(PreSalePics, null);
		Arrays.fill(OnSalePics, null);
		Arrays.fill(DisabledPics, null);
	}
	
	/**清除资源*/
	public void clear(){
		// Drops the shown image first, then cancels any pending request held in mImageContainer.
		mImg.setImageDrawable(null);
		if(mImageContainer != null){
			mImageContainer.cancelRequest();
		}
	}

	/**
	 * 加载商品图片
	 */
	public void setup(){
		// Does nothing until configWithDetail has stored a detail. The URL is replaced only when
		// picUrl is non-empty; otherwise the earlier mImageUrl is kept. Without a URL, the default
		// product picture is shown.
		if(mDetail != null){
			if(!TextUtils.isEmpty(mDetail.picUrl)){
				setImageUrl(Constants.HOST+mDetail.picUrl);
			}
			if(!TextUtils.isEmpty(mImageUrl)){
				clear();
				mImg.setImageURI(Uri.parse(mImageUrl));
			}else{
				mImg.setImageResource(R.drawable.product_default);
			}
			// Re-applies the text and backgrounds for the stored detail. setSelected then repaints
			// for whatever selection state the view already has.
			configWithDetail(viewType, mDetail);
			setSelected(isSelected());
		}
	}
	
	/**
	 * 2 and 3 choose the JHS layouts and show the lower end of a price range; any other value uses
	 * the TeJia layout and shows the full range. setSelected overwrites it from buyStatus.
	 */
	private int viewType;	/*产品布局样式*/

	/**标记商品可否购买（false为不可购买）*/
	private boolean enabled = true;
	
	/**
	 * Must be set before setSelected runs, because configViewTypeWithDetail reads buyStatus from
	 * it.
	 */
	private ProductDO mDetail;
	
	private String mImageUrl;
	
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate){
		if(response != null){
			response.getBitmap();
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	}
	
	private void setImageUrl(String url){
		mImageUrl = url;
	}

	/**
	 * Type 3 gets the pre-sale layout; every other type gets the day-special layout. Passing
	 * parent with attachToRoot false makes the inflater give the root layout params of the
	 * parent's type without attaching it.
	 */
	private View getViewByJHS(ViewGroup parent, int type) {
		View convertView;
		if (type == 3) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.product_list_pre_jhs_item_beta, parent, false);
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.day_special_item_beta, parent, false);
		}
		return convertView;
	}

	private View getViewByTeJia(ViewGroup parent) {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.product_list_item_beta, parent, false);
		return convertView;
	}

	/**
	 * 创建不同的ViewHolder
	 * @param parent     Item的父容器
	 * @param viewType   产品布局样式
	 */
	public void createViewHolder(ViewGroup parent, int viewType) {
		// Needs a non-null parent so the inflated root carries layout params. Those params are
		// copied onto this cell, so it takes the size declared in the XML. The findViewById calls
		// then search the newly added child; any id missing from the chosen layout leaves its
		// field null.
		parentView = null;
		this.viewType = viewType;
		switch (viewType) {
		case 2:
		case 3:
			parentView = getViewByJHS(parent, viewType);
			break;
		// 特价单品
		default:
			parentView = getViewByTeJia(parent);
			break;
		}

		ViewGroup.LayoutParams lp = parentView.getLayoutParams();
		setLayoutParams(lp);
		if (parentView != null) {
			addView(parentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			title = (TextView) findViewById(R.id.title);
			mImg = (SimpleDraweeView) findViewById(R.id.img);
			mSoldNum = (TextView) findViewById(R.id.amout);
			mSoldOutImg = (ImageView) findViewById(R.id.sold_out_img);
			mPrice = (TextView) findViewById(R.id.price);
			titleLayout = (ViewGroup) findViewById(R.id.title_layout);
			layout = (ViewGroup) findViewById(R.id.layout);
			infoLayout = findViewById(R.id.info_layout);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Losing focus clears the selection. Gaining focus does not select the cell; selection
		// comes from outside.
		if(!gainFocus){
			setSelected(gainFocus);
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Recomputes viewType and enabled from buyStatus before painting. For example, buyStatus 3
		// gives viewType 2 with enabled false, so a selected cell gets DisabledPics[3] behind the
		// info and DisabledPics[2] behind the title. A buyStatus outside 0 to 3 leaves both values
		// as they were.
		configViewTypeWithDetail(mDetail);
		
		if(titleLayout != null){
			TextView tv = (TextView)findViewById(R.id.title);
			tv.setSingleLine(!selected);
			int maxlines = selected?2:1;
			// Selected cells get a two-line title in a band 50 units tall; unselected cells get
			// one line in 40 units, both converted by Tools.converToCompatiblePx.
			int height = Tools.converToCompatiblePx(getContext(), selected?50:40);
			switch (viewType) {
			case 3:
				infoLayout.setBackgroundDrawable(
						new BitmapDrawable(selected?PreSalePics[3]:PreSalePics[1]));
				if(selected){
					titleLayout.setBackgroundDrawable(
							new BitmapDrawable(PreSalePics[2]));
				}else{
					titleLayout.setBackgroundDrawable(
							new BitmapDrawable(PreSalePics[0]));
				} 
				break;

			default:
				if(enabled){
					infoLayout.setBackgroundDrawable(
							new BitmapDrawable(selected?OnSalePics[3]:OnSalePics[1]));
					if(selected){
						titleLayout.setBackgroundDrawable(
								new BitmapDrawable(OnSalePics[2]));
					}else{
						titleLayout.setBackgroundDrawable(
								new BitmapDrawable(OnSalePics[0]));
					}
				}else{
					infoLayout.setBackgroundDrawable(
							new BitmapDrawable(selected?DisabledPics[3]:DisabledPics[1]));
					if(selected){
						titleLayout.setBackgroundDrawable(
								new BitmapDrawable(DisabledPics[2]));
					}else{
						titleLayout.setBackgroundDrawable(
								new BitmapDrawable(DisabledPics[0]));
					}
				}
				break;
			}
			// Lays the title band out directly, keeping its bottom fixed and moving its top, so it
			// grows upward without waiting for a layout pass.
			titleLayout.layout(titleLayout.getLeft(), titleLayout.getBottom()-height
					, titleLayout.getRight(), titleLayout.getBottom());
			tv.setLines(maxlines);
			tv.setMaxLines(maxlines);
			tv.setText(tv.getText());
			tv.setMinLines(maxlines);
			tv.layout(tv.getLeft(), tv.getTop(), tv.getRight(), tv.getTop()+height);
		}
		
		// The base call runs last, after the backgrounds and title size are set.
		super.setSelected(selected);
	}

	private void configViewTypeWithDetail(ProductDO detail){
		// Codes 0 to 3 map to pre-sale, on sale (1 or 2) and out of stock.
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
		if (viewType == 3) {
			mPrice.setTextColor(getContext().getResources().getColorStateList(
					R.color.pre_ju_discount_font_selector2));
		}
	}
	
	/**更新产品信息*/
	public void configWithDetail(int viewType, ProductDO detail) {
		// The detail may be shown with a placeholder title, yet title, mPrice, mSoldNum and
		// mSoldOutImg must already exist, so createViewHolder has to run first.
		if (viewType == 3) {
			mSoldOutImg.setVisibility(View.GONE);
		}
		mDetail = detail;
		this.viewType = viewType;
		if (TextUtils.isEmpty(detail.title)) {
			title.setText("加载中...");
			mPrice.setText("");
			mSoldNum.setText("   ");
		} else {
			// The stock check runs first, then buyStatus 0, 1 or 2 overrides it. For example,
			// inSale "false" with buyStatus 1 still ends enabled, with the badge hidden.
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
			layout.setVisibility(View.VISIBLE);
			title.setText(detail.title);
			// Unlike setup, this clears mImageUrl to null when picUrl is empty.
			setImageUrl(TextUtils.isEmpty(detail.picUrl) ? null : Constants.HOST+detail.picUrl);
			String rangePrice = detail.promotionPrice;
			
			if (viewType == 2
					|| viewType == 3) {
				String miniPrice = rangePrice;
				// For a range, the smaller end is shown, e.g. "12-8" shows "8". Both ends must
				// parse as numbers, or Double.valueOf throws NumberFormatException.
				if (rangePrice.contains("-")) {
					String[] priceArray = rangePrice.split("-");
					if (Double.valueOf(priceArray[0]) > Double
							.valueOf(priceArray[1])) {
						miniPrice = priceArray[1];
					} else {
						miniPrice = priceArray[0];
					}
				}
				mPrice.setText(miniPrice);
				if (detail.productStockDO != null) {
					mSoldNum.setText(detail.productStockDO.getAmount() + "件已售");
				} else {
					mSoldNum.setText("");
				}
			} else {
				// Outside types 2 and 3 the whole range text is kept. For example, "8-12" is shown
				// as is at size 21, and "8" at size 28.
				if(detail.productStockDO!=null){
					mSoldNum.setText("月销售：" + detail.productStockDO.getAmount() +"笔");
				}else{
					mSoldNum.setText("");
				}
				mPrice.setText(rangePrice);
				if (rangePrice.contains("-")) {
					// The size is in raw pixels. A range
					// gets the smaller size, 21 against 28.
					mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getContext(),21));
				} else {
					mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getContext(),28));
				}
			}
			
			// For type 2 the stock result picks on-sale or disabled slices, then buyStatus
			// overrides that choice. buyStatus 0 under type 2 switches to the pre-sale slices.
			if (viewType == 2) {
				if(detail.productStockDO != null &&
						(detail.productStockDO.getInSale().equalsIgnoreCase("false")
						|| detail.productStockDO.getStock().equals("0"))){
					infoLayout.setBackgroundDrawable(new BitmapDrawable(DisabledPics[1]));
					titleLayout.setBackgroundDrawable(new BitmapDrawable(DisabledPics[0]));
					mPrice.setTextColor(getContext()
							.getResources().getColorStateList(
									R.color.ju_discount_font_selector_out_beta));
				}else{
					infoLayout.setBackgroundDrawable(new BitmapDrawable(OnSalePics[1]));
					titleLayout.setBackgroundDrawable(new BitmapDrawable(OnSalePics[0]));
					mPrice.setTextColor(getContext()
							.getResources().getColorStateList(
									R.color.ju_discount_font_selector_beta));
				}
				if (detail.buyStatus == 1 || detail.buyStatus == 2) {
					infoLayout.setBackgroundDrawable(new BitmapDrawable(OnSalePics[1]));
					titleLayout.setBackgroundDrawable(new BitmapDrawable(OnSalePics[0]));
					mPrice.setTextColor(getContext()
							.getResources().getColorStateList(
									R.color.ju_discount_font_selector_beta));
				} else if (detail.buyStatus == 3) {
					infoLayout.setBackgroundDrawable(new BitmapDrawable(DisabledPics[1]));
					titleLayout.setBackgroundDrawable(new BitmapDrawable(DisabledPics[0]));
					mPrice.setTextColor(getContext()
							.getResources().getColorStateList(
									R.color.ju_discount_font_selector_out_beta));
				}else if(detail.buyStatus == 0){
					infoLayout.setBackgroundDrawable(new BitmapDrawable(PreSalePics[1]));
					titleLayout.setBackgroundDrawable(new BitmapDrawable(PreSalePics[0]));
					mPrice.setTextColor(getContext()
							.getResources().getColorStateList(
									R.color.pre_ju_discount_font_selector2));
				}
			} else if (viewType == 3) {
				// Type 3 always gets the unselected pre-sale slices here, whatever the stock
				// state.
				infoLayout.setBackgroundDrawable(new BitmapDrawable(PreSalePics[1]));
				titleLayout.setBackgroundDrawable(new BitmapDrawable(PreSalePics[0]));
				mPrice.setTextColor(getContext()
						.getResources().getColorStateList(
								R.color.ju_discount_font_selector_beta));
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of Enter is consumed, as a click. Its key-down and all other keys fall
		// through to the normal dispatch.
		boolean consumed = false;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_ENTER:
				performClick();
				consumed = true;
				break;

			}
		}
		if (!consumed)
			consumed = super.dispatchKeyEvent(event);
		return consumed;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
