/*
 * A focusable tile inflates the load-more layout and exposes its image view. When it gains focus,
 * it shows a rounded focus frame and scales up. onFocusChanged gives the frame drawable to
 * FocusFrameHelper, or clears it on focus loss, and dispatchDraw has the helper paint the frame
 * before the children so they draw over it.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.android.ui3.helper.DrawableHelper;
import com.zalriria.android.ui3.helper.FocusFrameHelper;

import rca.rc.zalriria.R;

public class LoadMoreView extends FrameLayout {
	public ImageView itemImage;
	private FocusFrameHelper focusFrameHelper;
	private DrawableHelper.DrawableA focusDrawable;
	/**
	 * Focused tiles grow by 8% on both axes and return to 1.0 when focus is lost.
	 */
	private final float SCALE_RATE = 1.08f;
	
	public LoadMoreView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tvpromotion_itemlayout_loadmore, this, true);
		setFocusable(true);
		itemImage = (ImageView) findViewById(R.id.itemImage);
		
		focusFrameHelper = new FocusFrameHelper(this);
		focusFrameHelper.setShowFocus(true);
		// A 10dp corner radius is used for the rounded focus frame.
		focusDrawable = focusFrameHelper.getRoundDrawable(getResources().getDimensionPixelSize(R.dimen.values_dp_10));
		
		int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
		setPadding(padding, padding, padding, padding);
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tvpromotion_itemlayout_loadmore, this, true);
		setFocusable(true);
		itemImage = (ImageView) findViewById(R.id.itemImage);
		
		focusFrameHelper = new FocusFrameHelper(this);
		focusFrameHelper.setShowFocus(true);
		int corner = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
		int padding = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
		setPadding(padding, padding, padding, padding);
		focusDrawable = focusFrameHelper.getRoundDrawable(corner);
		// Only this constructor sets the frame stroke to the 2dp dimension; the one-argument
		// constructor keeps the helper's default stroke.
		focusDrawable.setStrokeWidth(getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2));
	}

	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The frame is drawn before the children so the children paint over it.
		focusFrameHelper.drawFocusFrame(canvas);
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if(gainFocus){
			focusFrameHelper.setFocusDrawable(focusDrawable);
		}else{
			focusFrameHelper.setFocusDrawable(null);
		}
		
		setScaleX(gainFocus ? SCALE_RATE : 1.0f);
		setScaleY(gainFocus ? SCALE_RATE : 1.0f);
		
		// The base call comes after the frame drawable and the scale are updated.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	
}
