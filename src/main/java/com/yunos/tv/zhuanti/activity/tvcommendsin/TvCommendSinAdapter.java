/*
 * Binds a list of goods items to reusable item views in a horizontal focus list, and loads each
 * item's picture and info overlay through background tasks whose results are posted back through a
 * main-thread Handler. The host wires in the list, the Handler, the list view, the image handle
 * and the vertical-item listener before the adapter is used. getView recycles or inflates a view,
 * then fillView resets it and, depending on two flags, requests its data. Later,
 * onCheckVisibleItemAndLoadBitmap walks the on-screen children and loads them. Every queued task
 * holds the adapter through a WeakReference, so a collected adapter turns pending tasks into
 * no-ops.
 */
package com.yunos.tv.zhuanti.activity.tvcommendsin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tvlife.imageloader.core.DisplayImageOptions;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.display.drawable.RoundedAndReviseSizeDrawable;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageHandleManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.zhuanti.R;
import com.yunos.tv.zhuanti.activity.fenlei.FenLeiImageHandle;
import com.yunos.tv.zhuanti.activity.fenlei.FenLeiItemView;
import com.yunos.tv.zhuanti.activity.fenlei.GoodListFocuseUnit;
import com.yunos.tv.zhuanti.activity.fenlei.GoodsShoppingItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TvCommendSinAdapter extends BaseAdapter {
	public static final String TAG = "FenLeiGoodsAdapter";
	private LayoutInflater mLayoutInflater = null;
	private Handler mMainHandler; // 主线程Handler
	private ArrayList<GoodsShoppingItem> mGoodsArrayList;
	private String mOrderby;
	private Context mContext;
	/**
	 * Set from outside through onSetCheckVisibleItem; while false, fillView eagerly loads only
	 * positions 0 to 4.
	 */
	private boolean mHaveCheckBitmapLoading;
	private ImageLoaderManager mImageLoaderManager;// 图片加载工作类
	/**
	 * When true, fillView keeps the view's current content and always requests info and image,
	 * whatever the position.
	 */
	private boolean mIsNotifyDataSetChanged;
	/**
	 * Pictures are cached in memory only, never on disc.
	 */
	private DisplayImageOptions mImageOptions;
	/**
	 * Row of the last selected item, counting four items per row; onItemSelected compares against
	 * it to detect a row change.
	 */
	private int mOldRow;
	protected int mCornerRadius;
	private TvCommendFocusHListView mTvCommendFocusHListView;
	private GoodListFocuseUnit.onVerticalItemHandleListener mVerticalItemHandleListener;
	private FenLeiImageHandle  mFenLeiImageHandle;
	/**
	 * Exposes the last selected row so the host can restore or compare focus.
	 */
	public int getmOldRow() {
		return mOldRow;
	}

	public TvCommendSinAdapter(Context context) {
		this.mContext = context;
		mHaveCheckBitmapLoading = false;
		mIsNotifyDataSetChanged = false;
		mOldRow = 0;
		mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
		// The corner radius comes from a dimension resource and is passed to every rounded goods
		// drawable built in DisplayGoodsBitmapRunnable.
		mCornerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.cytz_dp_0);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(false).cacheInMemory(true).build();
	}

	/**
	 * Base for queued work: the adapter is held weakly so a waiting task does not keep it alive,
	 * and if it has been collected by the time the task runs, run does nothing.
	 */
	private abstract static class WeakAdapterRunnable implements Runnable {
		protected final WeakReference<TvCommendSinAdapter> weakReference;

		public WeakAdapterRunnable(WeakReference<TvCommendSinAdapter> weakReference) {
			this.weakReference = weakReference;
		}

		@Override
		public final void run() {
			final TvCommendSinAdapter adapter = weakReference.get();
			if (adapter != null) {
				runInner(adapter);
			}
		}

		public abstract void runInner(final TvCommendSinAdapter adapter);
	}

	@Override
	public int getCount() {
		// Returns 0 when no list has been set, so the list view shows nothing instead of failing.
		int mCount = 0;
		if (mGoodsArrayList != null) {
			mCount = mGoodsArrayList.size();
		}
		mCount = Math.max(0, mCount);
		AppDebug.i(TAG, "getCount   mOrderby = " + mOrderby + ";  count = " + mCount);
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null rather than throwing.
		return getGoodsItemFromArrayList(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setGoodListImageHandle(FenLeiImageHandle fenLeiImageHandle){
		this.mFenLeiImageHandle = fenLeiImageHandle;
	}
	
	public void setOnVerticalItemHandleListener(GoodListFocuseUnit.onVerticalItemHandleListener listener){
		this.mVerticalItemHandleListener = listener;
	}
	
	public void setMenuViewInfo(GoodListFocuseUnit.MenuView_Info mMenuViewInfo){

	}
	
	public void setIsNotifyDataSetChanged(boolean state){
		this.mIsNotifyDataSetChanged = state;
	}

	public void onSetMainHandler(Handler mainHandler) {
		this.mMainHandler = mainHandler;
		AppDebug.i(TAG, "onSetMainHandler   mMainHandler = " + this.mMainHandler);
	}

	public void onSetOrderby(String orderby) {
		this.mOrderby = orderby;
	}

	public String onGetOrderby() {
		return mOrderby;
	}

	public void onSetGoodsArrayList(ArrayList<GoodsShoppingItem> goodsArrayList) {
		this.mGoodsArrayList = goodsArrayList;
	}

	public void onSetTvCommendFocusHListView(TvCommendFocusHListView tvCommendFocusHListView) {
		this.mTvCommendFocusHListView = tvCommendFocusHListView;
	}

	public int onGetCornerRadius() {
		return mCornerRadius;
	}

	/**
	 * Public wrapper so callers can refresh the list; combine with setIsNotifyDataSetChanged(true)
	 * if refreshed views should reload their data.
	 */
	public void onNotifyDataSetChanged() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated without a parent; fillView casts the result to FenLeiItemView, so the
		// layout's root must be that type.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(getLayoutID(), null);
		}
		fillView(position,convertView,parent);
		return convertView;
	}

	public void fillView(int position, View convertView, ViewGroup parent) {
		FenLeiItemView goodListItemFrameLayout = (FenLeiItemView) convertView;
		AppDebug.i(TAG,"fill-fillView   position = " + position  + ";  convertView = " + convertView);
		if (goodListItemFrameLayout != null) {
			// The recycled view is reset and rebound to the new position before any request, so
			// late results can be matched to the item the view now shows.
			goodListItemFrameLayout.onInitVariableValue();
			goodListItemFrameLayout.setGoodListImageHandle(mFenLeiImageHandle);
			goodListItemFrameLayout.onSetOrderby(mOrderby);
			goodListItemFrameLayout.onSetPosition(position);
			GoodsShoppingItem item = getGoodsItemFromArrayList(position);
			goodListItemFrameLayout.onSetItemGoods(item);		
			AppDebug.i(TAG,"fillView-save   position = " + position  + ";  mIsNotifyDataSetChanged = " + mIsNotifyDataSetChanged + ";  mHaveCheckBitmapLoading = " + mHaveCheckBitmapLoading);
			// On an ordinary fill the info overlay is hidden and the default picture shown, so a
			// recycled view never flashes the previous item's content.
			if(!mIsNotifyDataSetChanged){
				goodListItemFrameLayout.onHideInfoImageView();
				goodListItemFrameLayout.onSetDefault();
			}
			// Example: with both flags false, positions 0 to 4 load at once and position 7 waits
			// for onCheckVisibleItemAndLoadBitmap; with mIsNotifyDataSetChanged true every
			// position loads here.
			if((!mHaveCheckBitmapLoading  && position < 5 ) || mIsNotifyDataSetChanged){
				onRequestInfoOfItem(goodListItemFrameLayout,mOrderby,position);
				onRequestImageOfItem(goodListItemFrameLayout,mOrderby,position);											
			}
			AppDebug.i(TAG, "fillView-save   position = " + position  + ";  goodListItemFrameLayout = " + goodListItemFrameLayout);		
		}
	}
	
	public int getLayoutID(){
		return 	R.layout.cytz_tvcommend_activity_goodsitem;
	}
	
	/**
	 * 设置加载底图标志
	 * 
	 * @param check
	 *            ：加载底图标志 true:底图已加载； false: 底图没有加载
	 */
	public void onSetCheckVisibleItem(boolean check) {
		this.mHaveCheckBitmapLoading = check;
	}

	/**
	 * 检查可见Item并且加载Bitmap
	 */
	public void onCheckVisibleItemAndLoadBitmap() {
		// The task only posts to mMainHandler, so nothing happens if no Handler was set.
		ImageHandleManager.getImageHandleManager(mContext)
				.executeTask(new LoadBitmapRunnable(new WeakReference<TvCommendSinAdapter>(this)));
	}

	/**
	 * 提供给所有item显示与处理图片信息的方法
	 * 
	 * @param fenLeiItemView
	 *            ：当前显示Item的ViewGoup
	 * @param position
	 *            :当前Item的索引
	 * @param goods
	 *            :当前Item的商品数据
	 */
	public void onDisplayHandleInfo(FenLeiItemView fenLeiItemView, int position, GoodsShoppingItem goods) {
		// The info drawable is built inside the task and applied to the view through mMainHandler.
		ImageHandleManager.getImageHandleManager(mContext).executeTask(
				new DisplayInfoRunnable(new WeakReference<TvCommendSinAdapter>(this), fenLeiItemView, position, goods));
	}

	/**
	 * 提供给当前item显示与处理图片信息的方法
	 * 
	 * @param fenLeiItemView
	 *            ：当前显示Item的ViewGoup
	 * @param position
	 *            :当前Item的索引
	 * @param bm
	 *            :已加载的商品图片
	 */
	public void onDisplayHandleGoods(FenLeiItemView fenLeiItemView, int position, final Bitmap bm) {
		// The bitmap is wrapped in a rounded drawable inside the task, then set on the view
		// through mMainHandler.
		ImageHandleManager.getImageHandleManager(mContext).executeTask(
				new DisplayGoodsBitmapRunnable(new WeakReference<TvCommendSinAdapter>(this), fenLeiItemView, position, bm));
	}
	
	/**
	 * 获取聚焦记录
	 * 
	 * @param view
	 * @param position
	 * @param isSelected
	 * @param fatherView
	 */
	public void onItemSelected(View view, int position, boolean isSelected, View fatherView) {
		AppDebug.i(TAG, "onGetview  ---->  position = " + position + ";  isSelected = " + isSelected + ", fatherView = " + fatherView);
		// Example: selecting position 9 gives row 9/4 = 2; if the last row was 1, the listener is
		// told, then mOldRow becomes 2. Moving within the same row, or a deselect, does not
		// notify.
		if (isSelected && position >= 0) {
			int row = position/4;
			if(mOldRow != row){
				if(mVerticalItemHandleListener != null){
					mVerticalItemHandleListener.onGetview(mTvCommendFocusHListView,mOrderby,position);
				}
				
			}
			mOldRow = row;			
		}
	}
	
	public void onClearAndDestroy(){

	}
	
	/**
	 * 展示Item图片信息
	 * @param fenLeiItemView
	 * @param ordey
	 * @param position
	 */
	public void  onRequestInfoOfItem(FenLeiItemView fenLeiItemView,String ordey,int position){
		// Positions outside the list give null, and then nothing is requested.
		GoodsShoppingItem mItemGoods = getGoodsItemFromArrayList(position); 
		if(mItemGoods != null){
			AppDebug.i(TAG, "onRequestInfoOfItem   position = " + position);
			// The info drawable is unhidden before the request so the result can show when it
			// arrives.
			fenLeiItemView.setHideInfoDrawable(false);
			onDisplayHandleInfo(fenLeiItemView, position, mItemGoods);
			
		}
	}
	
	/**
	 * 展示Item图片展示
	 * @param fenLeiItemView
	 * @param ordey
	 * @param position
	 */
	public void  onRequestImageOfItem(FenLeiItemView fenLeiItemView,String ordey,int position){
		GoodsShoppingItem mItemGoods = getGoodsItemFromArrayList(position); 
		if(mItemGoods != null){
			// The size suffix from the image handle is appended to the picture URL when a handle
			// is set; without one the bare URL is used.
			String mPicUrl =  mItemGoods.getPicUrl();
			if(mFenLeiImageHandle != null){
				mPicUrl =  mItemGoods.getPicUrl() + mFenLeiImageHandle.onGetGoodsPicSize();
			}		
			AppDebug.i(TAG, "onRequestImageOfItem   position =  " + position +";    mPicUrl = " + mPicUrl + "; mImageLoaderManager = " + mImageLoaderManager + "; mItemGoods = " + mItemGoods);
			if (mImageLoaderManager != null) {		
				// The default drawable is cleared before loading; the real picture arrives through
				// GoodsImageLoadingListener, then onDisplayHandleGoods.
				fenLeiItemView.setDefaultDrawable(false);
				mImageLoaderManager.loadImage(mPicUrl, mImageOptions,
						new GoodsImageLoadingListener(fenLeiItemView, position,mItemGoods,true));
			}	
		}

	}

	/**
	 * Loads every child currently on screen; used after scrolling stops or once the initial fill
	 * is done, since fillView skips most positions then.
	 */
	private static class LoadBitmapRunnable extends WeakAdapterRunnable {
		public LoadBitmapRunnable(WeakReference<TvCommendSinAdapter> weakReference) {
			super(weakReference);
		}

		@Override
		public void runInner(final TvCommendSinAdapter adapter) {
			if (adapter.mMainHandler != null) {
				// Reading visible positions and children is posted to mMainHandler so it happens
				// on that Handler's thread.
				adapter.mMainHandler.post(new Runnable() {
					@Override
					public void run() {
							TvCommendFocusHListView focusFlipGridView = adapter.mTvCommendFocusHListView;
							if (focusFlipGridView != null) {
								int firstVisibleItem = focusFlipGridView.getFirstVisiblePosition();
								// End is exclusive: first 3 and last 7 give end 8, so the loop
								// visits positions 3 to 7 and children 0 to 4.
								int endVisibleItem = focusFlipGridView.getLastVisiblePosition() + 1;
								AppDebug.i(TAG, "LoadBitmapRunnable ---> " + this + "; firstVisibleItem = " + firstVisibleItem + "; endVisibleItem = " + endVisibleItem);
								if (firstVisibleItem >= 0) {
									for (int itempos = firstVisibleItem; itempos < endVisibleItem; itempos++) {
										int index = itempos - firstVisibleItem;
										View childView = focusFlipGridView.getChildAt(index);
										AppDebug.i(TAG, "LoadBitmapRunnable --->  index = " + index + "; childView = " + childView);
										if (childView instanceof FenLeiItemView) {
											FenLeiItemView fenLeiItemView = (FenLeiItemView) childView;
											
											// Position is taken from the view, not from the loop
											// counter, so the request matches the item the view
											// was last bound to.
											int position = fenLeiItemView.onGetPosition();
											adapter.onRequestImageOfItem(fenLeiItemView, adapter.mOrderby, position);
											adapter.onRequestInfoOfItem(fenLeiItemView,  adapter.mOrderby, position);
											AppDebug.i(TAG, "LoadBitmapRunnable --->  fenLeiItemView = " + fenLeiItemView + "; position = " + position);
										}
									}
								}
							}
					}
				});
			}
		}
	}

	/**
	 *  展示统计图标信息
	 */
	private static class DisplayInfoRunnable extends WeakAdapterRunnable {
		private final int mPosition;
		private final GoodsShoppingItem mGoods;
		private final FenLeiItemView mFenLeiItemView;
		
		public DisplayInfoRunnable(WeakReference<TvCommendSinAdapter> weakReference, FenLeiItemView fenLeiItemView, int position, GoodsShoppingItem goods) {
			super(weakReference);
			this.mPosition = position;
			this.mGoods = goods;
			this.mFenLeiItemView = fenLeiItemView;
		}

		@Override
		public void runInner(final TvCommendSinAdapter adapter) {
			// Without an image handle no info drawable is built and the view keeps its current
			// overlay.
			if (adapter.mFenLeiImageHandle != null) {
				final FenLeiImageHandle.InfoDiaplayDrawable drawable = adapter.mFenLeiImageHandle.onGetInfoDiaplayDrawable(mGoods);
	    		// The drawable is built in the task, but only the Handler's thread touches the
	    		// view.
	    		if (adapter.mMainHandler != null) {
				adapter.mMainHandler.post(new Runnable() {			
                    @Override
					public void run() {
						if(mFenLeiItemView != null){
							mFenLeiItemView.onSetInfoListDrawable(drawable, mPosition);
						}
					}
				});
	    		}
			}
		}
	}

	/**
	 * 
	 * 将商品图片处理为圆角Drawable并显示
	 */
	private static class DisplayGoodsBitmapRunnable extends WeakAdapterRunnable {
		private final int mPosition;
		private final Bitmap mNetBm;
		private final FenLeiItemView mFenLeiItemView;
		
		public DisplayGoodsBitmapRunnable(WeakReference<TvCommendSinAdapter> weakReference, FenLeiItemView fenLeiItemView, int position, Bitmap bm) {
			super(weakReference);
			this.mPosition = position;
			this.mNetBm = bm;
			this.mFenLeiItemView = fenLeiItemView;
		}

		@Override
		public void runInner(final TvCommendSinAdapter adapter) {
			// Built with the adapter's corner radius, 0 for the next argument, and the debug flag
			// from Config.
			final RoundedAndReviseSizeDrawable drawabl = new RoundedAndReviseSizeDrawable(mNetBm,
					adapter.mCornerRadius, 0, Config.isDebug());
			if (adapter.mMainHandler != null) {
				adapter.mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mFenLeiItemView != null){
							mFenLeiItemView.onSetGoodsListDrawable(drawabl, mPosition);
						}
					}
				});
			}
		}
	}

	/**
	 * Only successful loads have an effect; started, cancelled and failed loads are just logged.
	 */
	private class GoodsImageLoadingListener implements ImageLoadingListener {
		private final int mPosition;
		private final FenLeiItemView mFenLeiItemView;
		
		public GoodsImageLoadingListener(FenLeiItemView fenLeiItemView, int position, GoodsShoppingItem goods, boolean isDisplay) {
			super();
			this.mFenLeiItemView = fenLeiItemView;
			this.mPosition = position;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			AppDebug.i(TAG, "GoodsImageLoadingListener ---> onLoadingCancelled -->  mPosition =  " + mPosition +";    mPicUrl = " + imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			AppDebug.i(TAG, "GoodsImageLoadingListener ---> onLoadingComplete -->  mPosition =  " +mPosition + ";    mPicUrl = " + imageUri);
			// The loaded bitmap goes back through the adapter's task pipeline rather than being
			// set here, so rounding happens inside the task.
			onDisplayHandleGoods(this.mFenLeiItemView, this.mPosition, loadedImage);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			AppDebug.i(TAG, "GoodsImageLoadingListener ---> onLoadingStarted -->  mPosition =  " + mPosition +";    mPicUrl = " + imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			AppDebug.i(TAG, "GoodsImageLoadingListener ---> onLoadingFailed -->  mPosition =  " + mPosition +";    mPicUrl = " + imageUri);
		}
	}
	
	/**
	 * Returns null for a missing or empty list and for any index below 0 or at or past the size;
	 * e.g. with 6 items, index 6 gives null.
	 */
	private GoodsShoppingItem getGoodsItemFromArrayList(int index) {
		GoodsShoppingItem mItemGoods = null;
		if (mGoodsArrayList != null && !mGoodsArrayList.isEmpty()) {
			int size = mGoodsArrayList.size();
			AppDebug.i(TAG, "getGoodsItemFromArrayList   index = " + index + ";  size = " + size + "; mGoodsArrayList = " + mGoodsArrayList);
			if (index < size && index >= 0) {
				mItemGoods = mGoodsArrayList.get(index);
			}
		}	
		return mItemGoods;
	}

}
