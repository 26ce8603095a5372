/*
 * Full-screen help overlay that pages two side-by-side scrollers through three steps together and
 * offers a close button. Callers set the background and two image arrays, then call show(), which
 * adds the view through the window manager. Attaching loads the images and slides the content down
 * from above, and detaching clears them. The remote's up and down keys move the shared page index
 * pos between 0 and 2 and scroll the left column at once and the right one 120 ms later. dismiss()
 * slides the content up and removes the view when that animation ends.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratatix.tv.Analytics;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.util.AnalyticsClick;
import com.tv.ott.util.Tools;
import com.tv.ott.view.ExpandableButton;
import com.tv.ott.view.MyScrollView;
import com.tv.ott.view.ScrollIndicator;
import com.tv.ott.view.ScrollViewWithListener;

import java.util.HashMap;

import rca.rc.zalriria.R;

public class QRScanHelpDialog extends RelativeLayout implements View.OnFocusChangeListener {
	private int mLayoutId = R.layout.dialog_qr_help;
	private RelativeLayout mainContainer;
	private MyScrollView leftScroller;	
	private MyScrollView rightScroller;
	private ExpandableButton closeButton;
	private ScrollIndicator scrollIndicator;
	/**
	 * Current page, kept within 0..2 by dispatchKeyEvent; the delayed right-scroll runnables and
	 * the indicator listener read it when they run, not when they are posted.
	 */
	int pos = 0;
	private ImageView leftImg1;
	private ImageView leftImg2;
	private ImageView leftImg3;
	private ImageView rightImg1;
	private ImageView rightImg2;
	private ImageView rightImg3;
	private View dialogBg;
	private View contentView;
	private float scale;
	
	/**
	 * These three values are read in loadImages on attach, so they must be set before show(); each
	 * array needs at least indices 0 to 2.
	 */
	private int backGroundResource;
	private int[] leftImageResources;
	private int[] rightImageResource;
	
	
	
	public void setBackGroundResourceId(int backGroundResource) {
		this.backGroundResource = backGroundResource;
	}

	public void setLeftImageResources(int[] leftImageResources) {
		this.leftImageResources = leftImageResources;
	}

	public void setRightImageResource(int[] rightImageResource) {
		this.rightImageResource = rightImageResource;
	}

	public QRScanHelpDialog(Context context) {
		this(context, R.layout.dialog_qr_help);
	}
	
	/**
	 * The layout must contain every id looked up in initViews, because the views found there are
	 * used without null checks.
	 */
	public QRScanHelpDialog(Context context, int layoutId) {
		super(context);
		mLayoutId = layoutId;
		initViews();
	}
	
	//初始化布局
	private void initViews(){
		// The view is inflated with no root, so its size comes from the LayoutParams built below,
		// and it stays hidden until the entry animation starts on attach.
		contentView = LayoutInflater.from(getContext()).inflate(mLayoutId, null);	
		contentView.setFocusable(true);
		contentView.setVisibility(View.INVISIBLE);
		//按720的比例进行计算
		DisplayMetrics dm = new DisplayMetrics(); 
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);	
		// The content is sized for 720 by 1160 converted units, with the height capped at the
		// screen height and the width scaled by the same ratio. For example, if the converted 720
		// is 720 px and the screen is 600 px high, height = 600 and scale ≈ 0.833, so a converted
		// 1160 of 1160 px gives a width of about 966.
		int height = Math.min(Tools.converToCompatiblePx(getContext(), 720), dm.heightPixels);
		scale = (float)height /  Tools.converToCompatiblePx(getContext(), 720); 
		int width = (int) (Tools.converToCompatiblePx(getContext(), 1160) * scale);
		LayoutParams lp = new LayoutParams(width, height);

		lp.addRule(CENTER_IN_PARENT);
		addView(contentView, lp);

		mainContainer = (RelativeLayout)this.findViewById(R.id.container);	
		leftScroller = (MyScrollView)findViewById(R.id.leftScroller);
		rightScroller = (MyScrollView)findViewById(R.id.rightScroller);
		rightScroller.setSmoothScrollingEnabled(true);
		scrollIndicator = (ScrollIndicator)findViewById(R.id.scrollIndicator);
		closeButton = (ExpandableButton)findViewById(R.id.closeButton);
		closeButton.setOnFocusChangeListener(this);
		
		leftScroller.setOnScrollListener(new ScrollViewWithListener.OnScrollListener() {
			
			@Override
			public void onScrollStop(ScrollViewWithListener scrollView) {
				// pos maps to indicator percent 0 → 0.0, 1 → 0.5, 2 → 1.0.
				float percent = pos / 2.0f;
				scrollIndicator.setPercent(percent);
			}
			
			@Override
			public void onScrollChanged(ScrollViewWithListener scrollView, int l, int t, int oldl,
					int oldt, int dstX, int dstY) {
				
			}
		});
		
		leftImg1 = (ImageView)findViewById(R.id.leftImg1);
		leftImg2 = (ImageView)findViewById(R.id.leftImg2);
		leftImg3 = (ImageView)findViewById(R.id.leftImg3);
		rightImg1 = (ImageView)findViewById(R.id.rightImg1);
		rightImg2 = (ImageView)findViewById(R.id.rightImg2);
		rightImg3 = (ImageView)findViewById(R.id.rightImg3);
		dialogBg = findViewById(R.id.dialogBg);
		// Focusable, so the requestFocus in onAttachedToWindow can route remote keys to this
		// view's dispatchKeyEvent.
		this.setFocusable(true);
		
		closeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("value", "1");
				// The click event is logged before the closing animation starts.
				AnalyticsClick.onEvent(getContext(), "qrhelpdialog_click", 0, map);
				dismiss();
			}
		});
		
	}
	
	public void show()
	{
		// Size is full screen; the zero type, flags and format passed here are replaced by the
		// assignments that follow.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
				0, 0, 0);
		
		lp.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
						);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.token = getWindowToken();
		lp.format = 1;
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		// Adding the view attaches it, which runs onAttachedToWindow to load images, animate in
		// and take focus.
		wm.addView(this, lp);
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImages();
		Analytics.onPageStart("qr_help_dialog");
		contentView.setVisibility(View.VISIBLE);
		// Slides from one own-height above into place over 300 ms; setFillAfter keeps the end
		// position after the animation.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0f, Animation.RELATIVE_TO_SELF, 0f, 
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		ta.setFillAfter(true);
		ta.setDuration(300);
		ta.setInterpolator(new AccelerateDecelerateInterpolator());
		// Clears any running animation, such as a pending dismiss slide, before starting the entry
		// one.
		contentView.clearAnimation();
		contentView.startAnimation(ta); 
		requestFocus();
	}
	
	private void loadImages()
	{
		// Drawables are built fresh on each attach, and unloadImages nulls the same seven slots on
		// detach, so the views hold the images only while the dialog is shown.
		dialogBg.setBackgroundDrawable(Tools.getBitmapDrawable(getContext(), backGroundResource));
		
		leftImg1.setImageDrawable(Tools.getBitmapDrawable(getContext(), leftImageResources[0]));
		leftImg2.setImageDrawable(Tools.getBitmapDrawable(getContext(), leftImageResources[1]));
		leftImg3.setImageDrawable(Tools.getBitmapDrawable(getContext(), leftImageResources[2]));
		
		rightImg1.setImageDrawable(Tools.getBitmapDrawable(getContext(), rightImageResource[0]));
		rightImg2.setImageDrawable(Tools.getBitmapDrawable(getContext(), rightImageResource[1]));
		rightImg3.setImageDrawable(Tools.getBitmapDrawable(getContext(), rightImageResource[2]));
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		HashMap<String, String> map = new HashMap<String, String>();
		// The page-end event is tagged with the current user credential.
		map.put("uid", UserInfo.sharedInstance().getUserCredential());
		Analytics.onPageEnd(getContext(), "qr_help_dialog", map);
		unloadImages();
	}
	
	private void unloadImages()
	{
		dialogBg.setBackgroundDrawable(null);
		leftImg1.setImageDrawable(null);
		leftImg2.setImageDrawable(null);
		leftImg3.setImageDrawable(null);
		
		rightImg1.setImageDrawable(null);
		rightImg2.setImageDrawable(null);
		rightImg3.setImageDrawable(null);
		
	}
	
    
	 @Override 
 	public boolean dispatchKeyEvent(KeyEvent event){
         
    	 // Only key-up is handled here; every key-down, and any key-up not consumed below, goes to
    	 // the superclass.
    	 if (event.getAction() == KeyEvent.ACTION_UP)
    	 {
    		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
             {
                 dismiss();
                 return true;
             }
    		 else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN )
             {
    			 
                 // Down arrow before the last page pre-increments pos, then scrolls: from pos 0
                 // the left column goes to 1 × its height, and the right column follows 120 ms
                 // later to the same page.
                 if (pos < 2)
                 {
                	 leftScroller.smoothScrollTo(0, leftScroller.getHeight() * (++pos));
                	 postDelayed(new Runnable() {
						
						@Override
						public void run() {
							rightScroller.smoothScrollTo(0, rightScroller.getHeight() * pos);
						}
					}, 120);
                     return true;
                 } 
                 else 
                 {
                	 // On the last page, the first down press focuses the close button and a
                	 // second one dismisses.
                	 if (closeButton.hasFocus() == false)
                	 {
                		 closeButton.requestFocus();
                		 return true;
                	 } else {
                		 dismiss();
                         return true;
                	 }
                 }
             }
    		 else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
             {
    			 // Up on the last page with close focused only drops that focus; otherwise it
    			 // steps back a page, and at page 0 the event falls through to the superclass.
    			 if (pos == 2 && closeButton.hasFocus())
    			 {
    				 closeButton.clearFocus();
    				 return true;
    			 } else {
    				 
    				 if (pos > 0) 
    				 {
    					leftScroller.smoothScrollTo(0, leftScroller.getHeight() * (--pos));
    					postDelayed(new Runnable() {
							
							@Override
							public void run() {
								rightScroller.smoothScrollTo(0, rightScroller.getHeight() * pos);
							}
						}, 120);
                     return true;
                 } 
    			 } 
             }
             else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
             {
                 // Right and left focus or unfocus the close button on any page.
                 closeButton.requestFocus();
                 return true;
                 
             } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
             {
                 closeButton.clearFocus();
                 return true;
             }
    	 }

         return super.dispatchKeyEvent(event);
     }
	 
	 public void dismiss()
		{
			// Mirror of the entry slide, moving up by one own height over 300 ms; the window
			// removal waits for the animation to end.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
					0f, Animation.RELATIVE_TO_SELF, 0f, 
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
			
			ta.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
					// Removal detaches the view, which logs page end and releases the images.
					wm.removeView(QRScanHelpDialog.this);
				}
			});
			ta.setDuration(300);
			ta.setInterpolator(new AccelerateDecelerateInterpolator());
			contentView.clearAnimation();
			contentView.startAnimation(ta); 			
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The close button expands when it gains focus and shrinks when it loses it.
			if(v==closeButton){
				if(hasFocus){
					closeButton.expand();
				}else{
					closeButton.shrink();
				}
			}
			
		}
}
