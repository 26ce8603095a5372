/*
 * Renders one gallery item, a title text and an icon image, and restyles the text for focused,
 * selected and normal states. setData binds a VideoItem and uses mLoaded to record whether its
 * icon still needs fetching. startLoading fetches the icon through ImageLoader only while mLoaded
 * is false, and stopLoading cancels the fetch for the current icon. mLoaded becomes true when the
 * item has no icon, when a bitmap for the still-current icon arrives, or once failures reach
 * three. The ItemListener methods report this view's size, padding and focus rectangle to the
 * focus framework.
 */
package com.taobao.K2WebView.VideoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.K2WebView.common.LDebug;
import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.dmode.app.widget.focus.listener.ItemListener;
import com.yunos.tv.dmode.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.newactivity.R;

public class XuanjiItemFocusFrameLayout extends FrameLayout implements ItemListener {
	private final String TAG = "XuanjiItemFocusFrameLayout";
	private TextView mTextView;
	private VideoItem mItem;
	private ImageView mImageView;
	
	private ImageLoader mImageLoader;
	private boolean mLoaded = false;
	/**
	 * Counts failed loads for this view and is not reset in this class, so once it reaches 3, each
	 * further failure marks the view loaded.
	 */
	private int mLoadFailed = 0;
	
	public XuanjiItemFocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public XuanjiItemFocusFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XuanjiItemFocusFrameLayout(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Runs from every constructor: it gets the shared loader instance and initializes it with a
	 * default configuration built from this view's context.
	 */
	public void init(){
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getContext()).build();
		mImageLoader.init(configuration);
	}

	@Override
	protected void onFinishInflate() {
		mImageView = (ImageView) this.findViewById(R.id.xuanji_image);
		mTextView = (TextView) this.findViewById(R.id.xuanji_text);

	}

	/**
	 * The null branch uses both child views without checks, so onFinishInflate must already have
	 * run. When the icon changes, mLoaded is reset, but the old bitmap stays until the new one
	 * arrives. On the first bind mItem is null, so mLoaded keeps its current value.
	 */
	public void setData(VideoItem vi) {
		if (vi == null){
			mTextView.setText("");
			mImageView.setImageBitmap(null);
			mLoaded = false;
		} else {
			if (!TextUtils.isEmpty(vi.getIcon())){
				// a new icon has to be loaded again
				if (mItem != null && !TextUtils.equals(mItem.getIcon(), vi.getIcon())) {
					mLoaded = false;
				}
			} else {
				// With no icon there is nothing to fetch, so the view counts as loaded and its
				// image is cleared.
				mLoaded = true;
				mImageView.setImageBitmap(null);
			}
			mItem = vi;
			if (mTextView != null) {
				mTextView.setText(mItem.getTitle());
			}
		}
	}
	
	public void startLoading(){
		LDebug.i(TAG, "XuanjiItemFocusFrameLayout.startLoading mLoaded="+mLoaded+", mImageView="+mImageView);
		// Needs an unloaded state, an inflated image view and a bound item with an icon. Otherwise
		// it only logs.
		if (!mLoaded && mImageView != null && mItem != null && !TextUtils.isEmpty(mItem.getIcon())){
			if (mImageLoader == null){
				init();
			}
			LDebug.i(TAG, "XuanjiItemFocusFrameLayout.startLoading icon="+mItem.getIcon());
			mImageLoader.loadImage(mItem.getIcon(), new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					mLoadFailed++;
					if (mLoadFailed >= 3){
						mLoaded = true;
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					LDebug.i(TAG, "XuanjiItemFocusFrameLayout.startLoading.onLoadingComplete loadedImage="+
								loadedImage+", mImageView="+mImageView);
					// A null bitmap, or a result whose URI no longer matches the bound item's icon
					// (the view was rebound meanwhile), is dropped and leaves mLoaded false.
					if (mImageView != null && loadedImage != null
							&& mItem != null && TextUtils.equals(imageUri, mItem.getIcon())){
						mImageView.setImageBitmap(loadedImage);
						mLoaded = true;
					}
					
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
				
			});
		} else {
			LDebug.i(TAG, "XuanjiItemFocusFrameLayout.startLoading is loaded");	
		}
	}
	
