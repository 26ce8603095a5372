/*
 * Shows a progress dialog with a looping frame animation and an optional message, resolving its
 * layout, views and style by name through ResouceUtils. onCreate wires the views and applies the
 * message, and onStart starts the animation each time the dialog is shown.
 */
package com.de.aligame.core.ui.view1;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.aligame.core.ui.utils.ResouceUtils;

public class PayProgressDialog extends Dialog {
	private String mMessage;
	private TextView mProgressTitle;
	private ImageView mProgressImage;
	private AnimationDrawable mAnimation;
	public PayProgressDialog(Context context) {
		super(context);
	}
	public PayProgressDialog(Context context, String message) {
		// The style is looked up by name at runtime rather than through a compiled resource ID.
		super(context, ResouceUtils.getStyleId(context, "ProgressDialog"));
		this.mMessage = message;
	}
	public PayProgressDialog(Context context, String message, int themIds) {
		super(context, themIds);
		this.mMessage = message;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResouceUtils.getLayoutId(getContext(), "ali_de_bd_progress_dialog"));
		mProgressImage = (ImageView) findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_progress_animation"));
		mProgressTitle = (TextView) findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_progress_title"));
		updateProgressType(mMessage);
		// The image's background in the layout must be an AnimationDrawable, or this cast throws;
		// setOneShot(false) makes it repeat.
		mAnimation = (AnimationDrawable) mProgressImage.getBackground();
		mAnimation.setOneShot(false);
	}

	@Override
	protected void onStart() {
		// mAnimation is set only in onCreate, so it is null before that has run.
		if (mAnimation != null) {
			mAnimation.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Reads mProgressTitle, so it can only run after onCreate; a null or empty message leaves the
	 * title's visibility and text as they were.
	 */
	public void updateProgressType(String msg) {
		this.mMessage = msg;
		if (!TextUtils.isEmpty(msg)) {
			mProgressTitle.setVisibility(View.VISIBLE);
			mProgressTitle.setText(msg);
		}
	}
}
