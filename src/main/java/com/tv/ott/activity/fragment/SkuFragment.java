/*
 * Shows a product's SKU property picker and quantity selector in a scrolling panel, and reports
 * each change to the host activity through IFeedBack. onCreateView reads the purchase limit and
 * stock from the ProductDetail stored in onCreate, then builds the property lookup tables and
 * registers listeners in onListener. Selections from SkuView go through choosenItem, which either
 * resolves a full SKU id with getChoosenSku or asks for the missing properties. One BorderView,
 * created on first focus, follows the focused item, and the animating flag stops scroll callbacks
 * from moving it during a focus-driven scroll.
 */
package com.tv.ott.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.ChoosenProductDO;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SkuValues;
import com.tv.ott.constant.Constants;
import com.tv.ott.panel.BaseFragment;
import com.tv.ott.util.MyLog;
import com.tv.ott.util.Tools;
import com.tv.ott.view.BorderView;
import com.tv.ott.view.ScrollViewWithListener;
import com.tv.ott.view.SkuNumberSelector;
import com.tv.ott.widget.sku.SKUImageView;
import com.tv.ott.widget.sku.SkuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class SkuFragment extends BaseFragment implements SkuView.SKUViewFocusListener, ScrollViewWithListener.OnScrollListener, View.OnFocusChangeListener{
	
	private final String TAG = SkuFragment.class.getName();

	private ProductDetail mDetail;
	private SkuView mSkuView;
	private TextView mLimitHint;
	
	private RelativeLayout mView;
	private TextView mLimitNum;
	private ScrollViewWithListener mScrollView;
	private BorderView mBorderView;
	private View mskucontainer;
	private SkuNumberSelector mNumSelector;
	/**
	 * Picks the confirm button label ("加入购物车" or "选好了") once every property is chosen, so set it
	 * before a selection completes.
	 */
	private boolean isAddCart = false;
	/**
	 * Per-purchase limit text: skuItemInfo.limitCount, else unitControl.limitCount, else null.
	 */
	private String mLimitNums;
	/**
	 * Stock count, or Integer.MAX_VALUE when no quantity string is given, so stock then never
	 * triggers the limit hint.
	 */
	private int mQuantity;	
	
	private Map<String,List<List<String>>> mIdMap = new HashMap<>(); //整理出来的所有Sku信息
	/**
	 * Maps each propId to its index in skuProperties; insertion order fixes the segment order of
	 * built SKU keys and of the missing-property prompt.
	 */
	private LinkedHashMap<String,Integer> mPropLinkedMap = new LinkedHashMap<>();
	/**
	 * Replaced by the map each SkuView selection delivers, keyed by propId.
	 */
	private Map<String,SkuValues> mChoosenMap = new HashMap<>();
	/**
	 * One object, updated in place and handed to the host on every selection or quantity change.
	 */
	private ChoosenProductDO mChoosenProductDO = new ChoosenProductDO();
	private String mSkuId;
	private String mSkuDesc;
	/**
	 * True while didGainFocus has started a scroll and the border has not yet been moved, so
	 * onScrollChanged leaves the border alone.
	 */
	boolean animating = false;
    
	public void setAddCart(boolean isAddCart){  
		this.isAddCart = isAddCart;
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The custom arguments must hold a ProductDetail under "detail"; onCreateView reads its
		// skuItemInfo directly.
		mDetail = (ProductDetail)this.getCustomArgument().get("detail");
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState){
        // The view is inflated and wired once and then kept; later calls reuse it.
        if(mView == null){
	         mView = (RelativeLayout)inflater.inflate(R.layout.fragment_sku,container,false);
	         mLimitNum = (TextView)mView.findViewById(R.id.limit_num);
	         mSkuView = (SkuView)mView.findViewById(R.id.sku);
	         mSkuView.setFocusListener(this);
	         mScrollView = (ScrollViewWithListener)mView.findViewById(R.id.skuscroller);
	         mNumSelector = (SkuNumberSelector)mView.findViewById(R.id.num);
	         mNumSelector.setBackgroundResource(R.drawable.sku_numsel_bg_selector);
	         mLimitHint = (TextView)mView.findViewById(R.id.num_hint);
	         
	         mLimitNums = (TextUtils.isEmpty(mDetail.skuItemInfo.limitCount))?((mDetail.skuItemInfo.unitControl!=null)?mDetail.skuItemInfo.unitControl.limitCount:null):mDetail.skuItemInfo.limitCount;
	         mQuantity = TextUtils.isEmpty(mDetail.skuItemInfo.quantity) ? Integer.MAX_VALUE : Integer.valueOf(mDetail.skuItemInfo.quantity);
	         if(mLimitNums != null && !mLimitNums.equals("")){
		         // The layout text holds a "#" placeholder that is replaced by the limit.
		         mLimitNum.setText(mLimitNum.getText().toString().replace("#", mLimitNums));
		    	 try{
		    		 // A non-numeric limit is skipped here and still shown as text; isBelowLimit
		    		 // then treats it as no limit.
		    		 int limit = Integer.valueOf(mLimitNums);
		    		 mNumSelector.setLimit(limit);
		    	 }catch(Exception e){}
	         }else if(mDetail.skuItemInfo.quantity != null && !mDetail.skuItemInfo.quantity.equals("")){
	    		 // With no purchase limit, stock becomes the selector's limit.
	    		 mNumSelector.setLimit(mQuantity);
	    		 mLimitNum.setText("（ 库存"+mQuantity+"件 ）") ;
	         }else{
	        	 mLimitNum.setVisibility(View.GONE);
	         }
	         
	         if(mDetail.sku){
	     		   initIdMap(mDetail.skuMap);
	     		   initPropLinked();
	     		   mSkuView.setProperty(mDetail.skuProperties, mIdMap);
	     		   // Preselects properties chosen earlier, kept in the shared
	     		   // Constants.choosenSkuDO.
	     		   if(Constants.choosenSkuDO != null){
	     			   mSkuView.setChoosenProp(Constants.choosenSkuDO.choosenMap);
	     		   }
	     		   mSkuView.onCreate();
	     		   mSkuView.requestFocus();
	     	   }else{
	     		   ChoosenProductDO bean = new ChoosenProductDO();
	    		   bean.num = ""+mNumSelector.getNumber();
	    		   ((IFeedBack)getActivity()).onChoosenProductChangeListener(1,1);
	    	   }
		}else{
	    	  // A view that still has a parent cannot be added to a new container, so the cached
	    	  // view is detached first.
	    	  if(mView.getParent() != null){
	    		 ((ViewGroup)mView.getParent()).removeView(mView);
	    	  }
	      }
		  
		  mskucontainer = mView.findViewById(R.id.skucontainer);
	      // Runs on reuse as well as on first creation.
	      onListener();
	      mSkuView.setProduct(mDetail);
	      return mView;
    }
	
	
	private void onListener(){
		mNumSelector.setListener(new SkuNumberSelector.SkuNumberValueChangeListener() {
			private long time;
			@Override
			public void didChangeNumber(SkuNumberSelector numberSelector, int num) {
				mChoosenProductDO.num = String.valueOf(num);
				// Both checks are strict: with stock 10 and limit 5, picking 5 already shows the
				// hint. The host is notified in either branch.
				if(mQuantity > num && (mLimitNums == null || isBelowLimit(num))){
					mLimitHint.setVisibility(View.INVISIBLE);
					((IFeedBack)getActivity()).onChoosenProductChangeListener(1,num);
				}else{
					((IFeedBack)getActivity()).onChoosenProductChangeListener(1,num);
					mLimitHint.setVisibility(View.VISIBLE);
					mLimitHint.clearAnimation();
					// Shared across runnables, so only the latest over-limit change counts.
					time = System.currentTimeMillis();
					mLimitHint.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// A runnable acts only if 2800 ms have passed since the latest change.
							// With changes at 0 and 1000 ms, the first runnable runs at 3000 and
							// sees 2000 ms, so it does nothing. The second runs at 4000, sees 3000
							// ms and fades the hint.
							if(mLimitHint.getVisibility() != View.INVISIBLE && System.currentTimeMillis() - time > 2800){
								mLimitHint.clearAnimation();
						        AlphaAnimation aa = new AlphaAnimation(1,0);   
						        aa.setDuration(500);  
						        aa.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// The hint is set invisible after the fade, because the
										// view is drawn again at full alpha once the animation
										// ends.
										mLimitHint.setVisibility(View.INVISIBLE);
									}
								});
						        mLimitHint.startAnimation(aa);
							}
						}
					}, 3000);
				}
			}
		});
		mNumSelector.setOnFocusChangeListener(this);
		mSkuView.setListener(new SkuView.SkuViewCustomClickListener() {
			
			@Override
			public void choosenItem(String key, Map<String, SkuValues> choosenMap) {
				mChoosenMap = choosenMap;
				// The selection is complete only when the chosen map holds one entry per property.
				if(mChoosenMap.size() == mDetail.skuProperties.size()){
					mChoosenProductDO.skuId = getChoosenSku();
					mChoosenProductDO.skuMap = choosenMap;
					mChoosenProductDO.skuDesc = mSkuDesc;
					mChoosenProductDO.num = String.valueOf(mNumSelector.getNumber());
					((IFeedBack)getActivity()).onButtonContentChangeListener( isAddCart ? "加入购物车" : "选好了",null,true);
					((IFeedBack)getActivity()).onChoosenProductChangeListener(1, mChoosenProductDO);
				}else{
					mSkuId = null;
					mChoosenProductDO.skuId = "";
					mChoosenProductDO.skuMap = null;
					mChoosenProductDO.num = String.valueOf(mNumSelector.getNumber());
					// tip lists the missing property names, each ending in a comma. The last comma
					// is cut when the prompt is built.
					String tip = filtProp(key);
					((IFeedBack)getActivity()).onChoosenProductChangeListener(1, mChoosenProductDO);
					((IFeedBack)getActivity()).onButtonContentChangeListener( "请选择" + tip.substring(0, tip.length() - 1) ,null,true);
				}
			}
		});
		mSkuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				MyLog.Logi(TAG,"--into[mSkuView]onFocusChange,hasFocus:"+hasFocus);
				if(!hasFocus){
					mSkuView.getRootView().requestLayout();
					mSkuView.getRootView().invalidate();
				}
			}
		});
		mScrollView.setOnScrollListener(this);
	}
	
	/**
	 * Builds the skuMap key by joining "propId:valueId" pairs with ";" in property order, and
	 * records the value names as mSkuDesc, for example "Red,XL,". For props p1 and p2 chosen as v1
	 * and v2, the key is "p1:v1;p2:v2". Every property must already be in mChoosenMap.
	 */
	private String getChoosenSku(){
		String skuIdMap = "";
		String tips = "";
		for(Map.Entry<String, Integer> entry : mPropLinkedMap.entrySet()){
			String key = entry.getKey();
			skuIdMap += key+ ":" + mChoosenMap.get(key).valueId + ";";
			tips += mChoosenMap.get(key).name + ",";
		}
		mSkuDesc = tips;
		// The trailing ";" is dropped to match the skuMap key format. The result is null when no
		// SKU has that combination.
		String skuId = mDetail.skuMap.get(skuIdMap.substring(0, skuIdMap.length() -1));
		return skuId;
	}
	
	/**
	 * Values equal to the limit count as over it. A limit that can't be parsed returns true, so it
	 * never blocks.
	 */
	private boolean isBelowLimit(int num){
		try{
			return num < Integer.valueOf(mLimitNums);
		}catch(NumberFormatException e){
			return true;
		}
	}
	
	/**
	 * The map is not cleared first, but put overwrites entries for the same propIds.
	 */
	private void initPropLinked(){
		for(int i=0;i<mDetail.skuProperties.size();i++){
			mPropLinkedMap.put(mDetail.skuProperties.get(i).propId, i);
		}
	}
	
	/**
	 * Groups the skuMap keys by their first segment. "a:1;b:2;c:3" adds the list [b:2, c:3] under
	 * "a:1". A key with no ";" adds an empty list under itself.
	 */
	private void initIdMap(Map<String, String> map){
		// Clearing first keeps repeated calls from appending duplicate lists.
		mIdMap.clear();
		for(Map.Entry<String, String> entry:map.entrySet()){
		   List<String> tempList = new ArrayList<String>();
		   String[] idArray;
		   if(entry.getKey().contains(";")){
			   idArray = entry.getKey().split(";");
		   }else{
			   idArray = new String[]{entry.getKey()};
		   }
		   for(int i=1;i<idArray.length;i++){
			   tempList.add(idArray[i]);
		   }
		   
		   if(mIdMap.containsKey(idArray[0])){
			   mIdMap.get(idArray[0]).add(tempList);
		   }else{
			   List<List<String>> list = new ArrayList<>();
			   list.add(tempList);
			   mIdMap.put(idArray[0],list);
		   }
		}
    	MyLog.Logi(TAG,"out---[initIdMap]");
	}
	
	/**
	 * Collects the names of the properties not yet chosen, in property order, each followed by a
	 * comma.
	 */
	private String filtProp(String key){
		String tips = "";
		for(Map.Entry<String, Integer> entry : mPropLinkedMap.entrySet()){
			if(!mChoosenMap.containsKey(entry.getKey())){
			    SKUProperty tempBean = mDetail.skuProperties.get(entry.getValue());
			    tips += tempBean.propName+",";
			}
		}
		return tips;
	}
	
	@Override
	public void didGainFocus(SkuView skuView, final View subView) {
		final View view = subView;
		if(mBorderView == null){
			mBorderView = new BorderView(this.getActivity());
			mBorderView.setBorderSize(Tools.dip2px(this.getActivity(),14));
			mBorderView.setBorderImageResource(R.drawable.sku_selector);
			mBorderView.setVisibility(View.INVISIBLE);
			mBorderView.directlyPlace(mView, subView);
		}else{
			int[] location = new int[2];
			subView.getLocationOnScreen(location);
			int[] baseLocation = new int[2];
			mScrollView.getLocationOnScreen(baseLocation);
			int[] borderLocation = new int[2];
			this.mBorderView.getLocationOnScreen(borderLocation);
			boolean delayed = false;
			// The item's bottom is within 5 compatible px of the visible bottom edge, or past it.
			if(location[1]+subView.getHeight() >= baseLocation[1]+mScrollView.getHeight() - Tools.converToCompatiblePx(getActivity(), 5)){
				animating = true;
				// This is how far the item's top lies below the border's current top, less the
				// border size. Scrolling by it brings the item under the border. For example, a
				// border at 400, an item at 500 and a border size of 14 give 86.
				int distance = - borderLocation[1] + location[1] - mBorderView.getBorderSize();
				if(distance < Tools.converToCompatiblePx(getActivity(), 60)){ 
					mScrollView.smoothScrollTo(0, mScrollView.getScrollY() - borderLocation[1] + location[1] - mBorderView.getBorderSize());
				}else{
					mScrollView.scrollTo(0, mScrollView.getScrollY() - borderLocation[1] + location[1] - mBorderView.getBorderSize());
				}
				delayed = true;
			}else if(location[1] <= baseLocation[1]+ Tools.converToCompatiblePx(getActivity(), 20)){
				animating = true;
				int distance = - borderLocation[1] + location[1] - mBorderView.getBorderSize();
				// Here the distance is negative. Up to 60 compatible px of travel is animated, and
				// anything larger jumps at once.
				if(distance > Tools.converToCompatiblePx(getActivity(), -60)){
					mScrollView.smoothScrollTo(0, mScrollView.getScrollY() - borderLocation[1] + location[1] - mBorderView.getBorderSize());
				}else{
					mScrollView.scrollTo(0, mScrollView.getScrollY() - borderLocation[1] + location[1] - mBorderView.getBorderSize());
				}
				delayed = true;
			}
			if(!delayed){
				mBorderView.setVisibility(View.VISIBLE);
				mBorderView.runTranslateAnimationBeta(subView, 0, 0, 0, 0);
			}else{
				// The delay lets the scroll position settle before the border moves. Clearing
				// animating then lets scroll callbacks track the border again.
				mBorderView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mBorderView.setVisibility(View.VISIBLE);
            			mBorderView.runTranslateAnimationBeta(view, 0, 0, 0, 0);
            			animating = false;
					}
				}, 20);
			}
			
		}
	}

	@Override
	public void didLostFocus(SkuView skuView) {
		// The border stays when focus has moved to the number selector or an SKU image, because
		// those keep the border on themselves.
		if(mView.findFocus() != mNumSelector && !(mView.findFocus() instanceof SKUImageView) ){
			mBorderView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollChanged(ScrollViewWithListener scrollView, int l, int t, int oldl,
			int oldt,int destX,int destY) {
		// During a focus-driven scroll the delayed runnable positions the border, so tracking is
		// skipped.
		if(mScrollView.findFocus() != null && !animating){
			mBorderView.setLocationBeta(mScrollView.findFocus(), 0, 0);
		}
	}

	@Override
	public void onScrollStop(ScrollViewWithListener scrollView) {
		// Snaps the border onto the focused view once scrolling ends.
		mBorderView.setLocationBeta(mScrollView.findFocus(), 0, 0);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(view == mNumSelector){
			if(hasFocus){
				if(mBorderView == null){
					mBorderView = new BorderView(this.getActivity());
					mBorderView.setBorderSize(Tools.dip2px(this.getActivity(),14));
					mBorderView.setBorderImageResource(R.drawable.sku_selector);
					mBorderView.setVisibility(View.INVISIBLE);
					mBorderView.directlyPlace(mView, view);
				}else{
					mBorderView.setVisibility(View.VISIBLE);
					mBorderView.runTranslateAnimationBeta(view, 0, 0, 0, 0);
				}
				// The container height minus the viewport height is the largest scroll offset, so
				// this scrolls to the bottom where the number selector sits.
				mScrollView.smoothScrollTo(0, mskucontainer.getHeight()-mScrollView.getHeight());
			}
		}
		// This runs on every focus change this listener receives. It hides the border unless focus
		// is on the selector or an SKU image.
		if(mView.findFocus() != mNumSelector && !(mView.findFocus() instanceof SKUImageView)){
			mBorderView.setVisibility(View.INVISIBLE);
		}
	}
}
