/*
 * A ListView adapter that renders product cells in one of two ways, chosen by whether the
 * SourceType string equals "ju_hua_suan" (ignoring case). That source gets three view types
 * decided per item from its start date: presale, on sale, and a blank filler for positions past
 * the data. Any other source uses one product_list_item layout. Each path keeps its holder in a
 * view tag keyed by the layout id it inflated. Both paths strike through the original price, split
 * the promotion price into integer and decimal text, and show a sold-out marker from the stock
 * fields.
 */
package com.tv.ott.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import rca.rc.zalriria.R;

public class ProductListAdapter extends BaseAdapter {

	private List<ProductDO> mProductDetails;
	private LayoutInflater mInflater;
	private int mHeight;
	private int mTotalPage;
	private Context mContext;
	private SourceType mType;
	/**
	 * ON_SALE is the same 0 that BaseAdapter.getItemViewType returns, so items that fall through
	 * to the default type are rendered as on sale.
	 */
	private int ON_SALE = 0;
	private int PRE_ON_SALE = 1;
	private int EMPTY = 2;
	public ProductListAdapter(Context context, SourceType type, List<ProductDO> details, int totalPage) {
		mInflater = LayoutInflater.from(context);
		// Default image height is the screen height minus Tools.compatiblePx for 124, halved. On a
		// 1080-pixel screen, with a 124 result, that gives (1080 - 124) / 2 = 478.
		int screenHeight  =  context.getResources().getDisplayMetrics().heightPixels;
		screenHeight = screenHeight - Tools.compatiblePx(context, 124);
		mHeight = screenHeight/2;
		mType = type;
		mProductDetails = details;
		mTotalPage = totalPage;
	}
	
	public void setItemHeight(int height){
		mHeight = height;
	}
	
	public void setTotalPage(int totalPage){
		mTotalPage = totalPage;
	}
	
