/*
 * Base for the SDK's activities. It runs a fixed setup sequence that subclasses fill in, and it
 * adds a shared loading dialog and resource lookups by name. Subclasses call onCreate with a
 * layout name, and the hooks then run in order: window attributes, content view, intent, views,
 * listeners, data. The visibility flag set through onResume(boolean) and onPause(boolean) decides
 * whether showLoadingDialog actually shows anything.
 */
package com.de.aligame.core.ui.common1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.de.aligame.core.tv.utils.ClientInfo;
import com.de.aligame.core.ui.utils.ResouceUtils;
import com.de.aligame.core.ui.view1.AliAnimationEnter;
import com.de.aligame.core.ui.view1.PayProgressDialog;

import java.util.List;

public abstract class BaseActivity extends Activity {

	/**
	 * Starts true, so the loading dialog can be shown before either onResume(boolean) or
	 * onPause(boolean) has been called.
	 */
	protected boolean mIsActivityVisible = true;

	private PayProgressDialog mPayProgressDialog;

	protected void onCreate(String resuedLayout, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window attributes are set before setContentView. parseIntent runs before initViews so
		// views can use intent values, and listeners are registered after the views exist.
		initWindowAttrs();
		setContentView(getLayoutId(resuedLayout));
		parseIntent();
		initViews();
		registerListers();
		bindData();
	}

	protected void onResume(boolean isActivityVisible) {
		this.mIsActivityVisible = isActivityVisible;
		super.onResume();
	}

	protected void onPause(boolean isActivityVisible) {
		this.mIsActivityVisible = isActivityVisible;
		super.onPause();
	}

	public abstract void initWindowAttrs();

	public abstract void initViews();

	public abstract void parseIntent();

	public abstract void registerListers();

	public abstract void bindData();

	protected void closeActivity() {
		finish();
	}

	protected View getRootView() {
		return this.findViewById(android.R.id.content).getRootView();
	}

	protected void showToast(final String text) {
		if (TextUtils.isEmpty(text))
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 提示内容不显示
			}
		});

	}

	protected void showNetworkErrorToast() {
		showToast(this.getResources().getString(getStringId("ali_de_bd_network_error")));
	}

	public PayProgressDialog showLoadingDialog(Context context, String message) {
		// Any showing dialog is dismissed and released first. A dialog that exists but is hidden
		// is reused, and it keeps the context and message it was first built with.
		dismissLoadingDialog();
		if (mIsActivityVisible) {
			if (null == mPayProgressDialog) {
				mPayProgressDialog = new PayProgressDialog(context, message);
			}
			mPayProgressDialog.show();
		}
		// When the activity is not visible, this returns the kept dialog, which may be null,
		// without showing it.
		return mPayProgressDialog;
	}

	public void dismissLoadingDialog() {
		// Only a showing dialog is released; one that was created but never shown stays for reuse.
		if (null != mPayProgressDialog && mPayProgressDialog.isShowing()) {
			mPayProgressDialog.dismiss();
			mPayProgressDialog = null;
		}
	}

	/**
	 * Each list is added to one animation with an offset of 200. The optional layout gets a
	 * separate animation, started only when lists were given.
	 */
	protected void startEnterAnimation(LinearLayout linearLayout, List<View>... viewList) {
		if (viewList != null) {
			AliAnimationEnter aliDeAnimationEnter = new AliAnimationEnter(0);
			aliDeAnimationEnter.setAnimationOffsetTime(200);
			for (int index = 0; index < viewList.length; index++) {
				aliDeAnimationEnter.addAnimationView(viewList[index]);
			}
			aliDeAnimationEnter.startAnimationEnter();
			if (linearLayout != null) {
				AliAnimationEnter aliFocusAnimationEnter = new AliAnimationEnter(0, 2);
				aliFocusAnimationEnter.addAnimationView(linearLayout);
				aliFocusAnimationEnter.startAnimationEnter();
			}
		}
	}

	protected String getFormatString(String resId, Object... objs) {
		// The pattern comes from the named string resource; for example, a resource "%d items"
		// formatted with 3 gives "3 items".
		return String.format(getResString(resId), objs);
	}

	protected String getResString(String resId) {
		return getResources().getString(getStringId(resId));
	}

	protected int getResId(String resIdStr) {
		return ResouceUtils.getResId(this, resIdStr);
	}

	protected int getAnimId(String animIdStr) {
		return ResouceUtils.getAnimId(this, animIdStr);
	}

	protected int getColorId(String colorIdStr) {
		return ResouceUtils.getColorId(this, colorIdStr);
	}

	protected int getColorFromRes(String colorIdStr) {
		return getResources().getColor(getColorId(colorIdStr));
	}

	protected int getDimenId(String dimenIdStr) {
		return ResouceUtils.getDimenId(this, dimenIdStr);
	}

	protected float getDimenFromRes(String dimenIdStr) {
		return getResources().getDimension(getDimenId(dimenIdStr));
	}

	protected int getDrawableId(String drawableIdStr) {
		return ResouceUtils.getDrawableId(this, drawableIdStr);
	}

	protected int getLayoutId(String layoutIdStr) {
		return ResouceUtils.getLayoutId(this, layoutIdStr);
	}

	protected int getStringId(String stringIdStr) {
		return ResouceUtils.getStringId(this, stringIdStr);
	}

	protected String getStringFromRes(String stringIdStr) {
		return getResources().getString(getStringId(stringIdStr));
	}

	protected int getStyleId(String styleIdStr) {
		return ResouceUtils.getStyleId(this, styleIdStr);
	}
	
	protected int[] getStyleableId(String styleableStr){
		return ResouceUtils.getStyleableArray(this, styleableStr);
	}
	
	protected void setFrostedGlassBg(String rootLayoutIdStr) {
		View rootLayout = findViewById(getResId(rootLayoutIdStr));
		if (rootLayout != null) {
			// Transparent in core service mode and opaque white otherwise; if no view matches the
			// id, nothing changes.
			if (ClientInfo.isCoreService()) {
				rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				rootLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			}
		}
	}

}
