/*
 * A TextView that shows a phone number grouped "3 - 4 - rest" and colours its leading characters
 * orange up to the length a second string, str, occupies once formatted the same way; the rest is
 * grey-blue and separators grey. setNumberText builds the spans and getTestSize gives that cut-off
 * position. Only the length of str is used; its digits are not compared with value.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.dratatix.tv.Analytics;

import java.util.HashMap;
import java.util.Map;

import rca.rc.zalriria.R;

public class NumberTextView extends TextView {
	private BufferType mBufferType = BufferType.NORMAL;

	public NumberTextView(Context context) {
		super(context);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNumberText(String str, String value) {
		Log.e("NumberTextView", "text = " + str +"   value = " + value);
		Drawable d = getResources().getDrawable(R.drawable.phonenumber_dash); // 得到drawable对象
		d.setBounds(0, 0, 20, getHeight());

		String s = null;
		// Unlike getTestSize, a value of 7 or fewer characters stays unformatted, so it has no
		// separator and the tail branch below colours it.
		if (value.length() > 7) {
			s = String.format("%s - %s - %s", value.substring(0, 3),
					value.substring(3, 7), value.substring(7));
		} else {
			s = value.toString();
		}

		SpannableString ss = new SpannableString(s);

		String keyword = " - ";

		int index = s.indexOf(keyword);
		int st = 0;
		int tt = getTestSize(str);
		// Worked case: value "13812345678" becomes "138 - 1234 - 5678", and str "1381" gives tt 7.
		// At the separator at 3, tt > 3, so "138" is orange; st becomes 6. At the separator at 10,
		// 6 < 7 < 10, so [6,7) is orange and [7,10) grey-blue; st becomes 13 and tt is not above
		// 13, so "5678" is grey-blue.
		while (index >= 0 && index < s.length()) {
			if(tt > index){
				ForegroundColorSpan numspan = new ForegroundColorSpan(0xFFFF4400);
				int start = index;
				ss.setSpan(numspan, st, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}else if(tt > st && tt < index){
				ForegroundColorSpan numspan = new ForegroundColorSpan(0xFFFF4400);
				int start = index;
				ss.setSpan(numspan, st, tt, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				ForegroundColorSpan numspans = new ForegroundColorSpan(0xFF778899);
				ss.setSpan(numspans, tt, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}else{
				ForegroundColorSpan numspan = new ForegroundColorSpan(0xFF778899);
				int start = index;
				ss.setSpan(numspan, st, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			st = index + keyword.length();

			ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF9D9D9F);
			ss.setSpan(fcs, index, st, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			index = s.indexOf(keyword, index + 1);
		}
		// 13 is the length of "abc - defg - ", so tt above 13 means str reaches into the third
		// group. If tt exceeds the formatted value's length, setSpan throws
		// IndexOutOfBoundsException, which is caught and sent to Analytics with both inputs.
		if(tt > 13){
			try{
				ForegroundColorSpan numspans = new ForegroundColorSpan(0xFFFF4400);
				ss.setSpan(numspans, st, tt, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				ForegroundColorSpan numspan = new ForegroundColorSpan(0xFF778899);
				ss.setSpan(numspan, tt, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}catch (Exception e){
				Map<String, String> map = new HashMap<String, String>();
				map.put("text",str);
				map.put("value",value);
				Analytics.onEvent(getContext(), "exception", 1, map);
			}
		}else{
			ForegroundColorSpan numspan = new ForegroundColorSpan(0xFF778899);
			ss.setSpan(numspan, st, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		
		setText(ss);
	}

	/**
	 * Returns the length str would have after the grouping MobileNumberTextEdit.getText applies,
	 * including the trailing " - " after exactly 3 or 7 digits; "138" becomes "138 - ", length 6.
	 */
	public int getTestSize(String str) {

        String formattedText = str.toString().replace("-", "").replace(" ", "");
        if (formattedText.length() > 7) {
        	formattedText = String.format("%s - %s - %s", formattedText.substring(0, 3),
    				formattedText.substring(3, 7), formattedText.substring(7));
        } else if(formattedText.length()==7){
        	formattedText = String.format("%s - %s - ", formattedText.substring(0, 3),
    				formattedText.substring(3, 7));
        }else if(formattedText.length()>3){
        	formattedText = String.format("%s - %s", formattedText.substring(0, 3),formattedText.substring(3));
        }else if(formattedText.length()==3){
        	formattedText = String.format("%s - ", formattedText.substring(0, 3));
        }  else {
        	formattedText = formattedText.toString();
        }
        
        return formattedText.length();
    }
}
