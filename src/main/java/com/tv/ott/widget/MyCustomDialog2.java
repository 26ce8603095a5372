/*
 * Shows a centred, configurable Dialog similar to MyCustomDialog, built from the custom_dialog2
 * layout, with no title view. onCreate adds the message and any extra view, and applies both text
 * colours and the negative button's label. The positive button keeps the label and visibility the
 * layout gives it, and the button bar stays visible. Each button calls its listener with this
 * dialog, then dismisses.
 */
package com.tv.ott.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

/**
 * 自定义Dialog
 * 
 */
@SuppressLint("NewApi")
public class MyCustomDialog2 extends Dialog implements android.view.View.OnClickListener {
	private String msg;
	private Button mOkBtn;
	private FrameLayout mLayout;
	private Button mCancelButton;
	private OnCustomDialogClick mPositiveListener;
	private OnCustomDialogClick mNegtiveListener;
	private int mNegResId;
	private View mAddView;
	private int mPositiveRes;
	private int mLeftColor;
	private int mRightColor;
	private View mBtnLayout;
	private Context context;
	private int mResId;
	private boolean isHtml;

	public MyCustomDialog2(Context context) {
		this(context, R.style.MyDialog_bg);
	}

	public MyCustomDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// The window is centred with default attributes, and onCreate repeats this.
		WindowManager.LayoutParams l = new WindowManager.LayoutParams();
		l.gravity = Gravity.CENTER;
		getWindow().setAttributes(l);
	}

	@Override
	public void setTitle(int redId) {
		this.mResId = redId;
	}

	public void setMessage(int resId) {
		// The resource is resolved at call time and the message shown as plain text.
		this.msg = context.getResources().getString(resId);
	}

	public void setMessage(String message) {
		setMessage(message, false);
	}

	/**
	 * isHtml true makes onCreate render the message through Html.fromHtml.
	 */
	public void setMessage(String message, boolean isHtml) {
		this.msg = message;
		this.isHtml = isHtml;
	}

	protected int myResId() {
		return R.layout.custom_dialog2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(myResId());
		mLayout = (FrameLayout) findViewById(R.id.content_layout);
		mBtnLayout = findViewById(R.id.bottom);
		mOkBtn = (Button) findViewById(R.id.ok);
		mOkBtn.setOnClickListener(this);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);
		// mLeftColor and mRightColor are colour resource ids. 0 keeps the layout's colour.
		if (mLeftColor != 0) {
			mOkBtn.setTextColor(context.getResources().getColor(mLeftColor));
		}
		if (mRightColor != 0) {
			mCancelButton.setTextColor(context.getResources().getColor(mRightColor));
		}
		
		// The message gets a new TextView with 30 compatible px text and a 15 compatible px top
		// margin, added before mAddView.
		if ((msg != null)) {
			TextView textView = new TextView(context);
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.compatiblePx(getContext(), 30));
			if (isHtml) {
				textView.setText(Html.fromHtml(msg));
			} else {
				textView.setText(msg);
			}
			layoutParams.topMargin = Tools.converToCompatiblePx(context, 15.0F);
			textView.setLayoutParams(layoutParams);
			textView.setTextColor(context.getResources().getColor(R.color.c_556677));
			mLayout.addView(textView);
		}

		if (mAddView != null) {
			// Appending at the child count puts the extra view after the message.
			mLayout.addView(mAddView, mLayout.getChildCount());
		}

		// The negative button is the only one whose label and visibility are set here. Any id of 0
		// or below hides it.
		if (mNegResId > 0) {
			mCancelButton.setText(mNegResId);
		} else {
			mCancelButton.setVisibility(View.GONE);
		}
		
		android.view.WindowManager.LayoutParams l = new android.view.WindowManager.LayoutParams();
		l.gravity = Gravity.CENTER;
		getWindow().setAttributes(l);

	}

	public void addContentView(View view) {
		// Null is ignored, so an earlier view stays set.
		if (view != null)
			this.mAddView = view;
	}

	public void setPositiveButton(int resId, OnCustomDialogClick lClick) {
		setPositiveButton(resId, lClick, 0);
	}

	/**
	 * In this class, onCreate uses the listener and colour but sets no positive label.
	 */
	public void setPositiveButton(int resId, OnCustomDialogClick lClick, int color) {
		this.mPositiveRes = resId;
		this.mPositiveListener = lClick;
		this.mLeftColor = color;
	}

	public void setNegtiveButton(int resId, OnCustomDialogClick lClick) {
		setNegtiveButton(resId, lClick, 0);
	}

	public void setNegtiveButton(int resId, OnCustomDialogClick lClick, int color) {
		this.mNegResId = resId;
		this.mNegtiveListener = lClick;
		this.mRightColor = color;
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnCustomDialogClick {
		public void onCustomClick(Dialog dialog);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss. Ids other than ok and cancel do nothing.
		switch (v.getId()) {
		case R.id.ok:
			if (mPositiveListener != null) {
				mPositiveListener.onCustomClick(this);
			}
			dismiss();
			break;
		case R.id.cancel:
			if (mNegtiveListener != null) {
				mNegtiveListener.onCustomClick(this);
			}
			dismiss();
			break;

		}
	}

}
