/*
 * Static helpers that build and show toasts from layouts inflated against MyApplication.context,
 * so callers need no context of their own. toastMsgVertical reuses one shared Toast held in
 * mToast, so each new call replaces what it shows, and cancleToast cancels only that shared toast.
 * Every other helper creates a fresh Toast per call, which cancleToast cannot reach.
 */
package com.tv.ott.widget;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.ott.util.MyApplication;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class ShowMessage {

	/**
	 * Created lazily by toastMsgVertical and reused afterwards; until that first call it is null
	 * and cancleToast does nothing.
	 */
	private static Toast mToast;

	public static void toastMsgVertical(int resId, String tipString) {

		View view = LayoutInflater.from(MyApplication.context).inflate(R.layout.toast, null);
		ImageView tipImage = (ImageView) view.findViewById(R.id.toast_icon);
		TextView tipText = (TextView) view.findViewById(R.id.toast_message);
		tipImage.setBackgroundResource(resId);
		tipText.setText(tipString);
		if (mToast == null) {
			// Creating a Toast needs a thread with a looper, so these helpers are meant to be
			// called from the main thread.
			mToast = new Toast(MyApplication.context);
		}
		// Gravity, duration and view are reset on every call because the same Toast object carries
		// over between calls.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(view);
		mToast.show();
	}

	public static void cancleToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	public static void toastSingleMessage(String tipString) {

		View view = LayoutInflater.from(MyApplication.context).inflate(R.layout.toast, null);
		ImageView tipImage = (ImageView) view.findViewById(R.id.toast_icon);
		TextView tipText = (TextView) view.findViewById(R.id.toast_message);
		// The icon is hidden and the text centred horizontally, so only the message shows.
		tipText.setGravity(Gravity.CENTER_HORIZONTAL);
		tipImage.setVisibility(View.GONE);
		tipText.setText(tipString);
		Toast toast = new Toast(MyApplication.context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}


	/**
	 * Same as the one-argument form except that the caller picks the Gravity flags; offsets stay
	 * zero.
	 */
	public static void toastSingleMessage(String tipString,int gravity) {

		View view = LayoutInflater.from(MyApplication.context).inflate(R.layout.toast, null);
		ImageView tipImage = (ImageView) view.findViewById(R.id.toast_icon);
		TextView tipText = (TextView) view.findViewById(R.id.toast_message);
		tipText.setGravity(Gravity.CENTER_HORIZONTAL);
		tipImage.setVisibility(View.GONE);
		tipText.setText(tipString);
		Toast toast = new Toast(MyApplication.context);
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static void toastSingleMessage(boolean isNull) {
		ImageView imageCodeProject = new ImageView(MyApplication.context);
		// true shows the none_null_num image and false shows none_exit_num; the image alone forms
		// the toast's view.
		if (isNull) {
			imageCodeProject.setImageDrawable(Tools.getBitmapDrawable(MyApplication.context, R.drawable.none_null_num));
		} else {
			imageCodeProject.setImageDrawable(Tools.getBitmapDrawable(MyApplication.context, R.drawable.none_exit_num));
		}
		Toast toast = new Toast(MyApplication.context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(imageCodeProject);
		toast.show();
	}

	public static void toastProgressBar() {
		View view = LayoutInflater.from(MyApplication.context).inflate(R.layout.view_progress_bar, null);
		Toast toast = new Toast(MyApplication.context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Long duration; this toast is not stored, so cancleToast cannot end it early.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}
}
