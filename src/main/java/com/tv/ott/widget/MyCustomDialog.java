/*
 * Shows a centred, configurable Dialog. Callers set a title resource, a plain or HTML message, an
 * extra content view, and the label, listener and colour of each of two buttons. onCreate reads
 * these fields to build the layout: it hides the title or a button whose resource id is not
 * positive, and the button bar when both ids are 0. Each button calls its listener with this
 * dialog, then dismisses. Subclasses change only the layout, through myResId.
 */
package com.tv.ott.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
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
public class MyCustomDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Title string resource id. A value of 0 or below hides the title.
	 */
	private int mResId;
	private String msg;
	private TextView mTitleTextView;
	private Button mOkBtn;
	private FrameLayout mLayout;
	private Button mCancelButton;
	private OnCustomDialogClick mPositiveListener;
	private OnCustomDialogClick mNegtiveListener;
	/**
	 * Label resource id. A value of 0 or below hides the matching button.
	 */
	private int mNegResId;
	private View mAddView;
	private int mPositiveRes;
	/**
	 * Colour resource ids, not ARGB values, resolved with getColor. 0 keeps the layout's colour.
	 */
	private int mLeftColor;
	private int mRightColor;
	private View mBtnLayout;
	private Context context;
	private boolean isHtml;

	public MyCustomDialog(Context context) {
		this(context, R.style.MyDialog_bg);
	}

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// A fresh LayoutParams replaces the window attributes with defaults plus centre gravity.
		// onCreate does the same again.
		WindowManager.LayoutParams l = new WindowManager.LayoutParams();
		l.gravity = Gravity.CENTER;
		getWindow().setAttributes(l);
	}

	@Override
	public void setTitle(int redId) {
		this.mResId = redId;
	}

	public void setMessage(int resId) {
		// The resource is resolved now and stored as plain, non-HTML text.
		this.msg = context.getResources().getString(resId);
	}

	public void setMessage(String message) {
		setMessage(message, false);
	}

	/**
	 * With isHtml true the message is shown through Html.fromHtml. The one-argument overload
	 * resets it to false.
	 */
	public void setMessage(String message, boolean isHtml) {
		this.msg = message;
		this.isHtml = isHtml;
	}

	/**
	 * Subclasses override this to supply a different layout with the same view ids.
	 */
	protected int myResId() {
		return R.layout.custom_dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(myResId());
		mTitleTextView = (TextView) findViewById(R.id.listdialog_title);
		mLayout = (FrameLayout) findViewById(R.id.content_layout);
		mBtnLayout = findViewById(R.id.bottom);
		TextPaint tp = mTitleTextView.getPaint();
		tp.setFakeBoldText(true);
		mOkBtn = (Button) findViewById(R.id.ok);
		mOkBtn.setOnClickListener(this);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);

		if (mLeftColor != 0) {
			mOkBtn.setTextColor(context.getResources().getColor(mLeftColor));
		}
		if (mRightColor != 0) {
			mCancelButton.setTextColor(context.getResources().getColor(mRightColor));
		}
		if (mResId > 0) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setText(mResId);
		} else {
			mTitleTextView.setVisibility(View.GONE);
		}

		// The message becomes a new TextView: 30 compatible px text, centred horizontally, with a
		// 15 compatible px top margin. It is added before mAddView.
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
			// Appending at the child count places the extra view after the message view.
			mLayout.addView(mAddView, mLayout.getChildCount());
		}

		if (this.mPositiveRes > 0) {
			mOkBtn.setText(this.mPositiveRes);
		} else {
			mOkBtn.setVisibility(View.GONE);
		}
		if (mNegResId > 0) {
			mCancelButton.setText(mNegResId);
		} else {
			mCancelButton.setVisibility(View.GONE);
		}
		// With both ids 0, the whole bottom bar is hidden as well as both buttons.
		if ((mPositiveRes == 0) && (mNegResId == 0)) {
			mBtnLayout.setVisibility(View.GONE);
		}

		android.view.WindowManager.LayoutParams l = new android.view.WindowManager.LayoutParams();
		l.gravity = Gravity.CENTER;
		getWindow().setAttributes(l);

	}

	public void addContentView(View view) {
		// Null is ignored, so a view set earlier is kept.
		if (view != null)
			this.mAddView = view;
	}

	public void setPositiveButton(int resId, OnCustomDialogClick lClick) {
		setPositiveButton(resId, lClick, 0);
	}

	/**
	 * Passing color 0 leaves the button's text colour as the layout sets it.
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
		// The listener runs before dismiss and receives this dialog. Other ids are ignored.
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
