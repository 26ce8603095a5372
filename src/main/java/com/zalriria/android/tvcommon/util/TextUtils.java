/*
 * Span helpers for price and strike-through text. The TextView overloads wrap the string in a new
 * SpannableString, add one span and set it as the view's text, while the SpannableString overloads
 * add a span to the given object in place. Classes in this package that call
 * android.text.TextUtils must import it by name, because a single-type import takes precedence
 * over this same-named class.
 */
package com.zalriria.android.tvcommon.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

public class TextUtils {
	public static void addPriceFontSpan(TextView textView, String resultStr,int startIndex, int endIndex, int size, int flag) {
		SpannableString spannableStr = new SpannableString(resultStr);
		// The one-argument AbsoluteSizeSpan takes pixels, not dip.
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
		spannableStr.setSpan(absoluteSizeSpan, startIndex, endIndex, flag);
		textView.setText(spannableStr);
	}

	public static void addTextColorSpan(TextView textView, String resultStr,int startIndex, int endIndex, int color, int flag) {
		SpannableString spannableStr = new SpannableString(resultStr);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		spannableStr.setSpan(foregroundColorSpan, startIndex, endIndex, flag);
		textView.setText(spannableStr);
	}
	/**
	 * Spans added here stack with earlier ones on the same object. startIndex and endIndex must
	 * lie within the string, or setSpan throws.
	 */
	public static void addPriceFontSpan(SpannableString spannableStr, String spanStr,int startIndex, int endIndex, int size, int flag) {
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size);
		spannableStr.setSpan(absoluteSizeSpan, startIndex, endIndex, flag);
	}

	public static void addTextColorSpan(SpannableString spannableStr, String spanStr,int startIndex, int endIndex, int color, int flag) {
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		spannableStr.setSpan(foregroundColorSpan, startIndex, endIndex, flag);
	}

	public static void addStrikeSpan(TextView tv,String str){
		tv.setText(getStrikeSpanFromStart(0,str));
	}

	public static void addStrikeSpanFromStart(TextView tv,int start,String str){
		tv.setText(getStrikeSpanFromStart(start,str));
	}

	/**
	 * Strikes from start to the end of str: for "¥199" with start 1, only "199" is struck. A start
	 * above the length makes setSpan throw.
	 */
	public static SpannableString getStrikeSpanFromStart(int start,String str){
		SpannableString spannableStr = new SpannableString(str);
		StrikethroughSpan span = new StrikethroughSpan();
		spannableStr.setSpan(span, start, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStr;
	}
}
