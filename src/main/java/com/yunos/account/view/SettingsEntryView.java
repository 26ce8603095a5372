/*
 * A focusable settings row for the TV focus framework: it inflates v3_settings_entry into itself,
 * keeps the icon, title, subtitle, status text and status icon views, and fills the first three
 * from XML attributes. The FocusListener and ItemListener methods give fixed answers: no scaling,
 * no animation, no clipping or manual padding, and the focus rectangle is the view's own bounds.
 */
package com.yunos.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.account.R;
import com.yunos.tv.dmode.app.widget.focus.listener.FocusListener;
import com.yunos.tv.dmode.app.widget.focus.listener.ItemListener;
import com.yunos.tv.dmode.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.dmode.app.widget.focus.params.Params;

public class SettingsEntryView extends RelativeLayout implements FocusListener, ItemListener {
	private Params mParams =  new Params(1, 1, 0, null, true, 0, null);
	private ImageView mImageView = null;
	private TextView mTitleView = null;
	private TextView mSubTitleView = null;
	private TextView mStatusView = null;
	private ImageView mStatusIcon = null;
	
	/**
	 * The setters use the child views found in the constructor, so the inflated layout must
	 * contain those ids or they fail with a NullPointerException.
	 */
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	
	public void setSubTitle(String title){
		mSubTitleView.setText(title);
	}

	/**
	 * Resolves the string resource id and shows it as setStatus(String) does.
	 */
	public void setStatus(int res){
		setStatus(getContext().getString(res));
	}
	
	public void setStatus(String status) {
		mStatusView.setText(status);
	}
	
	public void setStatusImage(Bitmap bitmap) {
		// A null bitmap hides the icon with GONE, so it takes no space in the row.
		if (bitmap != null) {
			mStatusIcon.setVisibility(View.VISIBLE);
			mStatusIcon.setImageBitmap(bitmap);
		}
		else {
			mStatusIcon.setVisibility(View.GONE);
		}
	}
	
	public SettingsEntryView(Context context) {
		this(context, null);
	}

	public SettingsEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root adds the layout's views as children, which the findViewById
		// calls below depend on.
		LayoutInflater.from(context).inflate(R.layout.v3_settings_entry, this);
		
		setFocusable(true);
		mImageView = (ImageView) findViewById(R.id.settings_entry_icon);
		mTitleView = (TextView) findViewById(R.id.settings_entry_title);
		mSubTitleView = (TextView) findViewById(R.id.settings_entry_sub_title);
		mStatusView = (TextView) findViewById(R.id.settings_entry_right_text);
		mStatusIcon = (ImageView) findViewById(R.id.settings_entry_right_icon);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsEntryView);

			Drawable image = a.getDrawable(R.styleable.SettingsEntryView_image_src);
			// Without an image_src attribute the icon from the layout is kept.
			if (image != null) {
				mImageView.setImageDrawable(image);
			}

			String title = a.getString(R.styleable.SettingsEntryView_title_text);
			// A missing title attribute gives null, which shows as empty text.
			mTitleView.setText(title);

			String subTitle = a.getString(R.styleable.SettingsEntryView_sub_title_text);
			mSubTitleView.setText(subTitle);
			a.recycle();
		}
	}
	
	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public boolean canDraw() {
		return true;
	}

	@Override
	public FocusRectParams getFocusParams() {
		Rect rect = new Rect();
		// getFocusedRect gives this view's own bounds, and offsetting from itself to itself leaves
		// them as they are.
		this.getFocusedRect(rect);
		this.offsetDescendantRectToMyCoords(this, rect);
		
		return new FocusRectParams(rect, 0, 0);
	}

	@Override
	public ItemListener getItem() {
		// Returns null, so this row supplies no separate item listener.
		return null;
	}

 	@Override
 	public Params getParams() {
 		return mParams;
 	}

 	@Override
 	public void onFocusStart() {
 	}

 	@Override
 	public void onFocusFinished() {
 	}

 	@Override
 	public boolean isAnimate() {
 		return false;
 	}

 	@Override
 	public void drawBeforeFocus(Canvas canvas) {
 	}

 	@Override
 	public void drawAfterFocus(Canvas canvas) {
 	}

 	@Override
 	public boolean preOnKeyDown(int keyCode, KeyEvent event) {
 		boolean result = false;
 	
 		// Returns true only for the centre and Enter keys; every other key gives false.
 		switch (keyCode) {
 		case KeyEvent.KEYCODE_DPAD_CENTER:
 		case KeyEvent.KEYCODE_ENTER:
 			result = true;
 			break;
       	}
 		
 		return result;
 	}

 	@Override
 	public int getItemHeight() {
 		// The top padding is left out of the height reported to the focus framework.
 		return getHeight() - getPaddingTop();
 	}

 	@Override
 	public int getItemWidth() {
 		return getWidth();
 	}

	@Override
	public boolean isScale() {
		return false;
	}

	@Override
	public boolean isScrolling() {
		return false;
	}

	@Override
	public Rect getClipFocusRect() {
		return null;
	}

	@Override
	public Rect getManualPadding() {
		return null;
	}

	@Override
	public boolean isFocusBackground() {
		return false;
	}

}
