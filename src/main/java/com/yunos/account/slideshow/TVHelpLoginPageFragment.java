/*
 * Login page that shows a TV-helper guide whose text and image depend on whether a user name is
 * present. getInstance packs the names into a Bundle and passes it to setProperty, which keeps the
 * app and user names and then lets the base class read the page names. onCreateView later uses
 * these fields to fill in the arrows and the guide.
 */
package com.yunos.account.slideshow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.account.R;

public class TVHelpLoginPageFragment extends LoginPageFragment {

	private String mAppName;

	private String mUserName;


	public static TVHelpLoginPageFragment getInstance(String prevPageName,
			String nextPageName, String appName, String userName) {

		TVHelpLoginPageFragment fragment = new TVHelpLoginPageFragment();
		Bundle bundle = new Bundle();
		// Nulls become empty strings, so every key holds a non-null value.
		bundle.putString("prevPageName",
				prevPageName == null ? "" : prevPageName);
		bundle.putString("nextPageName",
				nextPageName == null ? "" : nextPageName);
		bundle.putString("appName",
				appName == null ? "" : appName);
		bundle.putString("userName",
				userName == null ? "" : userName);
		fragment.setProperty(bundle);
		return fragment;
	}

	@Override
	public void setProperty(Bundle bundle) {

		if (null != bundle) {
			mAppName = bundle.getString("appName");
			mUserName = bundle.getString("userName");
		}
		// The page name is set even when the bundle is null.
		mPageName = "Slide_TVHelpLogin";
		super.setProperty(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup group = (ViewGroup)inflater.inflate(R.layout.fragment_page_tvhelper, container, false);
		initArrowView(group);
		// A null or empty user name counts as not logged in.
		initView(group, !TextUtils.isEmpty(mUserName));
		return group;
	}

	private void initView(ViewGroup group, boolean isLogin) {

		if (null != group) {
			TextView subTtile = (TextView) group
					.findViewById(R.id.tvhelpLoginSubtitle);
			ImageView guideImage = (ImageView) group
					.findViewById(R.id.tvhelpGuideImage);
			if (null != subTtile) {
				// For example, an empty user name picks the not-logged-in text and the
				// tvhelper_unlogin image. The text is formatted with mAppName, or with the default
				// helper name when mAppName is empty.
				String tip = null;
				if (isLogin) {
					tip = getString(R.string.slide_tvhelper_login_login_text);
				} else {
					tip = getString(R.string.slide_tvhelper_login_unlogin_text);
				}
				tip = String
						.format(tip,
								TextUtils
										.isEmpty(mAppName) ? getString(R.string.slide_tvhelper_name)
										: mAppName);
				subTtile.setText(tip);
			}
			if (null != guideImage) {
				guideImage
						.setBackgroundResource(isLogin ? R.drawable.tvhelper_login
								: R.drawable.tvhelper_unlogin);
			}
		}
	}
}
