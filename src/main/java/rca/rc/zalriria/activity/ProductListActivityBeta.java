/*
 * Shows products grouped into category sections in a RecyclerView, fed by a ProductListDataSource
 * whose delegate callbacks (categoryReady, productListReady, productStockReady, productRetrieved)
 * build the adapter the first time one is needed and then refresh the visible item views. A
 * BorderView lives in a separate overlay window, added in onResume and removed in onPause. A
 * global focus listener and the RecyclerView delegate move that border onto whichever item has
 * focus. When scrolling settles or a category is switched, the ids of the visible items are handed
 * to mDataSource.getProductDetails. Request results reach handleMessage through mHandler, and
 * clicking an item opens ProductDetailActivity with paging and category extras.
 */
package rca.rc.zalriria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tonicartos.superslim.LayoutManager;
import com.tv.ott.adapter.ProductCategoryAdapterBeta;
import com.tv.ott.adapter.ProductListAdapterBeta;
import com.tv.ott.adapter.ProductListDataSource;
import com.tv.ott.bean.CategoryDO;
import com.tv.ott.bean.ProductDO;
import com.tv.ott.bean.SourceType;
import com.tv.ott.bean.ThemeDO;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.RootFragmentActivity;
import com.tv.ott.request.Request;
import com.tv.ott.request.ThemeRequest;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.FastBlur;
import com.tv.ott.util.MyAnimation;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.CategoryListContainer;
import com.tv.ott.view.ProductListItemView;
import com.tv.ott.widget.CustomProgressDialog;
import com.tv.ott.widget.CustomRecyclerView;
import com.tv.ott.widget.MyCustomDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_product_list_beta)
public class ProductListActivityBeta extends RootFragmentActivity implements Handler.Callback,
		ProductListAdapterBeta.ItemDelegate, ProductListDataSource.DataSourceDelegate {

	private final String TAG = ProductListActivityBeta.class.getName();

	@InjectView(R.id.categoryList)
	private CategoryListContainer mCategoryListView;

	@InjectView(R.id.backgroundImg)
	private SimpleDraweeView backgroundImage;

	@InjectView(R.id.backbutton)
	private Button mbackButton;

	@InjectView(R.id.parentLayout)
	private RelativeLayout parentLayout;

	/**
	 * Uses the superslim LayoutManager lm; its delegate, set in onCreate, keeps the border and the
	 * detail loading in step with scrolling.
	 */
	@InjectView(R.id.recyclerView) private CustomRecyclerView mRecyclerView;

	/**
	 * Not part of the layout: it is created in onCreate and placed inside animLayout, the overlay
	 * window's container.
	 */
	private BorderView mBorderView;

	/**
	 * Built with this activity as its callback, so its messages land in handleMessage; it also
	 * runs the delayed UI refreshes posted below.
	 */
	private Handler mHandler;

	/**
	 * Null until applyTheme runs; applyTheme swaps a null theme for the default, and
	 * createProductListAdapter treats null as "no custom background".
	 */
	private ThemeDO mTheme;
	private ProductListAdapterBeta mProductListAdapter;
	private ProductListDataSource mDataSource;

	/**
	 * Section index last switched to; switchToCategory ignores requests for the same index, and
	 * productStockReady reselects this child in the category list.
	 */
	private int mCurrentCategoryIndex = 0;

	private int mCurrentPage;

	private int mTotalPage = 0;

	private String mIdString = "";

	private LayoutManager lm;

	/**
	 * One-shot switch: while false, the next focus change places the border without the translate
	 * animation and sets this back to true.
	 */
	private boolean shouldHandleFocus = true;

	private ProductCategoryAdapterBeta mAdapter;

	private LayoutInflater inflater;

 	private int mChoosenCategoryIndex = 0;

	/**
	 * Holds only the dy of the most recent scroll callback, not a running total, so zero means the
	 * last reported step had no vertical movement.
	 */
	private int mOffsetY = 0;
	
	private String mCategoryId;

	private CustomProgressDialog progressDialog;

	private long REQUEST_TIME_START, REQUEST_TIME_FINISHED;
	
	/**
	 * Set in finish so that messages still queued on mHandler are dropped instead of opening
	 * dialogs or applying a theme on a finishing activity.
	 */
	private boolean isDestroyed = false;
	private boolean isPreOnSale;
	
	/**
	 * Transparent container for the border; created once and reused, but added to the
	 * WindowManager on each resume and removed on each pause.
	 */
	private RelativeLayout animLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);


		// Handed to ProductListItemView through a static setter, before the adapter that creates
		// item views exists.
		ProductListItemView.setMetaBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.item_meta_background_sprite));

		// Must exist before checkTheme, which gives it to the ThemeRequest as the target for its
		// reply.
		mHandler = new Handler(this);
		
   		progressDialog = new CustomProgressDialog(this);
   		progressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.progress_style1)); 
		progressDialog.setMessage("努力为您加载中......");

		// Stays up until one of the data callbacks hides it, or until the error dialog's button
		// dismisses it.
		progressDialog.show();

		checkTheme();

		// The "id" extra wins; "room_id" is read only when "id" is absent or empty.
		String room_id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(room_id)) {
			room_id = getIntent().getStringExtra("room_id");
		}

		// The delegate is set here, while loading starts only in onResume through init, so no
		// callback can arrive before it is registered.
		mDataSource = new ProductListDataSource(this, room_id);
		mDataSource.setDelegate(this);
		// A missing or empty "source" falls back to THS, which also turns on the adapter header in
		// createProductListAdapter.
		String source = getIntent().getStringExtra("source");
		if (!TextUtils.isEmpty(source)) {
			mDataSource.setSourceType(SourceType.getRequestString(source));
		} else {
			mDataSource.setSourceType(SourceType.THS);
		}

		lm = new LayoutManager(this);
		inflater = LayoutInflater.from(this);

		// Lets children draw outside their own bounds, which the scale animation on focused items
		// can need.
		mRecyclerView.setClipChildren(false);
		// Removes RecyclerView's default add, remove and change animations.
		mRecyclerView.setItemAnimator(null);
		// Same 300-unit height the adapter gets in createProductListAdapter; switchToCategory uses
		// it to compute its scroll offset.
		mRecyclerView.setItemHeight(Tools.converToCompatiblePx(this, 300));
		mRecyclerView.setLayoutManager(lm);
		mRecyclerView.setDelegate(new CustomRecyclerView.Delegate() {

			private boolean blurFlag = false;
			@Override
			public boolean onCallBack(View child) {
				return true;
			}

			@Override
			public void onAdjustLocation(Rect distRectOnScreen, View toView,
					boolean animate) {
				// The border moves to the screen rectangle the list reports for the view it is
				// bringing into place.
				mBorderView.runTranslateAnimationBeta(distRectOnScreen);
			}

			@Override
			public void didScroll(RecyclerView recyclerView, int dx, int dy) {
				mOffsetY = dy;
			}

			@Override
			public void scrollStateDidChange(RecyclerView recyclerView, int state) {
				if (state == CustomRecyclerView.SCROLL_STATE_IDLE) {
					
					if(mRecyclerView.getFocusedChild() != null){
						// Scrolling moved the focused item, so the border is snapped onto it again
						// without animation.
						mBorderView.directlyPlace(animLayout, mRecyclerView.getFocusedChild());
					}
					
					// The visible range is read on the UI thread, and product details are
					// requested for just those ids on a worker thread.
					int first = lm.findFirstVisibleItemPosition();
					int last = lm.findLastVisibleItemPosition();
					final List<String> ids = mProductListAdapter.getItemIds(first, last);
					new Thread(new Runnable() {
						@Override
						public void run() {
							mDataSource.getProductDetails(ids); 
						}
					}).start();

					// Each visible item view re-runs setup and is invalidated, so it redraws with
					// whatever data is loaded.
					for (int i = 0; i < recyclerView.getChildCount(); i++) {
						View childView = recyclerView.getChildAt(i);
						if (childView instanceof ProductListItemView) {
							((ProductListItemView)childView).setup();
							childView.invalidate();
						}
					}
					
					if (mTheme != null && mTheme.isFirstPageSpecial && mOffsetY == 0 && blurFlag) {

						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

							}
						}, 30);
						blurFlag = false;
					}
				}
			}
		});
		// With a single category the back button is shown in place of the category list; pressing
		// it just closes the screen.
		mbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The 300 ms translation matches the 300 ms scale animation the focus listener starts, so
		// border and item finish moving together.
		mBorderView = new BorderView(this);
		mBorderView.setBorderSize(15);
		mBorderView.setTranslateAnimtionDuration(300);
		mBorderView.setListener(new BorderView.TranslateListener() {
			@Override
			public void onTranslateComplete(BorderView borderView) {
				// The focused view is marked selected only once the border has arrived on it.
				if (mRecyclerView.hasFocus()) {
					mRecyclerView.findFocus().setSelected(true);
				}
			}
		});
		
		// Swap the RecyclerView's internal scroller for one with a linear interpolator and a fixed duration
		try {
			// Reaches through RecyclerView.mViewFlinger into its scroller and then that scroller's
			// own mScroller field; if any field is missing, the exception is caught and the stock
			// scroller stays.
			final Field flinger = RecyclerView.class.getDeclaredField("mViewFlinger");
			
			flinger.setAccessible(true);
			final Object obj = flinger.get(mRecyclerView);
			final Field mScroller = obj.getClass().getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			final Object scroller = mScroller.get(obj);
			final Field innerScroller = scroller.getClass().getDeclaredField("mScroller");
			innerScroller.setAccessible(true);
			// Returns t unchanged, so the scroll moves at a constant speed.
			final Interpolator sQuinticInterpolator = new Interpolator() {  
	               @Override  
	               public float getInterpolation(float t) {  
	                  return t;  
	               }  
			};  
			// The requested duration is ignored: a 50 px scroll and a 900 px scroll both take 400
			// ms.
			OverScroller scrollerIns = new OverScroller(this, sQuinticInterpolator) {
				@Override 
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, 400);
				}
			};
			innerScroller.setAccessible(true);
			innerScroller.set(scroller, scrollerIns);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered on the window's view tree, so it fires for every focus change in the
		// activity, including the category list and buttons.
		parentLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if (!shouldHandleFocus) {
					shouldHandleFocus = true;
					if (newFocus instanceof ProductListItemView) {
						mBorderView.directlyPlace(animLayout, newFocus);
						// The scale animation still runs in this branch; only the border's
						// translation is skipped.
						MyAnimation.startScaleAnimation(oldFocus, newFocus, 1.0590909f, 1.0375f, 300);
					}
					return;
				}
				
				// Moving from one item view (tagged "ItemView") to another animates the border if
				// it is showing and places it directly if it is hidden; arriving from anything
				// else places it directly.
				if (newFocus instanceof ProductListItemView) {
					if (oldFocus != null && oldFocus.getParent() != null && "ItemView".equals(oldFocus.getTag())) {
						if (mBorderView.getVisibility() == View.VISIBLE) {
							mBorderView.runTranslateAnimationBeta(newFocus, 0, 0, 0, 0);
							MyAnimation.startScaleAnimation(oldFocus, newFocus, 1.0590909f, 1.0375f, 300);
						} else {
							mBorderView.directlyPlace(animLayout, newFocus);
							MyAnimation.startScaleAnimation(oldFocus, newFocus, 1.0590909f, 1.0375f, 300);
						}
					} else {
						// Stops a fade-out still running from the branch below before the border
						// is placed again.
						mBorderView.clearAnimation();
						mBorderView.directlyPlace(animLayout, newFocus);
						MyAnimation.startScaleAnimation(oldFocus, newFocus, 1.0590909f, 1.0375f, 300);
					}
				} else if (!(newFocus instanceof Button)) {

					AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setFillAfter(false);
					alphaAnimation.setDuration(50);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mBorderView.setVisibility(View.INVISIBLE);
						}
					});
					mBorderView.clearAnimation();
					mBorderView.startAnimation(alphaAnimation);
				} else {
					// A Button gets the border moved onto it.
					mBorderView.runTranslateAnimationBeta(newFocus, 0, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * With a theme id the theme arrives later through mHandler as a ThemeDO in msg.obj; without
	 * one the default theme is applied at once.
	 */
	private void checkTheme() {
		String id = getIntent().getStringExtra("theme_id");
		if (!TextUtils.isEmpty(id)) {
			ThemeRequest tr = new ThemeRequest(mHandler);
			tr.setThemeId(id);
			Request.getInstance(this).requestData(null, 0, null, tr);
		} else {
			applyTheme(generateDefaultTheme());
		}
	}

	/**
	 * Protected, so a subclass can supply a different default.
	 */
	protected ThemeDO generateDefaultTheme() {
		return new ThemeDO();
	}
	
	/**
	 * A null theme becomes the default; a non-empty bgImgUrl is a path appended to Constants.HOST,
	 * and an empty one leaves the background image untouched.
	 */
	private void applyTheme(ThemeDO theme) {
		this.mTheme = theme;
		
		if (this.mTheme == null) {
			this.mTheme = generateDefaultTheme();
		}
		if (!TextUtils.isEmpty(this.mTheme.bgImgUrl)) {
			backgroundImage.setImageURI(Uri.parse(Constants.HOST + this.mTheme.bgImgUrl));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if(animLayout == null){
			animLayout = new RelativeLayout(this);
			animLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		// Full-screen, non-focusable overlay window that hosts the focus border
		WindowManager wm = getWindowManager();   
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width =  WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		// FLAG_NOT_FOCUSABLE keeps key focus in the activity window, so D-pad navigation still
		// reaches the list while the overlay draws on top.
		lp.type = WindowManager.LayoutParams.TYPE_TOAST;
		lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		lp.format = -2;
		lp.dimAmount = 0.0f;
		// Paired with removeView in onPause; that pairing is why animLayout is reused across
		// resumes.
		wm.addView(animLayout, lp);
		
		// Starts loading on every resume; the delegate callbacks below follow from it.
		mDataSource.init();


		// Puts the border back after returning, for example from the detail screen, since
		// onClickItem hid it.
		if(mRecyclerView.getVisibility() == View.VISIBLE && mRecyclerView.hasFocus()){
			mBorderView.directlyPlace(animLayout, mRecyclerView.findFocus());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(animLayout != null){
			WindowManager wm = getWindowManager();
			wm.removeView(animLayout);
		}
	}


	private void onRequest() {
	}
	
    /**
     * Reuses the dialog_paid_success layout, with the price field holding the message; the dialog
     * cannot be cancelled, and its button dismisses both dialogs and closes the activity.
     */
    private void showNetworkError(String title, String content, String buttonText){
    	View v = LayoutInflater.from(this).inflate(R.layout.dialog_paid_success, null);
    	TextView titleV = (TextView) v.findViewById(R.id.title);
    	TextView contentV = (TextView) v.findViewById(R.id.price);
    	Button button = (Button) v.findViewById(R.id.ok);
    	
    	titleV.setText(title);
    	contentV.setText(content);
    	button.setText(buttonText);
    	
    	final MyCustomDialog dialog = new MyCustomDialog(this);
    	dialog.setCancelable(false); 
    	dialog.addContentView(v); 
    	dialog.show();
    	 
    	button.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				progressDialog.dismiss();
				dialog.dismiss();
				
				finish();
			}
		});
	}
    

	@Override
	public void onItemFocus(View view, boolean hasFocus) {
		
	}
	
	int mcurrentIndex = 0;

	@Override
	public void onClickItem(View view) {
		// The border is hidden first, so it disappears even when the position proves invalid.
		int position = lm.getPosition(view);
		
		mBorderView.setVisibility(View.INVISIBLE);
		
		if (position < 0 || position >= mProductListAdapter.getItemCount()) {
			return;
		}

		ProductDO pd = (ProductDO) mProductListAdapter.getItem(position);

		
		Intent i = new Intent();
		i.putExtra("product_id", pd.tid);
		i.putExtra("inner_id", pd.itemId);
		i.putExtra("source", mDataSource.getSourceType().getType());
		i.putExtra("referrer", getClass().getName());
		// Position of the item within its own section, not in the whole list.
		i.putExtra("selected_pos", mProductListAdapter.getPositionInSetction(position));
		int sectionpos = mProductListAdapter.getSectionIndex(position);
		// Section indices line up with indices in the data source's category list.
		CategoryDO category = mDataSource.getCategoryList().get(sectionpos);
		ArrayList<ProductDO> products = mDataSource.getCategoriesMap().get(category.getId()); 
		int count = products.size();
		// Pages of 12, rounded up: 25 products gives 2, then 3 because 25 % 12 is 1; 24 gives
		// exactly 2; 0 gives 0.
		int page = count/12;

		
		if((count%12)>0) page+=1;
		i.putExtra("total_page", page);

		// "category" carries the parent category id and "child_id" carries the clicked item's
		// section category.
		String id = mDataSource.getParentCategory().getId();
		i.putExtra("category", id);
		i.putExtra("child_id", mDataSource.getCategoryList().get(mProductListAdapter.getSectionIndex(position)).getId());
		i.setClass(this, ProductDetailActivity.class);
		startActivity(i);

		Map<String, String> maps = new HashMap<String, String>();
		maps.put("tid", pd.tid);
		maps.put("item_id", pd.itemId);
		maps.put("value", pd.tid);
		AnalyticsClick.onEvent(this, "product_list_item_click", 0, maps);
	}

	/**
	 * Scales each side to a quarter before blurring, so a 1920x1080 bitmap becomes 480x270, then
	 * FastBlur runs on it with radius 100.
	 */
	private Bitmap blurBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.25f, 0.25f);
		
		Bitmap outBitmap = FastBlur.doBlur(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), 100, false);

		return outBitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// After finish, every message is consumed with true and ignored; otherwise false is
		// returned.
		if (isDestroyed) {
			return true;
		}
		REQUEST_TIME_FINISHED = SystemClock.currentThreadTimeMillis();
		
		switch (msg.what) {
			// Shows the error dialog, whose button closes the activity.
			case 1:
				String title = "网络出错", ms = "服务器请求出错，请重试！", m = "知道了";
		        showNetworkError(title, ms, m);
				break;
			// A null theme here is handled by applyTheme, which falls back to the default.
			case 153: {
				ThemeDO theme = (ThemeDO)msg.obj;
				applyTheme(theme);

				break;
			}
			default:
				break;
		}
	    return false;
	}


	@Override
	public void finish() {
		// Set before super.finish so messages already queued on mHandler are ignored.
		isDestroyed = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		
		super.finish();
	}

	@Override
	public void categoryReady(ProductListDataSource dataSource) {
		// A null or empty backwall is skipped; a relative path gets Constants.HOST prefixed unless
		// it already starts with it.
		if (dataSource.getParentCategory().getBackwall() != null && !dataSource.getParentCategory().getBackwall().equals("")) {
	 	 
		 	String backImg = (dataSource.getParentCategory().getBackwall().startsWith(Constants.HOST)) ? dataSource.getParentCategory().getBackwall() : Constants.HOST+dataSource.getParentCategory().getBackwall();
		 	  
			Request.getInstance(this).getImageLoader().get(backImg, new ImageLoader.ImageListener() { 
				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) { 
					// Volley's ImageLoader may call onResponse at once with no bitmap while the
					// download runs, hence the null check.
					if (container.getBitmap() != null) {   
						final Drawable bd = new BitmapDrawable(getResources(), container.getBitmap()); 
						parentLayout.setBackgroundDrawable(bd); 
					}
				}
			    
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
		
		// With more than one category the list replaces the back button, otherwise the back button
		// shows; createProductListAdapter reads this visibility to pick the adapter's left
		// neighbour id.
		if (dataSource.getCategoryList().size() > 1) {
			mCategoryListView.removeAllViews();
			mCategoryListView.setVisibility(View.VISIBLE);
			mCategoryListView.setItems(dataSource.getCategoryList());
			mCategoryListView.setListener(new CategoryListContainer.ItemClickListener() {
				@Override
				public void didClickItem(CategoryListContainer recyclerView, int position) {
					// A click at or beyond the category count closes the screen, while a selection
					// there does nothing.
					if (position < mDataSource.getCategoryList().size()) {
						switchToCategory(position);
					} else {
						finish();
					}
				}

				@Override
				public void didSelectItem(CategoryListContainer recyclerView, int position) {
					if (position < mDataSource.getCategoryList().size()) {
						switchToCategory(position);
					}
				}
			});
			// The first category starts out selected.
			if (mCategoryListView.getChildCount() > 0) {
				mCategoryListView.getChildAt(0).setSelected(true);
			}
			mbackButton.setVisibility(View.GONE);
		} else {
			mCategoryListView.setVisibility(View.GONE);
			mbackButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void switchToCategory(int index) {
		// Re-selecting the current index does nothing: no scroll, no dialog and no analytics
		// event.
		boolean changed = mCurrentCategoryIndex != index;
		if (changed) {
			mCurrentCategoryIndex = index;

			// The target is the adapter position of the first product in that category's list.
			ProductDO pd = (ProductDO) mDataSource.getCategoriesMap().get(mDataSource.getCategoryList().get(mCurrentCategoryIndex).getId()).get(0);

			int pos = mProductListAdapter.getItemPos(pd);
			int offset = 0;
			// Past position 2 the scroll aims two items earlier with an offset; with converted
			// values of 90, 300 and 60 and a 1000 px list, offset is 1000 − (90 + 600 + 60) = 250,
			// and without a header the last term is 1.
			if (pos > 2) {
				pos -= 2;
				offset = mRecyclerView.getHeight() - (Tools.converToCompatiblePx(this, 90) + mRecyclerView.getItemHeight()*2 + (mProductListAdapter.isShowHeader() ? Tools.converToCompatiblePx(this, 60) : 1));
			}
			mRecyclerView.preFocusPosition(-1);
			progressDialog.show();
			lm.scrollToPositionBeta(pos, offset);
			
			// After 200 ms, if the list is idle, details load on the UI thread and views are set
			// up; if it is still scrolling, the idle callback in the delegate does that work. The
			// dialog is hidden either way.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRecyclerView.getScrollState() == CustomRecyclerView.SCROLL_STATE_IDLE) {
						int first = lm.findFirstVisibleItemPosition();
						int last = lm.findLastVisibleItemPosition();
						List<String> ids = mProductListAdapter.getItemIds(first, last);
						mDataSource.getProductDetails(ids); 

						for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
							View childView = mRecyclerView.getChildAt(i);
							if (childView instanceof ProductListItemView) {
								((ProductListItemView)childView).setup();
							}
						}
					}
					
					progressDialog.hide();
				}
			}, 200);

			Map<String, String> maps = new HashMap<String, String>();
			maps.put("id", mDataSource.getParentCategory().getId());
			maps.put("child_id", mDataSource.getCategoryList().get(mCurrentCategoryIndex).getId());
			AnalyticsClick.onEvent(this, "product_category_on_click", 0, maps);
		}
	}

	@Override
	public void productListReady(ProductListDataSource dataSource) {
		// The adapter is built only once; the visible range is read in a posted runnable so the
		// list has laid out its first items.
		if (mProductListAdapter == null) {
			createProductListAdapter();
			mRecyclerView.setAdapter(mProductListAdapter);
			mHandler.post( new Runnable() {
				@Override
				public void run() {
					int first = lm.findFirstVisibleItemPosition();
					int last = lm.findLastVisibleItemPosition();
					List<String> ids = mProductListAdapter.getItemIds(first, last);
					mDataSource.getProductDetails(ids);

					if (mRecyclerView.getScrollState() == CustomRecyclerView.SCROLL_STATE_IDLE) {
						for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
							View childView = mRecyclerView.getChildAt(i);
							if (childView instanceof ProductListItemView) {
								((ProductListItemView)childView).setup();
							}
						}

						mRecyclerView.postInvalidate();
					}
				}
			});
		}
		mProductListAdapter.setItemClickListener(this);
		mRecyclerView.setVisibility(View.VISIBLE);
				progressDialog.hide();
		// Runs on every call, including the first, so the sections are rebuilt from the data
		// source's current category list.
		mProductListAdapter.regenerateList(mDataSource.getCategoryList().size() - 1);
	}

	private void createProductListAdapter() {
		mProductListAdapter = new ProductListAdapterBeta(this, mDataSource);		
		// A null theme means no custom background.
		mProductListAdapter.setShowCustomBG(mTheme == null ? false : mTheme.isFirstPageSpecial);
		// Only the THS source shows the section header, which also changes the offset in
		// switchToCategory.
		mProductListAdapter.setShowHeader((mDataSource.getSourceType() == SourceType.THS));
		mProductListAdapter.setLeftID((mCategoryListView.getVisibility() == View.VISIBLE ? mCategoryListView.getId() : mbackButton.getId()));
		((RelativeLayout.LayoutParams)mRecyclerView.getLayoutParams()).leftMargin = Tools.converToCompatiblePx(this, 215);
		mRecyclerView.setVisibility(View.VISIBLE);
		mProductListAdapter.setItemHeight(Tools.converToCompatiblePx(this, 300));
	}

	@Override
	public void productStockReady(ProductListDataSource dataSource) {
		progressDialog.hide();
		// With no categories the screen stays empty: the dialog is hidden and no adapter is
		// created.
		if (mDataSource.getCategoryList().size() == 0) {
			return;
		}
		if (mProductListAdapter == null) {
			createProductListAdapter();
			mRecyclerView.setAdapter(mProductListAdapter);
		}
		mProductListAdapter.regenerateList(mDataSource.getCategoryList().size() - 1);

		mProductListAdapter.setItemClickListener(this);
		
		// After 100 ms the current category is reselected in the list, and if scrolling is idle
		// the visible items are set up and redrawn.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (mCategoryListView.getVisibility() == View.VISIBLE) {
					mCategoryListView.getChildAt(mCurrentCategoryIndex).setSelected(true);
				}
				
				if (mRecyclerView.getScrollState() == CustomRecyclerView.SCROLL_STATE_IDLE) {
					for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
						View childView = mRecyclerView.getChildAt(i);
						if (childView instanceof ProductListItemView) {
							((ProductListItemView)childView).setup();
						}
					}
					mRecyclerView.postInvalidate();
				}
			}
		}, 100);
	}

	@Override
	public void loadedError(String errorMsg) {
 
	}

	@Override
	public void productRetrieved(ProductListDataSource dataSource,
			String[] ids) {
		// Both branches post the same refresh; creating the adapter first is the only difference,
		// for when details arrive before any list callback.
		if (mProductListAdapter == null) {
			createProductListAdapter();
			mRecyclerView.setAdapter(mProductListAdapter);
			
			mHandler.post( new Runnable() {
				@Override
				public void run() {
					if (mRecyclerView.getScrollState() == CustomRecyclerView.SCROLL_STATE_IDLE) {
						for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
							View childView = mRecyclerView.getChildAt(i);
							if (childView instanceof ProductListItemView) {
								((ProductListItemView)childView).setup();
							}
						}

						mRecyclerView.postInvalidate();
					}
				}
			});
		} else {
			mHandler.post( new Runnable() {
				@Override
				public void run() {
					if (mRecyclerView.getScrollState() == CustomRecyclerView.SCROLL_STATE_IDLE) {
						for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
							View childView = mRecyclerView.getChildAt(i);
							if (childView instanceof ProductListItemView) {
								((ProductListItemView)childView).setup();
							}
						}

						mRecyclerView.postInvalidate();
					}
				}
			});
		}
		mRecyclerView.setVisibility(View.VISIBLE);
		progressDialog.hide();
	}

	@Override
	public void backWallUrlGet(ProductListDataSource dataSource) {
		
	}}
