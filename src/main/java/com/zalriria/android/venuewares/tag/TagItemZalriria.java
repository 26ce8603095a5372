/*
 * Builds a two-part tag: a horizontal row with a filled TagItemNormal for the main text and a
 * text-only TagItemNormal for the second text, framed by an outline drawn behind both. setStroke
 * keeps the outline and the filled part in the same color and corner radius. Text comes from
 * setTxt or from an XML text attribute that holds both parts separated by ;;.
 */
package com.zalriria.android.venuewares.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zalriria.android.venuewares.VMConfig;

import rca.rc.zalriria.R;

public class TagItemZalriria extends LinearLayout{
	
	/**
	 * major is the filled half with white text; minor shows plain text in the accent color.
	 */
	private TagItemNormal major,minor;
	private StrokeDrawable strokeDrawable =new StrokeDrawable();
	public TagItemZalriria(Context context){
		this(context,null);
	}
	public TagItemZalriria(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public TagItemZalriria(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOrientation(HORIZONTAL);
		int cl=Color.parseColor("#ff3300");
		major=new TagItemNormal(context);
		major.setStyle(TagItemNormal.Style.fill);
		major.setTextColor(Color.WHITE);
		addView(major);
		minor=new TagItemNormal(context);
		minor.setStyle(TagItemNormal.Style.onlyTxt);
		minor.setTextColor(cl);
		addView(minor);
		float pxsize=getResources().getDimensionPixelSize(R.dimen.values_dp_12);
		major.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxsize);
		minor.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxsize);
		setGravity(Gravity.CENTER);
		setBackgroundDrawable(strokeDrawable);
		// The outline is 0.7dp wide with a 2dp radius, and setStroke passes the same color and
		// radius to major's fill.
		setStroke(getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_0_7), cl, getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2));
		// Both halves start invisible until text is set.
		setTxt(null,null);

		if(attrs!=null){
			// The tools-namespace text is checked first, and the android-namespace text is read
			// only when that value is empty or lacks ;;. For example "A;;B" sets major to A and
			// minor to B, while "A;;" splits into a single part and sets nothing.
			String text=attrs.getAttributeValue("http://schemas.android.com/tools", "text");
			if(!TextUtils.isEmpty(text)&&text.contains(";;")){
				String texts[] = text.split(";;");
				if(texts.length>=2){
					setTxt(texts[0], texts[1]);
				}
			}else{
				text=attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
				if(!TextUtils.isEmpty(text)&&text.contains(";;")){
					String texts[] = text.split(";;");
					if(texts.length>=2){
						setTxt(texts[0], texts[1]);
					}
				}
			}
		}
	}

	@Override
	public boolean isInEditMode() {
		return VMConfig.DEBUG?true:super.isInEditMode();
	}
	

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * Stores the values on the outline drawable and passes the color and radius to major's fill,
	 * so the filled part matches the outline.
	 */
	public void setStroke(int dp,int cl,int cr){
		if(strokeDrawable!=null){
			strokeDrawable.cornerRadius=cr;
			strokeDrawable.strokeWidth=dp;
			strokeDrawable.strokeColor=cl;
		}
		major.setFill(cl, cr);
	}
	/**
	 * Zeroes major's fill color and radius, then replaces major's background with the given
	 * resource.
	 */
	public void setMajorBackground(int resId){
		major.setFill(0, 0);
		major.setBackgroundResource(resId);
	}
	/**
	 * Empty text makes that half INVISIBLE, which keeps its space in the row and leaves its old
	 * text in place.
	 */
	public void setTxt(String majorTxt,String minorTxt){
		if(!TextUtils.isEmpty(majorTxt)){
			major.setText(majorTxt);
			major.setVisibility(VISIBLE);
		}else{
			major.setVisibility(INVISIBLE);
		}
		if(!TextUtils.isEmpty(minorTxt)){
			minor.setText(minorTxt);
			minor.setVisibility(VISIBLE);
		}else{
			minor.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * The same outline drawable as in TagItemNormal, sized from this layout; setStroke in the
	 * constructor replaces the default color.
	 */
	private class StrokeDrawable extends Drawable{
		int cornerRadius=3;
		int strokeWidth=1;
		int strokeColor=Color.parseColor("#FE3333");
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
			// Inset by the integer half of the stroke width plus 0.5, so the centered stroke stays
			// inside the layout's bounds.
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
