/*
 * Inflates a button layout and copies the android:src value from the XML tag into its image view.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class HomePageButtonView extends RelativeLayout {
	
private ImageView		buttonImage;
private RelativeLayout mToast;
private TextView mToastMsg;

	public HomePageButtonView(Context ctx){
		this(ctx, null);
	}

	public HomePageButtonView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initViews(attrs);
	}

	@SuppressWarnings("deprecation")
	private void initViews(AttributeSet attrs) {
		inflate(getContext(), R.layout.homepagebutton, this);
		
		buttonImage	= (ImageView) findViewById(R.id.buttonImg);
		mToast = (RelativeLayout) findViewById(R.id.toast);
		mToastMsg = (TextView) findViewById(R.id.toast_message);
		// 读取布局中的 android:src 属性
		if (attrs != null) {
			// The attribute is looked up by namespace and name; when it is absent the lookup
			// returns the default 0.
			buttonImage.setImageResource(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
		}
	}

}
