/*
 * A back button that shows its icon while unfocused and switches to its text title while focused.
 * setImageContent and setTextContent store new content and rerun setupContent. onFocusChanged
 * reruns it as well, so the visible child follows the focus state.
 */
package com.tv.ott.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class QRBackButton extends RelativeLayout {

	private ImageView imgContent;
	private TextView textContent;

	/**
	 * -1 means no image has been set; setupContent then passes resource id 0, which clears the
	 * image.
	 */
	private int imgResId = -1;
	private CharSequence titleStr = null;

	public QRBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initViews must run before setupContent, because setupContent uses the views it finds.
		initViews();
		setupContent();
	}
	
	public void setImageContent(int imgResId)
	{
		this.imgResId = imgResId;
		setupContent();
	}
	
	public void setTextContent(CharSequence title)
	{
		this.titleStr = title;
		setupContent();
	}

	public QRBackButton(Context context) {
		this(context, null);
	}

	private void initViews() {
		inflate(getContext(), R.layout.view_qrbutton, this);
		imgContent = (ImageView) findViewById(R.id.backbuttonimg);
		textContent = (TextView) findViewById(R.id.backbuttontitle);
	}

	private void setupContent() {
		// hasFocus is true when this view or one of its descendants holds focus.
		if (hasFocus()) {
			textContent.setVisibility(View.VISIBLE);
			imgContent.setVisibility(View.INVISIBLE);
		} else {
			textContent.setVisibility(View.INVISIBLE);
			imgContent.setVisibility(View.VISIBLE);
		}
		textContent.setText(titleStr);
		imgContent.setImageResource(imgResId != -1 ? imgResId : 0);
		
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		setupContent();
	}

}
