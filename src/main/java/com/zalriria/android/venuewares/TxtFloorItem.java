/*
 * Renders a text item whose rounded background and text colour follow its focus and selected
 * state. Colours can be set as ints or as strings. Every setter stores the value and then rebuilds
 * either the background selector or the text colour, so a change shows at once. Focus changes also
 * switch long text between marquee and end ellipsis.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;

import rca.rc.zalriria.R;

public class TxtFloorItem extends TextView {
	private static String TAG = "TxtFloorItem";

	private Drawable selectDrawable;
	private Drawable focusDrawable;
	private Drawable defaultDrawable;

	private int normalTextColor = 0xFFFFFFFF;
	private int focusTextColor = 0xFFD5003D;

	private int selectDrawableColor = 0x4D95012E;
	private int focusDrawableColor = 0xFFFFD619;
	private int defaultDrawableColor = 0x00000000;

	public TxtFloorItem(Context context){
		this(context,null);
	}

	public TxtFloorItem(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	/**
	 * Field defaults are assigned before this body runs, so the first background and text colour
	 * are built from them.
	 */
	public TxtFloorItem(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
		 resetBg();
		 resetTextColor();
	}

	public void setNormalTextColor(int normalTextColor) {
		this.normalTextColor = normalTextColor;
		resetTextColor();
	}

	public void setNormalTextColor(String normalTextColor) {
		this.normalTextColor = parseColor(normalTextColor,this.normalTextColor);
		resetTextColor();
	}

	public void setFocusTextColor(int focusTextColor) {
		this.focusTextColor = focusTextColor;
		resetTextColor();
	}

	public void setFocusTextColor(String focusTextColor) {
		this.focusTextColor = parseColor(focusTextColor,this.focusTextColor);
		resetTextColor();
	}

	public void setSelectDrawableColor(int color){
		selectDrawableColor = color;
		resetBg();
	}

	public void setSelectDrawableColor(String color){
		selectDrawableColor = parseColor(color,selectDrawableColor);
		resetBg();
	}

	public void setFocusDrawableColor(int color){
		focusDrawableColor = color;
		resetBg();
	}

	public void setFocusDrawableColor(String color){
		focusDrawableColor = parseColor(color,focusDrawableColor);
		resetBg();
	}

	public void setDefaultDrawableColor(String color){
		defaultDrawableColor = parseColor(color,defaultDrawableColor);
		resetBg();
	}

	/**
	 * Rebuilds all three state drawables with the same corner radius and installs a fresh
	 * selector. It runs from the constructor and from every drawable colour setter.
	 */
	private void resetBg() {
		selectDrawable = getDrawable((float)Style.dp2px(getResources().getDimension(R.dimen.values_dp_24)),selectDrawableColor,0,0);
		focusDrawable = getDrawable((float)Style.dp2px(getResources().getDimension(R.dimen.values_dp_24)),focusDrawableColor,0,0);
		// -1 is opaque white, 0xFFFFFFFF, so a default colour of "#FFFFFF" leaves the plain state
		// with no drawable rather than a white one.
		if(defaultDrawableColor == -1){
			defaultDrawable = null;
		}else{
			defaultDrawable = getDrawable((float)Style.dp2px(getResources().getDimension(R.dimen.values_dp_24)),defaultDrawableColor,0,0);
		}
		// setBackground exists from API 16, and older releases need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(getSelector());
		} else {
			setBackgroundDrawable(getSelector());
		}
	}

	private void resetTextColor(){

		// When this is called from onFocusChanged, isFocused already reflects the new state,
		// because the framework updates the focus flag before that callback.
		if (this.isFocused()) {
			this.setTextColor(focusTextColor);
		} else {
			this.setTextColor(normalTextColor);
		}

	}
	@Override
	protected void onFocusChanged(boolean hasWindowFocus, int direction, Rect previouslyFocusedRect){

		resetTextColor();
		// The boolean is true when this view gains focus and false when it loses it.
		if(hasWindowFocus){
			this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}else{
			this.setEllipsize(TextUtils.TruncateAt.END);
		}
		super.onFocusChanged(hasWindowFocus,direction,previouslyFocusedRect);
	}


	public StateListDrawable getSelector() {
		StateListDrawable sd = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so a view that is both focused and
		// selected shows the focus drawable. The empty state set matches every state, so it must
		// come last.
		sd.addState(new int[] {android.R.attr.state_focused}, focusDrawable);
		sd.addState(new int[] {android.R.attr.state_selected}, selectDrawable);
		sd.addState(new int[] {}, defaultDrawable);

		return sd;
	}

	/**
	 * Color.parseColor throws on null or malformed input such as "abc", which returns defaultcolor
	 * instead. The setters pass the current field, so a bad string leaves the colour unchanged.
	 */
	private int parseColor(String color,int defaultcolor){
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return defaultcolor;
		}
	}

	private GradientDrawable getDrawable(float angles,int color,int width,int edgecolor){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(angles);
		drawable.setColor(color);
		// Callers pass width 0 and colour 0, which gives a transparent zero-width stroke and no
		// visible border.
		drawable.setStroke(width, edgecolor);
		return drawable;
	}
}
