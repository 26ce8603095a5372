/*
 * Draws one row of a logistics step list and exposes its title, detail and dot views for the
 * caller to fill. onDraw shows the dot only while the row is selected, and setTop switches the dot
 * between a larger head icon and a small one.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class LogisticStepListItem extends FrameLayout{
	
	public TextView titleLabel;
	public TextView detailLabel;
	public ImageView indicator;
	
	private boolean top = false;
	private boolean bottom = false;

	public LogisticStepListItem(Context context) {
		this(context, null);
	}
	
	public LogisticStepListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A layout draws itself only with a background; onDraw shows the dot, with or without one.
		setWillNotDraw(false);
		
		inflate(getContext(), R.layout.listitem_logistics, this);
		indicator = (ImageView) findViewById(R.id.dot);
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		detailLabel = (TextView) findViewById(R.id.detailLabel);
	}
	
	@Override
  protected void onDraw(Canvas canvas) {
  	super.onDraw(canvas);
  	// Visibility follows isSelected on each draw, so a change of selection shows only after the
  	// row is redrawn.
  	if(isSelected()){
  		indicator.setVisibility(View.VISIBLE);
  	}else{
  		indicator.setVisibility(View.INVISIBLE);
  	}
	}
	
	public void setTop(boolean top){
		this.top = top;
		if(top){
			indicator.setImageResource(R.drawable.icon_logistics_head);
			// The cast needs the dot's parent in the inflated layout to be a RelativeLayout; sizes
			// and margin are raw pixel values.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
			lp.topMargin = 0;
			lp.width = 20;
			lp.height = 20;
			indicator.setLayoutParams(lp);
		}else{
			indicator.setImageResource(R.drawable.icon_logistics_small);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
			lp.width = 10;
			lp.height = 10;
			lp.topMargin = 5;
			indicator.setLayoutParams(lp);
		}
		invalidate();
	}
	
	public void setBottom(boolean bottom){
		this.bottom = bottom;
	}
}