	/**
	 * Only swaps the list reference. The list redraws only after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setData(List<ProductDO> details){
		mProductDetails = details;
	}

	@Override
	public int getCount() {
		return mProductDetails == null ? 0 : mProductDetails.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list is set or the position is past the end.
		return mProductDetails != null && (mProductDetails.size() - 1 >= position) ? mProductDetails.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mType.getType().equalsIgnoreCase("ju_hua_suan") ? getViewByJHS(position, convertView, parent) : getViewByTeJia(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the ju_hua_suan source tells types apart; every other source stays on the single
		// default type.
		if (!mType.getType().equalsIgnoreCase("ju_hua_suan")) {
			return super.getItemViewType(position);
		}
		// Positions past the data become blank filler cells.
		if (position > mProductDetails.size() - 1) {
			return EMPTY;
		}
		ProductDO productWrapper = mProductDetails.get(position);
		if (productWrapper.getStartDate() == null) {// 未设置上架时间
			return super.getItemViewType(position);
		}

		// The start date is compared with the current time on each call. So an item moves from
		// presale to on sale once its start time passes and the view is next bound.
		if (new Date().before(productWrapper.getStartDate())) {// 预售
			return PRE_ON_SALE;
		} else if (new Date().after(productWrapper.getStartDate()) || new Date().equals(productWrapper.getStartDate())) {// 上架

			return ON_SALE;
		}
		return super.getItemViewType(position);
	}
	
	public int getRealCount(){
		return mProductDetails == null ? 0 : mProductDetails.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// Three types, matching the codes 0 to 2 that getItemViewType returns for this source.
		return mType.getType().equalsIgnoreCase("ju_hua_suan") ? 3 : super.getViewTypeCount();
	}
	
	private View getViewByJHS(int position, View convertView, ViewGroup parent){
		int type = getItemViewType(position);
		ViewHolder holder = null;
		
		// The ListView passes back only a convertView of the same view type, so the holder is read
		// from the tag keyed by that type's layout. setTag with a key requires a resource id,
		// which layout ids are.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == EMPTY) {// 空白点击效果不做处理
				convertView =  new View(mContext);
				convertView.setBackgroundColor(0);
				convertView.setTag(null);
			}else if (type == PRE_ON_SALE) {
				convertView = mInflater.inflate(R.layout.product_list_pre_jhs_item,
						null);
				convertView.setTag(R.layout.product_list_pre_jhs_item, holder);
			}
			else if (type == ON_SALE) {
				convertView = mInflater.inflate(R.layout.day_special_item,
						null);
				convertView.setTag(R.layout.day_special_item, holder);
			}

			if (type != EMPTY) {
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.mImg = (ImageView) convertView.findViewById(R.id.img);
				holder.mSoldNum = (TextView) convertView.findViewById(R.id.amout);
				holder.mSoldOutImg = (ImageView) convertView
						.findViewById(R.id.sold_out_img);
				holder.orginalPrice = (TextView) convertView
						.findViewById(R.id.origin_price);
       
				holder.rangePriceintTextView = (TextView) convertView.findViewById(R.id.price_int);
				holder.rangePriceDouble = (TextView) convertView.findViewById(R.id.price_double);
        	
				holder.layout = convertView.findViewById(R.id.layout);
				holder.discount = (TextView) convertView.findViewById(R.id.discount);
			
				holder.mImg.getLayoutParams().height = mHeight;
			}
		} 
		else {
			if (type == ON_SALE) {
				holder = (ViewHolder) convertView
						.getTag(R.layout.day_special_item);
			}
			else if (type == PRE_ON_SALE) {
				holder = (ViewHolder) convertView
						.getTag(R.layout.product_list_pre_jhs_item);
			}
		}
		if (type == EMPTY) {// 空白点击效果不做处理
			// Filler cells are hidden and bind no data.
			convertView.setVisibility(View.GONE);
		}else {
			convertView.setVisibility(View.VISIBLE);
			ProductDO product = mProductDetails.get(position);
			
			// Presale items never show sold out. Other items show it when inSale is "false"
			// (ignoring case) or the stock is exactly "0".
			if(type == PRE_ON_SALE){// 预售不显示商品已售罄
				holder.mSoldOutImg.setVisibility(View.GONE);
			}
			else{
				if(product.productStockDO.getInSale().equalsIgnoreCase("false") ||product.productStockDO.getStock().equals("0")){
					holder.mSoldOutImg.setVisibility(View.VISIBLE);
				}
				else{
					holder.mSoldOutImg.setVisibility(View.GONE);
				}
			}
			
			if (position > mProductDetails.size() - 1) {
				holder.layout.setVisibility(View.INVISIBLE);
			} else {
				holder.layout.setVisibility(View.VISIBLE);
				holder.title.setText(product.title);
				holder.mImg.setTag(product.picUrl);
				holder.mSoldNum.setText(product.productStockDO.amount);
				holder.orginalPrice.setText(product.price);// 原价
				holder.orginalPrice.getPaint().setAntiAlias(true);
				holder.orginalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				//计算折扣
				float f = (product.getPromotionPrice()*10) / product.getPrice();
				// f is the promotion price expressed in tenths of the original price, and it is
				// rounded half-up to one decimal. For example, 59 over 99 gives 590 / 99 ≈ 5.96,
				// which is shown as "6.0 ".
				BigDecimal b = new BigDecimal(f);
				float finalF = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				holder.discount.setText(String.valueOf(finalF)+" ");// 折扣

				String rangePrice = product.promotionPrice;
				// For a range such as "19.90-29.90", this cell shows the first bound, 19.90.
				if(rangePrice.contains("-")){
					rangePrice = rangePrice.split("-")[0];
				}
				// Splits at the first dot, so "19.90" becomes "19" and ".90". The price string
				// must contain a dot, or indexOf returns -1 and substring throws.
				holder.rangePriceintTextView.setText(rangePrice.substring(0, rangePrice.indexOf(".")));
				holder.rangePriceDouble.setText(rangePrice.substring(rangePrice.indexOf(".")));
			}
		}
		return convertView;
	}
	
	private View getViewByTeJia(int position, View convertView, ViewGroup parent){
		MyLog.Logi("product list adapter", "---into[getViewByTeJia]position:"+position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Non-JHS cells all share this one layout, so a single tag key is enough.
			convertView = mInflater.inflate(R.layout.product_list_item, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.mImg = (ImageView) convertView.findViewById(R.id.img);
			holder.mSoldNum = (TextView) convertView.findViewById(R.id.amout);
			holder.mSoldOutImg = (ImageView) convertView.findViewById(R.id.sold_out_img);
			holder.orginalPrice = (TextView) convertView.findViewById(R.id.origin_price);
			holder.rangePriceintTextView = (TextView) convertView.findViewById(R.id.price_int);
			holder.rangePriceDouble = (TextView) convertView.findViewById(R.id.price_double);
			holder.layout = convertView.findViewById(R.id.layout);

			holder.mImg.getLayoutParams().height = mHeight;
			convertView.setTag(R.layout.product_list_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.product_list_item);
		}

		if (position > mProductDetails.size() - 1) {
			holder.layout.setVisibility(View.INVISIBLE); 
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			ProductDO product = mProductDetails.get(position);
			holder.title.setText(product.title);
			// Only the picture URL is stored, as the image view's tag; no image is loaded in this
			// adapter.
			holder.mImg.setTag(product.picUrl);
			// The sold count is followed by a fixed Chinese suffix.
			holder.mSoldNum.setText(product.productStockDO.amount+"人已买");
			holder.orginalPrice.setText(product.price);// 原价
			holder.orginalPrice.getPaint().setAntiAlias(true);
			holder.orginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			String rangePrice = product.promotionPrice;
			// Keeps the smaller of the first two bounds whatever their order. For example,
			// "29.90-19.90" yields 19.90, then goes through the same dot split as the JHS cells.
			if(rangePrice.contains("-")){// 显示最小价格
				String[] prices = rangePrice.split("-");
				if(Float.valueOf(prices[0])<Float.valueOf(prices[1])){
					rangePrice = prices[0];
				}
				else{
					rangePrice = prices[1];
				}
				
			}
			holder.rangePriceintTextView.setText(rangePrice.substring(0, rangePrice.indexOf(".")));
			holder.rangePriceDouble.setText(rangePrice.substring(rangePrice.indexOf(".")));
			// Constant-first comparisons, so a null inSale or stock reads as not sold out rather
			// than throwing.
			if("false".equalsIgnoreCase(product.productStockDO.inSale) || "0".equals(product.productStockDO.stock)){
				holder.mSoldOutImg.setVisibility(View.VISIBLE);
			}
			else{
				holder.mSoldOutImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * One holder type serves both paths. The discount view is only looked up for JHS cells.
	 */
	static class ViewHolder {
		public TextView title;
		public ImageView mImg;
		public TextView mSoldNum;
		public TextView orginalPrice;	// 原价
		public ImageView mSoldOutImg;
		public View parentView;
		public View layout;
		public TextView discount;
		public TextView rangePriceintTextView; 
		public TextView rangePriceDouble;
	}
}
