/*
 * Base fragment for one page of the sliding login screen. It reads page names and a force-login
 * flag from a Bundle, shows or hides the previous/next arrows from those names, and turns arrow
 * clicks into page changes on the host AccountLoginSlideActivity. It also creates a progress
 * dialog and a network-error dialog on first use and reuses them. A weakly held Handler forwards
 * messages to handleMessageInfo. Subclasses call setProperty before their view is built, because
 * initArrowView reads the names it stores, and override whichever empty hooks they need.
 */
package com.yunos.account.slideshow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.account.R;
import com.yunos.account.lib.PublicLib;

import java.lang.ref.WeakReference;

public class LoginPageFragment extends Fragment implements View.OnClickListener,
		View.OnHoverListener {
	
	/**
	 * Holds the fragment through a WeakReference so queued messages do not keep it reachable; a
	 * message that arrives after the fragment is collected is dropped.
	 */
	static class AccountFragmentHandler extends Handler {

		private WeakReference<LoginPageFragment> mReference;

		public AccountFragmentHandler(LoginPageFragment fragment) {

			mReference = new WeakReference<LoginPageFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			if (null != mReference) {
				LoginPageFragment fragment = mReference.get();
				if (null != fragment) {
					// Dispatches to handleMessageInfo, which does nothing here unless a subclass
					// overrides it.
					fragment.handleMessageInfo(msg);
				}
			}
		}

	}
	
	protected boolean mIsForceLogin;

	protected String mPageName;
	
	protected String mPrevPageName;
	
	protected String mNextPageName;


	public static final int DEVICE_TYPE_TV = 11;
	
	public static final int DEVICE_TYPE_BOX = 2;


	public static final int SHOW_IMAGE_DELAY_TIME = 1700;
	
	public static final int SHOW_IMAGE_WAHT = 1000;

	
	public static final int PAGE_REFRESH_ACTION_WHAT = 1001;
	
	public static final int PAGE_REFRESH_ACTION_DELAY = 2000;

	
	private AlertDialog mNetWorkErrorDialog;
	
	private ProgressDialog mProgressDialog;

	
	public void setProperty(Bundle bundle) {

		// A null bundle leaves all three fields unchanged; a missing force_login key reads as
		// false.
		if (null != bundle) {
			mPrevPageName = bundle.getString("prevPageName");
			mNextPageName = bundle.getString("nextPageName");
			mIsForceLogin = bundle.getBoolean("force_login", false);
		}
	}
	
	protected void initArrowView(ViewGroup group) {

		// An empty or null page name hides that arrow with INVISIBLE, so it keeps its space in the
		// layout. A non-empty name shows the arrow and its title, and registers this fragment as
		// the click listener handled in onClick.
		if (null != group) {
			LinearLayout pageUpView = (LinearLayout)group.findViewById(R.id.pageUpView);
			if (null != pageUpView) {
				if (TextUtils.isEmpty(mPrevPageName)) {
					pageUpView.setVisibility(View.INVISIBLE);
				} else {
					pageUpView.setVisibility(View.VISIBLE);
					pageUpView.setOnClickListener(this);
					TextView textView = (TextView)group.findViewById(R.id.pageUpTitle);
					textView.setText(mPrevPageName);
					
					View arrowView = null;
					arrowView = group.findViewById(R.id.pageUpArrow);
					arrowView.setVisibility(View.VISIBLE);
				}
			}
			
			LinearLayout pageDownView = (LinearLayout)group.findViewById(R.id.pageDownView);
			if (null != pageDownView) {
				if (TextUtils.isEmpty(mNextPageName)) {
					pageDownView.setVisibility(View.INVISIBLE);
				} else {
					pageDownView.setVisibility(View.VISIBLE);
					pageDownView.setOnClickListener(this);
					TextView textView = (TextView)group.findViewById(R.id.pageDownTitle);
					textView.setText(mNextPageName);
					
					View arrowView = group.findViewById(R.id.pageDownArrow);
					arrowView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public String getPageName() {
		
		return mPageName;
	}
	
	public void onPageSelected() {}
	
	public void onPageUnSelected() {}
	
	public boolean hasNextFocusView(View nextfocusView, boolean up) {
		return false;
	}
	@Override
	public void onClick(View v) {
		
		final int id = v.getId();
		// The host activity must be an AccountLoginSlideActivity, otherwise this cast throws
		// ClassCastException.
		AccountLoginSlideActivity slideActivity = (AccountLoginSlideActivity)getActivity();
		int currentPage = slideActivity.getCurrentPageIndex();
		if (R.id.pageUpView == id) {
			slideActivity.setCurrentPage(currentPage -1);
		} else if (R.id.pageDownView == id) {
			slideActivity.setCurrentPage(currentPage + 1);
		}
	}
	
	@Override
	public boolean onHover(View view, MotionEvent event) {

		// Hover enter gives the hovered view focus; every hover event returns true, so it counts
		// as handled.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_HOVER_ENTER:
			view.requestFocus();
			break;
		
		default:
			break;
		}
		return true;
	}
	
	protected void showProgress(String prompt) {

		// The dialog is built once; later calls only change its message and show it again.
		if (null == mProgressDialog) {
			// Prefer the system-provided dialog style, fall back to the YunOS one
			int id = getResources().getIdentifier(
					"Theme.Ali.TV.Dialog.Alert.Progress", "style",
					"android");
			// getIdentifier returns 0 when the style is not found, which triggers the second
			// lookup in the com.yunos package; if both miss, id stays 0.
			if (id == 0) {
				id = getResources().getIdentifier(
						"Theme.Ali.TV.Dialog.Alert.Progress", "style",
						"com.yunos");
			}
			mProgressDialog = new ProgressDialog(getActivity(), id);
			// Cancelable, so the back key can close it without dismissProgress.
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.setMessage(prompt);
		mProgressDialog.show();
	}
	
	protected void dismissProgress() {
		
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	protected void showNetworkDialog() {
		
		// Built once and kept; the isShowing check below stops repeated calls from showing it
		// twice.
		if (null == mNetWorkErrorDialog) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					getActivity(), PublicLib
							.getYunosStyleId(getActivity()));
			dialog.setIcon(R.drawable.icon_network_error)
					.setTitle(R.string.confirm_network_title)
					.setMessage(R.string.confirm_network_message)
					.setNegativeButton(R.string.confirm_network_set,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The only button opens the system network settings screen and
									// then closes the dialog.
									Intent intent = new Intent(
											"android.settings.NETWORK_SETTINGS");
									startActivity(intent);
									dialog.dismiss();
								}
							});
			mNetWorkErrorDialog = dialog.create();
		}
		
		if (!mNetWorkErrorDialog.isShowing()) {
			mNetWorkErrorDialog.show();
		}
	}
	
	/**
	 * Hook for messages delivered by AccountFragmentHandler; empty by default.
	 */
	public void handleMessageInfo(Message msg) {}
	
	protected void refreshPage() {}
}
