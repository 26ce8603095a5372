/*
 * Shows a header bar with the user's avatar and a nickname or login label, taken from the vertical
 * live header layout that every constructor inflates. refreshUI() reads the login state from
 * UserManager and the focus of the login row, so callers must call it again after login, logout or
 * a focus change for the labels to follow.
 */
package com.zalriria.tvshortvideo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.UserManager;

import rca.rc.zalriria.R;

public class LiveHeaderView extends FrameLayout {


	private ImageView imgUserIcon;
	private TextView tvUserNick;
	private LinearLayout llUserLogin;
	private TextView recommandTitle;

	public LiveHeaderView(Context context) {
		super(context);
		init();
	}


	public LiveHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public LiveHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	/**
	 * Every constructor inflates the layout into this view. tv_user_nick is looked up from
	 * com.yunos.voice.R, the other ids from rca.rc.zalriria.R.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tvshortvideo_item_vertical_live_header, this);
		imgUserIcon = findViewById(R.id.img_user_icon);
		tvUserNick = findViewById(com.yunos.voice.R.id.tv_user_nick);
		llUserLogin = findViewById(R.id.ll_user_login);
		recommandTitle = findViewById(R.id.img_garvotra_icon);
	}

	/**
	 * Covers three states. Logged in with the login row focused hides the avatar and shows a white
	 * log-out label (退出账号). Logged in without focus loads the profile photo into the avatar and
	 * shows the nickname, prefixed with 退出 (exit) on touch devices. Logged out hides the avatar
	 * and shows the scan-to-log-in label (扫码登录). Nothing changes if either view was not found in
	 * the layout.
	 */
	public void refreshUI() {
		if (imgUserIcon != null && tvUserNick != null) {
			if (isLogin()) {
				if (llUserLogin.isFocused()) {
					imgUserIcon.setVisibility(View.GONE);
					tvUserNick.setText("  退出账号");
					tvUserNick.setTextColor(Color.parseColor("#ffffff"));
				} else {
					imgUserIcon.setVisibility(View.VISIBLE);
					MImageLoader.getInstance().displayImage(imgUserIcon.getContext(), UserManager.getProfilePhoto(), imgUserIcon);
					if (DeviceUtil.isTouch(tvUserNick.getContext())){
						tvUserNick.setText("退出  " + UserManager.getNickName());
						Log.d("kkkkkk","user:"+ UserManager.getUserId());
					}else {
						tvUserNick.setText(UserManager.getNickName());
					}

				}
			} else {
				imgUserIcon.setVisibility(View.GONE);
				tvUserNick.setText("  扫码登录");
			}
		}
	}

	private static boolean isLogin() {
		return UserManager.isLogin();
	}
}
