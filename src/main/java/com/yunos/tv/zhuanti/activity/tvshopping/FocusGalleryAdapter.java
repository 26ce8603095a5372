/*
 * Turns an array of Goods into list item views in one of two layouts chosen by view type. The old
 * type shows picture, title, price and a struck-through original price; the new type shows a
 * background image, a title and a play icon. For the old type with more items than ITEM_COUNT,
 * getCount reports Integer.MAX_VALUE and getRealPosition folds every position back into the array,
 * so the list seems to wrap without end. Each view given out by getView is recorded in mViewMap
 * with its position. setCurentPlayItem walks that map to restyle views already on screen when the
 * playing item changes, without another getView pass.
 */
package com.yunos.tv.zhuanti.activity.tvshopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.zhuanti.AppHolder;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.util.ImageUtil;
import com.yunos.tv.zhuanti.view.FocusLinearLayout;
import com.yunos.tvtaobao.biz.request.bo.Goods;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FocusGalleryAdapter extends BaseAdapter {
	
	/**
	 * Static, so building any adapter overwrites it for all instances: 3 for the old type, 5 for
	 * the new type, and any other type leaves it as it was.
	 */
	public static int ITEM_COUNT = 3;
	
	private final String TAG = "FocusGalleryAdapter";

	private Goods[] mItems;
	private LayoutInflater mInflater;
	private ImageLoaderManager mImageLoader;
	/**
	 * Keyed by view, so a recycled view's entry is overwritten with its newest raw position.
	 * Entries are only dropped by onDestroy.
	 */
	private Map<View, Integer> mViewMap;
	
	private int mViewType;
	
	/**
	 * Raw position of the playing item, -1 until one is set. getView compares it through
	 * getRealPosition, so every raw position equal modulo the item count matches.
	 */
	private int currentPlayPos = -1;
	private Goods currentPlayItem = null;
	
	public FocusGalleryAdapter(Goods[] items, int viewType) {
		 mInflater = (LayoutInflater) AppHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mImageLoader = ImageLoaderManager.getImageLoaderManager(AppHolder.getContext());
		 mItems = items;
		 mViewMap = new HashMap<View, Integer>();
		 mViewType = viewType;
			if (mViewType == TvShoppingView.TYPE_VIEW_OLD) {
			    ITEM_COUNT = 3;
			} else if (mViewType == TvShoppingView.TYPE_VIEW_NEW) {
			    ITEM_COUNT = 5;
			}
		 // Reads mItems[0], so a null or empty array throws here.
		 AppDebug.i(TAG, "getNewView --> getItem -->  0 mItems = " + mItems[0]);
	}
	
	@Override
	public int getCount() {
		int count = 0; 
		if (mItems != null) {
			count = mItems.length;
		}
		// Example: 10 items with ITEM_COUNT 3 gives Integer.MAX_VALUE, while 3 or fewer items
		// gives the real count. The new type always returns the real length, and 0 when the array
		// is null.
		if (mViewType == TvShoppingView.TYPE_VIEW_OLD) {
    		if (count > ITEM_COUNT) {
                count = Integer.MAX_VALUE;
    		}
		}
		return  count;
	}

	@Override
	public Goods getItem(int position) {
		Goods goods = null;
		if( mItems!=null && mItems.length>0){
			
			AppDebug.i(TAG, "getNewView --> getItem --> position = " + position + "; mItems = " + mItems);
			// Folds the position into the array, e.g. position 9 with 4 items reads index 1.
			// Returns null for a null or empty array.
			position = getRealPosition(position);
			goods = mItems[position];
		}
		return goods;
	}

	@Override
	public long getItemId(int position) {
		// getItem folds again, which changes nothing because folding an already folded position
		// gives the same value.
		position = getRealPosition(position);
		Goods xdetailDomain = getItem(position);
		long ret = -1;
		// Stays -1 when there is no item or its id does not parse as a long.
		if(null != xdetailDomain){
			String idString = xdetailDomain.getItemId();
			try {
				ret = Long.parseLong(idString);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    if (mViewType == TvShoppingView.TYPE_VIEW_OLD) {
	        return getOldView(position, convertView, parent);
	    } else {
	        return getNewView(position, convertView, parent);
	    }
	}
	
	private View getOldView(int position, View convertView, ViewGroup parent) {
		long time = System.currentTimeMillis();
		ViewHolder holder;
	    // The holder is made once per inflated view and kept as its tag, so recycled views skip
	    // the findViewById lookups.
	    if (convertView == null) {
	    	holder = new ViewHolder();
	        convertView = mInflater.inflate(R.layout.cytz_tvshopping_focusgallery, null);
	        holder.itemContainerFocusLinearLayout = (FocusLinearLayout) convertView.findViewById(R.id.item_container);
		    holder.picImageView = (ImageView) convertView.findViewById(R.id.pic);
		    holder.titleTextView = (TextView)convertView.findViewById(R.id.title);
		    holder.priceTextView = (TextView)convertView.findViewById(R.id.price);
		    holder.originalPriceTextView = (TextView)convertView.findViewById(R.id.original_price);
		    
		    convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // Read back in setCurentPlayItem.
	    convertView.setTag(R.id.cytz_tag_position, position);
	    // Lets setCurentPlayItem later find this view and rewrite its title.
	    mViewMap.put(convertView, position);
	    Goods item = getItem(position);
	    AppDebug.i(TAG, "FocusGalleryAdapter.getView position=" + position + ".item = " + item);
	    if (item != null) {

			//load image
		    mImageLoader.displayImage(ImageUtil.replaceImageUrlBySize(item.getPicUrl(), 150), holder.picImageView);
		    AppDebug.i(TAG, "FocusGalleryAdapter.getView currentPlayPos=" + currentPlayPos + ".real = " + getRealPosition(currentPlayPos) +
		    		", position=" + position + ".real = " + getRealPosition(position) + ".convertView = " + convertView);
			// The playing item's title gets the play-status text as a prefix, coloured with the
			// play-status colour. Other titles are set plain, which also clears a prefix left on a
			// recycled view.
			if (getRealPosition(currentPlayPos) == getRealPosition(position)) {
				
				String text = item.getTitle();
				String playStatus = AppHolder.getContext().getString(R.string.cytz_play_status); 
			    SpannableString sp = new SpannableString(playStatus + text);
				sp.setSpan(new ForegroundColorSpan(
						AppHolder.getContext().getResources().getColor(R.color.cytz_play_status)),
						0, 
						playStatus.length(), 
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				holder.titleTextView.setText(sp);
			}else {
				holder.titleTextView.setText(item.getTitle());
			}

			//price
		    String priceStr = item.getPriceWithRate();
		    
		    //没有折后价时使用原价
		    if(TextUtils.isEmpty(priceStr)){
			    priceStr = item.getPrice();
		    }
		    
		    String unit_text = AppHolder.getContext().getString(R.string.cytz_price_unit_text);
			SpannableString sp = new SpannableString(unit_text + priceStr);
			// Enlarges only the integer part of the price. For "12.50", p = 2 and the span covers
			// the two digits after the unit text. With no dot, the span covers the whole price.
			int p = priceStr.indexOf(".");
			if (p < 0) {
				p = priceStr.length();
			}
		    int start = unit_text.length();
		    int end = start + p;
		    sp.setSpan(new AbsoluteSizeSpan(30,true),
		              start,
		                end,
		              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		    Float discount = Float.valueOf(item.getZkRate()) / 1000;
		    
		    holder.priceTextView.setText(sp);
		    
		    //折扣
			if (discount != null && discount < 10.0f) {
				AppDebug.i(TAG, "discount:"+discount);
	            discount = Float.valueOf(item.getZkRate()) / 10000;
	            Float originalPrice = Float.valueOf(item.getPrice()) / discount;
	            
	            DecimalFormat df = new DecimalFormat(".00");
				String originalPriceStr = df.format(originalPrice);
				AppDebug.i(TAG, "originalPrice:"+originalPriceStr);
				holder.originalPriceTextView.setText(AppHolder.getContext().getString(R.string.cytz_price_unit_text) + originalPriceStr);
				holder.originalPriceTextView.setVisibility(View.VISIBLE);
		    }else{
		    	holder.originalPriceTextView.setVisibility(View.GONE);
		    }
			// setFlags replaces every paint flag, so anti-aliasing has to be switched back on in
			// the next line.
			holder.originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰
            holder.originalPriceTextView.getPaint().setAntiAlias(true);//设置抗锯齿
            AppDebug.i(TAG, "FocusGalleryAdapter.getView runTime=" + (System.currentTimeMillis() - time));
		}
		return convertView;
	}
	
	/**
	 * Cached child views of the old layout, stored as each view's tag.
	 */
	class ViewHolder {
	    public FocusLinearLayout itemContainerFocusLinearLayout;
	    public ImageView picImageView;
	    public TextView titleTextView;
	    public TextView priceTextView;
	    public TextView originalPriceTextView;
	}
	
	/**
	 * Uses no holder, so the children are looked up on every call.
	 */
	private View getNewView(int position, View convertView, ViewGroup parent) {
	    final ImageView backgroudView;
		if (convertView == null) {
		    //装载自定义的view布局 
		    convertView = mInflater.inflate(R.layout.cytz_tvshopping_focuslistview, null);
		}
		mViewMap.put(convertView, position);
		backgroudView = (ImageView) convertView.findViewById(R.id.tvshopping_goods_backgroud_imageview);
		TextView titleView = (TextView) convertView.findViewById(R.id.tvshopping_item_text);
		
		//图片及标题
		Goods item = getItem(position);
	    AppDebug.i(TAG, "getNewView --> position = " + position + "; item = " + item);
		if(item != null){
			// Shows the default drawable while loading, on failure, on cancel, and when the bitmap
			// comes back null or recycled.
			mImageLoader.loadImage(item.getPicUrl(), backgroudView, new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					backgroudView.setImageResource(R.drawable.cytz_tvshoping_default);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					backgroudView.setImageResource(R.drawable.cytz_tvshoping_default);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bitmap) {
					if (bitmap == null || bitmap.isRecycled()) {
						backgroudView.setImageResource(R.drawable.cytz_tvshoping_default);
					}else {
						backgroudView.setImageBitmap(bitmap);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					backgroudView.setImageResource(R.drawable.cytz_tvshoping_default);
				}
			});
			
			String title = item.getTitle();
			// An empty title clears whatever text a recycled view already had.
			if(!TextUtils.isEmpty(title)){
				titleView.setText(title);
			} else {
				titleView.setText("");
			}
			AppDebug.i(TAG, "getNewView --> position = " + position + "; title = " + title + "; pic = " + item.getPicUrl());
		}
		//正在播放图标
		ImageView playIco_View = (ImageView)convertView.findViewById(R.id.tvshopping_goods_imageview);
		// The play icon is visible only on the view whose folded position matches the playing one.
		if ( getRealPosition(currentPlayPos) == getRealPosition(position)) {
			playIco_View.setVisibility(View.VISIBLE);
		} else {
			playIco_View.setVisibility(View.GONE);
		}
		// Layout params are replaced on every bind so the item fills its cell.
		convertView.setLayoutParams(new AbsBaseListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return convertView;
	}
	
	/**
	 * Gets the old and new raw positions before the change. setCurentPlayItem ignores the returned
	 * boolean.
	 */
	public interface onPlayPositionChangeListener {
		public boolean onPlayPositionChange(int oldPo, int newPo);
	}
	private onPlayPositionChangeListener mOnPlayPositionChangeListener;
	public void setPlayPositionChangeListener(onPlayPositionChangeListener l) {
		mOnPlayPositionChangeListener = l;
	}
	public int getCurPlayPosition() {
		return currentPlayPos;
	}

	/**
	 * Example: position 7 with 5 items gives 2. A null or empty array returns the position
	 * unchanged.
	 */
	public int getRealPosition(int position) {
        if (mItems != null && mItems.length>0) {
            position = position%mItems.length;
        }
        AppDebug.i(TAG, "getNewView -->getRealPosition--> position = " + position + "; mItems = " + mItems);
        return position;
	}

	/**
	 * Fills the cached item on first use from currentPlayPos. With -1 and a non-empty array,
	 * getRealPosition returns -1, so null comes back.
	 */
	public Goods getCurPlayItem() {
		if (currentPlayItem == null && getRealPosition(currentPlayPos) >= 0){
			currentPlayItem = getItem(currentPlayPos);
		}
		return currentPlayItem;
	}

	/**
	 * Tells the listener first, then stores the raw position and its item, then updates visible
	 * views. Unlike getView, both branches compare raw positions exactly, so only views bound at
	 * that same raw position get the play marking.
	 */
	public void setCurentPlayItem(int position) {
		AppDebug.v(TAG,"FocusGalleryAdapter.setCurrentView.position = "+ position);
	    if (mOnPlayPositionChangeListener != null) {
			mOnPlayPositionChangeListener.onPlayPositionChange(currentPlayPos, position);
		}
		currentPlayPos = position;
		currentPlayItem = getItem(position);
		if (mViewMap == null) {
		    return;
		}
		if (mViewType == TvShoppingView.TYPE_VIEW_OLD) {
		    for (Iterator<Map.Entry<View, Integer>> iter = mViewMap.entrySet().iterator(); iter.hasNext(); ) {
	            Map.Entry<View, Integer> entry = iter.next();
	            View view = entry.getKey();
	            Integer pos = entry.getValue();
	            if (view != null) {
	                ViewHolder holder = (ViewHolder)view.getTag();
	                String text = null;
	                Goods item = getItem(pos);
	                if (item != null) {
	                    text = item.getTitle();
	                }
				    // Used only in the log line below.
				    int tagPosition = (Integer)view.getTag(R.id.cytz_tag_position);
				    AppDebug.v(TAG, "FocusGalleryAdapter.setCurrentView.view = " + view + ".pos = " + pos + ", tagPosition="+tagPosition +".text = " + text);
	                // Titles are rebuilt from the item at the stored position, adding the
	                // play-status prefix only for the matching view.
	                if (pos != null && pos == position) {
	                    String playStatus = AppHolder.getContext().getString(R.string.cytz_play_status); 
	                    SpannableString sp = new SpannableString(playStatus + text);
	                    sp.setSpan(new ForegroundColorSpan(
	                            AppHolder.getContext().getResources().getColor(R.color.cytz_play_status)),
	                            0, 
	                            playStatus.length(), 
	                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	                    
	                    holder.titleTextView.setText(sp);
	                } else {
	                    holder.titleTextView.setText(text);
	                }
	            }
	        }
		} else {
		    // The new layout toggles the play icon's visibility instead of rewriting the title.
		    for (Iterator<Map.Entry<View, Integer>> iter = mViewMap.entrySet().iterator(); iter.hasNext(); ) {
	            Map.Entry<View, Integer> entry = iter.next();
	            View view = entry.getKey();
	            Integer pos = entry.getValue();
	            if (view != null) {
					ImageView playView = (ImageView) view.findViewById(R.id.tvshopping_goods_imageview);
					if (playView != null) {
					    if (position == pos) {
					        playView.setVisibility(View.VISIBLE);
					    } else {
					        playView.setVisibility(View.GONE);
					    }
					}
	            }
	        }
		}

	}
	
	/**
	 * After this, getItem returns null, and setCurentPlayItem stores its state and then returns
	 * before touching any view.
	 */
	public void onDestroy() {
	    if (mViewMap != null) {
	        mViewMap.clear();
	        mViewMap = null;
	    }
	    mItems = null;
	}
	
}
