package com.tv.ott.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.ott.request.callback.FragmentCallBack;
import com.tv.ott.view.BorderView;

import rca.rc.zalriria.R;

/**
 * The top-up screen's number pad, driven by the remote: 1-9, clear, 0 and backspace in four
 * rows. The arrows move a focus frame over the keys, OK types the key (a digit, CLEAR_CODE or
 * BACK_CODE) into CallBackNum, and down from the last row hands the focus back (ToKeyDown).
 */
public class NumKeyBoardFragment extends Fragment implements FragmentCallBack {

	public interface CallBackNum {
		void CallBackNum(int CODE);

		void ToKeyDown();
	}

	public final int CLEAR_CODE = -1;
	public final int BACK_CODE = -2;
	private static final int COLUMNS = 3;
	/** Key values in reading order. */
	private final int[] mCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9, CLEAR_CODE, 0, BACK_CODE};

	public BorderView mBorderView;
	private final TextView[] mKeys = new TextView[mCodes.length];
	private int mFocus = 0;
	private View mOldFocusView;
	private CallBackNum mCallBack;

	public static NumKeyBoardFragment getInstance() {
		return new NumKeyBoardFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof CallBackNum) {
			mCallBack = (CallBackNum) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_num_keyboard, container, false);
		LinearLayout rows = (LinearLayout) root.findViewById(R.id.keys);
		mBorderView = (BorderView) root.findViewById(R.id.border_view);
		LinearLayout row = null;
		for (int i = 0; i < mCodes.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getActivity());
				rows.addView(row);
			}
			TextView key = new TextView(getActivity());
			key.setText(mCodes[i] == CLEAR_CODE ? getString(R.string.key_clear)
					: mCodes[i] == BACK_CODE ? getString(R.string.key_back) : String.valueOf(mCodes[i]));
			key.setGravity(Gravity.CENTER);
			key.setTextSize(28);
			key.setTextColor(0xffffffff);
			key.setBackgroundResource(R.drawable.key_bg);
			key.setFocusable(true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 72);
			lp.setMargins(6, 6, 6, 6);
			row.addView(key, lp);
			mKeys[i] = key;
		}
		return root;
	}

	/** Called by the screen once the pad has slid in: the first key gets the focus. */
	@Override
	public void callback(Bundle bundle) {
		setFocusView(mKeys[mFocus]);
	}

	public View getOldFocusView() {
		return mOldFocusView;
	}

	public void setFocusView(View view) {
		if (view == null) {
			return;
		}
		for (int i = 0; i < mKeys.length; i++) {
			if (mKeys[i] == view) {
				mFocus = i;
			}
		}
		mOldFocusView = view;
		view.requestFocus();
		if (mBorderView != null) {
			mBorderView.setLocationBeta(view, 0, 0);
		}
	}

	/** Handles a key of the remote; false when the pad does not use it. */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (mKeys[0] == null) {
			return false;
		}
		int row = mFocus / COLUMNS;
		int col = mFocus % COLUMNS;
		int rows = mCodes.length / COLUMNS;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (col > 0) setFocusView(mKeys[mFocus - 1]);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (col < COLUMNS - 1) setFocusView(mKeys[mFocus + 1]);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (row > 0) setFocusView(mKeys[mFocus - COLUMNS]);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (row < rows - 1) {
				setFocusView(mKeys[mFocus + COLUMNS]);
			} else if (mCallBack != null) {
				mCallBack.ToKeyDown();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (mCallBack != null) {
				mCallBack.CallBackNum(mCodes[mFocus]);
			}
			return true;
		default:
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && mCallBack != null) {
				mCallBack.CallBackNum(keyCode - KeyEvent.KEYCODE_0);
				return true;
			}
			return false;
		}
	}
}
