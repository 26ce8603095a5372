/*
 * Gives a focusable frame a focus highlight by stacking two full-size overlays: a gray layer shown
 * at half opacity while unfocused, and a red layer that fades in on focus. onFocusChanged routes
 * each focus change to onFocused or onUnFocused, which run opposite 300 ms alpha fades on the two
 * layers. Fill-after keeps each layer at its end opacity between changes.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewGradualChangeRed extends FrameLayout{
	/**
	 * The gray layer is added first, so the red layer is drawn above it.
	 */
	protected LinearLayout layoutBlackView,layoutRedView;
	private static long duration=300;
	private static float alpha_05=0.5f,alpha_08=0.8f;
	private String grayColor="#202020";
	private String redColor="#d10000";
	private Context mContext;
	public ViewGradualChangeRed(Context context) {
		super(context);
		mContext=context;
		initView();
	}
	public ViewGradualChangeRed(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}
	private void initView()
	{
		LayoutParams layoutBlackViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutBlackView = new LinearLayout(mContext);
		layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
		layoutBlackView.setAlpha(alpha_05);
		addView(layoutBlackView, layoutBlackViewLP);
		
		LayoutParams layoutRedViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutRedView=new LinearLayout(mContext);
		layoutRedView.setBackgroundColor(Color.TRANSPARENT);
		addView(layoutRedView, layoutRedViewLP);
		
		// Without focusability the view gets no onFocusChanged calls, so neither fade runs.
		this.setFocusable(true);
	}
	

	public void onFocused()
	{
		AlphaAnimation aa0to08=new AlphaAnimation(0, alpha_08);
		aa0to08.setFillAfter(true);
		aa0to08.setDuration(duration);
		AlphaAnimation aa05to0=new AlphaAnimation(alpha_05,0);
		aa05to0.setFillAfter(true);
		aa05to0.setDuration(duration);
		
		layoutBlackView.startAnimation(aa05to0);
		
		// The red color is parsed on each focus, so a value from setRedColor takes effect the next
		// time the view gains focus; an unparsable string makes Color.parseColor throw.
		layoutRedView.setBackgroundColor(Color.parseColor(redColor));
		layoutRedView.startAnimation(aa0to08);
	}
	public void onUnFocused()
	{
		final AlphaAnimation aa08to0=new AlphaAnimation(alpha_08,0);
		aa08to0.setFillAfter(true);
		aa08to0.setDuration(duration);
		AlphaAnimation aa0to05=new AlphaAnimation(0, alpha_05);
		aa0to05.setFillAfter(true);
		aa0to05.setDuration(duration);
		layoutBlackView.setBackgroundColor(Color.parseColor(grayColor));
		aa08to0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// If focus returned before this fade ended, onFocused has started a new animation
				// on the red layer, so this check keeps the fade-in from losing its red
				// background.
				if (layoutRedView.getAnimation() == aa08to0) {
					layoutRedView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});
		layoutBlackView.startAnimation(aa0to05);
		layoutRedView.startAnimation(aa08to0);
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus)
		{
			onFocused();
		}
		else
		{
			onUnFocused();
		}
	}
	public void setGrayColor(String grayColor) {
		this.grayColor = grayColor;
	}
	public void setRedColor(String redColor) {
		this.redColor = redColor;
	}
	
	
}
