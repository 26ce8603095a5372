/*
 * Draws a small centered text tag whose background is a filled rounded shape, a rounded outline,
 * or nothing. setStyle chooses which of two drawables held by the view becomes the background.
 * setFill and setStroke change fields those drawables read each time they draw, so every draw uses
 * the host view's current size and the latest settings. The constructor sets 12dp text, padding
 * and the stroke style.
 */
package com.zalriria.android.venuewares.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zalriria.android.venuewares.VMConfig;

import rca.rc.zalriria.R;

public class TagItemNormal extends TextView {

	/**
	 * Both drawables are created once with the view and reused, so settings made while another
	 * style is active are kept until that style is chosen.
	 */
	private StrokeDrawable strokeDrawable =new StrokeDrawable();
	private FillDrawable fillDrawable =new FillDrawable();
	
	/**
	 * Starts as onlyTxt, but the constructor switches it to stroke.
	 */
	private Style style = Style.onlyTxt;
	public enum Style{
		fill,//填充内部
		stroke,//仅描边
		onlyTxt,//仅显示文字
	}
	
	public TagItemNormal(Context context){
		this(context,null);
	}
	
	public TagItemNormal(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public TagItemNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All sizes are read in pixels: 12dp text, 4dp horizontal padding and 2dp vertical
		// padding.
		int dp_px_12 = getResources().getDimensionPixelSize(R.dimen.values_dp_12);
		int dpcx_2 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
		int dpcx_4 = getResources().getDimensionPixelSize(R.dimen.values_dp_4);

		// Drops the extra font spacing above and below, so the height comes from the text and
		// padding alone.
		setIncludeFontPadding(false);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, dp_px_12);
		setTextColor(Color.parseColor("#ff3300"));
		setPadding(dpcx_4, dpcx_2, dpcx_4, dpcx_2);
		setGravity(Gravity.CENTER);
		setStyle(Style.stroke);
	}
	public void setStringColor(String color){

		// The string must be a color Color.parseColor accepts, such as #RRGGBB or #AARRGGBB;
		// otherwise it throws.
		setTextColor(Color.parseColor(color));
	}
	@Override
	public boolean isInEditMode() {
		// Reports edit mode whenever VMConfig.DEBUG is set, whatever the real environment.
		return VMConfig.DEBUG?true:super.isInEditMode();
	}
	
	/**
	 * Values are pixels; they are only stored, and the stroke drawable picks them up the next time
	 * it draws.
	 */
	public void setStroke(int dp,int cl,int cr){
		if(strokeDrawable!=null){
			strokeDrawable.cornerRadius=cr;
			strokeDrawable.strokeWidth=dp;
			strokeDrawable.strokeColor=cl;
		}
	}
	
	public void setFill(int cl,int cr){
		if(fillDrawable!=null){
			fillDrawable.cornerRadius=cr;
			fillDrawable.fillColor=cl;
		}
	}
	
	public Style getStyle() {
		return style;
	}
	public void setStyle(Style style) {
		this.style = style;
		if(this.style==Style.fill){
			setBackgroundDrawable(fillDrawable);
		}else if(this.style==Style.stroke){
			setBackgroundDrawable(strokeDrawable);
		}else{
			setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Fills a rounded rectangle covering the host view, built from four quarter arcs of radius
	 * cornerRadius.
	 */
	private class FillDrawable extends Drawable{
		int cornerRadius=3;
		int fillColor=0;
		int fillAlpha=255;
		Paint paint;Path path;
		
		/**
		 * Rebuilds the path and paint from the current fields on every call. getWidth and
		 * getHeight belong to the host view, not to the drawable's bounds.
		 */
		private void applyCfg() {
			if(paint==null){
				paint=new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
			}	
			
			float left = 0;
			float top = 0;
			float right = getWidth();
			float bottom = getHeight();
			right -= left; 
			bottom -= top;
			if(path==null){
				path=new Path();
				paint.setAntiAlias(true);
			}else{
				path.reset();
			}
			
			RectF rect=new RectF();
			// cornerRadius * 2 / 2 is integer math equal to cornerRadius; each arc sits in a box 2
			// × cornerRadius wide, so its radius is cornerRadius.
			path.moveTo(left, top + cornerRadius * 2 / 2);
			rect.set(left, top, left + cornerRadius * 2, top + cornerRadius * 2);
			path.arcTo(rect, 180, 90);

			path.lineTo(right - cornerRadius * 2 / 2, top);
			rect.set(right - cornerRadius * 2, top, right, top + cornerRadius * 2);
			path.arcTo(rect, 270, 90);
			
			path.lineTo(right, bottom - cornerRadius * 2 / 2);
			rect.set(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom);
			path.arcTo(rect, 0, 90);

			path.lineTo(left + cornerRadius * 2, bottom);
			rect.set(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom);
			path.arcTo(rect, 90, 90);
			
			path.close();
			paint.setColor(fillColor);
			// The fill color's own alpha is scaled by the drawable alpha: color alpha 128 with
			// setAlpha(128) gives 128 × 128 / 255 = 64.
			paint.setAlpha(Color.alpha(fillColor) * fillAlpha / 255);
		}
		
		@Override
		public void draw(Canvas canvas) {
			applyCfg();
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			fillAlpha=alpha;
			applyCfg();
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			// applyCfg runs first so that the paint exists before the filter is set.
			applyCfg();
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
	
	/**
	 * Outlines a rounded rectangle that fits inside the host view's size.
	 */
	private class StrokeDrawable extends Drawable{
		int cornerRadius=3;
		int strokeWidth=1;
		int strokeColor=Color.parseColor("#ff3300");
		int strokeAlpha=255;
		Paint paint;RectF rect;
		
		private void applyCfg() {
			if(paint==null){
				paint=new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
			}	
			if(rect==null){
				rect=new RectF();
			}
			
			float left = 0;
			float top = 0;
			float right = getWidth();
			float bottom = getHeight();
			// The stroke is centered on the rectangle, so the rectangle is inset by about half the
			// stroke width to keep the stroke inside the view. strokeWidth/2 is integer division:
			// width 1 insets by 0.5 and width 3 by 2.5.
			float lw=strokeWidth/2+0.5f;
			left+=lw;
			top+=lw;
			right-=lw;
			bottom-=lw;
			rect.set(left, top, right, bottom);
			
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			paint.setAlpha(Color.alpha(strokeColor) * strokeAlpha / 255);
		}
		
		@Override
		public void draw(Canvas canvas) {
			applyCfg();
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			strokeAlpha=alpha;
			applyCfg();
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			applyCfg();
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