	public void stopLoading(){
		LDebug.i(TAG, "XuanjiItemFocusFrameLayout.stopLoading");
		// Cancels by the current icon's URI, so it only affects a fetch for the item bound now.
		if (mImageLoader != null && mItem != null &&!TextUtils.isEmpty(mItem.getIcon())){
			mImageLoader.cancelLoadTaskFor(mItem.getIcon());		
		}
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void setLoaded(boolean loaded) {
		this.mLoaded = loaded;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void showFocused() {
		LDebug.i(TAG, "XuanjiItemFocusFrameLayout.showFocused");
		mTextView.setTextColor(Color.parseColor("#ffffff"));
		mTextView.setShadowLayer(4.0f,0,4.0f,Color.parseColor("#73000000"));
	}

	public void showSelected() {
		mTextView.setTextColor(Color.parseColor("#44a9ff"));
		// A zero radius removes the shadow that showFocused adds.
		mTextView.setShadowLayer(0,0,0,Color.parseColor("#00000000"));
	}

	public void showNormal() {
		mTextView.setTextColor(Color.parseColor("#63ffffff"));
		mTextView.setShadowLayer(0,0,0,Color.parseColor("#00000000"));
	}
	
	
	/**
	 * @see com.yunos.tv.dmode.app.widget.focus.listener.ItemListener  start	
	 */	
	@Override
	public int getItemWidth() {		
		// Reports the laid-out size, which is 0 before layout.
		return this.getWidth();
	}
	
	@Override
	public int getItemHeight() {		
		return this.getHeight();
	}
	
	Rect mManualPadding = new Rect();
	public void setManualPadding(Rect rect) {		
		// A null rect is ignored, and the previous padding rect is kept.
		if (rect != null){
			mManualPadding = rect;
		}
	}

	@Override
	public Rect getManualPadding() {		
		return mManualPadding;
	}
	
	FocusRectParams mFocusRectParams;

	@Override
	public FocusRectParams getFocusParams() {			
		// Takes the focused rect and moves its top down and its bottom up by the vertical padding.
		// For example, top 0 and bottom 100 with padding 10 and 6 give 10 to 94. One
		// FocusRectParams object is created on the first call and reused after that.
		Rect r = getFocusedRect();	
		r.top = r.top +getPaddingTop();
		r.bottom = r.bottom - getPaddingBottom();
		if(mFocusRectParams == null){
			mFocusRectParams = new FocusRectParams(r,0.5f,0.5f);
		
		}
		mFocusRectParams.set(r,0.5f,0.5f);
		return mFocusRectParams;
	}
	
	boolean mIsScale = false;
	public boolean isScale() {	
		return mIsScale;
	}
	
	
	public void setIsScale(boolean isScale) {	
		mIsScale = isScale;
	}
	
	public Rect getFocusedRect() {		
		// Allocates a new Rect on every call.
		Rect r = new Rect();
		getFocusedRect(r);
		return r;
	}
	
	
	public void setYFocus() {
		// Calling getFocusParams first makes sure mFocusRectParams exists before its center mode
		// is set.
		getFocusParams();
		mFocusRectParams.setCenterMode(65);
			
	}


	/**
	 * Fixed answers to the focus framework: no clip rect, no focus background, always finished,
	 * and nothing extra drawn before or after focus.
	 */
	@Override
	public Rect getClipFocusRect() {
		return null;
	}

	@Override
	public boolean isFocusBackground() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public void drawAfterFocus(Canvas canvas) {
		
	}

	@Override
	public void drawBeforeFocus(Canvas canvas) {
		
	}
	
	/**
	 * @see com.yunos.tv.dmode.app.widget.focus.listener.ItemListener  end	
	 */		

}
