/*
 * A four-item menu overlay that adds itself straight to the WindowManager as a system-alert window
 * instead of living in an activity layout. selectedIndex tracks the highlighted item from 0 to 3.
 * Left and right key-ups change it, wrapping at each end, and changeView redraws all four icons
 * after every key-up. show() adds the view and then fades the item group in. hide() fades the
 * group out and removes the view only when the animation ends. A click launches an activity chosen
 * by selectedIndex and then hides the menu.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.UserInfo;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;
import rca.rc.zalriria.activity.AlipayLoginActivity;
import rca.rc.zalriria.activity.MyTaobaoActivity;
import rca.rc.zalriria.activity.ZPWebActivity;

public class PopMenuWindow extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = PopMenuWindow.class.getSimpleName();
	private View mRoot;
	private WindowManager mWindowManager;
	private ImageView mSearchImage = null,mCartImage = null,mMyTaobaoImage = null,mCategoryImage = null;
	private TextView mSearchTxt = null,mCartTxt = null,mMyTaobaoTxt = null,mCategoryTxt = null;
	/**
	 * Highlighted item, 0 to 3, in the order of the four image fields; onKeyUp keeps it in range.
	 */
	private int selectedIndex = 0;
	private WindowManager.LayoutParams mLayoutParams;
	private Context mContext;
	private LinearLayout mMenuGroupLayout;
	private RelativeLayout.LayoutParams lp;
	/**
	 * Only this constructor builds the window parameters and views; with the other two, mRoot
	 * stays null and show() and hide() return at once.
	 */
	public PopMenuWindow(Context context) {
		super(context);
		mContext = context;
		initFloatingWindowLayout();
		initFloatingWindow();
		makeControllerView();
	}
	public PopMenuWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PopMenuWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * The no-argument WindowManager.LayoutParams fills the screen in both directions;
	 * TYPE_SYSTEM_ALERT draws above other apps and needs the system alert window permission.
	 */
	private void initFloatingWindowLayout(){
		mLayoutParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams p = mLayoutParams;
		p.x = 0;
		p.format = PixelFormat.TRANSLUCENT;
		p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		    p.token = null;
		// Blocking descendant focus keeps key events on this view, so onKeyUp here drives the
		// selection instead of any child.
		setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.windowAnimations = 0;      
	}
	
	private void initFloatingWindow() {
	    // "window" is the value of Context.WINDOW_SERVICE.
	    mWindowManager =(WindowManager) mContext.getSystemService("window");
	    setBackgroundColor(Color.TRANSPARENT);
	 }
	
	private View makeControllerView() {
        LayoutInflater inflate =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflating into this makes this view the root, so mRoot is this and a click anywhere on
        // it reaches onClick.
        inflate.inflate(R.layout.pop_menu_controller, this);
        mRoot = this;
        initControllerView(mRoot);
        mRoot.setOnClickListener(this);
        return mRoot;
    }
	
	private void initControllerView(View v) {
		mSearchImage = (ImageView) v.findViewById(R.id.menu_search_image);
		mSearchTxt = (TextView) v.findViewById(R.id.menu_search_txt);
		mCartImage = (ImageView) v.findViewById(R.id.menu_cart_image);
		mCartTxt = (TextView) v.findViewById(R.id.menu_cart_txt);
		mMyTaobaoImage = (ImageView) v.findViewById(R.id.menu_my_taobao_image);
		mMyTaobaoTxt = (TextView) v.findViewById(R.id.menu_my_taobao_txt);
		mCategoryImage = (ImageView) v.findViewById(R.id.menu_category_image);
		mCategoryTxt = (TextView) v.findViewById(R.id.menu_category_txt);
		mMenuGroupLayout = (LinearLayout) v.findViewById(R.id.menu_group_layout);
		// Each build starts on the first item and takes focus so key events arrive here.
		selectedIndex = 0;
		changeView(selectedIndex);
		this.requestFocus();
	}
	
	private void changeView(int selectedIndex){
		// All four icons go back to 102 and grey text before the selected one is enlarged. Moving
		// from 0 to 1 shrinks the first icon back and grows the second to 150 with white text.
		ViewGroup.LayoutParams defaultLp = mSearchImage.getLayoutParams();
		defaultLp.height=cp(102);
		defaultLp.width=cp(102);
		ViewGroup.LayoutParams defaultLp1 =mCartImage.getLayoutParams();
		defaultLp1.height=cp(102);
		defaultLp1.width=cp(102);
		ViewGroup.LayoutParams defaultLp2 =mMyTaobaoImage.getLayoutParams();
		defaultLp2.height=cp(102);
		defaultLp2.width=cp(102);
		ViewGroup.LayoutParams defaultLp3 =mCategoryImage.getLayoutParams();
		defaultLp3.height=cp(102);
		defaultLp3.width=cp(102);
		
		mSearchImage.setImageResource(R.drawable.menu_search);
		mSearchImage.setLayoutParams(defaultLp);
		mSearchTxt.setTextColor(Color.parseColor("#a6b9d5"));
		mCartImage.setImageResource(R.drawable.menu_cart);
		mCartImage.setLayoutParams(defaultLp1);
		mCartTxt.setTextColor(Color.parseColor("#a6b9d5"));
		mMyTaobaoImage.setImageResource(R.drawable.menu_my_taobao);
		mMyTaobaoImage.setLayoutParams(defaultLp2);
		mMyTaobaoTxt.setTextColor(Color.parseColor("#a6b9d5"));
		mCategoryImage.setImageResource(R.drawable.menu_category);
		mCategoryImage.setLayoutParams(defaultLp3);
		mCategoryTxt.setTextColor(Color.parseColor("#a6b9d5"));
		
		// Any index outside 0 to 3 leaves every item at the default size and colour.
		switch (selectedIndex) {
		case 0:
			mSearchImage.setImageResource(R.drawable.menu_selected_search);
			ViewGroup.LayoutParams lp = mSearchImage.getLayoutParams();
			lp.width=cp(150);
			lp.height=cp(150);
			mSearchImage.setLayoutParams(lp);
			mSearchTxt.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			mCartImage.setImageResource(R.drawable.menu_selected_cart);
			ViewGroup.LayoutParams lp1 =mCartImage.getLayoutParams();
			lp1.width=cp(150);
			lp1.height=cp(150);
			mCartImage.setLayoutParams(lp1);
			mCartTxt.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 2:
			mMyTaobaoImage.setImageResource(R.drawable.menu_selected_my_taobao);
			ViewGroup.LayoutParams lp2 =mMyTaobaoImage.getLayoutParams();
			lp2.width=cp(150);
			lp2.height=cp(150);
			mMyTaobaoImage.setLayoutParams(lp2);
			mMyTaobaoTxt.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 3:
			mCategoryImage.setImageResource(R.drawable.menu_selected_category);
			ViewGroup.LayoutParams lp3 =mCategoryImage.getLayoutParams();
			lp3.width=cp(150);
			lp3.height=cp(150);
			mCategoryImage.setLayoutParams(lp3);
			mCategoryTxt.setTextColor(Color.parseColor("#ffffff"));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Scales a design value through Tools.compatiblePx; changeView uses it for the 102 and 150
	 * icon sizes.
	 */
	private int cp(int value) {
		return  Tools.compatiblePx(getContext(),value);
	}
	
	 /**
	  * The parent check stops a second add while the view is still attached. The view is added
	  * before the fade-in starts, and the group is marked visible when the fade ends.
	  */
	 public void show(){
		 if (mRoot == null || mRoot.getParent() != null) {  
			 return;  
	     }
		 
		 final Animation am = AnimationUtils.loadAnimation(mContext, R.anim.enteralpha);
		 mWindowManager.addView(mRoot, mLayoutParams);
		 am.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mMenuGroupLayout.setVisibility(View.VISIBLE);
			}
		});
		 mMenuGroupLayout.startAnimation(am);
	 }
	 
	 /**
	  * Returns when the view is not attached. Removal waits for the end of the fade-out, so the
	  * view stays on screen until the animation finishes.
	  */
	 public void hide(){
		 if (mRoot == null || mRoot.getParent() == null) {  
			 return;  
	     }

		 Animation am = AnimationUtils.loadAnimation(mContext, R.anim.exitalpha);
		 am.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mMenuGroupLayout.setVisibility(View.INVISIBLE);
					mWindowManager.removeView(mRoot); 
					Log.d(TAG, "remove view");
				}
			});
		 mMenuGroupLayout.startAnimation(am);
	 }
	
	 @Override  
	 public boolean onKeyUp(int keyCode, KeyEvent event) {  
		 // Back and escape start hiding the menu. Left from 0 goes to -1 and wraps to 3, and right
		 // from 3 wraps to 0. changeView runs after every key-up, including back, and the event is
		 // then passed on to super.
		 if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
			 hide();
			 
		 } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			 selectedIndex--;
			 if(selectedIndex < 0){
				 selectedIndex = 3;
			 }
		 } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			 selectedIndex++;
			 if(selectedIndex > 3){
				 selectedIndex = 0;
			 }
		 }
		 changeView(selectedIndex);
		 
		 return super.onKeyUp(keyCode, event);
	 }

	@Override
	public void onClick(View v) {
		// Items 0 and 3 open ZPWebActivity with the same url extra, and item 1 opens it with
		// another path. Item 2 picks one activity when UserInfo reports a login and another
		// otherwise. The menu hides after the launch.
		Intent intent = null;
		switch (selectedIndex) {
		case 0:
			intent = new Intent(mContext,ZPWebActivity.class);
			intent.putExtra("url", "/cms/classification/classification-menu");
			break;
		case 1:
			intent = new Intent(mContext,ZPWebActivity.class);
			intent.putExtra("url", "/cms/shopping_cart/cart_waitpay");
			break;
		case 2:
			if(UserInfo.sharedInstance().isLoggedIn()){
				intent = new Intent(mContext, MyTaobaoActivity.class);
			}else{
				intent = new Intent(mContext, AlipayLoginActivity.class);
			}
			break;
		case 3:
			intent = new Intent(mContext,ZPWebActivity.class);
			intent.putExtra("url", "/cms/classification/classification-menu");			
			break;

		default:
			break;
		}
		mContext.startActivity(intent);
		hide();
	}

}
